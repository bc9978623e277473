/*
 * Describes one account-history entry: amounts, parties, order and payment details. Two switch
 * lookups turn its numeric status and act codes into Chinese display text, and unknown codes yield
 * an empty string.
 */
package org.garnoza.yunzhifu.bean.homepage;

public class HomeBill {
    public long id;//信息编码

    public long logTime;//处理时间

    public int  act; //类型
    /**
     * Cash and cloud-coin changes are doubles, while amount below is kept as text. Nothing in this
     * class relates the two.
     */
    public double realCash;//操作变动现金
    public double realCloud;//操作变动云币

    public int status;//明细状态

    public double cloudReferrer;//推荐云币

    public String loginName; //交易人手机号
    public String headPic; //头像
    public String amount; //金额
    public String billName; //款项名称
    public String payId;//订单编号
    public int payWay;//支付方式
    public String actName; //现金或云币
    public String billNote; //物品及备注名称
    public String bankAccount;  //银行卡或钱包账号


    /**
     * Status 0 and 1 both show as processed successfully, 2 as failed, and 3 as received but not
     * yet processed. Any other code, for example 5, matches no case and returns the initial empty
     * string.
     */
    public String getStatusStr(){
        String statusStr="";
        switch (status){
            case 1:
            case 0:
                statusStr="已处理成功";
                break;
            case 2:
                statusStr="处理失败";
                break;
            case 3:
                statusStr="已收到，未处理";
                break;

        }
        return statusStr;
    }

    /**
     * Covers every act code from 1 to 31. Each case ends in break, so case order does not matter:
     * 13, listed after 16, still matches only 13. Codes outside 1 to 31, including 0, return an
     * empty string.
     */
    public String getActStr(){
        String actStr="";
        switch (act){
            case 1://发起转账
                actStr="发起转账";
                break;
            case 2://现金升级
                actStr="现金升级";
                break;
            case 3://充值到账
                actStr="充值到账";
                break;

            case 4:
                actStr="收款";
                break;
            case 5://提现
                actStr="提现";
                break;
            case 6://购物
                actStr="购物、转账给商家";
                break;
            case 7://收到转账
                actStr="收到转账";
                break;
            case 8://下级会员收款
                actStr="下级会员收款";
                break;
            case 9:
                actStr="发红包";
                break;
            case 10:
                actStr="买现金理财";
                break;
            case 11:
                actStr="捐款";
                break;

            case 12://实名认证到账
                actStr="实名认证到账";
                break;
            case 14:
                actStr="下级会员升级";
                break;
            case 15:
                actStr="收到捐款";
                break;
            case 16:
                actStr="买云币理财";
                break;
            case 13:
                actStr="下级会员消费(含发红包、转账给会员、转账给商家、购物)";
                break;
            case 17:
                actStr="收红包";
                break;
            case 18:
                actStr="现金理财到期到账";
                break;
            case 19:
                actStr="云币理财到期到账";
                break;
            case 20:
                actStr="云币自动升级";
                break;
            case 21:
                actStr="每日返现";
                break;
            case 22:
                actStr="全国合伙人收益";
                break;
            case 23:
                actStr="省级合伙人收益";
                break;
            case 24:
                actStr="市级合伙人收益";
                break;
            case 25:
                actStr="县级合伙人收益";
                break;

            case 26:
                actStr="系统充值";
                break;

            case 27:
                actStr="系统扣款";
                break;
            case 28:
                actStr="退红包";
                break;

            case 29:
                actStr="发微信红包";
                break;

            case 30:
                actStr="收微信红包";
                break;

            case 31:
                actStr="退微信红包";
                break;


        }
        return actStr;
    }



}
