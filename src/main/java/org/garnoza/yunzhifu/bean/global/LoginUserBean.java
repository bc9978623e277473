/*
 * Holds a logged-in user's profile, balances, card details and counters in public fields with
 * matching accessors, and builds display labels from the numeric level, merchant and partner
 * codes. getLevPartnerMerchant joins the results of getLevStr, getIsMerchantStr and getPartnerStr
 * with a separator string. Each label lookup reads string resources through the static
 * MyApplication._instance, so those methods only work once that instance is set. The boxed Integer
 * fields start non-null, but the label methods unbox them, so setting one to null makes those
 * methods throw NullPointerException.
 */
package org.garnoza.yunzhifu.bean.global;

import android.text.TextUtils;

import com.justep.yunpay.R;

import java.io.Serializable;

import org.garnoza.yunzhifu.app.MyApplication;

public class LoginUserBean implements Serializable{
	
	/**
	 * String fields from here through gesturePwd start as empty strings, so reading one before its
	 * setter runs gives "" rather than null. String fields declared later without an initializer,
	 * such as remark, cardNo, payPwd, mNum and registUrl, start as null.
	 */
	public String loginName =""; //用户登录账号名，手机号
	public String mobile=""; //手机号
	public String referrer=""; //推荐人账号
	
	public String nickName=""; //昵称
	public String userName=""; //姓名
	public String headPic=""; //头像
	public Integer sex =2; //性别：0、女；1、男；2、其它
	
	public String identity=""; //身份证号
	public String email=""; //电子邮箱
	
	/**
	 * getLevStr turns 1, 2 and 3 into resource labels. The default 0 and any other value fall back
	 * to the same label as 1.
	 */
	public Integer lev =0;//会员等级：1普通、2vip、3钻石
	/**
	 * getPartnerStr gives a label only for 1 to 4. Any other value gives an empty string, which
	 * getLevPartnerMerchant then leaves out.
	 */
	public Integer partner=0; //0：非合伙人； 1：区域合伙人；2：城市合伙人；3：省级合伙人；4：全国合伙人
	/**
	 * Only 1 produces a label in getIsMerchantStr. Any other value yields an empty string.
	 */
	public Integer isMerchant =0;//0：非商家；1：商家
	public Integer isGesturePwd=0;//0:不带手势密码\n1:带手势密码
	public String gesturePwd = ""; // 手势密码

	/**
	 * Balances are kept as text and are never parsed here. Callers must convert them before doing
	 * arithmetic.
	 */
	public String cloudBalance=""; //云币余额
	public String cashBalance=""; //现金余额
	public String cashBack=""; //返现余额
	public Integer bindBankNum=0;//绑定的银行卡的数量
	public Integer usedCouponNum=0; //已经使用的优惠券的数量
    public Integer unusedCouponNum=0;//未使用的优惠券的数量
	
	/**
	 * Primitive fields without initializers default to 0, so an unset id or questionId reads as 0.
	 */
	public long id;
	public String remark;// 备注
	public String cardNo; //银行卡号
	public String cardMobile;//银行卡预留手机号
	public int isNotice;//是否提醒
	public long questionId; //安全问题ID
	public String payPwd; //支付密码
	public String systemMsg;//系统消息
	
	public long referrerCommonUserNum=0;//推荐的普通会员数量
	public long referrerMerchantNum=0;//推荐的普通商家数量
	
	public String mNum; //商家代码
	public String registUrl;//商家注册地址

	/**
	 * state and statusRealname default to 0, and nothing in this class interprets either of them.
	 */
	public Integer state =0; //用户状态

	public Integer statusRealname =0; //实名认证状态
	public String getRegistUrl() {
		return registUrl;
	}
	public void setRegistUrl(String registUrl) {
		this.registUrl = registUrl;
	}
	public String getmNum() {
		return mNum;
	}
	public long getReferrerCommonUserNum() {
		return referrerCommonUserNum;
	}
	public long getReferrerMerchantNum() {
		return referrerMerchantNum;
	}
	public void setReferrerCommonUserNum(long referrerCommonUserNum) {
		this.referrerCommonUserNum = referrerCommonUserNum;
	}
	public void setReferrerMerchantNum(long referrerMerchantNum) {
		this.referrerMerchantNum = referrerMerchantNum;
	}
	public void setmNum(String mNum) {
		this.mNum = mNum;
	}
	public String getReferrer() {
		return referrer;
	}
	public void setReferrer(String referrer) {
		this.referrer = referrer;
	}
	
	
	
	public long getQuestionId() {
		return questionId;
	}
	public void setQuestionId(long questionId) {
		this.questionId = questionId;
	}
	public String getPayPwd() {
		return payPwd;
	}
	public void setPayPwd(String payPwd) {
		this.payPwd = payPwd;
	}
	
	public void setSystemMsg(String systemMsg) {
		this.systemMsg = systemMsg;
	}
	public String getSystemMsg() {
		return systemMsg;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getRemark() {
		return remark;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getId() {
		return id;
	}
	public void setIsNotice(int isNotice) {
		this.isNotice = isNotice;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public void setCardMobile(String cardMobile) {
		this.cardMobile = cardMobile;
	}
	public int getIsNotice() {
		return isNotice;
	}
	public String getCardNo() {
		return cardNo;
	}
	public String getCardMobile() {
		return cardMobile;
	}

	public String getLoginName() {
		return loginName;
	}
	public String getMobile() {
		return mobile;
	}
	public String getNickName() {
		return nickName;
	}
	public String getUserName() {
		return userName;
	}
	public String getHeadPic() {
		return headPic;
	}
	public Integer getSex() {
		return sex;
	}
	public String getIdentity() {
		return identity;
	}
	public String getEmail() {
		return email;
	}
	public Integer getLev() {
		return lev;
	}
	public Integer getPartner() {
		return partner;
	}
	public Integer getIsMerchant() {
		return isMerchant;
	}
	
	public Integer getIsGesturePwd() {
		return isGesturePwd;
	}
	
	public String getCloudBalance() {
		return cloudBalance;
	}
	public String getCashBalance() {
		return cashBalance;
	}
	public String getCashBack() {
		return cashBack;
	}
	public Integer getBindBankNum() {
		return bindBankNum;
	}
	public Integer getUsedCouponNum() {
		return usedCouponNum;
	}
	public Integer getUnusedCouponNum() {
		return unusedCouponNum;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}
	public void setSex(Integer sex) {
		this.sex = sex;
	}
	public void setIdentity(String identity) {
		this.identity = identity;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setLev(Integer lev) {
		this.lev = lev;
	}
	public void setPartner(Integer partner) {
		this.partner = partner;
	}
	public void setIsMerchant(Integer isMerchant) {
		this.isMerchant = isMerchant;
	}
	
	public void setIsGesturePwd(Integer isGesturePwd) {
		this.isGesturePwd = isGesturePwd;
	}
	public void setCloudBalance(String cloudBalance) {
		this.cloudBalance = cloudBalance;
	}
	public void setCashBalance(String cashBalance) {
		this.cashBalance = cashBalance;
	}
	public void setCashBack(String cashBack) {
		this.cashBack = cashBack;
	}
	public void setBindBankNum(Integer bindBankNum) {
		this.bindBankNum = bindBankNum;
	}
	public void setUsedCouponNum(Integer usedCouponNum) {
		this.usedCouponNum = usedCouponNum;
	}
	public void setUnusedCouponNum(Integer unusedCouponNum) {
		this.unusedCouponNum = unusedCouponNum;
	}

	public String getGesturePwd() {
		return gesturePwd;
	}
	public Integer getState() {
		return state;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	public void setGesturePwd(String gesturePwd) {
		this.gesturePwd = gesturePwd;
	}

	public Integer getStatusRealname() {
		return statusRealname;
	}

	public void setStatusRealname(Integer statusRealname) {
		this.statusRealname = statusRealname;
	}

	/**
	 * Covers the profile, balance, counter and merchant fields. It leaves out id, remark, cardNo,
	 * cardMobile, isNotice, questionId, payPwd, systemMsg, state, statusRealname and numChild.
	 */
	@Override
	public String toString() {
		return "LoginUserBean{" +
				"loginName='" + loginName + '\'' +
				", mobile='" + mobile + '\'' +
				", referrer='" + referrer + '\'' +
				", nickName='" + nickName + '\'' +
				", userName='" + userName + '\'' +
				", headPic='" + headPic + '\'' +
				", sex=" + sex +
				", identity='" + identity + '\'' +
				", email='" + email + '\'' +
				", lev=" + lev +
				", partner=" + partner +
				", isMerchant=" + isMerchant +
				", isGesturePwd=" + isGesturePwd +
				", gesturePwd='" + gesturePwd + '\'' +
				", cloudBalance='" + cloudBalance + '\'' +
				", cashBalance='" + cashBalance + '\'' +
				", cashBack='" + cashBack + '\'' +
				", bindBankNum=" + bindBankNum +
				", usedCouponNum=" + usedCouponNum +
				", unusedCouponNum=" + unusedCouponNum +
				", referrerCommonUserNum=" + referrerCommonUserNum +
				", referrerMerchantNum=" + referrerMerchantNum +
				", mNum='" + mNum + '\'' +
				", registUrl='" + registUrl + '\'' +
				'}';
	}

	/**
	 * The level label is appended with no leading separator. Each of the other two labels is
	 * preceded by the separator only when it is non-empty. For example, lev=2, isMerchant=1,
	 * partner=0 gives the vip label, then the separator, then the merchant label, and the empty
	 * partner label is skipped. A user with only lev=0 gets just the common-member label.
	 */
	public String getLevPartnerMerchant(){
		StringBuffer stringBuffer = new StringBuffer();
		if(!TextUtils.isEmpty(getLevStr())){
			stringBuffer.append(getLevStr());
		}
		if(!TextUtils.isEmpty(getIsMerchantStr())){
			stringBuffer.append(MyApplication._instance.getResources().getString(R.string.global_vertical)).append(getIsMerchantStr());
		}
		if(!TextUtils.isEmpty(getPartnerStr())){
			stringBuffer.append(MyApplication._instance.getResources().getString(R.string.global_vertical)).append(getPartnerStr());
		}
		return stringBuffer.toString();
	}

	/**
	 * A null lev throws NullPointerException at the first intValue call, before any fallback is
	 * reached.
	 */
	public String getLevStr(){
		if(lev.intValue()==1){
			return MyApplication._instance.getResources().getString(R.string.global_member_common);
		}else if(lev.intValue()==2){
			return MyApplication._instance.getResources().getString(R.string.global_member_vip);
		}else if(lev.intValue()==3){
			return MyApplication._instance.getResources().getString(R.string.global_member_diamond);
		}
		// Reached for 0, negative or out-of-range levels, so the result is the common label rather
		// than an empty string.
		return MyApplication._instance.getResources().getString(R.string.global_member_common);
	}

	public String getIsMerchantStr(){
		if(isMerchant.intValue()==1){
			return MyApplication._instance.getResources().getString(R.string.global_merchant);
		}
		// An empty result makes getLevPartnerMerchant skip this part, separator included.
		return "";
	}

	public String getPartnerStr(){
		if(partner.intValue()==1){
			return MyApplication._instance.getResources().getString(R.string.global_partner_region);
		}else if(partner.intValue()==2){
			return MyApplication._instance.getResources().getString(R.string.global_partner_city);
		}else if(partner.intValue()==3){
			return MyApplication._instance.getResources().getString(R.string.global_partner_province);
		}else if(partner.intValue()==4){
			return MyApplication._instance.getResources().getString(R.string.global_partner_country);
		}
		// Covers 0 and any value outside 1 to 4. As with the merchant label, an empty result is
		// skipped by the combined label.
		return "";
	}

	/**
	 * Declared after the methods, it starts at 0L and is left out of toString.
	 */
	public long numChild=0L; //用户下属节点总数

	public void setNumChild(long numChild) {
		this.numChild = numChild;
	}

	public long getNumChild() {
		return numChild;
	}
}
