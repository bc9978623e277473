/*
 * Serializable bank entry holding an int code, a name and a picture string.
 */
package org.garnoza.yunzhifu.bean.myself;

import java.io.Serializable;

/**
 * 银行
 */
public class Bank implements Serializable {
    public int bankCode;
    public String bankName;
    public String bankPic;
}
