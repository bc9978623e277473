/*
 * Translucent activity that lets the user take a photo or pick one from the gallery, then returns
 * the image's file path to the caller. A bottom popup is shown the first time the window gains
 * focus. Its camera button starts request 103, which writes to temp_photo.jpg on external storage,
 * and its album button starts request 104. onActivityResult turns either result into a path, sets
 * it as the "file" extra with result code RESULT_SELUSERICO, and finishes. The cancel button and
 * the blank area finish without setting a result.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.justep.yunpay.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.garnoza.yunzhifu.activity.global.BasePopActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.utils.SdCardUtil;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.im.ImageUtils;

public class SelectPicActivit extends BasePopActivity {

	private PopupWindow window;
	public int maxSelect = 1;

	private String bitPath;
	private Bitmap bitmap;
	private File tempFile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_translucence);
		// The caller may pass "maxSelect"; it defaults to 1 when absent.
		maxSelect = getIntent().getIntExtra("maxSelect", 1);
		bitPath = "/sdcard/Note/";
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The popup is anchored to the decor view, so it waits for window focus. The null check
		// stops a second popup when focus comes back after the camera or gallery returns.
		if (hasFocus && null == window) {
			showPopupWindow();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The popup is dismissed here so it does not outlive the activity's window.
		if (null != window) {
			window.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For the gallery, resultCode is not checked. A cancelled pick gives null data, and the
		// activity then stays open with the popup.
		if (requestCode == 104) {// 相册选图
			if (data != null) {
				ContentResolver resolver = getContentResolver();
				Uri originalUri = data.getData();// 获得图片的uri
			
				try {
					if (originalUri == null) {
						dismissProgressDialog();
					} else {
						// The chosen image is loaded in full and saved again as a copy in the
						// app's image cache folder, so the caller gets a file path instead of a
						// content URI.
						Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
						if (photo != null) {
							String savePath = Environment.getExternalStorageDirectory().getAbsolutePath()+ImageUtils.CACHE_IMAGE_FILE_PATH;
							File savedir = new File(savePath);// 保存的位置
							if (!savedir.exists()) {// 没有时，重新创建
								savedir.mkdirs();
							}
							if (!"".equals(savePath) && savePath != null) {// 是否路劲为空，不存的时候
								SimpleDateFormat format = new SimpleDateFormat(
										"yyyyMMddHHmmss");// 格式化时间
								// The name is "c_" plus a yyyyMMddHHmmss timestamp, so two picks
								// within the same second get the same name.
								String fileName = "c_"+ format.format(new Date());
								savePath += fileName;
								// The path returned by saveMyBitmap, not the one built above, is
								// what the caller receives.
								savePath = ImageUtils.saveMyBitmap(photo, savePath);
								Intent intent = new Intent();
								intent.putExtra("file", savePath);
								setResult(ConstantsResult.RESULT_SELUSERICO, intent);
								this.finish();
							} else {								
								ToastUtil.showToast(this, "无法保存照片，请检查SD卡是否挂载");
							}
						}
					}

				} catch (FileNotFoundException e) {
					// If loading fails, only the dialog is dismissed and the activity stays open.
					dismissProgressDialog();
					e.printStackTrace();
				} catch (IOException e) {
					dismissProgressDialog();
					e.printStackTrace();
				}
			}

		} else if ((resultCode == RESULT_OK)& (requestCode == 103)) {// 拍照上传
			// 判断存储卡是否可以用，可用进行存储
			if (SdCardUtil.hasSdcard()) {
				tempFile = new File(Environment.getExternalStorageDirectory(),
						"temp_photo.jpg");
				Uri.fromFile(tempFile);
				String path = Environment
						.getExternalStorageDirectory()
						+ "/"
						+ "temp_photo.jpg";
				Intent intent = new Intent();
				intent.putExtra("file", path);
				setResult(ConstantsResult.RESULT_SELUSERICO, intent);
				this.finish();
			} else {
				ToastUtil.showToast(this, "未找到存储卡，无法存储照片！");

			}
		}
	}

	/**
	 * Returns null on any failure after logging the message and the URI.
	 */
	private Bitmap getBitmapFromUri(Uri uri) {
		try {
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(
					this.getContentResolver(), uri);
			return bitmap;
		} catch (Exception e) {
			Log.e("[Android]", e.getMessage());
			Log.e("[Android]", "目录为：" + uri);
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 底部弹出框
	 */
	private void showPopupWindow() {
		View v = getLayoutInflater().inflate(R.layout.widget_pop_check_pic, null);
		// The popup spans the full width and wraps its content height; the false argument makes it
		// non-focusable.
		window = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		v.findViewById(R.id.id_widget_pop_check_picture).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// 启动相机拍照
					Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
					if (SdCardUtil.hasSdcard()) {
						// An output file is set only when a storage card is present. Without one,
						// the 103 result shows the no-card toast and no path is returned.
						captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg")));
					}
					// The application-wide CheckHeading flag is set before control passes to the
					// other app, on both the camera and the album buttons.
					MyApplication._instance.CheckHeading = true;
					startActivityForResult(captureIntent, 103);
				} catch (Exception e) {
					ToastUtil.showToast(SelectPicActivit.this, getResources().getString(R.string.global_media_exception));
				}

			}
		});
		v.findViewById(R.id.id_widget_pop_check_album).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication._instance.CheckHeading = true;
				Intent local = new Intent("android.intent.action.PICK");
				local.setType("image/*");
				startActivityForResult(local, 104);
			}
		});

		v.findViewById(R.id.id_widget_pop_check_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		v.findViewById(R.id.blank).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		window.setTouchable(true);
		// A transparent background drawable is set before the popup is shown.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setAnimationStyle(R.style.umeng_socialize_shareboard_animation);
		// The popup appears at the bottom edge of the screen with no offset.
		window.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
}
