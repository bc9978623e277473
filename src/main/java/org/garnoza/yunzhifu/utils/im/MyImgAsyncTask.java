/*
 * Downloads one image on a background thread into the camera folder and tells the media scanner
 * about it. onPreExecute disables the save button, doInBackground returns the saved path or null,
 * and onPostExecute enables the button again and shows the result, so the button stays blocked for
 * the length of one run.
 */
package org.garnoza.yunzhifu.utils.im;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Button;

import org.garnoza.yunzhifu.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载网络大图存进相册；下载时保存按钮不可点，完成后恢复并提示结果
 */
public class MyImgAsyncTask extends AsyncTask<String, Void, String> {
	private Context context;
	/** 图片地址（不带BASE_URL），最后一段作文件名 */
	private String name;
	private Button btnSave;

	public MyImgAsyncTask(Context context, String name, Button btnSave) {
		this.context = context;
		this.name = name;
		this.btnSave = btnSave;
	}

	@Override
	protected void onPreExecute() {
		// Blocks a second tap while this download runs.
		btnSave.setEnabled(false);
	}

	/**
	 * 下载 params[0]，返回保存的文件路径；失败返回null
	 */
	@Override
	protected String doInBackground(String... params) {
		// Same naming rule as ImageUtils.compressBitmapAndWriteToFile: the last path part, current
		// millis when that is empty, and .jpg added when there is no dot.
		String fileName = name == null ? "" : name.substring(name.lastIndexOf('/') + 1);
		if (fileName.length() == 0) {
			fileName = String.valueOf(System.currentTimeMillis());
		}
		if (fileName.indexOf('.') < 0) {
			fileName += ".jpg";
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, fileName);
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			// 15 s to connect and 30 s of waiting between reads before an IOException ends the
			// download.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200 returns null before the file is opened.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			// A partly written file is removed so no broken image is left behind.
			file.delete();
			return null;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String path) {
		btnSave.setEnabled(true);
		if (path == null) {
			ToastUtil.showToast(context, "保存失败请重新保存");
		} else {
			ToastUtil.showToast(context, "已保存");
			// 插入相册，并且通知相册来源路径改变了
			MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
		}
	}
}
