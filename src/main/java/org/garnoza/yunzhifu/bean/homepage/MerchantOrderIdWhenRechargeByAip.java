/*
 * Holds an order created for a top-up, with its number, merchant code, account, amount text and
 * numeric status.
 */
package org.garnoza.yunzhifu.bean.homepage;

public class MerchantOrderIdWhenRechargeByAip {
    public String orderId;  //"订单编号",
    public String merchantCode;  //"商家识别码",
    public String bankAccount  ; //"支付宝账号",
    public String amount ; //"订单金额",
    public int status;//"订单状态"

}
