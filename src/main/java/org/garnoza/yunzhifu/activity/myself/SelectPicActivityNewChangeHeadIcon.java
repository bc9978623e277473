/*
 * Lets the user pick a head-icon image from a translucent screen that opens a bottom popup
 * offering camera, gallery or cancel. The popup appears once the window first gains focus. Camera
 * shots go to temp_photo.jpg on external storage under request 103. Gallery picks come back under
 * request 104, from the system picker in crop mode or from AlbumSelectActivity otherwise. In crop
 * mode both routes pass a file path to CutPicActivity (request 105), whose "path" is returned as
 * "file" with RESULT_SELUSERICO; without crop, paths go back to the caller in a "list" extra.
 * maxSelect and bCrop come from the launching intent and choose the route.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.album.AlbumSelectActivity;
import com.justep.yunpay.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.garnoza.yunzhifu.activity.global.BasePopActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.utils.SdCardUtil;
import org.garnoza.yunzhifu.utils.ToastUtil;
import org.garnoza.yunzhifu.utils.im.ImageUtils;

public class SelectPicActivityNewChangeHeadIcon extends BasePopActivity
{

    /**
     * Most images the album screen may return, read from the "maxSelect" extra with default 1; it
     * is only passed on when bCrop is false.
     */
    public int maxSelect = 1;
    /**
     * True by default; when true every chosen image is routed through CutPicActivity before
     * returning, when false the raw paths are returned in a "list" extra.
     */
    public boolean bCrop =true;
    /**
     * Stays null until the first focus gain, so the null check in onWindowFocusChanged keeps later
     * focus gains (e.g. returning from the camera) from building a second popup.
     */
    private PopupWindow window;
    private File tempFile;
    private String bitPath;

    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.e("SelectPicActivity", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translucence_head);
        // Both extras are re-read on every create, so a recreated activity keeps the caller's
        // settings.
        maxSelect = getIntent().getIntExtra("maxSelect", 1);
        bCrop = getIntent().getBooleanExtra("crop",true);

        bitPath = "/sdcard/Note/";         //设置默认图片的目录
    }

    //窗口获得焦点后再弹出选择框
    public void onWindowFocusChanged(boolean hasFocus)
    {
        Log.e("SelectPicActivity", "onWindowFocusChanged+hasFocus" + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        // The popup is anchored to the decor view, which needs the window attached; waiting for
        // focus guarantees that before showAtLocation runs.
        if (hasFocus)
        {
            if (window == null)
            {
                showPopupWindow();
            }
        }
    }


    @Override
    protected void onStart()
    {
        Log.e("SelectPicActivity", "onStart");
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        Log.e("SelectPicActivity", "onResume");
        super.onResume();
    }

    @Override
    public void onPause()
    {
        Log.e("SelectPicActivity", "onPause");
        super.onPause();

    }

    @Override
    protected void onStop()
    {
        Log.e("SelectPicActivity", "onStop");
        super.onStop();

    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        Log.e("SelectPicActivity", "onRestart");
    }

    @Override
    protected void onDestroy()
    {
        Log.e("SelectPicActivity", "onDestroy");
        super.onDestroy();


        // Dismissing here keeps the popup from outliving the activity's window.
        if (window != null)
        {
            window.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        Log.e("SelectPicActivity", "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);

    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        Log.e("SelectPicActivity", "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery return; resultCode is not checked here, so a cancelled pick is only caught by
        // data being null.
        if (requestCode == 104)
        {
            if(data!=null)
            {
                if (bCrop)
                {

                    // Crop path: decode the picked image, save a copy under the image cache
                    // directory, then crop that copy, so CutPicActivity always gets a plain file
                    // path instead of a content URI.
                    showProgressDialog(SelectPicActivityNewChangeHeadIcon.this, "加载中", false);
                    ContentResolver resolver = getContentResolver();
                    /** 获得图片的uri */
                    Uri originalUri = data.getData();
                    // A picker result with no URI leaves the popup open and returns nothing to the
                    // caller.
                    if (originalUri == null) {
                        dismissProgressDialog();
                        return;
                    }
                    try {
                        Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);/** 显得到bitmap图片 */
                        if (photo != null) {
                            //图片缓存目录
                            String oriPath = Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + ImageUtils.CACHE_IMAGE_FILE_PATH;
                            File oriPathDir = new File(oriPath);
                            if (!oriPathDir.exists()) {
                                oriPathDir.mkdirs();
                            }

                            if (!"".equals(oriPath) && oriPath != null) {
                                // Names are "c_" plus 14 timestamp digits at one-second
                                // resolution, so two saves within the same second produce the same
                                // name.
                                String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                                String imageName = "c_" + timeStamp;
                                oriPath += imageName;
                                // saveMyBitmap returns the path actually written, and that
                                // returned value, not the built name, is what crop receives.
                                oriPath = ImageUtils.saveMyBitmap(photo, oriPath);
                                // The decoded bitmap is not needed after saving, so it is recycled
                                // right away to release its pixel memory.
                                photo.recycle();

                                dismissProgressDialog();
                                // The dialog is closed before CutPicActivity starts so it is not
                                // left showing behind the crop screen.
                                crop(oriPath);

                            } else {
                                ToastUtil.showToast(SelectPicActivityNewChangeHeadIcon.this, "无法保存照片，请检查SD卡是否挂载");

                            }
                        } else {
                            dismissProgressDialog();
                        }
                    } catch (final FileNotFoundException e) {

                        dismissProgressDialog();
                        e.printStackTrace();
                    } catch (final IOException e) {
                        dismissProgressDialog();
                        e.printStackTrace();

                    }
                }
                else
                {

                    // Without crop the album screen's own result code and intent are forwarded
                    // unchanged; the caller reads the "list" extra itself.
                    Bundle bundle = data.getExtras();
                    ArrayList<String> list = (ArrayList<String>) bundle.getSerializable("list"); //读出list数据
                    setResult(resultCode, data);
                    Log.e("SelectPicActivity", "ArrayList<String> list");
                    finish();
                }

            }
        }
        else if ((resultCode == RESULT_OK)& (requestCode==103)) { //哪个请求返回的，判断
            // Only RESULT_OK camera returns reach here; a cancelled capture leaves the popup open.
            if (SdCardUtil.hasSdcard()) {
                // The same file the camera button passed as EXTRA_OUTPUT, so it now holds the
                // full-size capture.
                tempFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
                Uri path = Uri.fromFile(tempFile);
                if (bCrop)
                {
                    // The same location as tempFile, built as a string because crop takes a path.
                    String tempPhotoPath = Environment.getExternalStorageDirectory() + "/temp_photo.jpg";
                    crop(tempPhotoPath);
                }
                else
                {
                    // The single photo is wrapped in a one-element "list" so the caller reads
                    // camera and album results the same way.
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(tempFile.getPath());
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", list);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    Log.e("SelectPicActivity", "Activity.RESULT_OK");
                    finish();
                }
            } else {
                ToastUtil.showToast(this, "未找到存储卡，无法存储照片！");

            }

        }
        else if(requestCode==105)
        {
            // Crop return; only non-null data is required, and CutPicActivity's "path" is sent
            // back renamed to "file" under RESULT_SELUSERICO.
            if(data!=null) {
                try {
                    String path=data.getStringExtra("path");
                    Intent it = new Intent();
                    it.putExtra("file", path);
                    setResult(ConstantsResult.RESULT_SELUSERICO, it);
                    Log.e("SelectPicActivity", "拍照剪切后");
                    finish();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 从uri读取图片，失败时返回null
     *
     * @param uri
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        Bitmap bitmap = null;

        try {
            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }



    /**
     * Hands the source path to CutPicActivity; its answer arrives in onActivityResult under
     * request 105.
     */
    private void crop(String path) {
        Intent intent = new Intent(this, CutPicActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, 105);
    }

    private void showPopupWindow() {
        // Full width, content height, and false for focusable; the four click targets are bound
        // below.
        View v = getLayoutInflater().inflate(
                R.layout.widget_pop_check_head, null);
        window = new PopupWindow(v, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, false);
        // 为按钮绑定事件 拍照
        v.findViewById(R.id.id_widget_pop_check_picture).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {

                        try {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //打开相机的Intent
                            // EXTRA_OUTPUT is set only when storage is mounted, which matches the
                            // mounted check applied when the result comes back.
                            if (SdCardUtil.hasSdcard()) { //判断存储卡是否可以用，可用进行存储
                                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg")));
                            }

                            // Set on the application singleton before leaving for the camera.
                            MyApplication._instance.CheckHeading = true;
                            startActivityForResult(intent, 103);
                        }catch (Exception e)
                        {
                            ToastUtil.showToast(SelectPicActivityNewChangeHeadIcon.this, getResources()
                                    .getString(R.string.global_media_exception));
                        }

                    }
                });
        // 为按钮绑定事件 相册
        v.findViewById(R.id.id_widget_pop_check_album).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {

                        MyApplication._instance.CheckHeading = true;
                        // The system picker yields a single URI for cropping; AlbumSelectActivity
                        // allows up to maxSelect images. Both use request 104, so onActivityResult
                        // tells them apart by bCrop.
                        if (bCrop)
                        {
                            Intent intent = new Intent(Intent.ACTION_PICK); //打开相册的Intent
                            intent.setType("image/*");
                            startActivityForResult(intent, 104);
                        }
                        else
                        {
                            Intent intent = new Intent(SelectPicActivityNewChangeHeadIcon.this, AlbumSelectActivity.class);
                            intent.putExtra("maxSelect",maxSelect);
                            startActivityForResult(intent, 104);
                        }

                    }
                });
        // 为按钮绑定事件 取消
        v.findViewById(R.id.id_widget_pop_check_cancel).setOnClickListener(
                new View.OnClickListener() {
                    // Cancel closes without setting a result.
                    public void onClick(View v) {
                        finish();
                    }
                });

        // Tapping the blank area above the menu closes the screen the same way as cancel.
        v.findViewById(R.id.blank).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                });
        window.setTouchable(true);
        // ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setAnimationStyle(R.style.umeng_socialize_shareboard_animation);
        // Pinned to the bottom edge with zero offset; the animation style makes it slide in from
        // there.
        window.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,
                0, 0);

    }


    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        Log.e("SelectPicActivity", "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

}
