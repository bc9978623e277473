/*
 * Records a voice message while the button is held. The touch listener drives startRecord,
 * stopAndSend and cancelRecord. A non-null mRecorder means recording is in progress, and every
 * path checks it first. mTicker shows the elapsed seconds every 200 ms and sends automatically at
 * the limit. A kept recording is returned through setResult and finish, and onPause throws away
 * one still in progress.
 */
package org.garnoza.yunzhifu.activity.im;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.justep.yunpay.R;

import java.io.File;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.bean.im.Audio;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 录语音：按住按钮录音，松开发送，上滑松开取消；
 * 录好的语音以Audio(本地路径、秒数)放在"audio"里，结果码30(VOICE)返回给聊天界面
 */
@ContentView(R.layout.activity_voice)
public class VoiceActivity extends BaseActivity implements View.OnTouchListener {
	/** 聊天界面startActivityForResult用的请求码，也作结果码 */
	private static final int VOICE = 30;
	/** 最长录音(秒)，到时自动发送 */
	private static final int MAX_SECONDS = 60;
	/** 最短录音(毫秒) */
	private static final long MIN_MILLIS = 1000;

	@ViewInject(R.id.tv_voice_time)
	private TextView tv_voice_time;
	@ViewInject(R.id.tv_voice_tip)
	private TextView tv_voice_tip;
	@ViewInject(R.id.btn_voice)
	private TextView btn_voice;

	private MediaRecorder mRecorder;
	private File mFile;
	private long mStartTime;
	/** 手指上滑到按钮上方，松开就取消 */
	private boolean mCancel;
	/**
	 * Runs mTicker on the thread that created the activity.
	 */
	private Handler mHandler = new Handler();
	private Runnable mTicker = new Runnable() {
		@Override
		public void run() {
			// Whole seconds, rounded down. Example: 2.4 s shows 2".
			int seconds = (int) ((SystemClock.uptimeMillis() - mStartTime) / 1000);
			tv_voice_time.setText(seconds + "\"");
			if (seconds >= MAX_SECONDS) {
				stopAndSend();
			} else {
				mHandler.postDelayed(this, 200);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initValue();
		initEvent();
	}

	@Override
	public void initValue() {
		super.initValue();
		tv_title.setText(getResources().getString(R.string.view_voice_title));
		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
	}

	@Override
	public void initEvent() {
		super.initEvent();
		btn_voice.setOnTouchListener(this);
	}

	@Event(R.id.global_top_left_ibn)
	private void onReturnClick(View v) {
		goHome(v);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setPressed(true);
			startRecord();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mRecorder != null) {
				// Y is relative to the button's top, so it is negative above the button. Example:
				// for a button 100px tall, cancel starts once y < -50. The check is repeated on
				// every move, so sliding back down clears it.
				mCancel = event.getY() < -v.getHeight() / 2f;
				tv_voice_tip.setText(getResources().getString(
						mCancel ? R.string.view_voice_cancel_hint : R.string.view_voice_recording));
			}
			break;
		case MotionEvent.ACTION_UP:
			v.setPressed(false);
			// A press with no move sends the recording, because startRecord resets mCancel.
			if (mCancel) {
				cancelRecord();
			} else {
				stopAndSend();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			v.setPressed(false);
			cancelRecord();
			break;
		default:
			break;
		}
		return true;
	}

	private void startRecord() {
		// A second down while recording is ignored, so only one recorder exists at a time.
		if (mRecorder != null) {
			return;
		}
		// The external cache can be null, for example when storage is unavailable; the internal
		// cache is used then. The timestamp gives each recording its own file.
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		mFile = new File(dir, "voice_" + System.currentTimeMillis() + ".amr");
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mFile.getAbsolutePath());
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the recorder is released and the file is deleted. mRecorder is null
			// afterwards, so the following up or cancel does nothing.
			releaseRecorder();
			mFile.delete();
			ToastUtil.showToast(this, getResources().getString(R.string.view_voice_fail));
			return;
		}
		mCancel = false;
		mStartTime = SystemClock.uptimeMillis();
		btn_voice.setText(getResources().getString(R.string.view_voice_release));
		tv_voice_tip.setText(getResources().getString(R.string.view_voice_recording));
		tv_voice_time.setText("0\"");
		mHandler.post(mTicker);
	}

	/** 停止录音；时间太短不发，否则把语音交回聊天界面 */
	private void stopAndSend() {
		if (mRecorder == null) {
			return;
		}
		// Duration is measured before stopping, so the time taken by stop isn't counted.
		long millis = SystemClock.uptimeMillis() - mStartTime;
		boolean stopped = stopRecorder();
		// Example: 700 ms is below MIN_MILLIS, so the file is deleted with the too-short message.
		// If stop failed, the fail message is shown instead.
		if (!stopped || millis < MIN_MILLIS) {
			mFile.delete();
			ToastUtil.showToast(this, getResources().getString(
					stopped ? R.string.view_voice_too_short : R.string.view_voice_fail));
			return;
		}
		Audio audio = new Audio();
		audio.savePath = mFile.getAbsolutePath();
		// 不足一秒的部分按一秒算
		audio.len = (int) Math.min(MAX_SECONDS, (millis + 999) / 1000);
		Intent intent = new Intent();
		intent.putExtra("audio", audio);
		// VOICE is used as the result code instead of RESULT_OK, matching the request code.
		setResult(VOICE, intent);
		finish();
	}

	private void cancelRecord() {
		if (mRecorder == null) {
			return;
		}
		stopRecorder();
		mFile.delete();
	}

	/** 停止并释放录音机，界面回到待录状态；录音失败返回false */
	private boolean stopRecorder() {
		// The ticker is removed first so it can't call stopAndSend after the recorder has been
		// released.
		mHandler.removeCallbacks(mTicker);
		boolean ok = true;
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// 刚开始就停止时没有录到数据
			ok = false;
		}
		releaseRecorder();
		btn_voice.setText(getResources().getString(R.string.view_voice_hold));
		tv_voice_tip.setText("");
		tv_voice_time.setText("0\"");
		return ok;
	}

	private void releaseRecorder() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// 录音中离开界面：放弃这段录音
		cancelRecord();
	}
}
