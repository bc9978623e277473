/*
 * Serializable record of one wealth-management product or order. It holds term, rate, type and
 * status, the order amount, and cash, option and cloud totals with their balances. It also carries
 * the ip, imei and lat/lng coordinates.
 */
package org.garnoza.yunzhifu.bean.myself;

import java.io.Serializable;

public class FundModel implements Serializable {

    public long id;
    public String fundName;//理财名称
    public int day;//期限
    public int rate;//基准收益
    public String remark;//备注
    public int type;//理财类型 13，任性送（云币发放），14，任性赛（云币提现）
    public int status;//状态 0 -未生效，1-已生效，2-已失效
    public String loginName;
    public long createTime;
    public long finishTime;
    public String orderId;
    public double amount;
    public double cashAll;
    public double optionAll;
    public double cashBalance;
    public double optionBalance;
    public double cloudAll;
    public double cloudBalance;
    public String ip;
    public String imei;
    public double lat;
    public double lng;


    /**
     * Returns the label for status 0, 1 or 2; any other value yields the empty string, never null.
     */
    public String getStatusStr(){
        String str="";
        switch (status){
            case 0:
                str="未生效";
                break;
            case 1:
                str="已生效";
                break;
            case 2:
                str="已失效";
                break;
        }
        return str;

    }
}
