/*
 * Single callback invoked when a service connection succeeds and a reconnect is needed.
 */
package org.garnoza.yunzhifu.imp.global;

public interface IBaseImActivity
{
    //需要断开重联时调用
    void onServiceSuccess();
}
