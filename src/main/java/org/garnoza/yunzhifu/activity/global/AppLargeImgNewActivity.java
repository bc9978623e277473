/*
 * Shows a list of images full screen in a swipeable, zoomable pager and lets the user save the
 * image on the current page. onCreate reads the start page and, only when the "from" extra is
 * "userphoto", the image list from the intent. It then wires the save button, builds one PhotoView
 * per image in setAdapter and moves to the start page. An entry starting with "error" or
 * "localimg" is a local file path once that word is stripped. Any other entry is loaded from the
 * network, either as given when it starts with the url_start string resource, or appended to
 * BASE_URL after a slash.
 */
package org.garnoza.yunzhifu.activity.global;

import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.justep.yunpay.R;

import java.util.ArrayList;
import java.util.List;

import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.garnoza.yunzhifu.utils.im.ImageUtils;
import org.garnoza.yunzhifu.utils.im.MyImgAsyncTask;

import uk.co.senab.photoview.HackyViewPager;
import uk.co.senab.photoview.PhotoView;

/**
 * 图片大图查看
 */
public class AppLargeImgNewActivity extends BaseActivity {
	/**
	 * Page shown first, taken from the "current" extra and defaulting to 0.
	 */
	int m_nIndex;
	HackyViewPager pager;
	ArrayList<String> listImgs;
	/**
	 * One PhotoView per entry of listImgs, in the same order, so a pager position indexes both
	 * lists.
	 */
	List<PhotoView> viewLists = new ArrayList<PhotoView>();
	boolean isLongClick;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.enableFastClickCheck(false);
		setContentView(R.layout.activity_app_large_img_new);
		getIntent();

		getIntent().getExtras();

		m_nIndex = getIntent().getIntExtra("current", 0);

		if ("userphoto".equals(getIntent().getStringExtra("from"))) {
			listImgs = (ArrayList<String>) getIntent().getSerializableExtra("imgs");


		}

		pager = (HackyViewPager) findViewById(R.id.vPager);
		final Button btnSave = (Button) findViewById(R.id.btnsave);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The visible page position doubles as the index into listImgs because the views
				// were built in list order.
				int idx = AppLargeImgNewActivity.this.pager.getCurrentItem();
				String imgUrl = listImgs.get(idx);

				if (imgUrl.startsWith("error")) {
					// replace removes every occurrence of the word, not only the prefix; for
					// example "error/sdcard/a.jpg" becomes "/sdcard/a.jpg".
					String messageUrl = imgUrl.replace("error", "");


					try {
						// The file path is the stripped string, while the second argument is still
						// the prefixed entry; only ArithmeticException is caught below.
						String newFilePath = ImageUtils.compressBitmapAndWriteToFile(messageUrl,listImgs.get(idx));
						ToastUtil.showToast(context, "已保存");
						// 插入相册，并且通知相册来源路径改变了
							MediaScannerConnection.scanFile(MyApplication._instance, new String[] { newFilePath }, null, null);
					} catch (ArithmeticException e) {
						ToastUtil.showToast(context, "保存失败请重新保存");
					}

				} else if (imgUrl.startsWith("localimg")) {
					String messageUrl = imgUrl.replace("localimg", "");
					try {
						String newFilePath = ImageUtils.compressBitmapAndWriteToFile(messageUrl,listImgs.get(idx));
						ToastUtil.showToast(context, "已保存");
						// 插入相册，并且通知相册来源路径改变了
						MediaScannerConnection.scanFile(MyApplication._instance, new String[] { newFilePath }, null, null);

					} catch (ArithmeticException e) {
						ToastUtil.showToast(context, "保存失败请重新保存");
					}

				} else {
					// Remote images are saved in the background; the task gets this activity, the
					// raw entry and the save button.
					MyImgAsyncTask myAsyncTask = new MyImgAsyncTask(AppLargeImgNewActivity.this, listImgs.get(idx),btnSave);

					// A value that already starts with the url_start resource is a full address;
					// anything else is a path relative to BASE_URL.
					if (imgUrl.startsWith(getResources().getString(R.string.url_start))){
						myAsyncTask.execute(imgUrl);
					}else {
						myAsyncTask.execute(IConstants.UrlAds.BASE_URL+"/" + imgUrl);
					}
				}


			}

		});

		// Runs after listImgs is set, since setAdapter sizes the pages from it.
		setAdapter();

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Must follow setAdapter, or there are no pages for the index to select.
		pager.setCurrentItem(m_nIndex);

		// Clicking the pager closes the viewer.
		pager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				AppLargeImgNewActivity.this.finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	protected void onStop() {
		super.onStop();

	}


	/**
	 * Creates all page views up front with a placeholder drawable, then installs an adapter that
	 * reuses them; the real image is loaded each time a page is instantiated.
	 */
	private void setAdapter() {
		final int count = listImgs.size();
		for (int i = 0; i < count; i++) {
			PhotoView img = new PhotoView(this);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Placeholder shown until the local bitmap or the network image replaces it.
			img.setImageResource(R.drawable.strategy_img);
			img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			viewLists.add(img);

		}
		PagerAdapter pagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {

				// Matches by identity, which works because instantiateItem returns the page view
				// itself as the key.
				return view == object;
			}

			@Override
			public int getCount() {

				return viewLists.size();
			}

			// Only detaches the cached view; it stays in viewLists and is added back when the page
			// returns.
			@Override
			public void destroyItem(View view, int position, Object object) {
				((ViewPager) view).removeView(viewLists.get(position));
			}

			// Loads the entry's image into the cached view by the same prefix rules as the save
			// button, then attaches the view to the pager and returns it as the page key.
			@Override
			public Object instantiateItem(View view, final int position) {
				String imgUrl = listImgs.get(position);


				if (imgUrl.startsWith("error")) {
					String messageUrl = imgUrl.replace("error", "");

					viewLists.get(position).setImageBitmap(ImageUtils.getBitmapByPath(messageUrl));
				} else if (imgUrl.startsWith("localimg")) {
					String messageUrl = imgUrl.replace("localimg", "");
					viewLists.get(position).setImageBitmap(ImageUtils.getBitmapByPath(messageUrl));
				} else {
					// 完整地址直接加载，否则拼接 BASE_URL
					if (imgUrl.startsWith(getResources().getString(R.string.url_start))) {
						Xutils3.getImage(viewLists.get(position), Xutils3.getImageOptionsLarg(imageOptions), imgUrl);
					}else {
						String loadImgUrl = IConstants.UrlAds.BASE_URL + "/" + imgUrl;

						Xutils3.getImage(viewLists.get(position), Xutils3.getImageOptionsLarg(imageOptions), loadImgUrl);
					}

				}


				((ViewPager) view).addView(viewLists.get(position), 0);

				return viewLists.get(position);
			}

			@Override
			public void setPrimaryItem(ViewGroup container, int position,
									   Object object) {
				super.setPrimaryItem(container, position, object);
			}
		};

		pager.setAdapter(pagerAdapter);
	}


}
