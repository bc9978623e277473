/*
 * Serializable card record: account string, bank code, name, picture and int card type.
 */
package org.garnoza.yunzhifu.bean.myself;

import java.io.Serializable;

public class BankCard implements Serializable{
    public String bankAccount;
    public int bankCode;
    public String bankName;
    public String bankPic;

    public int cardType;

}
