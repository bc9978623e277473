/*
 * Declares int codes, string keys and enumerated values as static fields, with no methods and no
 * call order. Final fields with literal values are compiled into every class that reads them. The
 * non-final fields are read from this class at run time, so a reassignment is seen by every later
 * reader. Most int codes fall into two bands, 0 to 25 and 100 to 128, and a few numbers such as 9,
 * 10, 14 and 113 are held by more than one field.
 */
package org.garnoza.yunzhifu.constants;

/**
 * Only the first block is final (and TO_CITY_SET, TO_CITYS_SET_SUCCESS, which ProvinceActivity
 * switches on). From TEL onward the other fields are plain static, so any code can
 * reassign them, and they cannot serve as switch case labels.
 */
public class ConstantsResult {

    /**
     * 编辑输入页面传值
     */
    public static final String EDIT_INPUT = "input";
    /**
     * The four EDIT_INPUT keys all differ in text, so each can sit beside the others in one
     * key-value map without overwriting it.
     */
    public static final String EDIT_INPUT_LAT = "input_lat";
    public static final String EDIT_INPUT_LNG = "input_lng";
    public static final String EDIT_INPUT_TYPE = "input_type";
    /**
     * 113 is also held by EDIT_ORGANIZATION_NAME below, so one switch cannot list both as cases.
     * EDIT_INPUT_DO, 114, is held by no other field.
     */
    public static final int EDIT_INPUT_OK = 113;
    public static final int EDIT_INPUT_DO = 114;

    /**
     * 编辑商户信息
     */
    public static final int EDIT_MERCHANT_NAME = 107;
    /**
     * EDIT_MERCHANT_NAME through EDIT_ORGANIZATION_NAME run from 107 to 113 in steps of one,
     * directly after the photo codes that end at 106.
     */
    public static final int EDIT_OPERATE_ITEM = 108;
    public static final int EDIT_MERCHANT_TEL = 109;
    public static final int EDIT_MERCHANT_PHONE = 110;
    public static final int EDIT_MERCHANT_ADDRESS = 111;
    public static final int EDIT_MERCHANT_SCOPE = 112;
    public static final int EDIT_ORGANIZATION_NAME = 113;

    /**
     * 编辑商户优惠券
     */
    public static final int EDIT_MERCHANT_COUPON_C_NAME = 119;
    /**
     * The coupon edit codes run from 119 to 125. They sit after MERCHANT_COUPON_ADD_SUCCESS, 118,
     * and before TO_QUESTION_SET, 126, so 102 is the only number in the 100 to 128 band that no
     * field holds.
     */
    public static final int EDIT_MERCHANT_COUPON_AMOUNT = 120;
    public static final int EDIT_MERCHANT_COUPON_C_MONEY = 121;
    public static final int EDIT_MERCHANT_COUPON_LEAST_AMOUNT = 122;
    public static final int EDIT_MERCHANT_COUPON_TOTAL_NUM = 123;
    public static final int EDIT_MERCHANT_COUPON_START_TIME = 124;
    public static final int EDIT_MERCHANT_COUPON_END_TIME = 125;

    /**
     * 资金类型
     */
    public static final int FUND_TYPE_MONEY = 1;
    /**
     * FUND_TYPE values start at 1. LOCK_MONEY and LOCK_CLOUD_CURRENCY reuse 1 and 2, so a bare int
     * of 1 needs its context to say which group is meant.
     */
    public static final int FUND_TYPE_CLOUD_CURRENCY = 2;
    public static final int FUND_TYPE__OPTION = 3;

    public static final String GESTURE_VERIFY_FORGET = "gestureverifyforget";
    public static final String ID = "id";
    public static final String PSW = "psw";
    public static final String QR_PAY_MENT = "qrpayment";
    public static final String QR_WRONG = "qrwrong";

    /**
     * 拍照、相册与裁剪
     */
    public static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * The photo codes 103 to 106 are consecutive and sit between TO_RED_BAG_SUCCESS, 101, and
     * EDIT_MERCHANT_NAME, 107.
     */
    public static final int PHOTO_REQUEST_CAMERA = 103;
    public static final int PHOTO_REQUEST_GALLERY = 104;
    public static final int PHOTO_REQUEST_CUT = 105;
    public static final int PHOTO_FROM_SYSTEM = 106;


    /**
     * Non-final, so assigning TEL, ISSMS or TYPE elsewhere changes the key that every later reader
     * uses. A value stored under the old text is then not found under the new one.
     */
    public static String TEL = "tel";
    public static String ISSMS = "issms";
    public static String TYPE = "type";

    /**
     * From 0 to 19, each request code is followed by its success code one higher: LOGIN_REGIST
     * uses 0 and 1, LOGIN_PSW 2 and 3, and so on up to TO_SEX_TYPE_SET with 18 and 19.
     * TO_PROVINCE_CITY_COUNTY_SET also holds 14, alongside TO_BANK_SET, so a check against 14
     * matches either one. LOAD_YUNFU_DRESS and LOAD_YUNFU_CAR reuse 9 and 10 from this run.
     */
    public static int LOGIN_REGIST = 0;
    public static int LOGIN_REGIST_SUCCESS = 1;


    /**
     * 跳转到登录已注册页面
     */
    public static int LOGIN_PSW = 2;
    /**
     * 跳转到已注册页面
     */
    public static int LOGIN_PSW_SUCCESS = 3;
    /**
     * 登录-设置密码
     */
    public static int LOGIN_PSW_NEXT = 4;
    /**
     * 登录-设置密码,设置成功,进入主界面
     */
    public static int LOGIN_PSW_NEXT_SUCCESS = 5;


    /**
     * 去绑定银行卡.
     */
    public static int TO_PAY_BINK_CARD = 6;
    /**
     * 绑定银行卡成功返回
     */
    public static int TO_PAY_BINK_CARD_SUCCESS = 7;

    // =========================== 账户管理
    // ========================================

    /**
     * 去进账钱包设置页面
     */
    public static int TO_PROCEEDS_SET = 8;
    /**
     * 去进账钱包设开启钱包成功页面
     */
    public static int TO_PROCEEDS_SET_SUCCESS = 9;

    /**
     * 去商户省份设置页面
     */
    public static int TO_PROVINCE_SET = 10;
    /**
     * 去商户省份设置成功成功页面
     */
    public static int TO_PROVINCE_SET_SUCCESS = 11;
    /**
     * 去商户城市设置页面
     */
    public static final int TO_CITY_SET = 12;
    /**
     * 去商户城市设置成功成功页面
     */
    public static final int TO_CITYS_SET_SUCCESS = 13;

    /**
     * 去商户省份和城市设置页面
     */
    public static int TO_PROVINCE_CITY_COUNTY_SET = 14;

    /**
     * 去银行类型设置页面
     */
    public static int TO_BANK_SET = 14;
    /**
     * 去银行类型设置成功页面
     */
    public static int TO_BANK_SET_SUCCESS = 15;


    /**
     * 去银行卡类型设置页面
     */
    public static int TO_BANK_CARD_TYPE_SET = 16;
    /**
     * 去银行卡类型设置成功页面
     */
    public static int TO_BANK_CARD_TYPE_SET_SUCCESS = 17;

    /**
     * 借记卡
     */
    public static int BANK_CARD_TYPE_DEBIT = 0;
    /**
     * 信用卡
     */
    public static int BANK_CARD_TYPE_CREDIT = 1;

    /**
     * 去性别设置页面
     */
    public static int TO_SEX_TYPE_SET = 18;
    /**
     * 去性别设置成功页面
     */
    public static int TO_SEX_TYPE_SET_SUCCESS = 19;

    /**
     * 去商户类型设置页面
     */
    public static int TO_MERCHANT_TYPE_SET = 115;
    /**
     * 去商户类型设置成功页面
     */
    public static int TO_MERCHANT_TYPE_SET_SUCCESS = 116;

    /**
     * 添加商户优惠券
     */
    public static int MERCHANT_COUPON_ADD = 117;
    /**
     * 添加商户优惠券成功
     */
    public static int MERCHANT_COUPON_ADD_SUCCESS = 118;

    /**
     * 去密保问题设置页面
     */
    public static int TO_QUESTION_SET = 126;
    /**
     * 去密保问题设置成功页面
     */
    public static int TO_QUESTION_SET_SUCCESS = 127;

    /**
     * 公告通知
     */
    public static int NOTICE = 128;

    /**
     * 男
     */
    public static int SEX_MALE = 1;
    /**
     * 女
     */
    public static int SEX_FEMALE = 0;


    /**
     * 头像设置
     */
    public static int RESULT_CHANGEUSERINFO = 20;
    /**
     * A String kept beside the int RESULT_CHANGEUSERINFO. Compare it with equals, because == tests
     * identity and the field can be reassigned.
     */
    public static String RESULT_CHANGEUSERINFO1 = "touxiang";


    /**
     * 相册设置
     */
    public static int RESULT_SELUSERICO = 21;

    /**
     * 去红包
     */
    public static int TO_RED_BAG = 100;
    /**
     * 到红包成功
     */
    public static int TO_RED_BAG_SUCCESS = 101;

    /**
     * 我的优惠券
     */
    public static int TO_MY_COUPONS = 22;
    /**
     * 我的优惠券
     */
    public static int TO_MY_COUPONS_SUCCESS = 23;

    /**
     * 从我的商户页面进入到标准收款二维码界面
     */
    public static String FROM_MY_MERCHANT = "FromMyMerchant";

    /**
     * 从云商圈中进入标准收款二维码界面
     */
    public static String FROM_CLOUND_BUSINESS_CIRCLE = "FromCloundBusinessCircle";

    /**
     * 从云商圈中的个人信息进入标准收款二维码界面
     */
    public static String FROM_CLOUND_PERSONAL_INFORMATION = "FromCloundPersonalinFormation";

    /**
     * 从主页的添加朋友进入标准收款二维码界面
     */
    public static String FROM_FRIEND_ADD = "Fromfriendadd";

    /**
     * 从付款进入标准收款二维码界面
     */
    public static String FROM_PAY = "FromPay";

    /**
     * 设置昵称结果码
     */
    public static int SET_NICK_NAME_RESULT = 24;
    /**
     * 设置邮箱结果码
     */
    public static int SET_EMAIL_RESULT = 25;

    /**
     * 资金类型
     */
    public static String FUND_TYPE = "fundtype";
    /**
     * 成功
     */
    public static String SUCCESS = "SUCCESS";
    /**
     * 账户
     */
    public static String ACCOUNT = "account";
    /**
     * 短信验证码
     */
    public static String SMS_VERIFY = "smsVerify";

    /**
     * 图片验证码
     */
    public static String PIC_VERIFY = "picVerify";
    /**
     * 银行卡支付
     */
    public static String BANKCARDPAY = "bankcardpay";
    /**
     * 商户添加成功
     */
    public static String MERCHANT_SINFO = "merchantsinfo";
    /**
     * 支付方式
     */
    public static String PAYMENT_INFO = "PaymentInfo";
    /**
     * 开通进账钱包
     */
    public static String BANK_CARD = "bankcard";
    /**
     * 开通进账钱包2
     */
    public static String BANK_CARD_NEXT = "bankcardnext";

    /**
     * 昵称
     */
    public static String SET_NICK_NAME_STRING = "setnickname";
    /**
     * 邮箱
     */
    public static String SET_EMAIL_STRING = "setemail";

    /**
     * 设置进出账钱包金额
     */
    public static String PROCEEDS_MONEY = "proceedsmoney";
    /**
     * 设置商户类型
     */
    public static String MERCHANTTYPE = "merchanttype";
    /**
     * 设置商户省份
     */
    public static String PROVINCE = "province";
    /**
     * 设置商户省份id
     */
    public static String PROVINCE_ID = "provinceId";

    /**
     * 设置商户城市
     */
    public static String CITY = "city";
    /**
     * 设置商户区县
     */
    public static String REGION = "region";
    /**
     * 设置商户地址
     */
    public static String ADDRESS = "address";
    /**
     * 银行
     */
    public static String BANK = "bank";
    /**
     * 密保问题
     */
    public static String QUESTION = "question";
    /**
     * 银行卡类型
     */
    public static String BANK_TYPE = "banktype";
    /**
     * 性别
     */
    public static String SEX = "sex";

    /**
     * 账单类型
     */
    public static String HOME_BILL_TYPE = "homebilltype";
    /**
     * 余额
     */
    public static int HOME_BILL_TYPE_BALANCE = 0;
    /**
     * 云币
     */
    public static int HOME_BILL_TYPE_CLOUD = 1;
    /**
     * 优惠券
     */
    public static int HOME_BILL_TYPE_REWARD = 3;
    /**
     * 账单ID
     */
    public static String HOME_BILL_ID = "homebillid";

    public static String MY_COUPONS = "mycoupon";
    public static String MY_COUPONS_ID = "mycouponsid";

    /**
     * 选择支付方式
     */
    public static int PAY_WAY_YUE = 0;//余额
    /**
     * The PAY_WAY codes run from 0 to 13, one number each with no gaps, so the next free code is
     * 14. Because PAY_WAY_YUE is 0, an int left at Java's default of 0 reads as this way.
     */
    public static int PAY_WAY_YIBAO = 1;//易宝
    public static int PAY_WAY_TONGLIAN = 2;//通联
    public static int PAY_WAY_TBIBI = 3;//T币
    public static int PAY_WAY_ZHIFUBAO = 4;//支付宝
    public static int PAY_WAY_WEIXIN = 5;//微信
    public static int PAY_WAY_HOUTAI = 6;//后台
    public static int PAY_WAY_HUICHAO = 7;//汇潮
    public static int PAY_WAY_ZHONGXIN = 8;//中信
    /**
     * Each group numbers its values on its own. For example, 1 is PAY_WAY_YIBAO, FUND_TYPE_MONEY
     * and HOME_BILL_TYPE_CLOUD, so a number has to be read together with its group.
     */
    public static int PAY_WAY_YUNBI = 9;//云币
    public static int PAY_WAY_ZHIFU = 10;// 智付
    public static int PAY_WAY_YINSHENG = 11;// 银盛
    public static int PAY_WAY_YIFUBAO = 12;// 亿付宝
    public static int PAY_WAY_GUOFUBAO = 13;// 国付宝

    /**
     * 网页返回值
     */
    public static String URL = "url";
    public static String URL_PAY = "url_pay";

    /**
     * 支付成功金额
     */
    public static String PAY_SUCCESS_MONEY = "PaySuccessMoney";

    /**
     * 从FROM_CHAT跳转付款流程
     */
    public static String FROM_CHAT = "from_chat";

    /**
     * 是否是第一次安装并启动应用
     */
    public static String ISFRIST_KEY = "isfristkey";

    /**
     * 第一次设置性别
     */
    public static String ISFRIST_SET_SEX = "isfristsetsex";

    /**
     * 第一次登录
     */
    public static String FRIST_LIST = "fristlist";

    /**
     * 第一次登录设置性别
     */
    public static String FRIST_SET_LIST = "fristsetlist";

    /**
     * 聊天界面的系统消息
     */
    public static String HELP_JID = "test@203.0.113.10";
    /**
     * 聊天界面的系统消息
     */
    public static String HELP_SYS = "sys@203.0.113.10";

    /**
     * 冻结
     */
    public static int LOCK_MONEY = 1;
    /**
     * 封存
     */
    public static int LOCK_CLOUD_CURRENCY = 2;


    /**
     * 图片最大大小
     */
    public static int IMAGE_LENGTH = 200 * 1024;


    /**
     * 重置密保跳转传值
     */
    public static String FROM_SECURITY_QUESTION = "fromSecurityQuestion";


    /**
     * 云福服饰包名
     */
    public static String YUNFU_DRESS = "com.aiten.yunfu";
    /**
     * 云福汽车
     */
    public static String YUNFU_CAR = "com.example.yunfangcar";
    /**
     * 加载云福服饰
     */
    public static int LOAD_YUNFU_DRESS = 9;
    /**
     * 加载云福汽车
     */
    public static int LOAD_YUNFU_CAR = 10;

    /**
     * 充值方式代码
     */
    public static int PAY_TYPE_RECHARGE = 1;
    /**
     * With PAY_TYPE_RECHARGE at 1, the pay types run from 1 to 7. None of them is 0, so an int
     * left at its default matches no pay type.
     */
    public static int PAY_TYPE_TRANSFER = 2;
    public static int PAY_TYPE_PAYMENT = 3;
    public static int PAY_TYPE_UPDATE = 4;
    public static int PAY_TYPE_COUPONS = 5;
    public static int PAY_TYPE_WELFARE = 6;
    public static int PAY_TYPE_REDBAG = 7;
    
    /**
     * 短信点击后返回状态
     */
    public static String USECHECKPIC_REGIST = "USECHECKPIC_REGIST";
    /**
     * Each USECHECKPIC value repeats its field name exactly, as do the IS_ keys below, so the text
     * seen at run time names the constant it came from.
     */
    public static String USECHECKPIC_REMOBILE = "USECHECKPIC_REMOBILE";
    public static String USECHECKPIC_REPASS = "USECHECKPIC_REPASS";
    public static String USECHECKPIC_REPAYPWD= "USECHECKPIC_REPAYPWD";
    
    /**
     * 易宝可用
     */
    public static String IS_YEEPAY_AVAILABLE= "IS_YEEPAY_AVAILABLE";

    /**
     * 银晟可用
     */
    public static String  IS_YSPAY_AVAILABLE= "IS_YSPAY_AVAILABLE";
    
    /**
     * 展示商户
     */
    public static String  IS_SHOWMERCHANT= "IS_SHOWMERCHANT";
 
    /**
     * 红包类型
     */
    public static int  BAGTYPE_LUCKY= 0;
    /**
     * BAGTYPE_LUCKY is 0 and this type is 1, so an int left at its default of 0 selects the lucky
     * type.
     */
    public static int  BAGTYPE_NORMAL= 1;
    /**
     * 是否是子账户
     */
    public static String IS_CHILD_ACOUNT = "IS_CHILD_ACOUNT";
}
