package org.garnoza.yunzhifu.bean.im;

import java.io.Serializable;

/**
 * payWay and status are boxed, so they may be null when absent.
 */
public class RedBag implements Serializable{
	public long id;//主键
	public String bankAccount;//银行账户
	public String bankMobile;//银行预留手机号
	public String orderId;//订单号：全局唯一
	public Integer payWay;//付款方式：请参考PayWay类的默认属性
	public Integer status;//状态,0未上账成功，1上账成功，2未知，3上账撤销
	public double amount;//金额
	public long createTime;//创建时间
}
