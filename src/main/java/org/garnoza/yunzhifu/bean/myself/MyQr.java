/*
 * Serializable pair of a type string and a QR code URL.
 */
package org.garnoza.yunzhifu.bean.myself;

import java.io.Serializable;

public class MyQr implements Serializable {
    public String type;
    public String qrUrl;
}
