/*
 * Pairs an image URL with an int message id, both set by the constructor.
 */
package org.garnoza.yunzhifu.bean.im;

public class Imgs {
	public String url;
	public int messageId;
	public Imgs(String url, int messageId) {
		super();
		this.url = url;
		this.messageId = messageId;
	}
}
