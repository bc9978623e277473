/*
 * Payment screen steps: load data, pay an order from balance, check and fetch bank cards, and
 * fetch an order.
 */
package org.garnoza.yunzhifu.imp.global;

/**
 * 支付回调接口
 */
public interface IPayActivity {
    void getData();

    void payByYuE(String orderId);

    // 获取是否绑定银行卡
    void checkBindBankCard();

    // 获取默认银行卡
    void getDefaultBankCard();

    // 获取订单
    void getOrder(String orderId);
}
