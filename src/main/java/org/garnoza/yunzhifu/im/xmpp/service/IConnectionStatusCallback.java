/*
 * Callback that receives a connection state code and a reason string.
 */
package org.garnoza.yunzhifu.im.xmpp.service;

public interface IConnectionStatusCallback
{
	public void connectionStatusChanged(int connectedState, String reason);
}
