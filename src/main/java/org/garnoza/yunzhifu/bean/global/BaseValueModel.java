/*
 * Serializable holder pairing an integer value with a code and a name.
 */
package org.garnoza.yunzhifu.bean.global;

import java.io.Serializable;

public class BaseValueModel  implements Serializable{
    public int value;
    public String code;
    public String name;
}
