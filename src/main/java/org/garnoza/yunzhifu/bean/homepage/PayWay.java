package org.garnoza.yunzhifu.bean.homepage;

/**
 * One payment option. needBank 0, 1 or 2 decides what the next page shows.
 */
public class PayWay {
    public int payWay ;
    public String payKey ;
    public String  payName;
    public double cashBalance ;
    public String icon;
    public int needBank; //0:hasn't show bank card on lower page 1:has show bank card 2:has show payway
}
