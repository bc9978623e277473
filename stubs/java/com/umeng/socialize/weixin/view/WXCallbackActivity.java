/*
 * Stand-in for com.umeng.socialize.weixin.view.WXCallbackActivity of the Umeng share SDK (an outside
 * service that no package registry serves), the superclass of com.nornevel.fund.wxapi.WXEntryActivity.
 *
 * The SDK's activity is the screen WeChat calls back into after a share or a sign-in. No WeChat
 * runs here and nothing is shared through it, so the stand-in is a plain Activity that closes as
 * soon as it is opened: there is no answer to hand on.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
