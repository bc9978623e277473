/*
 * Lets the user crop a picture and returns the saved crop. onCreate loads the image named by the
 * "path" extra into a ClipImageView. Save clips it, writes it under /sdcard/Note/, and returns the
 * new path with result code 110; cancel just finishes.
 */
package org.garnoza.yunzhifu.activity.myself;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.justep.yunpay.R;

import java.io.File;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.rewrite.global.ClipImageView;
import org.garnoza.yunzhifu.utils.ImageTools;
import org.garnoza.yunzhifu.utils.SubmitHead;

/**
 * 切图
 */
public class CutPicActivity extends BaseActivity implements View.OnClickListener {

    private ClipImageView clipImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutpic);
        setEnableGesture(false);
        clipImageView = (ClipImageView) findViewById(R.id.src_pic);

        String path = getIntent().getStringExtra("path");
        //加载图像需要判空,否则下面图片加载失败
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            // ImageTools is asked for a bitmap using 600 by 600 as the size arguments. A null
            // return is reported as a load failure.
            Bitmap bitmap = ImageTools.convertToBitmap(path, 600, 600);
            if (bitmap == null) {
                Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
            } else {
                clipImageView.setImageBitmap(bitmap);
                // The buttons are wired only after a successful load, so after a failure neither
                // cancel nor save responds.
                Button cancle = (Button) findViewById(R.id.cancle);
                cancle.setOnClickListener(this);
                Button save = (Button) findViewById(R.id.save);
                save.setOnClickListener(this);
            }
        } else {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle:
                finish();
                break;
            case R.id.save:
                Bitmap bitmap = clipImageView.clip();
                Log.e("debuguser", "" + bitmap.getByteCount());
                // saveMyBitmap returns the path of the written file, which the caller reads from
                // the "path" extra.
                String path = SubmitHead.saveMyBitmap(bitmap, "/sdcard/Note/");
                Log.e("debuguser", path);
                Intent intent = new Intent();
                intent.putExtra("path", path);
                // The caller must match result code 110 to receive the cropped image.
                setResult(110, intent);
                finish();
                break;
        }

    }


}
