/*
 * Holds integer codes that tag requests, results and screens, with REQ_/RES_ pairs for each
 * exchange, plus a few fixed marker strings. The int values are all distinct and lie between 1 and
 * 39, so they can sit together as cases in one switch. The unused values 26 to 29, 34, 36 and 38
 * are the ones a new code can take without a clash.
 */
package org.garnoza.yunzhifu.imp.global;

public class CodeConstants {
    //商城页面
    //请求和回复
    public static final int REQ_WEB_CAT = 8;
    public static final int RES_WEB_CAT = 9;

    //我个人中心
    //订单详情
    public static final int REQ_ORDER_DETAIL = 14;
    public static final int RES_ORDER_DETAIL = 15;
    //修改昵称
    public static final int REQ_USERINFO_CHANGE_NAME = 3;
    public static final int REQ_USERINFO_CHANGE_NICKNAME = 4;
    public static final int RES_CHANGE_USERINFO = 5;
    //f4个人信息
    public static final int REQ_F4_USERINFO = 1;
    public static final int RES_USERINFO_F4 = 2;
    //地址
    public static final int REQ_ADDRESS = 12;
    public static final int RES_ADDRESS = 13;
    //编辑地址
    public static final int REQ_EDIT_ADDRESS = 10;
    public static final int RES_EDIT_ADDRESS = 11;


    //payActivity
    public static final int BILL = 6;
    public static final int BILL_RESULT = 7;
    public static final int BIND_PAY = 23;
    public static final int SET_PAY = 24;

    public static final int PAY_SUCCUSS = 25;


    //我的收益    count 未提现，总金额，到账金额，正在提现，总金额，未到账,不用了
    public static final int CONSUMER_BONUS = 17;
    public static final int MEMBER_BONUS = 16;
    public static final int MY_INCOME_WITHDRAWL_ING = 19;         //hasProven正在提现认证
    public static final int MY_INCOME_WITHDRAWL_HAS = 20;
    public static final int MY_INCOME_WITHDRAWL_NOT = 18;
    public static final int MY_INCOME_WITHDRAWL_ING_DETAIL = 21;   //detailhasProven正在提现明细
    public static final int MY_INCOME_WITHDRAWL_HAS_DETAIL = 22;

    public static final int CASH_SET = 30;//提现设置
    public static final int CASH_SUCCUSS = 32;//提现成功


    public static final int REQ_CONSUMER_GDN = 31;                  // 请求传入gongdianName
    public static final int RES_CONSUMER_GDN = 33;                   //回传我的的收益


    /**
     * The three BRODA values are plain marker texts, not URL paths, and differ from one another so
     * equals can tell them apart.
     */
    public static final String BRODA_SHOP = "this url is shop";                        //分享店铺
    public static final String BRODA_PRODUCT_DETAIL = "this url is goodeDetail";    //商品详情
    public static final String BRODA_PRODUCT_OTHER = "this url is other";            //其他专题，仅做对比

    //成为消费实现商
    public static final String BECOME_STUDY = "成为实习消费商";
    public static final String BECOME_STUDY_SURE = "确定要成为实习消费商";
    public static final String BECOME_STUDY_RETURN = "确定要成为实习消费商返回";

    /**
     * Request and result codes here are not adjacent: 35 and 37, like 31 and 33 above.
     */
    public static final int REQ_CONSUMER_JOIN = 35;                  // 申请
    public static final int RES_CONSUMER_JOIN = 37;


    //招牌页
    public static final int REQ_CONSUMER_WEB = 39;     //消费商或实习消费商

}
