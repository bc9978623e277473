/*
 * Extends the login user record with the merchant's phone, region codes, name and picture. It
 * inherits every user field, accessor and label method.
 */
package org.garnoza.yunzhifu.bean.homepage;

import java.io.Serializable;

import org.garnoza.yunzhifu.bean.global.LoginUserBean;

public class MerchantsInfo extends LoginUserBean implements Serializable {
	public String mMobile; //商家手机
	public int province; //省级编号
	public int city; //市级编号
	public int region; //区级编号
	public String mName; //商家名称
	public String picIndex; //商家图片
}
