/*
 * Drives the profile screen end to end under Robolectric. A new avatar goes from the album or the
 * camera through the cropper and is uploaded, then nickname, e-mail and sex are set on their own
 * screens and saved, and the saved user is read back from the server. A second test checks that
 * bad input is refused with a dialog while the screen stays open. Each child screen is fetched
 * with next and its result handed back with returnTo, so the parent gets answers in the order
 * Android would deliver them.
 */
package org.garnoza.yunzhifu.activity.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.friends.BigHeadPortraitActivity;
import org.garnoza.yunzhifu.bean.global.LoginUserBean;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Editing the profile: avatar (album, crop, upload), large avatar, nickname, e-mail and sex. */
public class MyProfileTest extends MyInfoTestBase {

	/** Hands the result of a screen that finished back to the one that started it. */
	private static void returnTo(Activity parent, Activity child) {
		// The child must already have finished; its start intent, result code and result intent
		// then reach the parent's onActivityResult, which is how each picker's answer gets to the
		// screen that opened it.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	/** A blue 300 x 200 photo, as the album or the camera would leave it. */
	private static File photo(File file) throws Exception {
		// The folder is made first so a path such as DCIM/photo.jpg on external storage can be
		// written; the solid colour lets the large-avatar check below recognise the picture after
		// JPEG loss and scaling.
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(43, 123, 229));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	@Test
	public void theProfileIsEditedWithANewAvatar() throws Exception {
		addUser("13900003301");
		logIn("13900003301");
		// External storage is reported mounted so the picker and the cropper can work with files
		// there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyInfoSafeSetActivity profile = Robolectric.setupActivity(MyInfoSafeSetActivity.class);

		click(profile.findViewById(R.id.all_icon));
		SelectPicActivityNewChangeHeadIcon select = next(profile, SelectPicActivityNewChangeHeadIcon.class);
		// The choice panel is read from the application's latest popup window, so this focus
		// change is what must open it.
		select.onWindowFocusChanged(true);
		View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// the album's picture reaches the cropper, cancelled there
		panel.findViewById(R.id.id_widget_pop_check_album).performClick();
		Intent album = shadowOf(select).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, album.getAction());
		File picture = photo(new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg"));
		// The album answers with the picture's file URI as the result data.
		shadowOf(select).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		CutPicActivity cut = next(select, CutPicActivity.class);
		cut.findViewById(R.id.cancle).performClick();
		returnTo(select, cut);
		// the camera's photo is cropped and uploaded
		panel.findViewById(R.id.id_widget_pop_check_picture).performClick();
		Intent camera = shadowOf(select).getNextStartedActivity();
		// The camera writes where EXTRA_OUTPUT points and returns no data, so the photo is put at
		// that path before the null result is delivered.
		photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(select).receiveResult(camera, Activity.RESULT_OK, null);
		cut = next(select, CutPicActivity.class);
		cut.findViewById(R.id.save).performClick();
		returnTo(select, cut);
		// The cropper's result goes to the picker first and only then the picker's result to the
		// profile; in the other order the profile would get nothing.
		returnTo(profile, select);
		// The upload runs in the background; the stored head picture path becomes non-empty once
		// the server has answered.
		waitFor(() -> !UserStateDao.getHeadPic(profile).isEmpty());
		// The server logs every app call that carried a query string; none of them may put the
		// password in the URL.
		assertFalse(admin("queries").contains("password="));

		click(profile.findViewById(R.id.my_info_head11));
		BigHeadPortraitActivity big = next(profile, BigHeadPortraitActivity.class);
		ImageView head = (ImageView) big.findViewById(R.id.big_head_image);
		waitFor(() -> {
			Drawable d = head.getDrawable();
			if (!(d instanceof BitmapDrawable)) {
				return false;
			}
			// Reads the drawable's centre pixel, e.g. (150, 100) for a 300 x 200 bitmap, and
			// accepts red and blue within 16 of 43 and 229, enough for JPEG rounding.
			int pixel = ((BitmapDrawable) d).getBitmap().getPixel(d.getIntrinsicWidth() / 2, d.getIntrinsicHeight() / 2);
			return Math.abs(Color.blue(pixel) - 229) < 16 && Math.abs(Color.red(pixel) - 43) < 16;
		});

		click(profile.findViewById(R.id.all_nick_name));
		SetNickNameActivity nick = next(profile, SetNickNameActivity.class);
		((EditText) nick.findViewById(R.id.et_nick_name)).setText("小云");
		click(nick.findViewById(R.id.tv_right));
		returnTo(profile, nick);

		click(profile.findViewById(R.id.all_email));
		SetEmailActivity email = next(profile, SetEmailActivity.class);
		((EditText) email.findViewById(R.id.et_email)).setText("xiaoyun@example.com");
		click(email.findViewById(R.id.tv_right));
		returnTo(profile, email);

		click(profile.findViewById(R.id.all_sex));
		SexTypeActivity sex = next(profile, SexTypeActivity.class);
		click(sex.findViewById(R.id.global_top_sex_male_tv));
		returnTo(profile, sex);
		// Picking male shows the male label on the profile at once, before anything is saved.
		assertEquals(profile.getString(R.string.global_male), ((TextView) profile.findViewById(R.id.tv_sex)).getText());

		click(profile.findViewById(R.id.tv_my_info_safe_save));
		waitFor(profile::isFinishing);
		LoginUserBean me = me();
		assertEquals("小云", me.nickName);
		assertEquals("xiaoyun@example.com", me.email);
		// Sex 1 is what the male pick saves.
		assertEquals(1, (int) me.sex);
		assertEquals(UserStateDao.getHeadPic(profile), me.headPic);
		assertEquals("小云", UserStateDao.getNickName(profile));

		// saved again without the sex picker: the sex stays
		MyInfoSafeSetActivity again = Robolectric.setupActivity(MyInfoSafeSetActivity.class);
		((TextView) again.findViewById(R.id.et_nick_name)).setText("云云");
		click(again.findViewById(R.id.tv_my_info_safe_save));
		waitFor(again::isFinishing);
		assertEquals("云云", me().nickName);
		assertEquals(1, (int) me().sex);
	}

	@Test
	public void aMalformedEmailOrAnEmptyNicknameIsRefused() throws Exception {
		addUser("13900003302");
		logIn("13900003302");
		SetEmailActivity email = Robolectric.setupActivity(SetEmailActivity.class);
		((EditText) email.findViewById(R.id.et_email)).setText("xiaoyun@");
		click(email.findViewById(R.id.tv_right));
		// An address with nothing after the @ is refused by the e-mail screen itself, which shows
		// a dialog and stays open.
		assertTrue(lastDialogText().contains("请输入正确的邮箱格式"));
		assertFalse(email.isFinishing());

		MyInfoSafeSetActivity profile = Robolectric.setupActivity(MyInfoSafeSetActivity.class);
		((TextView) profile.findViewById(R.id.et_email)).setText("xiaoyun@example");
		click(profile.findViewById(R.id.tv_my_info_safe_save));
		// The profile screen checks the address again on save, and a domain without a dot is
		// refused there too.
		assertTrue(lastDialogText().contains(profile.getString(R.string.my_info_safe_email_remind)));
		((TextView) profile.findViewById(R.id.et_nick_name)).setText("");
		click(profile.findViewById(R.id.tv_my_info_safe_save));
		// An emptied nickname also blocks saving, and the screen stays open.
		assertTrue(lastDialogText().contains("请输入个性签名"));
		assertFalse(profile.isFinishing());
	}
}
