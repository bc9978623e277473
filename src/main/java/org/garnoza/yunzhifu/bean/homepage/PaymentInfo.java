package org.garnoza.yunzhifu.bean.homepage;

import java.io.Serializable;

/**
 * Serializable payment summary. mobile and loginName both describe the payer account, and amount
 * stays text.
 */
public class PaymentInfo implements Serializable {

	public String mNum; //商家号码
	public String mName; //商家名称
	public String userName; //付款方姓名
	public String mobile; //付款方账号
	public String loginName; //付款方账号
	public String amount; //金额
	public String orderId; //订单编号
	public String type; //付款类型
	public String picIndex; //图片


}
