/*
 * Extends the merchant listing with a referred user's profile fields. The int lev, partner and
 * isMerchant here have no label methods, unlike those in the login user record.
 */
package org.garnoza.yunzhifu.bean.homepage;

public class MyRecommend extends CloundBusinessCircle {
    public String mobile;
    public String userName;
    public String nickName;
    public String headPic;
    public int sex; //0:女1:男2:其它
    public String identity;
    public String email;
    public int lev;
    public int partner;
    public int isMerchant;

}
