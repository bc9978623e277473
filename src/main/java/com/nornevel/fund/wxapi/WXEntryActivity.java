/*
 * Extends WXCallbackActivity and adds nothing, so all its behavior comes from that Umeng WeChat
 * callback class.
 */
package com.nornevel.fund.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
