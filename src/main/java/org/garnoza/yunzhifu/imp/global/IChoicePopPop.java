/*
 * Bottom pop-up callback that also passes the ChoicePop that raised it.
 */
package org.garnoza.yunzhifu.imp.global;

import org.garnoza.yunzhifu.rewrite.popwindow.ChoicePop;

public interface IChoicePopPop

{


    //底部弹出框
    void onItem(int pos, ChoicePop choicePopLW);




}
