/*
 * Shows a head image full screen in a zoomable PhotoView. The image is loaded from the server by
 * joining BASE_URL, a slash and an image path taken from the intent.
 */
package org.garnoza.yunzhifu.activity.friends;

import android.os.Bundle;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.bean.global.LoginUserBean;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.utils.Xutils3;

import uk.co.senab.photoview.PhotoView;

public class BigHeadPortraitActivity extends BaseActivity {

    LoginUserBean info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_head_portrait);
        PhotoView headImage = (PhotoView) findViewById(R.id.big_head_image);
        String headPic = getIntent().getStringExtra("id"); // 好友列表进入大头像
        String changedHeadPic = getIntent().getStringExtra(ConstantsResult.RESULT_CHANGEUSERINFO1);
        if (headPic != null) {
            Xutils3.getImage(headImage, Xutils3.getImageOptionsLarg(imageOptions), IConstants.UrlAds.BASE_URL + "/" + headPic);
        }
        // The two extras are checked separately: id comes from the friend list, and the other
        // extra is read under the change-user-info result key. When both are set, both loads
        // target the same view.
        if (changedHeadPic != null) {
            Xutils3.getImage(headImage, Xutils3.getImageOptionsLarg(imageOptions), IConstants.UrlAds.BASE_URL + "/" + changedHeadPic);
        }
    }

}
