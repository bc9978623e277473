/*
 * Stand-in for com.album.AlbumSelectActivity, the in-app album of an in-house gallery module that
 * no package registry serves. SelectPicActivityNewChangeHeadIcon starts it for a result with the
 * extra "maxSelect" and hands its result on: RESULT_OK with a Serializable ArrayList<String> of
 * picture paths in the extra "list", at most maxSelect of them.
 *
 * The device's own picker does the choosing (a file chooser Intent for images); each picked
 * picture is copied into the app's cache so that it has a path.
 */
package com.album;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class AlbumSelectActivity extends Activity {

    private static final int REQUEST_PICK = 1;

    private int maxSelect;

    /** How many pictures may be picked: the caller's "maxSelect", at least one. */
    protected int maxSelect() {
        return Math.max(1, getIntent().getIntExtra("maxSelect", 1));
    }

    /** The result handed back for the picked pictures' paths: the extra "list". */
    protected Intent result(ArrayList<String> paths) {
        Intent result = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", paths);
        result.putExtras(bundle);
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxSelect = maxSelect();
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelect > 1);
            try {
                startActivityForResult(pick, REQUEST_PICK);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "没有可用的相册", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        ArrayList<String> list = new ArrayList<String>();
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<Uri> uris = new ArrayList<Uri>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            long stamp = System.currentTimeMillis();
            for (int i = 0; i < uris.size() && list.size() < maxSelect; i++) {
                String path = toLocalFile(uris.get(i), "album_" + stamp + "_" + i);
                if (path != null) {
                    list.add(path);
                }
            }
            if (uris.size() > maxSelect) {
                Toast.makeText(this, "最多选择" + maxSelect + "张图片", Toast.LENGTH_SHORT).show();
            }
        }
        if (list.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, result(list));
        }
        finish();
    }

    /** The picture's path: a file as it is, other content copied into the cache. */
    private String toLocalFile(Uri uri, String name) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        File out = new File(dir, name + "." + (ext != null ? ext : "jpg"));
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
}
