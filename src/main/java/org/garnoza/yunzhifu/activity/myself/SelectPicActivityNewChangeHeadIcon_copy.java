/*
 * Lets the user pick a head-icon image through a bottom popup shown on the first window focus,
 * using named request codes: 1 for camera, 2 for gallery and 3 for crop. A camera shot lands in
 * temp_photo.jpg on external storage. A gallery URI is turned into a file path by querying its
 * MediaStore DATA column. In crop mode either path goes to CutPicActivity, and its "path" result
 * is returned as "file" with RESULT_SELUSERICO. Without crop, paths go back in a "list" extra.
 * maxSelect and bCrop from the launching intent choose the route.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.Intent;
import android.database.Cursor;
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
import java.util.ArrayList;

import org.garnoza.yunzhifu.activity.global.BasePopActivity;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.utils.ToastUtil;

public class SelectPicActivityNewChangeHeadIcon_copy extends BasePopActivity {
    // 头像文件
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * onActivityResult branches on these codes; CutPicActivity's answer comes back under
     * PHOTO_REQUEST_CUT.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    private static final int PHOTO_FROM_SYSTEM = 4;// 结果
    private PopupWindow window;
    private File tempFile;

    private Bitmap bitmap;

    public int maxSelect = 1;
    /**
     * True by default; when true every chosen image passes through CutPicActivity, when false the
     * paths are returned directly.
     */
    public boolean bCrop =true;
    private String bitPath;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_translucence_head);
        maxSelect = getIntent().getIntExtra("maxSelect",1);
        bCrop = getIntent().getBooleanExtra("crop",true);

        bitPath = "/sdcard/Note/";         //设置默认图片的目录
    }


    // 此处涉及到底部弹窗----------------------------------------------
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Waiting for focus ensures the decor view is attached before the popup is anchored to it,
        // and the null check shows it only once.
        if (hasFocus) {
            if (window == null) {
                showPopupWindow();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (window != null) {
            window.dismiss();
        }
    }



    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked for gallery returns; a cancelled pick is caught by data being
        // null.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            if(data!=null)
            {
                if (bCrop)
                {
                    // The DATA column holds the image's file path, which is what crop needs.
                    String[] proj = {MediaStore.Images.Media.DATA};

                    Uri uri = data.getData();
                    if (uri != null && proj != null) {
                        // managedQuery hands the cursor's lifecycle to the activity, so it is not
                        // closed here.
                        Cursor cursor = managedQuery(uri, proj, null, null, null);
                        if (cursor != null) {
                            // 获得图片路径列的索引值
                            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            // 将光标移至开头 ，这个很重要，不小心很容易引起越界
                            if (column_index >= 0 && cursor.moveToFirst()) {
                                // 最后根据索引值获取图片路径
                                String path = cursor.getString(column_index);
                                // A URI with no DATA column, an empty cursor or a null path leaves
                                // the popup open and returns nothing.
                                if (path != null) {
                                    crop(path);
                                }
                            }
                        }
                    }
                }
                else
                {
                    // The album screen's result code and intent are forwarded unchanged to the
                    // caller.
                    Bundle bundle = data.getExtras();
                    ArrayList<String> list = (ArrayList<String>) bundle.getSerializable("list"); //读出list数据
                    setResult(resultCode,data);
                    finish();
                }

            }
        }
        else if ((resultCode == RESULT_OK)& (requestCode==PHOTO_REQUEST_CAMERA)) { //哪个请求返回的，判断
            // Reached only on a RESULT_OK camera return; storage is checked again because the
            // capture was written to external storage.
            if (hasSdcard()) {
                tempFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
                Uri path = Uri.fromFile(tempFile);
                if (bCrop)
                {
                    // Same location as tempFile, built as a string because crop takes a path.
                    String tempPhotoPath = Environment.getExternalStorageDirectory() + "/temp_photo.jpg";
                    crop(tempPhotoPath);
                }
                else
                {
                    // The one photo is wrapped in a "list" so the caller reads camera and album
                    // results alike.
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(tempFile.getPath());
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", list);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                ToastUtil.showToast(this, "未找到存储卡，无法存储照片！");

            }

        } else if(requestCode==PHOTO_REQUEST_CUT)
        {
            // Only non-null data is required; CutPicActivity's "path" goes back renamed to "file"
            // under RESULT_SELUSERICO.
            if(data!=null) {
                try {
                    String path=data.getStringExtra("path");
                    Intent it = new Intent();
                    it.putExtra("file", path);
                    setResult(ConstantsResult.RESULT_SELUSERICO, it);
                    finish();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }


    }


    /**
     * Launches the crop screen for the given file; its result returns as PHOTO_REQUEST_CUT.
     */
    private void crop(String profilePath) {
        Intent intent = new Intent(this, CutPicActivity.class);
        intent.putExtra("path", profilePath);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }




    /**
     * True only for the exact MEDIA_MOUNTED state, so read-only or absent storage counts as false.
     */
    private boolean hasSdcard()
    {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return true;
        else
            return false;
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
            Log.e("[Android]", e.getMessage());
            Log.e("[Android]", "目录为：" + uri);
            e.printStackTrace();
        }
        return bitmap;
    }
    //--------------------------------------------------------------------------------------



    private void showPopupWindow() {
        // Full width, content height, not focusable; button1, button2, textView4 and button4 are
        // bound below.
        View v = getLayoutInflater().inflate(
                R.layout.activity_select_pic_activity_new_change, null);
        window = new PopupWindow(v, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, false);
        // 为按钮绑定事件 拍照
        v.findViewById(R.id.button1).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //打开相机的Intent
                        // EXTRA_OUTPUT is set only when storage is mounted, matching the check
                        // made when the result comes back.
                        if (hasSdcard()) { //判断存储卡是否可以用，可用进行存储
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
                        }
                        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);

                    }
                });
        // 为按钮绑定事件 相册
        v.findViewById(R.id.button2).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {

                        // The system picker returns one URI for cropping, AlbumSelectActivity
                        // allows up to maxSelect; both share PHOTO_REQUEST_GALLERY and are told
                        // apart by bCrop.
                        if (bCrop)
                        {
                            Intent intent = new Intent(Intent.ACTION_PICK); //打开相册的Intent
                            intent.setType("image/*");
                            startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                        }
                        else
                        {
                            Intent intent = new Intent(SelectPicActivityNewChangeHeadIcon_copy.this, AlbumSelectActivity.class);
                            intent.putExtra("maxSelect",maxSelect);
                            startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                        }

                    }
                });
        // 为按钮绑定事件
        v.findViewById(R.id.textView4).setOnClickListener(
                new View.OnClickListener() {
                    // Closes without setting a result.
                    public void onClick(View v) {
                        finish();
                    }
                });

        // Closes the screen the same way as textView4.
        v.findViewById(R.id.button4).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                });
        window.setTouchable(true);
        // ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setAnimationStyle(R.style.umeng_socialize_shareboard_animation);
        window.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,
                0, 0);

    }


}
