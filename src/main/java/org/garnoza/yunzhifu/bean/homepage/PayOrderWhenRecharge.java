package org.garnoza.yunzhifu.bean.homepage;

import java.io.Serializable;

/**
 * Serializable recharge payment order. amount is a double here, while the other order beans keep
 * amounts as text.
 */
public class PayOrderWhenRecharge implements Serializable {
	public long id;
	public String fromLoginName; //付款方
	public String toLoginName; //收款方
	public String payOrderId; //支付平台单号
	public double amount; //订单金额
	public int status; //订单状态
	public int payWay; //支付方式
	public String remark; //订单备注说明
	public long createTime; //生成时间
	
	public String merchantsCode; //商家识别码
	public String packedId; //打包订单的ID
	public String url; //通知商家结果地址
	public String bankMobile; //银行预留手机号
	public String orderId;
	public String ip;
	public String imei; //设备号
	public String bankAccount; //银行卡或支付宝、微信支付昵称
	
	public String headPic;

	
	
	
	
	
}
