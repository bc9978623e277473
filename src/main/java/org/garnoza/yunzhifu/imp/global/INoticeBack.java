/*
 * Notice callback that gives a SystemMsg on success, or no argument on failure.
 */
package org.garnoza.yunzhifu.imp.global;

import org.garnoza.yunzhifu.bean.myself.SystemMsg;

public interface INoticeBack
{
    void onSuccess(SystemMsg systemMsgOfSystem);

    void onFail();
}
