/*
 * Pages through a list of images full screen and lets the user save the one shown. An entry
 * starting with error or localimg is a local path behind that marker. Any other entry is a server
 * path joined to BASE_URL. setAdapter builds one PhotoView per entry, and the adapter fills each
 * view when the pager instantiates it. The save button indexes the same list by the pager's
 * current item.
 */
package org.garnoza.yunzhifu.activity.global;

import android.content.Intent;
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

import uk.co.senab.photoview.PhotoView;

public class AppLargeImgDetailActivity extends BaseActivity {
    /**
     * One view per image, at the same index as listImgs. The adapter hands these stored views to
     * the pager as pages.
     */
    List<PhotoView> viewLists = new ArrayList<PhotoView>();
    boolean isLongClick;
    ArrayList<String> listImgs;
    int m_nIndex;
    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_large_img_new);
        Intent iget = getIntent();
        Bundle bundle = iget.getExtras();
        m_nIndex = getIntent().getIntExtra("current", 0);
        // The list is read only when the from extra equals userphoto. setAdapter and the save
        // button both index into it.
        if ("userphoto".equals(getIntent().getStringExtra("from"))) {
            listImgs = (ArrayList<String>) getIntent().getSerializableExtra("imgs");
        }
        pager = (ViewPager) findViewById(R.id.vPager);
        final Button btnSave = (Button) findViewById(R.id.btnsave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages and listImgs share indexes, so the current item picks the entry to save.
                int idx = pager.getCurrentItem();
                String imgUrl = listImgs.get(idx);
                // The marker text is removed to get the path passed to ImageUtils. The media
                // scanner is then told about the returned file so it becomes visible to other
                // apps. For example, localimg/sdcard/a.jpg becomes /sdcard/a.jpg.
                if (imgUrl.startsWith("error")) {
                    String messageUrl = imgUrl.replace("error", "");
                    try {
                        String newFilePath = ImageUtils.compressBitmapAndWriteToFile(messageUrl, listImgs.get(idx));
                        ToastUtil.showToast(context, "已保存");
                        //文件存到本地后 发广播 是这个 文件 当前已存在 并不再进行其他操作
                        MediaScannerConnection.scanFile(MyApplication._instance, new String[]{newFilePath}, null, null);
                    } catch (ArithmeticException e) {
                        ToastUtil.showToast(context, "保存失败请重新保存");
                    }
                } else if (imgUrl.startsWith("localimg")) {
                    String messageUrl = imgUrl.replace("localimg", "");
                    try {
                        String newFilePath = ImageUtils.compressBitmapAndWriteToFile(messageUrl, listImgs.get(idx));
                        ToastUtil.showToast(context, "已保存");
                        //文件存到本地后 发广播 是这个 文件 当前已存在 并不再进行其他操作
                        MediaScannerConnection.scanFile(MyApplication._instance, new String[]{newFilePath}, null, null);
                    } catch (ArithmeticException e) {
                        ToastUtil.showToast(context, "保存失败请重新保存");
                    }
                } else {//网络下载到图片
                    // A server entry is handed to MyImgAsyncTask along with the button, and the
                    // task runs with BASE_URL plus a slash plus the entry.
                    MyImgAsyncTask myAsyncTask = new MyImgAsyncTask(AppLargeImgDetailActivity.this, listImgs.get(idx), btnSave);
                    myAsyncTask.execute(IConstants.UrlAds.BASE_URL + "/" + imgUrl);
                }
            }
        });
        setAdapter();
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Set after setAdapter, because the pager has no pages before an adapter is attached.
        pager.setCurrentItem(m_nIndex);
    }

    private void setAdapter() {
        for (int i = 0; i < listImgs.size(); i++) {
            // Each page starts with the strategy_img placeholder and closes the screen when
            // tapped.
            PhotoView img = new PhotoView(this);
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            img.setImageResource(R.drawable.strategy_img);
            img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            viewLists.add(img);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // 实例化一个PagerAdapter
        PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is its own key object, so identity comparison matches them.
                return view == object;
            }

            @Override
            public int getCount() {
                return viewLists.size();
            }

            // Only detaches the view; it stays in viewLists and is added again by instantiateItem.
            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(viewLists.get(position));

            }

            // Loads the image each time a page is instantiated. Local entries are decoded from
            // their path, and others are fetched, so upload/x.png gives BASE_URL/upload/x.png. The
            // view is then added to the pager and returned as the page key.
            @Override
            public Object instantiateItem(View container, final int position) {
                String imgUrl = listImgs.get(position);
                if (imgUrl.startsWith("error")) {
                    String messageUrl = imgUrl.replace("error", "");
                    viewLists.get(position).setImageBitmap(ImageUtils.getBitmapByPath(messageUrl));
                } else if (imgUrl.startsWith("localimg")) {
                    String messageUrl = imgUrl.replace("localimg", "");
                    viewLists.get(position).setImageBitmap(ImageUtils.getBitmapByPath(messageUrl));
                } else {
                    String loadImgUrl = IConstants.UrlAds.BASE_URL + "/" + imgUrl;
                    Xutils3.getImage(viewLists.get(position), imageOptions, loadImgUrl);
                }
                ((ViewPager) container).addView(viewLists.get(position), 0);
                return viewLists.get(position);
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
            }
        };
        pager.setAdapter(mPagerAdapter);
    }
}
