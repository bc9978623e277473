/*
 * Callback that delivers a raw Map result on a successful fetch.
 */
package org.garnoza.yunzhifu.imp.global;

import java.util.Map;

public interface IHeadPicBack
{

    void onGetSuccess(Map data);
}
