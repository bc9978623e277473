/*
 * Shows a user's details, with xUtils annotations binding click handlers to view IDs. Tapping the
 * main layout opens the large head portrait, and the phone title text and the phone icon both dial
 * the user's mobile number.
 */
package org.garnoza.yunzhifu.activity.global;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.activity.friends.BigHeadPortraitActivity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.global_activity_user_info)
public class UserInfoActivity extends UserInfoBaseActivity {

    @Event(R.id.common_mainlay)
    private void onClick(View v) {
        Intent intent = new Intent(this, BigHeadPortraitActivity.class);
        // If info has not been set, the portrait screen still opens, but without the "id" extra.
        if (info != null) {
            intent.putExtra("id", info.headPic);
        }
        startActivity(intent);
    }

    @Event(R.id.common_mobile_title_right_text)
    private void onPhoneClick(View view) {
        // The tap does nothing until info holds a non-empty mobile number.
        if (info != null && !TextUtils.isEmpty(info.mobile))
            call(info.mobile);
    }

    @Event(R.id.friend_iv_phone)
    private void callTelphone(View view) {
        if (info != null && !TextUtils.isEmpty(info.mobile))
            call(info.mobile);
    }
}
