/*
 * Callback that passes a row position and its object when a row is acted on.
 */
package org.garnoza.yunzhifu.imp.global;

public interface IWaitingSped
{

    void OnSeeDao(int pos,Object object);
}
