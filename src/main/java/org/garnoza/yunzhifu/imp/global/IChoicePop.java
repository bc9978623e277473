/*
 * Callback that reports which position was chosen in a bottom pop-up.
 */
package org.garnoza.yunzhifu.imp.global;

//底部弹出框
public interface IChoicePop
{


    void onItem(int pos);

}
