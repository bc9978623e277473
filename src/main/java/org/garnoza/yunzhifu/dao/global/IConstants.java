/*
 * Holds app-wide constant values: a database name, a platform label, the project directory name, a
 * database folder under external storage, and a nested holder of server endpoint addresses. Most
 * endpoint strings are built by joining BASE_URL with a relative path when the nested class is
 * first loaded. Two payment-result paths are deliberately kept relative, with no root.
 */
package org.garnoza.yunzhifu.dao.global;

import android.os.Environment;

/**
 * Interface fields are implicitly public static final. DBNAME, ANDROIDPOSITION and MyPath are
 * compile-time constants, so they are inlined where they are used. DBPATH is not a compile-time
 * constant: it is computed when the interface is initialized, by reading the external storage root
 * and appending MyPath and "db/". For example, a root of "/storage/emulated/0" gives
 * "/storage/emulated/0/yunzhifu/db/". Because it ends with a slash, a file name can be appended
 * directly.
 */
public interface IConstants {

	/**
	 * 数据库名称
	 */
	public static final String DBNAME = "yunzhifu";

	/**
	 * 平台标识
	 */
	public static final String ANDROIDPOSITION = "Android";
	/**
	 * 项目总目录名称
	 */
	public static final String MyPath = "/yunzhifu/";
	
	/**
	 * 数据库存放路径
	 */
	public static final String DBPATH = Environment.getExternalStorageDirectory().toString()
			+ MyPath + "db/";

	class UrlAds {

		/**
		 * ************************** 系统通用相关地址 ************************** 以下根据项目根节点不同形式的不同填写
		 */

		// 根路径,整个系统请求的统一前缀,根据项目根节点不同形式的不同填写
		public static String BASE_URL = "https://server.example/pay";
		
		/**
		 * SHARE_URL is independent of BASE_URL. None of the endpoint fields in this class are
		 * built from it, so changing one root leaves the other and its uses unaffected.
		 */
		public static String SHARE_URL ="http://server.example/pay";

		// 跳转网站地址
		public static String website = "";

		// 获取商家分类列表信息
		public static String GET_MERCHANT_TYPE_LIST = BASE_URL + "/app/merchant/getMerchantTypeList";

		// 获取省列表
		public static String GET_PROVICNCE_LIST = BASE_URL + "/app/area/getProvinceList";

		// 获取市列表
		public static String GET_CITY_LIST = BASE_URL + "/app/area/getCityList";

		// 获取区县列表
		public static String GET_REGION_LIST = BASE_URL + "/app/area/getRegionList";
		
		/**
		 * **************************用户模块相关地址******************************* --!
		 */

		// #用户登录
		public static String LOGIN = BASE_URL + "/app/user/login";

		// #注册成为下级用户
		public static String REGIST_CHILD = BASE_URL + "/app/user/registChild";

		// #没有推荐人进行普通用户注册
		public static String REGIST_WITHOUT_REFERRER = BASE_URL
				+ "/app/user/registWithoutReferrer";

		// #有推荐人使用注册功能
		public static String REGIST_WITH_REFERRER = BASE_URL + "/app/user/registWithReferrer";

		// #根据登录名，初始密码在云计算库中检测是否已存在并且已经注册
		public static String CHECK_USER_BY_LOGIN_NAME_AND_PASSWORD = BASE_URL
				+ "/app/user/checkUserByLoginNameAndPassword";

		// #注册时发送短信
		public static String SEND_SMS_WHEN_REGIST = BASE_URL + "/app/sms/sendSmsWhenRegist";
		
		// #忘记登录密码时发送短信
		public static String SEND_SMS_WHEN_FORGET_PASSWORD = BASE_URL + "/app/sms/sendSmsWhenForgetPassword";
		
		// #找回帐号时发送短信
		public static String SEND_SMS_WHEN_REMOBILE = BASE_URL + "/app/sms/sendSmsWhenRemobile";
		
		// #找回支付密码时发送短信
		public static String SEND_SMS_WHEN_FORGET_PAY_PWD = BASE_URL + "/app/sms/sendSmsWhenForgetPayPwd";

		// #重发验证码：忘记登录密码时发送短信
		public static String RESEND_SMS_WHEN_FORGET_PASSWORD = BASE_URL + "/app/sms/resendSmsWhenForgetPassword";
		
		// #重发验证码：忘记支付密码时发送短信
		public static String RESEND_SMS_WHEN_FORGET_PAY_PASSWORD = BASE_URL + "/app/sms/resendSmsWhenForgetPayPwd";
		
		// #短信重设登录密码
		public static String RESET_PASSWORD_WHEN_FORGET_PASSWORD = BASE_URL + "/app/user/resetPasswordWhenForgetPassword";

		// #已登录修改登录密码
		public static String RESET_PASSWORD_WHEN_LOGINED = BASE_URL + "/app/user/resetPasswordWhenLogined";

		// #判断支付密码-重设支付密码（凭支付密码）
		public static String RESET_PAY_PWD_BY_PAY_PWD = BASE_URL + "/app/user/resetPayPwdByPayPwd";
		
		// #短信重设支付密码（忘记支付密码）
		public static String RESET_PAY_PWD_WHEN_FORGET_PAY_PWD = BASE_URL + "/app/user/resetPayPwdWhenForgetPayPwd";
		
		// #找回帐号，添加支付密码
		public static String ADD_PAY_PWD = BASE_URL + "/app/user/addPayPwd";
		
		// #修改手势密码前先验登陆密码，再进行修改手势密码
		public static String RESET_GESTURE_PWD_BY_PASSWORD = BASE_URL
				+ "/app/user/resetGesturePwdByPassword";

		// #关闭或者开启手势密码
		public static String OPEN_OR_CLOSE_GESTURE_PWD = BASE_URL + "/app/user/openOrCloseGesturePwd";

		// #获取用户基本信息
		public static String GET_USER = BASE_URL + "/app/user/getUser";

		// #通过手机号或昵称获得 用户列表信息
		public static String GET_USER_LIST_BY_SEARCH_NAME = BASE_URL + "/app/user/getUserListBySearchName";

		// #修改用户基本资料
		public static String EDIT_USER_INFO = BASE_URL + "/app/user/editUserInfo";

		// #修改用户身份证信息
		public static String EDIT_USER_IDENTITY = BASE_URL + "/app/user/editUserIdentity";

		// #提交审核资料
		public static String SUBMIT_USER = BASE_URL + "/app/user/submitUser";
		
		// #换绑手机号码
		public static String RESET_MOBILE = BASE_URL + "/app/user/resetMobile";
		
		// #用户获得推荐成员列表
		public static String GET_REFERRER_MEMBER_LIST = BASE_URL + "/app/user/getReferrerMemberList";
		
		// #用户获得推荐商家列表
		public static String GET_REFERRER_MERCHANT_LIST = BASE_URL + "/app/user/getReferrerMerchantList";
		
		// #推荐商家列表
		public static String LIST_REFERRER_MERCHANT = BASE_URL + "/app/user/listReferrerMerchant";
		
		// #登录验证提交订单
		public static String CHECK_USER_BY_LOGIN_NAME_WITH_PASSWORD_AND_PAY_PWD = BASE_URL + "/app/user/checkUserByLoginNameWithPasswordAndPayPwd";
		
		
		
		/**
		 * **************************商家模块相关地址******************************* --!
		 */
		
		
		// #商家列表
		public static String MERCHANTS_LIST = BASE_URL + "/app/merchant/listMerchant";
		
		// #商家查询
		public static String LIST_MERCHANT_SEARCH = BASE_URL + "/app/merchant/listMerchantSearch";
		
		// #添加商家
		public static String ADD_MERCHANTS = BASE_URL + "/app/merchant/addMerchants";
		
		// #编辑商家
		public static String EDIT_MERCHANT = BASE_URL + "/app/merchant/editMerchant";
		
		// #编辑商家联系地址
		public static String EDIT_MERCHANT_MADDRESS = BASE_URL + "/app/merchant/editMerchantmAddress";
		
		// #编辑商家所属区域
		public static String EDIT_MERCHANT_AREA = BASE_URL + "/app/merchant/editMerchantArea";
		
		// #编辑商家地理位置
		public static String EDIT_MERCHANT_LOCATION = BASE_URL + "/app/merchant/editMerchantLocation";
		
		// #提交审核资料
		public static String SUBMIT_MERCHANT = BASE_URL + "/app/merchant/submitMerchant";
		
		// #获得商家资料
		public static String GET_MERCHANT = BASE_URL + "/app/merchant/getMerchant";
		
		
		/**
		 * **************************银行卡模块相关地址******************************* --!
		 */
		
		// #发送短信之前根据卡号获取银行卡信息等
		public static String GET_BANK_CARD_INFO = BASE_URL + "/app/bank/getBankCardInfo";
		
		// #（不需要验证身份证）添加银行卡
		public static String ADD_BIND_BANK_CARD = BASE_URL + "/app/bank/addBindBankCard";
		
		// #获取用户已绑定的银行卡
		public static String LIST_BIND_BANK = BASE_URL + "/app/bank/listBindBank";
		
		// #获取我的下级用户列表(包括下级及下级的下级)
		public static String LIST_CHILD = BASE_URL + "/app/user/listChild";
		
		// #重置系统默认银行卡
		public static String RESET_DEFAULT_BIND_BANK = BASE_URL + "/app/bank/resetDefaultBindBank";
		
		// #获取系统默认银行卡
		public static String GET_DEFAULT = BASE_URL + "/app/bank/getDefault";
		
		// #获取银行列表，用于添加银行信息时显示
		public static String GET_BANK_LIST = BASE_URL + "/app/bank/getBankList";
		
		// #删除已绑定银行卡
		public static String DELETE_BIND_BANK = BASE_URL + "/app/bank/deleteBindBank";
		
		
		/**
		 * **************************卡券模块相关地址******************************* --!
		 */
		
		// #当前用户未使用优惠券列表
		public static String GET_USER_COUPON_UNUSED_LIST = BASE_URL + "/app/coupon/getUserCouponUnusedList";
		
		// #当前用户已使用或过期优惠券列表
		public static String GET_USER_COUPON_USED_LIST = BASE_URL + "/app/coupon/getUserCouponUsedList";
		
		// #获取优惠券详情
		public static String GET_USER_COUPON_DETAIL = BASE_URL + "/app/coupon/getUserCouponDetail";
		
		// #获得商家优惠券列表
		public static String GET_MERCHANT_COUPON_LIST_WITH_MNUM = BASE_URL + "/app/coupon/getMerchantCouponListWithmNum";
		
		
		/**
		 * **************************资金交易相关******************************** --!
		 */

		// #用户充值申请提交(使用绑定银行)
		public static String ADD_PAY_ORDER_WHEN_RECHARGE_WITH_BANK = BASE_URL + "/app/payment/addPayOrderWhenRechargeWithBank";
		
		// #用户充值申请提交(不使用绑定银行)
		public static String ADD_PAY_ORDER_WHEN_RECHARGE_WITHOUT_BANK = BASE_URL + "/app/payment/addPayOrderWhenRechargeWithoutBank";
		
		// #余额转账
		public static String ADD_PAY_ORDER_WHEN_TRANSFER_BY_CASH_BALANCE = BASE_URL + "/app/payment/addPayOrderWhenTransferByCashBalance";
		
		// #余额发红包
		public static String ADD_PAY_ORDER_WHEN_SEND_RED_BAG_BY_CASH_BALANCE = BASE_URL + "/app/payment/addPayOrderWhenSendRedbagByCashBalance";
		
		// #余额捐赠
		public static String ADD_PAY_ORDER_WHEN_DO_NATE = BASE_URL + "/app/payment/addPayOrderWhenDonate";
		
		// #银行转账(使用绑定银行)
		public static String ADD_PAY_ORDER_WHEN_TRANSFER_WITH_BANK = BASE_URL + "/app/payment/addPayOrderWhenTransferWithBank";
		
		// #银行转账(不适用绑定银行)
		public static String ADD_PAY_ORDER_WHEN_TRANSFER_WITHOUT_BANK = BASE_URL + "/app/payment/addPayOrderWhenTransferWithoutBank";
		
		// #商家余额支付购买商品
		public static String ADD_PAY_ORDER_WHEN_SHOPPING_BY_CASH_BALANCE = BASE_URL + "/app/payment/addPayOrderWhenShoppingByCashBalance";
		
		// #商家第三方支付购买商品，（使用绑定银行）
		public static String ADD_PAY_ORDER_WHEN_SHOPPING_WITH_BANK = BASE_URL + "/app/payment/addPayOrderWhenShoppingWithBank";
		
		// #商家第三方支付购买商品，（不使用绑定银行）
		public static String ADD_PAY_ORDER_WHEN_SHOPPING_WITHOUT_BANK = BASE_URL + "/app/payment/addPayOrderWhenShoppingWithoutBank";
		
		// #商家余额支付购买优惠券
		public static String ADD_PAY_ORDER_WHEN_SHOPPING_COUPON_BY_CASHBALANCE = BASE_URL + "/app/payment/addPayOrderWhenShoppingCouponByCashBalance";
		
		// #商家第三方支付购买优惠券(使用绑定银行)
		public static String ADD_PAY_ORDER_WHEN_SHOPPING_COUPON_WITH_BANK = BASE_URL + "/app/payment/addPayOrderWhenShoppingCouponWithBank";
		
		// #商家第三方支付购买优惠券(不适用绑定银行)
		public static String ADD_PAY_ORDER_WHEN_SHOPPING_COUPON_WITHOUT_BANK = BASE_URL + "/app/payment/addPayOrderWhenShoppingCouponWithoutBank";
		
		// #余额升级
		public static String ADD_PAY_ORDER_WHEN_UPGRADE_BY_CASH_BALANCE = BASE_URL + "/app/payment/addPayOrderWhenUpgradeByCashBalance"; 
		
		// #信用卡升级(使用绑定银行)
		public static String ADD_PAY_ORDER_WHEN_UPGRADE_WITH_BANK = BASE_URL + "/app/payment/addPayOrderWhenUpgradeWithBank"; 
		
		// #信用卡升级(不适用绑定银行)
		public static String ADD_PAY_ORDER_WHEN_UPGRADE_WITHOUT_BANK = BASE_URL + "/app/payment/addPayOrderWhenUpgradeWithoutBank"; 
		
		// #会员认证余额支付
		public static String ADD_PAY_ORDER_WHEN_REAL_NAME = BASE_URL + "/app/payment/addPayOrderWhenRealName";

		
		
		/**
		 * **************************账单模块相关******************************** --!
		 */
		// #获得资金账单列表
		public static String GET_BALANCE_BILL_LIST = BASE_URL + "/app/bill/getBalanceBillList";
		
		// #获得资金流水详情
		public static String GET_BALANCE_BILL_DETAIL = BASE_URL + "/app/bill/getBalanceBillDetail";
		
		// #获得积分账单列表
		public static String GET_CLOUD_BILL_LIST = BASE_URL + "/app/bill/getCloudBillList";
		
		// #获得积分流水详情
		public static String GET_CLOUD_BILL_DETAIL = BASE_URL + "/app/bill/getCloudBillDetail";
		
		// #添加提现账单（使用绑定银行）
		public static String ADD_WITHDRAW_BILL_WITH_BANK = BASE_URL + "/app/bill/addWithdrawBillWithBank";
		
		
		/**
		 * **************************支付方式模块相关******************************* --!
		 */
		// #获得支持充值的支付方式列表（包括银行）
		public static String GET_PAY_WAY_LIST_WHEN_RECHARGE = BASE_URL + "/app/payway/getPayWayListWhenRecharge";
		
		// #获取转账时支持的支付方式列表(包括银行)
		public static String GET_PAY_WAY_LIST_WHEN_TRANSFER = BASE_URL + "/app/payway/getPayWayListWhenTransfer";
		
		// #获取发红包时支持的支付方式列表(包括银行)
		public static String GET_PAY_WAY_LIST_WHEN_SEND_RED_BAG = BASE_URL + "/app/payway/getPayWayListWhenSendRedbag";
		
		// #获取购买商品时支持的支付方式列表(包括银行)
		public static String GET_PAY_WAY_LIST_WHEN_BUY = BASE_URL + "/app/payway/getPayWayListWhenBuy";
		
		// #获取升级时支持的支付方式列表(包括银行)
		public static String GET_PAY_WAY_LIST_WHEN_UPGRADE = BASE_URL + "/app/payway/getPayWayListWhenUpgrade";
		
		
		/**
		 * **************************文件相关******************************** --!
		 */
		// #获取文件获取路径
		public static String GET_STATIC_URL = BASE_URL + "/app/common/getStaticUrl";
		
		// #测试上传base64
		public static String UPLOAD_BASE64_TEST = BASE_URL + "/app/upload/uploadBase64Test";
		
		// #上传用户图片
		public static String UPLOAD_USER_PIC_FOR_ANDROID = BASE_URL + "/app/upload/uploadUserPicForAndroid";
		
		// #上传商家图片
		public static String UPLOAD_MERCHANT_PIC_FOR_ANDROID = BASE_URL + "/app/upload/uploadMerchantPicForAndroid";
		
		// #上传聊天文件
		public static String UPLOAD_CHAT_FILE = BASE_URL + "/app/upload/uploadChatFile";
		
		// #上传聊天图片
		public static String UPLOAD_CHAT_PIC = BASE_URL + "/app/upload/uploadChatPic";
		
		// #上传聊天音频
		public static String UPLOAD_CHAT_AUDIO = BASE_URL + "/app/upload/uploadChatAudio";
		
		// #上传聊天视频
		public static String UPLOAD_CHAT_VIDIO = BASE_URL + "/app/upload/uploadChatVideo";
		
		
		/**
		 * **************************红包领取和支付结果获取相关******************************** --!
		 */

		// #领取红包时填写并保存领取人姓名与身份证号
		public static String RESET_PAY_ORDER_WHEN_RECEIVE_RED_BAG = BASE_URL + "/app/payment/resetPayOrderWhenReceiveRedbag";
		
		// #领取红包后获得红包详情
		public static String GET_RED_BAG_DETAIL = BASE_URL + "/app/payment/getRedbagDetail";
		
		// #微支付支付结果刷新
		public static String RESET_PAY_ORDER_WHEN_PAY_WECHAT = BASE_URL + "/app/payment/resetPayOrderWhenPayWechat";
		
		/**
		 * **************************资金托管服务相关******************************** --!
		 */

		// #账户入驻资金账户托管服务接口
		public static String ADD_PAY_ORDER_WHEN_FUND = BASE_URL + "/app/payment/addPayOrderWhenFund";
		
		// #获取资金托管账户信息
		public static String GET_FUND_ALL = BASE_URL + "/app/bill/getFundAll";
		
		// #获取平台资金帐户托管账单明细
		public static String LIST_FUND = BASE_URL + "/app/bill/listFund";
		
		// #获取资金帐户明细
		public static String GET_FUND_DETAIL = BASE_URL + "/app/bill/getFundDetail";
		
		// #从易宝获取支付结果（相对路径，不含根路径）
		public static String RESET_PAY_ORDER_FROM_YEE_PAY = "/app/payment/resetPayOrderFromYeePay";
		
		/**
		 * **************************杉德支付******************************** --!
		 */
		//#杉德支付支付结果刷新（相对路径，不含根路径）
		public static String RESET_PAY_ORDER_FROM_YS = "/app/payment/getResultFromPayYs";
		
		
		/**
		 * **************************公用相关******************************** --!
		 */
		// #获取图片校验码
		public static String GET_PICTURE_CODE = BASE_URL + "/app/common/getPictureCode";

		// #获得密保（安全）问题列表
		public static String LIST_QUESTION = BASE_URL + "/app/common/listQuestion";
		
		// #添加用户密保
		public static String ADD_USER_QUESTION = BASE_URL + "/app/user/addUserQuestion";
		
		// #获得用户密保
		public static String GET_USER_QUESTION = BASE_URL + "/app/user/getUserQuestion";
		
		// #重设密保
		public static String RESET_USER_QUESTION = BASE_URL + "/app/user/resetUserQuestion";
		
		// #检测用户密保是否正确
		public static String CHECK_USER_QUESTION = BASE_URL + "/app/user/checkUserQuestion";
		
		/**
		 * **************************APP相关******************************** --!
		 */
		// #根据商家编号获取优惠券列表
		public static String LIST_MERCHANT_COUPON_AVAILABLE = BASE_URL + "/app/coupon/listMerchantCouponAvailable";
		
		// #添加商家优惠券
		public static String ADD_MERCHANT_COUPON = BASE_URL + "/app/coupon/addMerchantCoupon";
		
		// #获得商家优惠券列表
		public static String LIST_MERCHANT_COUPON = BASE_URL + "/app/coupon/listMerchantCoupon";
		
		// #根据优惠券编号获得商家优惠券信息
		public static String GET_MERCHANT_COUPON_DETAIL = BASE_URL + "/app/coupon/getMerchantCouponDetail";
		
		// #根据优惠券编号删除优惠券
		public static String DELETE_MERCHANT_COUPON = BASE_URL + "/app/coupon/deleteMerchantCoupon";
		
		// #获得系统头像地址
		public static String LIST_HEAD_PIC = BASE_URL + "/app/user/listHeadPic";
		
		/**
		 * **************************app版本更新检测******************************** --!
		 */
		
		// #app更新申请
		public static String VALIDATE_VERSION_UPDATE = BASE_URL + "/app/common/validateVersionUpdate";
		
		/**
		 * **************************通知消息及其他******************************** --!
		 */
		
		// #获得系统通知详情
		public static String GET_NOTICE_DETAIL = BASE_URL + "/app/user/getNoticeDetail";
		
		// #设置通知为已读
		public static String RESET_NOTICE_TO_READ = BASE_URL + "/app/user/resetNoticeToRead";
		
		// #获得未读消息列表
		public static String LIST_MSG_UNREAD = BASE_URL + "/app/user/listMsgUnread";
		
		// #获得消息详情
		public static String GET_MSG_DETAIL = BASE_URL + "/app/user/getMsgDetail";

		// #获得收益总额
		public static String GET_COUNT_PROFIT = BASE_URL + "/app/bill/countProfit";
		
		// #获取基础数据配置
		public static String GET_BASE_VALUE = BASE_URL + "/app/common/getBaseValue";
		
		// #验证短信验证码
		public static String VALIDATE_SMS = BASE_URL + "/app/user/validateSms";
		
		// #商家转账
		public static String ADD_PAY_ORDER_WHEN_TRANSFER_TO_MERCHANT = BASE_URL + "/app/payment/addPayOrderWhenTransferToMerchant";
		
		// #会员转账
		public static String ADD_PAY_ORDER_WHEN_TRANSFER_TO_USER = BASE_URL + "/app/payment/addPayOrderWhenTransferToUser";
		
		// #购买商品
		public static String ADD_PAY_ORDER_WHEN_SHOPPING = BASE_URL + "/app/payment/addPayOrderWhenShopping";

		// #交易--用户账单列表
		public static String LIST_BILL = BASE_URL + "/app/bill/listBill";
		
		// #根据上级编号获得区域信息
		public static String GET_AREA = BASE_URL + "/app/area/getArea";
		
	}
}
