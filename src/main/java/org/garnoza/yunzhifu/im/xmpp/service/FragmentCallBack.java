/*
 * Gives callers access to an XXService and an IndexFragmentActivity through its implementer.
 */
package org.garnoza.yunzhifu.im.xmpp.service;

import org.garnoza.yunzhifu.activity.global.IndexFragmentActivity;

public interface FragmentCallBack
{

	public XXService getService();

	public IndexFragmentActivity getMainActivity();
	
	
}
