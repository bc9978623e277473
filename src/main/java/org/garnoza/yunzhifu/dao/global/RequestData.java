/*
 * Builds one xUtils3 RequestParams per server endpoint, fills it with body fields taken from the
 * method arguments, and hands it to a Xutils3 post helper together with the caller's type code and
 * IXutilsBack callback, both passed through unchanged. No method returns a value, so a result can
 * reach the caller only through that callback, with type telling concurrent requests apart.
 * Numeric arguments become decimal text through String.valueOf, and string arguments are added
 * exactly as given, so any formatting of amounts or coordinates is the caller's job. Each call
 * builds a fresh params object. The only state read from outside is the stored login for uploads,
 * via UserStateDao, and the package info for the version check, both through
 * MyApplication._instance.
 */
package org.garnoza.yunzhifu.dao.global;

import java.io.File;

import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.Xutils3;
import org.xutils.http.RequestParams;

/**
 * 服务器接口：每个方法对应IConstants.UrlAds的一个地址，参数以body参数提交，
 * 结果通过IXutilsBack按type返回。
 * 登录后的请求用Xutils3.postHttpLogin（自动带loginName、password），登录前的用postHttp，
 * 上传用postFileHttp2，需要原始返回内容的用postHttpNotEncrypt。
 */
public class RequestData {

	/**
	 * ************************** 用户模块 **************************
	 */

	/** 用户登录 */
	public static void login(int type, String loginName, String password, IXutilsBack imp) {
		// The caller's own loginName and password go straight into the body and the request is
		// sent with postHttp, so this call does not depend on any login state already being
		// stored.
		RequestParams params = new RequestParams(IConstants.UrlAds.LOGIN);
		params.addBodyParameter("loginName", loginName);
		params.addBodyParameter("password", password);
		Xutils3.postHttp(type, params, imp);
	}

	/** 注册成为下级用户 */
	public static void registChild(int type, String newPassword, String newPassword2, String mobile, String smsVerify, String picVerify, IXutilsBack imp) {
		// Unlike the other two register calls, no loginName is passed and the request goes through
		// postHttpLogin, so the current session's credentials travel alongside the new account's
		// passwords, mobile and verification codes.
		RequestParams params = new RequestParams(IConstants.UrlAds.REGIST_CHILD);
		params.addBodyParameter("newPassword", newPassword);
		params.addBodyParameter("newPassword2", newPassword2);
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("smsVerify", smsVerify);
		params.addBodyParameter("picVerify", picVerify);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 没有推荐人注册 */
	public static void registWithoutReferrer(int type, String loginName, String password, String password2, String mobile, String smsVerify, String picVerify, IXutilsBack imp) {
		// Both password entries are sent exactly as typed and nothing on the client compares them,
		// so a mismatch can only be reported back through imp.
		RequestParams params = new RequestParams(IConstants.UrlAds.REGIST_WITHOUT_REFERRER);
		params.addBodyParameter("loginName", loginName);
		params.addBodyParameter("password", password);
		params.addBodyParameter("password2", password2);
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("smsVerify", smsVerify);
		params.addBodyParameter("picVerify", picVerify);
		Xutils3.postHttp(type, params, imp);
	}

	/** 有推荐人注册 */
	public static void registWithReferrer(int type, String loginName, String password, String password2, String referrer, String mobile, String smsVerify, String picVerify, IXutilsBack imp) {
		// The field set matches registWithoutReferrer plus referrer and goes to a separate URL
		// constant, so a change to shared fields such as mobile or picVerify has to be made in
		// both methods.
		RequestParams params = new RequestParams(IConstants.UrlAds.REGIST_WITH_REFERRER);
		params.addBodyParameter("loginName", loginName);
		params.addBodyParameter("password", password);
		params.addBodyParameter("password2", password2);
		params.addBodyParameter("referrer", referrer);
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("smsVerify", smsVerify);
		params.addBodyParameter("picVerify", picVerify);
		Xutils3.postHttp(type, params, imp);
	}

	/** 根据登录名和密码检查用户 */
	public static void checkUserByLoginNameAndPassword(int type, String loginName, String password, IXutilsBack imp) {
		// Uses the same two fields as login but posts them to a different URL constant, so the
		// response shape comes from that endpoint and not from the login endpoint.
		RequestParams params = new RequestParams(IConstants.UrlAds.CHECK_USER_BY_LOGIN_NAME_AND_PASSWORD);
		params.addBodyParameter("loginName", loginName);
		params.addBodyParameter("password", password);
		Xutils3.postHttp(type, params, imp);
	}

	/** 登录后验证支付密码 */
	public static void checkUserByLoginNameWithPasswordAndPayPwd(int type, String payPwd, IXutilsBack imp) {
		// Only payPwd is added here, and postHttpLogin supplies the account, so this check needs a
		// stored login before it is called.
		RequestParams params = new RequestParams(IConstants.UrlAds.CHECK_USER_BY_LOGIN_NAME_WITH_PASSWORD_AND_PAY_PWD);
		params.addBodyParameter("payPwd", payPwd);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 验证短信验证码 */
	public static void validateSms(int type, String mobile, String smsVerify, int smsType, String picVerify, IXutilsBack imp) {
		// smsType is an int sent as text, for example 2 becomes "2". Which values are valid is
		// decided by the server, not by this method.
		RequestParams params = new RequestParams(IConstants.UrlAds.VALIDATE_SMS);
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("smsVerify", smsVerify);
		params.addBodyParameter("smsType", String.valueOf(smsType));
		params.addBodyParameter("picVerify", picVerify);
		Xutils3.postHttp(type, params, imp);
	}

	/** 短信重设登录密码 */
	public static void resetPasswordWhenForgetPassword(int type, String account, String smsVerify, String password, String password2, String picVerify, IXutilsBack imp) {
		// The account field, not loginName, identifies the user, and the call goes through
		// postHttp, so it works with no stored login.
		RequestParams params = new RequestParams(IConstants.UrlAds.RESET_PASSWORD_WHEN_FORGET_PASSWORD);
		params.addBodyParameter("account", account);
		params.addBodyParameter("smsVerify", smsVerify);
		params.addBodyParameter("password", password);
		params.addBodyParameter("password2", password2);
		params.addBodyParameter("picVerify", picVerify);
		Xutils3.postHttp(type, params, imp);
	}

	/** 已登录修改登录密码 */
	public static void resetPasswordWhenLogined(int type, String loginName, String oldPassword, String password, String password2, IXutilsBack imp) {
		// Although this is the logged-in password change, the method sends loginName and
		// oldPassword itself and uses postHttp, so the caller has to supply the account name
		// explicitly.
		RequestParams params = new RequestParams(IConstants.UrlAds.RESET_PASSWORD_WHEN_LOGINED);
		params.addBodyParameter("loginName", loginName);
		params.addBodyParameter("oldPassword", oldPassword);
		params.addBodyParameter("password", password);
		params.addBodyParameter("password2", password2);
		Xutils3.postHttp(type, params, imp);
	}

	/** 凭原支付密码重设支付密码 */
	public static void resetPayPwdByPayPwd(int type, String loginName, String oldPayPwd, String payPwd, String payPwd2, String answer, IXutilsBack imp) {
		// Like resetPasswordWhenLogined, the account is passed in by the caller and sent through
		// postHttp; answer carries the security-question reply next to the old and new pay
		// passwords.
		RequestParams params = new RequestParams(IConstants.UrlAds.RESET_PAY_PWD_BY_PAY_PWD);
		params.addBodyParameter("loginName", loginName);
		params.addBodyParameter("oldPayPwd", oldPayPwd);
		params.addBodyParameter("payPwd", payPwd);
		params.addBodyParameter("payPwd2", payPwd2);
		params.addBodyParameter("answer", answer);
		Xutils3.postHttp(type, params, imp);
	}

	/** 短信重设支付密码（忘记支付密码） */
	public static void resetPayPwdWhenForgetPayPwd(int type, String smsVerify, String payPwd, String payPwd2, String answer, String picVerify, IXutilsBack imp) {
		// No account field is added because postHttpLogin attaches the session's credentials; the
		// SMS code sent here is the one requested by sendSmsWhenForgetPayPwd, which is also a
		// logged-in call.
		RequestParams params = new RequestParams(IConstants.UrlAds.RESET_PAY_PWD_WHEN_FORGET_PAY_PWD);
		params.addBodyParameter("smsVerify", smsVerify);
		params.addBodyParameter("payPwd", payPwd);
		params.addBodyParameter("payPwd2", payPwd2);
		params.addBodyParameter("answer", answer);
		params.addBodyParameter("picVerify", picVerify);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 添加支付密码 */
	public static void addPayPwd(int type, String smsVerify, String payPwd, String payPwd2, IXutilsBack imp) {
		// Sends the SMS code with both entries of the new pay password under the session's
		// credentials; no old pay password is involved.
		RequestParams params = new RequestParams(IConstants.UrlAds.ADD_PAY_PWD);
		params.addBodyParameter("smsVerify", smsVerify);
		params.addBodyParameter("payPwd", payPwd);
		params.addBodyParameter("payPwd2", payPwd2);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 修改手势密码 */
	public static void resetGesturePwdByPassword(int type, String gesturePwd, String gesturePwd2, IXutilsBack imp) {
		// Only the two gesture entries are sent, and the account comes from postHttpLogin.
		RequestParams params = new RequestParams(IConstants.UrlAds.RESET_GESTURE_PWD_BY_PASSWORD);
		params.addBodyParameter("gesturePwd", gesturePwd);
		params.addBodyParameter("gesturePwd2", gesturePwd2);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 开启或关闭手势密码 */
	public static void openOrCloseGesturePwd(int type, int isGesturePwd, IXutilsBack imp) {
		// The switch is an int flag sent as text, for example 1 becomes "1"; the meaning of each
		// value is not fixed here.
		RequestParams params = new RequestParams(IConstants.UrlAds.OPEN_OR_CLOSE_GESTURE_PWD);
		params.addBodyParameter("isGesturePwd", String.valueOf(isGesturePwd));
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 获取用户基本信息（queryType 1：按编号；2：按账号或手机号；3：当前用户） */
	public static void getUser(int type, int queryType, String account, IXutilsBack imp) {
		// With queryType 3 the account string is still added as a body field, so callers pass
		// something for it even when only the current user is wanted.
		RequestParams params = new RequestParams(IConstants.UrlAds.GET_USER);
		params.addBodyParameter("queryType", String.valueOf(queryType));
		params.addBodyParameter("account", account);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 通过手机号或昵称获得用户列表 */
	public static void getUserListBySearchName(int type, String searchName, int start, int end, IXutilsBack imp) {
		// start and end are sent as text paging bounds, for example 0 and 20 become "0" and "20";
		// how the server reads the range is not checked here.
		RequestParams params = new RequestParams(IConstants.UrlAds.GET_USER_LIST_BY_SEARCH_NAME);
		params.addBodyParameter("searchName", searchName);
		params.addBodyParameter("start", String.valueOf(start));
		params.addBodyParameter("end", String.valueOf(end));
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 修改用户基本资料 */
	public static void editUserInfo(int type, String nickName, int sex, String email, IXutilsBack imp) {
		// sex is an int converted to text, while nickName and email are sent as given.
		RequestParams params = new RequestParams(IConstants.UrlAds.EDIT_USER_INFO);
		params.addBodyParameter("nickName", nickName);
		params.addBodyParameter("sex", String.valueOf(sex));
		params.addBodyParameter("email", email);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 提交实名审核资料 */
	public static void submitUser(int type, String identity, String realName, String account, String tel, IXutilsBack imp) {
		// Identity number, real name, account and telephone are submitted together in one request;
		// the photos for review are uploaded separately through the upload methods below.
		RequestParams params = new RequestParams(IConstants.UrlAds.SUBMIT_USER);
		params.addBodyParameter("identity", identity);
		params.addBodyParameter("realName", realName);
		params.addBodyParameter("account", account);
		params.addBodyParameter("tel", tel);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 换绑手机号码 */
	public static void resetMobile(int type, String mobile, String smsVerify, String picVerify, IXutilsBack imp) {
		// The new mobile is sent together with the SMS code and the picture code, under the
		// session's credentials.
		RequestParams params = new RequestParams(IConstants.UrlAds.RESET_MOBILE);
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("smsVerify", smsVerify);
		params.addBodyParameter("picVerify", picVerify);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 推荐成员列表 */
	public static void getReferrerMemberList(int type, int start, int end, IXutilsBack imp) {
		// Pages through the referred members with the same start/end pair used by the other list
		// calls.
		RequestParams params = new RequestParams(IConstants.UrlAds.GET_REFERRER_MEMBER_LIST);
		params.addBodyParameter("start", String.valueOf(start));
		params.addBodyParameter("end", String.valueOf(end));
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 推荐商家列表 */
	public static void getReferrerMerchantList(int type, int start, int end, IXutilsBack imp) {
		// Posts to GET_REFERRER_MERCHANT_LIST with the same paging fields as listReferrerMerchant,
		// which targets the separate LIST_REFERRER_MERCHANT constant.
		RequestParams params = new RequestParams(IConstants.UrlAds.GET_REFERRER_MERCHANT_LIST);
		params.addBodyParameter("start", String.valueOf(start));
		params.addBodyParameter("end", String.valueOf(end));
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 推荐商家列表 */
	public static void listReferrerMerchant(int type, int start, int end, IXutilsBack imp) {
		// Same fields as getReferrerMerchantList but a different URL constant, so the two can
		// return different data even though the callers build them the same way.
		RequestParams params = new RequestParams(IConstants.UrlAds.LIST_REFERRER_MERCHANT);
		params.addBodyParameter("start", String.valueOf(start));
		params.addBodyParameter("end", String.valueOf(end));
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 下级用户列表 */
	public static void listChild(int type, int start, int end, IXutilsBack imp) {
		// Pages through the current user's child accounts using start/end sent as text.
		RequestParams params = new RequestParams(IConstants.UrlAds.LIST_CHILD);
		params.addBodyParameter("start", String.valueOf(start));
		params.addBodyParameter("end", String.valueOf(end));
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 系统头像地址 */
	public static void listHeadPic(int type, String account, IXutilsBack imp) {
		// Sends an account value even though the session already identifies the user.
		RequestParams params = new RequestParams(IConstants.UrlAds.LIST_HEAD_PIC);
		params.addBodyParameter("account", account);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/**
	 * ************************** 密保问题 **************************
	 */

	/** 密保问题列表 */
	public static void listQuestion(int type, IXutilsBack imp) {
		// Carries no fields of its own; the only content of the body is what postHttpLogin
		// attaches.
		RequestParams params = new RequestParams(IConstants.UrlAds.LIST_QUESTION);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 添加用户密保 */
	public static void addUserQuestion(int type, long questionId, String answer, IXutilsBack imp) {
		// questionId is a long sent as its decimal text, for example 7 becomes "7", paired with
		// the plain answer text.
		RequestParams params = new RequestParams(IConstants.UrlAds.ADD_USER_QUESTION);
		params.addBodyParameter("questionId", String.valueOf(questionId));
		params.addBodyParameter("answer", answer);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 获得用户密保 */
	public static void getUserQuestion(int type, IXutilsBack imp) {
		// Carries no fields of its own, so the session credentials are the only way the server can
		// identify the user.
		RequestParams params = new RequestParams(IConstants.UrlAds.GET_USER_QUESTION);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 重设密保 */
	public static void resetUserQuestion(int type, String oldAnswer, long questionId, String answer, IXutilsBack imp) {
		// Replacing a question needs the old answer plus the new question id and answer, all in
		// one request.
		RequestParams params = new RequestParams(IConstants.UrlAds.RESET_USER_QUESTION);
		params.addBodyParameter("oldAnswer", oldAnswer);
		params.addBodyParameter("questionId", String.valueOf(questionId));
		params.addBodyParameter("answer", answer);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 检测密保答案 */
	public static void checkUserQuestion(int type, String answer, IXutilsBack imp) {
		// Sends only the answer text for the session user; the outcome arrives through imp.
		RequestParams params = new RequestParams(IConstants.UrlAds.CHECK_USER_QUESTION);
		params.addBodyParameter("answer", answer);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/**
	 * ************************** 短信 **************************
	 */

	/** 注册时发送短信 */
	public static void sendSmsWhenRegist(int type, String mobile, String picVerify, IXutilsBack imp) {
		// A pre-login call, so it goes through postHttp with the mobile and picture code only.
		RequestParams params = new RequestParams(IConstants.UrlAds.SEND_SMS_WHEN_REGIST);
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("picVerify", picVerify);
		Xutils3.postHttp(type, params, imp);
	}

	/** 忘记登录密码时发送短信（会员号或手机号） */
	public static void sendSmsWhenForgetPassword(int type, String account, String picVerify, IXutilsBack imp) {
		// account may hold either a member number or a mobile number in the same field, and the
		// request needs no stored login.
		RequestParams params = new RequestParams(IConstants.UrlAds.SEND_SMS_WHEN_FORGET_PASSWORD);
		params.addBodyParameter("account", account);
		params.addBodyParameter("picVerify", picVerify);
		Xutils3.postHttp(type, params, imp);
	}

	/** 忘记支付密码时发送短信 */
	public static void sendSmsWhenForgetPayPwd(int type, String picVerify, IXutilsBack imp) {
		// No mobile is sent; the session credentials sent by postHttpLogin are what identify the
		// user.
		RequestParams params = new RequestParams(IConstants.UrlAds.SEND_SMS_WHEN_FORGET_PAY_PWD);
		params.addBodyParameter("picVerify", picVerify);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 换绑手机时发送短信 */
	public static void sendSmsWhenRemobile(int type, String mobile, String picVerify, IXutilsBack imp) {
		// The new mobile travels in the body while postHttpLogin supplies the existing account.
		RequestParams params = new RequestParams(IConstants.UrlAds.SEND_SMS_WHEN_REMOBILE);
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("picVerify", picVerify);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/**
	 * ************************** 商家模块 **************************
	 */

	/** 商家列表 */
	public static void listMerchant(int type, int start, int end, String lng, String lat, int sort, int classify, long merchantTypeId, int isArea, long areaId, IXutilsBack imp) {
		// Nine fields describe the query. lng and lat are caller text sent unchanged, and
		// merchantTypeId and areaId are longs turned into decimal text, for example 0 becomes "0".
		RequestParams params = new RequestParams(IConstants.UrlAds.MERCHANTS_LIST);
		params.addBodyParameter("start", String.valueOf(start));
		params.addBodyParameter("end", String.valueOf(end));
		params.addBodyParameter("lng", lng);
		params.addBodyParameter("lat", lat);
		params.addBodyParameter("sort", String.valueOf(sort));
		params.addBodyParameter("classify", String.valueOf(classify));
		params.addBodyParameter("merchantTypeId", String.valueOf(merchantTypeId));
		params.addBodyParameter("isArea", String.valueOf(isArea));
		params.addBodyParameter("areaId", String.valueOf(areaId));
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 商家查询 */
	public static void listMerchantSearch(int type, int start, int end, String lng, String lat, int sort, int classify, long merchantTypeId, int isArea, long areaId, String searchStr, IXutilsBack imp) {
		// Repeats every field of listMerchant in the same order and adds searchStr, so a new
		// filter added to one list has to be added to the other by hand.
		RequestParams params = new RequestParams(IConstants.UrlAds.LIST_MERCHANT_SEARCH);
		params.addBodyParameter("start", String.valueOf(start));
		params.addBodyParameter("end", String.valueOf(end));
		params.addBodyParameter("lng", lng);
		params.addBodyParameter("lat", lat);
		params.addBodyParameter("sort", String.valueOf(sort));
		params.addBodyParameter("classify", String.valueOf(classify));
		params.addBodyParameter("merchantTypeId", String.valueOf(merchantTypeId));
		params.addBodyParameter("isArea", String.valueOf(isArea));
		params.addBodyParameter("areaId", String.valueOf(areaId));
		params.addBodyParameter("searchStr", searchStr);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 添加商家 */
	public static void addMerchants(int type, IXutilsBack imp) {
		// No body fields at all; the session's credentials are the only content.
		RequestParams params = new RequestParams(IConstants.UrlAds.ADD_MERCHANTS);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 编辑商家（editType 指明修改的项） */
	public static void editMerchant(int type, int editType, String input, IXutilsBack imp) {
		// One generic pair covers many edits: editType picks the item and input carries its new
		// value as text, so numeric values must already be formatted by the caller.
		RequestParams params = new RequestParams(IConstants.UrlAds.EDIT_MERCHANT);
		params.addBodyParameter("editType", String.valueOf(editType));
		params.addBodyParameter("input", input);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 编辑商家联系地址 */
	public static void editMerchantmAddress(int type, long id, String mAddress, IXutilsBack imp) {
		// id is the merchant's long id as text, and mAddress is the contact address sent as given.
		RequestParams params = new RequestParams(IConstants.UrlAds.EDIT_MERCHANT_MADDRESS);
		params.addBodyParameter("id", String.valueOf(id));
		params.addBodyParameter("mAddress", mAddress);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 编辑商家所属区域 */
	public static void editMerchantArea(int type, long id, long province, long city, long region, IXutilsBack imp) {
		// All three area levels are long ids sent as decimal text, presumably taken from
		// getProvinceList, getCityList and getRegionList.
		RequestParams params = new RequestParams(IConstants.UrlAds.EDIT_MERCHANT_AREA);
		params.addBodyParameter("id", String.valueOf(id));
		params.addBodyParameter("province", String.valueOf(province));
		params.addBodyParameter("city", String.valueOf(city));
		params.addBodyParameter("region", String.valueOf(region));
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 编辑商家地理位置 */
	public static void editMerchantLocation(int type, long id, String street, String lng, String lat, IXutilsBack imp) {
		// Street text and the coordinate strings are sent unchanged beside the merchant id.
		RequestParams params = new RequestParams(IConstants.UrlAds.EDIT_MERCHANT_LOCATION);
		params.addBodyParameter("id", String.valueOf(id));
		params.addBodyParameter("street", street);
		params.addBodyParameter("lng", lng);
		params.addBodyParameter("lat", lat);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 提交商家审核资料 */
	public static void submitMerchant(int type, long id, int submitType, IXutilsBack imp) {
		// submitType is an int flag sent as text next to the merchant id.
		RequestParams params = new RequestParams(IConstants.UrlAds.SUBMIT_MERCHANT);
		params.addBodyParameter("id", String.valueOf(id));
		params.addBodyParameter("submitType", String.valueOf(submitType));
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 获得商家资料（queryType 1：按编号；2：按商家账号；3：当前用户的商家） */
	public static void getMerchant(int type, String account, int queryType, IXutilsBack imp) {
		// The argument order is account then queryType, the reverse of getUser, so callers
		// switching between the two must watch the positions.
		RequestParams params = new RequestParams(IConstants.UrlAds.GET_MERCHANT);
		params.addBodyParameter("account", account);
		params.addBodyParameter("queryType", String.valueOf(queryType));
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 商家分类列表 */
	public static void getMerchantTypeList(int type, IXutilsBack imp) {
		// Fetches the type list with no filter fields; merchantTypeId values used by listMerchant
		// come from its results.
		RequestParams params = new RequestParams(IConstants.UrlAds.GET_MERCHANT_TYPE_LIST);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/**
	 * ************************** 区域 **************************
	 */

	/** 省列表 */
	public static void getProvinceList(int type, IXutilsBack imp) {
		// First step of the province, city, region chain; the ids returned here feed getCityList.
		RequestParams params = new RequestParams(IConstants.UrlAds.GET_PROVICNCE_LIST);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 市列表 */
	public static void getCityList(int type, long provinceId, IXutilsBack imp) {
		RequestParams params = new RequestParams(IConstants.UrlAds.GET_CITY_LIST);
		// provinceId goes out as decimal text, for example 11 becomes "11".
		params.addBodyParameter("provinceId", String.valueOf(provinceId));
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 区县列表 */
	public static void getRegionList(int type, long cityId, IXutilsBack imp) {
		RequestParams params = new RequestParams(IConstants.UrlAds.GET_REGION_LIST);
		// cityId is sent the same way; the results give the region ids that editMerchantArea
		// expects.
		params.addBodyParameter("cityId", String.valueOf(cityId));
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 根据上级编号获得区域信息 */
	public static void getArea(int type, int level, String parentCode, String lng, String lat, IXutilsBack imp) {
		RequestParams params = new RequestParams(IConstants.UrlAds.GET_AREA);
		// Unlike the id-based chain above, this lookup uses a numeric level and a string
		// parentCode plus the caller's coordinates.
		params.addBodyParameter("level", String.valueOf(level));
		params.addBodyParameter("parentCode", parentCode);
		params.addBodyParameter("lng", lng);
		params.addBodyParameter("lat", lat);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/**
	 * ************************** 银行卡模块 **************************
	 */

	/** 根据卡号获取银行卡信息 */
	public static void getBankCardInfo(int type, String bankCard, IXutilsBack imp) {
		RequestParams params = new RequestParams(IConstants.UrlAds.GET_BANK_CARD_INFO);
		// The raw card number text is sent for lookup; no format check happens here.
		params.addBodyParameter("bankCard", bankCard);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 添加银行卡（isPublic 1：对公账户，需开户行） */
	public static void addBindBankCard(int type, int cardType, int bankCode, String bankAccount, String tel, int isPublic, String openBank, IXutilsBack imp) {
		// cardType, bankCode and isPublic are ints sent as text; openBank is added even when
		// isPublic is not 1, so callers pass a value for it in both cases.
		RequestParams params = new RequestParams(IConstants.UrlAds.ADD_BIND_BANK_CARD);
		params.addBodyParameter("cardType", String.valueOf(cardType));
		params.addBodyParameter("bankCode", String.valueOf(bankCode));
		params.addBodyParameter("bankAccount", bankAccount);
		params.addBodyParameter("tel", tel);
		params.addBodyParameter("isPublic", String.valueOf(isPublic));
		params.addBodyParameter("openBank", openBank);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 已绑定的银行卡 */
	public static void listBindBank(int type, int start, int end, IXutilsBack imp) {
		// Pages through bound cards using the shared start/end pair.
		RequestParams params = new RequestParams(IConstants.UrlAds.LIST_BIND_BANK);
		params.addBodyParameter("start", String.valueOf(start));
		params.addBodyParameter("end", String.valueOf(end));
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 设置默认银行卡 */
	public static void resetDefaultBindBank(int type, long id, IXutilsBack imp) {
		// The card's long id is sent as text and becomes the default card.
		RequestParams params = new RequestParams(IConstants.UrlAds.RESET_DEFAULT_BIND_BANK);
		params.addBodyParameter("id", String.valueOf(id));
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 获取默认银行卡 */
	public static void getDefault(int type, IXutilsBack imp) {
		// No fields of its own; the default card is looked up for the session user.
		RequestParams params = new RequestParams(IConstants.UrlAds.GET_DEFAULT);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 银行列表 */
	public static void getBankList(int type, IXutilsBack imp) {
		// Fetches the list of banks; bankCode values sent by addBindBankCard and
		// addWithdrawBillWithBank are ints, so callers take them from this list.
		RequestParams params = new RequestParams(IConstants.UrlAds.GET_BANK_LIST);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 删除已绑定银行卡 */
	public static void deleteBindBank(int type, String payPwd, long id, IXutilsBack imp) {
		RequestParams params = new RequestParams(IConstants.UrlAds.DELETE_BIND_BANK);
		// Deleting a card requires the pay password in the same request as the card id.
		params.addBodyParameter("payPwd", payPwd);
		params.addBodyParameter("id", String.valueOf(id));
		Xutils3.postHttpLogin(type, params, imp);
	}

	/**
	 * ************************** 卡券模块 **************************
	 */

	/** 未使用优惠券列表 */
	public static void getUserCouponUnusedList(int type, int start, int end, IXutilsBack imp) {
		// Unused coupons come from this URL, and used or expired ones from getUserCouponUsedList,
		// with the same paging fields.
		RequestParams params = new RequestParams(IConstants.UrlAds.GET_USER_COUPON_UNUSED_LIST);
		params.addBodyParameter("start", String.valueOf(start));
		params.addBodyParameter("end", String.valueOf(end));
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 已使用或过期优惠券列表 */
	public static void getUserCouponUsedList(int type, int start, int end, IXutilsBack imp) {
		// Same paging fields as the unused list, sent to a different URL constant.
		RequestParams params = new RequestParams(IConstants.UrlAds.GET_USER_COUPON_USED_LIST);
		params.addBodyParameter("start", String.valueOf(start));
		params.addBodyParameter("end", String.valueOf(end));
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 用户优惠券详情 */
	public static void getUserCouponDetail(int type, long id, IXutilsBack imp) {
		RequestParams params = new RequestParams(IConstants.UrlAds.GET_USER_COUPON_DETAIL);
		// The user's coupon id is a long sent as text.
		params.addBodyParameter("id", String.valueOf(id));
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 商家优惠券列表（按商家编号） */
	public static void getMerchantCouponListWithmNum(int type, String mNum, int start, int end, IXutilsBack imp) {
		RequestParams params = new RequestParams(IConstants.UrlAds.GET_MERCHANT_COUPON_LIST_WITH_MNUM);
		// mNum is a string, not a long, so a merchant number is sent exactly as the caller holds
		// it.
		params.addBodyParameter("mNum", mNum);
		params.addBodyParameter("start", String.valueOf(start));
		params.addBodyParameter("end", String.valueOf(end));
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 支付时可用的商家优惠券 */
	public static void listMerchantCouponAvailable(int type, String toLoginName, String money, int start, int end, IXutilsBack imp) {
		RequestParams params = new RequestParams(IConstants.UrlAds.LIST_MERCHANT_COUPON_AVAILABLE);
		// money is caller text, so an amount such as "12.50" reaches the server unchanged and
		// decides which coupons qualify; toLoginName names the merchant being paid.
		params.addBodyParameter("toLoginName", toLoginName);
		params.addBodyParameter("money", money);
		params.addBodyParameter("start", String.valueOf(start));
		params.addBodyParameter("end", String.valueOf(end));
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 添加商家优惠券 */
	public static void addMerchantCoupon(int type, String cName, String cMoney, String leastAmount, IXutilsBack imp) {
		RequestParams params = new RequestParams(IConstants.UrlAds.ADD_MERCHANT_COUPON);
		// cMoney and leastAmount are both strings, so the face value and the minimum spend are
		// formatted by the caller.
		params.addBodyParameter("cName", cName);
		params.addBodyParameter("cMoney", cMoney);
		params.addBodyParameter("leastAmount", leastAmount);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 当前商家的优惠券列表 */
	public static void listMerchantCoupon(int type, int start, int end, IXutilsBack imp) {
		// Lists coupons owned by the current merchant account, with paging.
		RequestParams params = new RequestParams(IConstants.UrlAds.LIST_MERCHANT_COUPON);
		params.addBodyParameter("start", String.valueOf(start));
		params.addBodyParameter("end", String.valueOf(end));
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 商家优惠券详情 */
	public static void getMerchantCouponDetail(int type, long id, IXutilsBack imp) {
		RequestParams params = new RequestParams(IConstants.UrlAds.GET_MERCHANT_COUPON_DETAIL);
		// The merchant coupon id is sent as decimal text.
		params.addBodyParameter("id", String.valueOf(id));
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 删除商家优惠券 */
	public static void deleteMerchantCoupon(int type, long id, IXutilsBack imp) {
		RequestParams params = new RequestParams(IConstants.UrlAds.DELETE_MERCHANT_COUPON);
		// Deletes by id only; no pay password is asked for, unlike deleteBindBank.
		params.addBodyParameter("id", String.valueOf(id));
		Xutils3.postHttpLogin(type, params, imp);
	}

	/**
	 * ************************** 资金交易 **************************
	 */

	/** 充值（使用绑定银行） */
	public static void addPayOrderWhenRechargeWithBank(int type, String payPwd, String cardNo, String money, int payWay, String lng, String lat, IXutilsBack imp) {
		// cardNo selects the bound card and payWay is an int sent as text; money and coordinates
		// are caller strings.
		RequestParams params = new RequestParams(IConstants.UrlAds.ADD_PAY_ORDER_WHEN_RECHARGE_WITH_BANK);
		params.addBodyParameter("payPwd", payPwd);
		params.addBodyParameter("cardNo", cardNo);
		params.addBodyParameter("money", money);
		params.addBodyParameter("payWay", String.valueOf(payWay));
		params.addBodyParameter("lng", lng);
		params.addBodyParameter("lat", lat);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 充值（不使用绑定银行） */
	public static void addPayOrderWhenRechargeWithoutBank(int type, String payPwd, String money, int payWay, String lng, String lat, IXutilsBack imp) {
		// Same as the bank variant minus cardNo, posted to its own URL constant.
		RequestParams params = new RequestParams(IConstants.UrlAds.ADD_PAY_ORDER_WHEN_RECHARGE_WITHOUT_BANK);
		params.addBodyParameter("payPwd", payPwd);
		params.addBodyParameter("money", money);
		params.addBodyParameter("payWay", String.valueOf(payWay));
		params.addBodyParameter("lng", lng);
		params.addBodyParameter("lat", lat);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 余额发红包 */
	public static void addPayOrderWhenSendRedbagByCashBalance(int type, String payPwd, String toLoginName, String money, String lng, String lat, String note, IXutilsBack imp) {
		// The red packet is paid from the balance, so no payWay or cardNo is sent; note is free
		// text sent as given.
		RequestParams params = new RequestParams(IConstants.UrlAds.ADD_PAY_ORDER_WHEN_SEND_RED_BAG_BY_CASH_BALANCE);
		params.addBodyParameter("payPwd", payPwd);
		params.addBodyParameter("toLoginName", toLoginName);
		params.addBodyParameter("money", money);
		params.addBodyParameter("lng", lng);
		params.addBodyParameter("lat", lat);
		params.addBodyParameter("note", note);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 余额捐赠 */
	public static void addPayOrderWhenDonate(int type, String payPwd, String lng, String lat, String money, String id, IXutilsBack imp) {
		// Here the target id is a String parameter, not a long as in most other id fields, so it
		// is sent without conversion.
		RequestParams params = new RequestParams(IConstants.UrlAds.ADD_PAY_ORDER_WHEN_DO_NATE);
		params.addBodyParameter("payPwd", payPwd);
		params.addBodyParameter("lng", lng);
		params.addBodyParameter("lat", lat);
		params.addBodyParameter("money", money);
		params.addBodyParameter("id", id);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 资金托管入驻 */
	public static void addPayOrderWhenFund(int type, String payPwd, String lng, String lat, int fundType, String money, int payWay, IXutilsBack imp) {
		// fundType and payWay are ints converted to text; the amount stays caller text.
		RequestParams params = new RequestParams(IConstants.UrlAds.ADD_PAY_ORDER_WHEN_FUND);
		params.addBodyParameter("payPwd", payPwd);
		params.addBodyParameter("lng", lng);
		params.addBodyParameter("lat", lat);
		params.addBodyParameter("fundType", String.valueOf(fundType));
		params.addBodyParameter("money", money);
		params.addBodyParameter("payWay", String.valueOf(payWay));
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 购买商品（isCoupon 1：使用优惠券；isOrder 1：按订单编号支付） */
	public static void addPayOrderWhenShopping(int type, String payPwd, String toLoginName, String money, String lng, String lat, String note, int payWay, String cardNo, int isCoupon, int isOrder, String couponId, String orderId, IXutilsBack imp) {
		// Twelve fields are always added whether or not they apply. isCoupon and isOrder are
		// flags, and couponId and orderId are strings sent unchanged, so callers pass something
		// for them even when the flags are 0.
		RequestParams params = new RequestParams(IConstants.UrlAds.ADD_PAY_ORDER_WHEN_SHOPPING);
		params.addBodyParameter("payPwd", payPwd);
		params.addBodyParameter("toLoginName", toLoginName);
		params.addBodyParameter("money", money);
		params.addBodyParameter("lng", lng);
		params.addBodyParameter("lat", lat);
		params.addBodyParameter("note", note);
		params.addBodyParameter("payWay", String.valueOf(payWay));
		params.addBodyParameter("cardNo", cardNo);
		params.addBodyParameter("isCoupon", String.valueOf(isCoupon));
		params.addBodyParameter("isOrder", String.valueOf(isOrder));
		params.addBodyParameter("couponId", couponId);
		params.addBodyParameter("orderId", orderId);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 商家余额支付购买商品 */
	public static void addPayOrderWhenShoppingByCashBalance(int type, String payPwd, String toLoginName, String money, String lng, String lat, String note, int isCoupon, long couponId, String orderId, IXutilsBack imp) {
		// couponId is a long here, so it is always sent as a number; with no coupon the caller
		// still supplies a value, for example 0 becomes "0".
		RequestParams params = new RequestParams(IConstants.UrlAds.ADD_PAY_ORDER_WHEN_SHOPPING_BY_CASH_BALANCE);
		params.addBodyParameter("payPwd", payPwd);
		params.addBodyParameter("toLoginName", toLoginName);
		params.addBodyParameter("money", money);
		params.addBodyParameter("lng", lng);
		params.addBodyParameter("lat", lat);
		params.addBodyParameter("note", note);
		params.addBodyParameter("isCoupon", String.valueOf(isCoupon));
		params.addBodyParameter("couponId", String.valueOf(couponId));
		params.addBodyParameter("orderId", orderId);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 商家第三方支付购买商品（使用绑定银行） */
	public static void addPayOrderWhenShoppingWithBank(int type, String payPwd, String cardNo, String money, int payWay, String lng, String lat, String toLoginName, String note, int isCoupon, long couponId, String orderId, IXutilsBack imp) {
		// Combines the bank fields (cardNo, payWay) with the shopping fields (toLoginName, note,
		// coupon and order), using a long couponId like the balance variant.
		RequestParams params = new RequestParams(IConstants.UrlAds.ADD_PAY_ORDER_WHEN_SHOPPING_WITH_BANK);
		params.addBodyParameter("payPwd", payPwd);
		params.addBodyParameter("cardNo", cardNo);
		params.addBodyParameter("money", money);
		params.addBodyParameter("payWay", String.valueOf(payWay));
		params.addBodyParameter("lng", lng);
		params.addBodyParameter("lat", lat);
		params.addBodyParameter("toLoginName", toLoginName);
		params.addBodyParameter("note", note);
		params.addBodyParameter("isCoupon", String.valueOf(isCoupon));
		params.addBodyParameter("couponId", String.valueOf(couponId));
		params.addBodyParameter("orderId", orderId);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 商家第三方支付购买商品（不使用绑定银行） */
	public static void addPayOrderWhenShoppingWithoutBank(int type, String payPwd, String money, int payWay, String lng, String lat, String toLoginName, String note, int isCoupon, long couponId, String orderId, IXutilsBack imp) {
		// Identical to the bank variant without cardNo, posted to a separate URL constant.
		RequestParams params = new RequestParams(IConstants.UrlAds.ADD_PAY_ORDER_WHEN_SHOPPING_WITHOUT_BANK);
		params.addBodyParameter("payPwd", payPwd);
		params.addBodyParameter("money", money);
		params.addBodyParameter("payWay", String.valueOf(payWay));
		params.addBodyParameter("lng", lng);
		params.addBodyParameter("lat", lat);
		params.addBodyParameter("toLoginName", toLoginName);
		params.addBodyParameter("note", note);
		params.addBodyParameter("isCoupon", String.valueOf(isCoupon));
		params.addBodyParameter("couponId", String.valueOf(couponId));
		params.addBodyParameter("orderId", orderId);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 余额购买优惠券 */
	public static void addPayOrderWhenShoppingCouponByCashBalance(int type, String payPwd, String lng, String lat, long id, String num, IXutilsBack imp) {
		// num is the quantity as caller text and id is the coupon's long id; paid from the
		// balance, so no payWay is sent.
		RequestParams params = new RequestParams(IConstants.UrlAds.ADD_PAY_ORDER_WHEN_SHOPPING_COUPON_BY_CASHBALANCE);
		params.addBodyParameter("payPwd", payPwd);
		params.addBodyParameter("lng", lng);
		params.addBodyParameter("lat", lat);
		params.addBodyParameter("id", String.valueOf(id));
		params.addBodyParameter("num", num);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 第三方支付购买优惠券（使用绑定银行） */
	public static void addPayOrderWhenShoppingCouponWithBank(int type, String payPwd, String lng, String lat, long id, String num, String cardNo, int payWay, IXutilsBack imp) {
		// Adds cardNo and payWay to the balance-purchase fields.
		RequestParams params = new RequestParams(IConstants.UrlAds.ADD_PAY_ORDER_WHEN_SHOPPING_COUPON_WITH_BANK);
		params.addBodyParameter("payPwd", payPwd);
		params.addBodyParameter("lng", lng);
		params.addBodyParameter("lat", lat);
		params.addBodyParameter("id", String.valueOf(id));
		params.addBodyParameter("num", num);
		params.addBodyParameter("cardNo", cardNo);
		params.addBodyParameter("payWay", String.valueOf(payWay));
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 第三方支付购买优惠券（不使用绑定银行） */
	public static void addPayOrderWhenShoppingCouponWithoutBank(int type, String payPwd, String lng, String lat, long id, String num, int payWay, IXutilsBack imp) {
		// Drops cardNo from the bank variant and keeps payWay.
		RequestParams params = new RequestParams(IConstants.UrlAds.ADD_PAY_ORDER_WHEN_SHOPPING_COUPON_WITHOUT_BANK);
		params.addBodyParameter("payPwd", payPwd);
		params.addBodyParameter("lng", lng);
		params.addBodyParameter("lat", lat);
		params.addBodyParameter("id", String.valueOf(id));
		params.addBodyParameter("num", num);
		params.addBodyParameter("payWay", String.valueOf(payWay));
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 商家转账 */
	public static void addPayOrderWhenTransferToMerchant(int type, String payPwd, String toLoginName, String money, String lng, String lat, String note, int payWay, String cardNo, IXutilsBack imp) {
		// Sends both payWay and cardNo in one request, unlike the split With/Without bank methods,
		// so the caller decides which funding fields matter.
		RequestParams params = new RequestParams(IConstants.UrlAds.ADD_PAY_ORDER_WHEN_TRANSFER_TO_MERCHANT);
		params.addBodyParameter("payPwd", payPwd);
		params.addBodyParameter("toLoginName", toLoginName);
		params.addBodyParameter("money", money);
		params.addBodyParameter("lng", lng);
		params.addBodyParameter("lat", lat);
		params.addBodyParameter("note", note);
		params.addBodyParameter("payWay", String.valueOf(payWay));
		params.addBodyParameter("cardNo", cardNo);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 会员转账 */
	public static void addPayOrderWhenTransferToUser(int type, String payPwd, String toLoginName, String money, String lng, String lat, String note, int payWay, String cardNo, IXutilsBack imp) {
		// The same eight fields as the merchant transfer, posted to the user transfer URL
		// constant.
		RequestParams params = new RequestParams(IConstants.UrlAds.ADD_PAY_ORDER_WHEN_TRANSFER_TO_USER);
		params.addBodyParameter("payPwd", payPwd);
		params.addBodyParameter("toLoginName", toLoginName);
		params.addBodyParameter("money", money);
		params.addBodyParameter("lng", lng);
		params.addBodyParameter("lat", lat);
		params.addBodyParameter("note", note);
		params.addBodyParameter("payWay", String.valueOf(payWay));
		params.addBodyParameter("cardNo", cardNo);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 余额升级 */
	public static void addPayOrderWhenUpgradeByCashBalance(int type, String payPwd, String money, String lng, String lat, IXutilsBack imp) {
		// Balance upgrade sends only payPwd, amount and coordinates.
		RequestParams params = new RequestParams(IConstants.UrlAds.ADD_PAY_ORDER_WHEN_UPGRADE_BY_CASH_BALANCE);
		params.addBodyParameter("payPwd", payPwd);
		params.addBodyParameter("money", money);
		params.addBodyParameter("lng", lng);
		params.addBodyParameter("lat", lat);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 升级（使用绑定银行） */
	public static void addPayOrderWhenUpgradeWithBank(int type, String payPwd, String cardNo, String money, int payWay, String lng, String lat, IXutilsBack imp) {
		// Adds cardNo and payWay for a bound-card upgrade.
		RequestParams params = new RequestParams(IConstants.UrlAds.ADD_PAY_ORDER_WHEN_UPGRADE_WITH_BANK);
		params.addBodyParameter("payPwd", payPwd);
		params.addBodyParameter("cardNo", cardNo);
		params.addBodyParameter("money", money);
		params.addBodyParameter("payWay", String.valueOf(payWay));
		params.addBodyParameter("lng", lng);
		params.addBodyParameter("lat", lat);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 升级（不使用绑定银行） */
	public static void addPayOrderWhenUpgradeWithoutBank(int type, String payPwd, String money, int payWay, String lng, String lat, IXutilsBack imp) {
		// Keeps payWay but drops cardNo for an upgrade without a bound card.
		RequestParams params = new RequestParams(IConstants.UrlAds.ADD_PAY_ORDER_WHEN_UPGRADE_WITHOUT_BANK);
		params.addBodyParameter("payPwd", payPwd);
		params.addBodyParameter("money", money);
		params.addBodyParameter("payWay", String.valueOf(payWay));
		params.addBodyParameter("lng", lng);
		params.addBodyParameter("lat", lat);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 领取红包 */
	public static void resetPayOrderWhenReceiveRedbag(int type, long id, IXutilsBack imp) {
		// Claiming a red packet needs only its long id as text; the receiver is the session user.
		RequestParams params = new RequestParams(IConstants.UrlAds.RESET_PAY_ORDER_WHEN_RECEIVE_RED_BAG);
		params.addBodyParameter("id", String.valueOf(id));
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 红包详情 */
	public static void getRedbagDetail(int type, long id, IXutilsBack imp) {
		// Reads red packet details by id without changing the packet.
		RequestParams params = new RequestParams(IConstants.UrlAds.GET_RED_BAG_DETAIL);
		params.addBodyParameter("id", String.valueOf(id));
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 易宝支付结果（返回原始内容） */
	public static void yibao(int type, String url, IXutilsBack imp) {
		// The full URL is supplied by the caller rather than an IConstants entry, and no body
		// fields are added, so the request carries only what the URL itself holds.
		RequestParams params = new RequestParams(url);
		Xutils3.postHttpNotEncrypt(type, params, imp);
	}

	/** 银盛支付结果 */
	public static void yinsheng(int type, String url, IXutilsBack imp) {
		// Also takes a caller-supplied URL with no body fields, but goes through postHttp instead
		// of postHttpNotEncrypt.
		RequestParams params = new RequestParams(url);
		Xutils3.postHttp(type, params, imp);
	}

	/**
	 * ************************** 账单模块 **************************
	 */

	/** 账单列表（billType 1：资金；2：云币；3：奖励） */
	public static void listBill(int type, int start, int end, int billType, IXutilsBack imp) {
		// billType is sent as text together with the paging pair, for example 2 becomes "2".
		RequestParams params = new RequestParams(IConstants.UrlAds.LIST_BILL);
		params.addBodyParameter("start", String.valueOf(start));
		params.addBodyParameter("end", String.valueOf(end));
		params.addBodyParameter("billType", String.valueOf(billType));
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 资金流水详情 */
	public static void getBalanceBillDetail(int type, long id, IXutilsBack imp) {
		// Balance bill detail by long id; cloud-coin bills use getCloudBillDetail instead.
		RequestParams params = new RequestParams(IConstants.UrlAds.GET_BALANCE_BILL_DETAIL);
		params.addBodyParameter("id", String.valueOf(id));
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 云币流水详情 */
	public static void getCloudBillDetail(int type, long id, IXutilsBack imp) {
		// Same shape as getBalanceBillDetail, posted to a different URL constant.
		RequestParams params = new RequestParams(IConstants.UrlAds.GET_CLOUD_BILL_DETAIL);
		params.addBodyParameter("id", String.valueOf(id));
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 提现（使用绑定银行） */
	public static void addWithdrawBillWithBank(int type, String payPwd, String cardNo, int bankCode, String userName, String note, String money, String lng, String lat, IXutilsBack imp) {
		// Nine fields: bankCode is an int turned into text, while userName, note and money are
		// caller strings sent as given.
		RequestParams params = new RequestParams(IConstants.UrlAds.ADD_WITHDRAW_BILL_WITH_BANK);
		params.addBodyParameter("payPwd", payPwd);
		params.addBodyParameter("cardNo", cardNo);
		params.addBodyParameter("bankCode", String.valueOf(bankCode));
		params.addBodyParameter("userName", userName);
		params.addBodyParameter("note", note);
		params.addBodyParameter("money", money);
		params.addBodyParameter("lng", lng);
		params.addBodyParameter("lat", lat);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 收益总额 */
	public static void getCountProfit(int type, int profitType, IXutilsBack imp) {
		// profitType is the only field and picks which total comes back.
		RequestParams params = new RequestParams(IConstants.UrlAds.GET_COUNT_PROFIT);
		params.addBodyParameter("profitType", String.valueOf(profitType));
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 资金托管账户信息 */
	public static void getFundAll(int type, IXutilsBack imp) {
		// No fields of its own; the fund account is resolved from the session.
		RequestParams params = new RequestParams(IConstants.UrlAds.GET_FUND_ALL);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 资金托管账单明细 */
	public static void listFund(int type, int fundType, int start, int end, IXutilsBack imp) {
		RequestParams params = new RequestParams(IConstants.UrlAds.LIST_FUND);
		// fundType filters the statement, and the start/end pair pages it.
		params.addBodyParameter("fundType", String.valueOf(fundType));
		params.addBodyParameter("start", String.valueOf(start));
		params.addBodyParameter("end", String.valueOf(end));
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 资金帐户明细 */
	public static void getFundDetail(int type, long id, IXutilsBack imp) {
		RequestParams params = new RequestParams(IConstants.UrlAds.GET_FUND_DETAIL);
		// Detail lookup by long id, sent as decimal text.
		params.addBodyParameter("id", String.valueOf(id));
		Xutils3.postHttpLogin(type, params, imp);
	}

	/**
	 * ************************** 支付方式 **************************
	 */

	/** 充值的支付方式 */
	public static void getPayWayListWhenRecharge(int type, IXutilsBack imp) {
		// Each of the five pay-way lookups is an empty logged-in request that differs only in its
		// URL constant.
		RequestParams params = new RequestParams(IConstants.UrlAds.GET_PAY_WAY_LIST_WHEN_RECHARGE);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 转账的支付方式 */
	public static void getPayWayListWhenTransfer(int type, IXutilsBack imp) {
		// Transfer pay ways; the chosen value becomes the payWay int of the transfer calls.
		RequestParams params = new RequestParams(IConstants.UrlAds.GET_PAY_WAY_LIST_WHEN_TRANSFER);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 发红包的支付方式 */
	public static void getPayWayListWhenSendRedbag(int type, IXutilsBack imp) {
		// Red packet pay ways, fetched the same empty way.
		RequestParams params = new RequestParams(IConstants.UrlAds.GET_PAY_WAY_LIST_WHEN_SEND_RED_BAG);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 购买商品的支付方式 */
	public static void getPayWayListWhenBuy(int type, IXutilsBack imp) {
		// Pay ways for buying goods, used for the payWay field of the shopping calls.
		RequestParams params = new RequestParams(IConstants.UrlAds.GET_PAY_WAY_LIST_WHEN_BUY);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 升级的支付方式 */
	public static void getPayWayListWhenUpgrade(int type, IXutilsBack imp) {
		// Upgrade pay ways, feeding payWay in the upgrade calls.
		RequestParams params = new RequestParams(IConstants.UrlAds.GET_PAY_WAY_LIST_WHEN_UPGRADE);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/**
	 * ************************** 文件上传 **************************
	 */

	/** 上传用户头像 */
	public static void uploadUserHeadPic(int type, String path, IXutilsBack imp) {
		// User pictures go to the user upload URL and merchant pictures to the merchant upload
		// URL; only the picType tag tells pictures at the same URL apart.
		Xutils3.postFileHttp2(type, fileParams(IConstants.UrlAds.UPLOAD_USER_PIC_FOR_ANDROID, "headPic", path), imp);
	}

	/** 上传手持身份证照片 */
	public static void uploadUserIdHoldPic(int type, String path, IXutilsBack imp) {
		// Same URL as the head picture, told apart only by the "idHoldPic" tag.
		Xutils3.postFileHttp2(type, fileParams(IConstants.UrlAds.UPLOAD_USER_PIC_FOR_ANDROID, "idHoldPic", path), imp);
	}

	/** 上传商家门头照 */
	public static void uploadMerchantPicForAndroidMerindex(int type, String path, IXutilsBack imp) {
		// The first of seven merchant uploads, all posted to one URL and told apart only by
		// picType.
		Xutils3.postFileHttp2(type, fileParams(IConstants.UrlAds.UPLOAD_MERCHANT_PIC_FOR_ANDROID, "merindex", path), imp);
	}

	/** 上传身份证照片 */
	public static void uploadMerchantPicForAndroidMeridback(int type, String path, IXutilsBack imp) {
		// The "meridback" tag is the only difference from the other merchant uploads.
		Xutils3.postFileHttp2(type, fileParams(IConstants.UrlAds.UPLOAD_MERCHANT_PIC_FOR_ANDROID, "meridback", path), imp);
	}

	/** 上传营业执照 */
	public static void uploadMerchantPicForAndroidMerlicence(int type, String path, IXutilsBack imp) {
		// Tagged "merlicence" on the shared merchant upload URL.
		Xutils3.postFileHttp2(type, fileParams(IConstants.UrlAds.UPLOAD_MERCHANT_PIC_FOR_ANDROID, "merlicence", path), imp);
	}

	/** 上传组织机构代码证 */
	public static void uploadMerchantPicForAndroidMerorg(int type, String path, IXutilsBack imp) {
		// Tagged "merorg" on the shared merchant upload URL.
		Xutils3.postFileHttp2(type, fileParams(IConstants.UrlAds.UPLOAD_MERCHANT_PIC_FOR_ANDROID, "merorg", path), imp);
	}

	/** 上传税务登记证 */
	public static void uploadMerchantPicForAndroidMertax(int type, String path, IXutilsBack imp) {
		// Tagged "mertax" on the shared merchant upload URL.
		Xutils3.postFileHttp2(type, fileParams(IConstants.UrlAds.UPLOAD_MERCHANT_PIC_FOR_ANDROID, "mertax", path), imp);
	}

	/** 上传对公账户证明 */
	public static void uploadMerchantPicForAndroidPublicAccount(int type, String path, IXutilsBack imp) {
		// Tagged "publicAccount" on the shared merchant upload URL.
		Xutils3.postFileHttp2(type, fileParams(IConstants.UrlAds.UPLOAD_MERCHANT_PIC_FOR_ANDROID, "publicAccount", path), imp);
	}

	/** 上传其它资料 */
	public static void uploadMerchantPicForAndroidOther(int type, String path, IXutilsBack imp) {
		// Tagged "other" on the shared merchant upload URL.
		Xutils3.postFileHttp2(type, fileParams(IConstants.UrlAds.UPLOAD_MERCHANT_PIC_FOR_ANDROID, "other", path), imp);
	}

	/**
	 * 上传参数：登录信息、图片类型picType和文件file
	 */
	private static RequestParams fileParams(String url, String picType, String path) {
		// Shared by every upload above, so a change to the credential or file fields here affects
		// all nine uploads at once.
		RequestParams params = new RequestParams(url);
		// Credentials are read from UserStateDao when the params are built, not when the request
		// is sent, so they reflect the login state at the moment of the call.
		params.addBodyParameter("loginName", UserStateDao.getLoginName(MyApplication._instance));
		// The password field takes whatever UserStateDao.getHttpPsw returns, not a value passed in
		// by the caller.
		params.addBodyParameter("password", UserStateDao.getHttpPsw(MyApplication._instance));
		params.addBodyParameter("picType", picType);
		// The value is a File object, not a path string, so the file content is sent rather than
		// the path; new File throws NullPointerException when path is null, before any request is
		// made.
		params.addBodyParameter("file", new File(path));
		return params;
	}

	/**
	 * ************************** 公用 **************************
	 */

	/** 获取图片校验码 */
	public static void getPictureCode(int type, IXutilsBack imp) {
		// A pre-login call with no fields, sent through postHttp so it works before any account
		// exists.
		RequestParams params = new RequestParams(IConstants.UrlAds.GET_PICTURE_CODE);
		Xutils3.postHttp(type, params, imp);
	}

	/** 获取基础数据配置 */
	public static void getBaseValue(int type, String code, IXutilsBack imp) {
		RequestParams params = new RequestParams(IConstants.UrlAds.GET_BASE_VALUE);
		// code picks which configuration entry comes back; sent without login.
		params.addBodyParameter("code", code);
		Xutils3.postHttp(type, params, imp);
	}

	/** 获取文件（协议、页面）地址 */
	public static void getStaticUrl(int type, int agreementType, IXutilsBack imp) {
		// agreementType is an int sent as text and, unlike the other common calls, goes through
		// postHttpLogin.
		RequestParams params = new RequestParams(IConstants.UrlAds.GET_STATIC_URL);
		params.addBodyParameter("agreementType", String.valueOf(agreementType));
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** app更新检测，带上当前版本号 */
	public static void validateVersionUpdate(int type, IXutilsBack imp) {
		RequestParams params = new RequestParams(IConstants.UrlAds.VALIDATE_VERSION_UPDATE);
		// version keeps this initial value if the lookup below throws, so the check request is
		// still sent.
		String version = "";
		try {
			// The versionName of the app's own package is read through the application context, so
			// it matches the installed build.
			version = MyApplication._instance.getPackageManager()
					.getPackageInfo(MyApplication._instance.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// The failure is only printed; the request still goes out with the initial version
			// value.
			e.printStackTrace();
		}
		// The version string is the only body field, and the call uses postHttp, so it needs no
		// login.
		params.addBodyParameter("version", version);
		Xutils3.postHttp(type, params, imp);
	}

	/**
	 * ************************** 通知消息 **************************
	 */

	/** 系统通知详情 */
	public static void getNoticeDetail(int type, IXutilsBack imp) {
		// No id is sent, so the server decides which notice is returned for the session user.
		RequestParams params = new RequestParams(IConstants.UrlAds.GET_NOTICE_DETAIL);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 设置通知为已读 */
	public static void resetNoticeToRead(int type, IXutilsBack imp) {
		// No id either; the request carries only the session credentials.
		RequestParams params = new RequestParams(IConstants.UrlAds.RESET_NOTICE_TO_READ);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 未读消息列表 */
	public static void listMsgUnread(int type, IXutilsBack imp) {
		// Returns unread messages for the session user; details are fetched one at a time by
		// getMsgDetail.
		RequestParams params = new RequestParams(IConstants.UrlAds.LIST_MSG_UNREAD);
		Xutils3.postHttpLogin(type, params, imp);
	}

	/** 消息详情 */
	public static void getMsgDetail(int type, long id, IXutilsBack imp) {
		RequestParams params = new RequestParams(IConstants.UrlAds.GET_MSG_DETAIL);
		// The message id is a long sent as decimal text.
		params.addBodyParameter("id", String.valueOf(id));
		Xutils3.postHttpLogin(type, params, imp);
	}
}
