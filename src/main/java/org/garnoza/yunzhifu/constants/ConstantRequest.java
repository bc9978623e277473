/*
 * Holds two non-final static int codes, 0 and 1, that any class may reassign.
 */
package org.garnoza.yunzhifu.constants;

public class ConstantRequest {

    /**
     * 设置昵称请求码
     */
    public static int SET_NICK_NAME_REQUEST_NUMBER = 0;
    /**
     * 设置邮箱请求码
     */
    public static int SET_EMAIL_REQUEST_NUMBER = 1;

}
