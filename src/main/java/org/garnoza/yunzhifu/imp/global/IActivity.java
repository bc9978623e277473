/*
 * Contract for a screen: setup hooks, a loading dialog that is shown and later dismissed, and
 * continuation after password or payment input. It also covers clearing the password, returning
 * home and toggling whether a view is enabled.
 */
package org.garnoza.yunzhifu.imp.global;

import android.content.Context;
import android.view.View;

public interface IActivity {


    void next(String pwd);

    void Paynext();

    /**
     * 初始化，如果子类有需要重载
     */
    void initValue();

    /**
     * 初始化控件，如果子类有需要重载
     */
    void initView(View view);

    /**
     * 初始化事件，如果子类有需要重载
     */
    void initEvent();

    /**
     * 显示进度对话框
     *
     * @param context
     * @param info
     * @param isCanCancle
     */
    void showProgressDialog(Context context, String info, boolean isCanCancle);

    void goHome(View view);

    /**
     * 隐藏进度对话框
     */
    void dismissProgressDialog();

    void clearPwd();

    void setViewEnableFalse(View view);

    void setViewEnableTrue(View view);
}
