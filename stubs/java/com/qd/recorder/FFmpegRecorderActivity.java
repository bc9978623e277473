/*
 * Stand-in for com.qd.recorder.FFmpegRecorderActivity, the video recorder of an in-house FFmpeg
 * module that no package registry serves. The chat screens open it (showActivity, no result) and
 * wait for the CHAT_VIDIO broadcast (VidioReceiver) with the extras "path" (the video file) and
 * "imagePath" (a picture of its first frame), which they send with XXService.sendVidio.
 *
 * The camera is a device: the device's own video capture (MediaStore.ACTION_VIDEO_CAPTURE) does
 * the recording. The recorded video is copied into the app's cache, its first frame is saved
 * beside it as a JPEG (ThumbnailUtils), and the broadcast goes out. "imagePath" is left out when
 * no frame can be read from the video.
 */
package com.qd.recorder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import org.garnoza.yunzhifu.imp.broadcast.VidioReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FFmpegRecorderActivity extends Activity {

    private static final int REQUEST_RECORD = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_RECORD);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "没有可用的摄像头", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_RECORD) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            String name = "vidio_" + System.currentTimeMillis();
            String path = toLocalFile(data.getData(), name + ".mp4");
            if (path != null) {
                Intent recorded = new Intent();
                recorded.putExtra("path", path);
                String imagePath = saveFirstFrame(path, name + ".jpg");
                if (imagePath != null) {
                    recorded.putExtra("imagePath", imagePath);
                }
                VidioReceiver.sendBroadCastAction(this, recorded);
            } else {
                Toast.makeText(this, "视频保存失败", Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }

    private File cacheDir() {
        return getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
    }

    /** The video's path: a file as it is, other content copied into the cache. */
    private String toLocalFile(Uri uri, String fileName) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File out = new File(cacheDir(), fileName);
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return out.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    /** Saves the video's first frame as a JPEG; null when none can be read. */
    private String saveFirstFrame(String videoPath, String fileName) {
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (frame == null) {
            return null;
        }
        File out = new File(cacheDir(), fileName);
        try (OutputStream os = new FileOutputStream(out)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 85, os);
            return out.getPath();
        } catch (IOException e) {
            return null;
        } finally {
            frame.recycle();
        }
    }
}
