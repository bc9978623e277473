/*
 * Serializable record of a bound bank card: holder name, identity, card number, account and card
 * type, phone, bank, and the region and branch address fields.
 */
package org.garnoza.yunzhifu.bean.myself;

import java.io.Serializable;

public class BindBankCard implements Serializable{
    public int isDefault=0;// 0 非基本卡; 1,基本卡
    public long id;
    public long bindTime; //分配时间
    public int bankCode;
    public String bankName;
    public String bankPic;
    public String cardNo; //卡号
    public String cardName;//卡姓
    public String cardIdentity;//身份证
    public int accountType;//账号类型 0，对私；1，对公
    public int cardType;//卡类型 0，借记卡；1，信用卡
    public String cardMobile;//手机号
    public String region;
    /**
     * The province is held as an int, while region and city are strings.
     */
    public int province;
    public String city;
    public String address;
    public String branchBank;
}
