/*
 * Reuses WebActivity's page and behaviour, only setting the title to the my_upgrade_type_zhongxin
 * string after the parent's initValue.
 */
package org.garnoza.yunzhifu.activity.homepage;

import com.justep.yunpay.R;

import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.xutils.view.annotation.ContentView;

/**
 * 跳转中信支付
 */
@ContentView(R.layout.global_activity_h5)
public class WebPayZhongXinActivity extends WebActivity implements IXutilsBack {
    @Override
    public void initValue() {
        super.initValue();
        tv_title.setText(getResources().getString(R.string.my_upgrade_type_zhongxin));
    }
}
