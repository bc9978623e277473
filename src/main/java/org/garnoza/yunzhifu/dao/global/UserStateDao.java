package org.garnoza.yunzhifu.dao.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.justep.yunpay.R;

import java.util.List;

import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.LoginUserBean;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.bean.myself.SystemMsg;
import org.garnoza.yunzhifu.imp.global.INoticeBack;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.garnoza.yunzhifu.utils.im.DBUtil;

/**
 * Every value lives in one private preferences file named by goldenfinger, and each constant below
 * is the key stored on disk. Renaming a key leaves data saved under the old name unreadable. Each
 * key must also be written and read with the same type (int, long or String), or the getter throws
 * ClassCastException.
 */
public class UserStateDao {
	private static String goldenfinger = "goldenfinger";
	private static String psw = "psw_";// 本地保存的密码
	private static String httpPsw = "httpPsw";// http密码
	private static String account = "account";
	private static String loginName = "loginName";
	private static String mobile = "mobile";
	private static String referrer = "referrer";
	private static String nickName = "nickName";
	private static String userName = "userName";
	private static String headPic = "headPic";
	private static String sex = "sex";
	private static String identity = "identity";
	private static String email = "email";
	private static String lev = "lev";
	private static String partner = "partner";
	private static String isMerchant = "isMerchant";
	private static String isGesturePwd = "isGesturePwd";
	private static String gesturePwd = "gesturePwd";
	private static String cloudBalance = "cloudBalance";
	private static String cashBalance = "cashBalance";
	private static String cashBack = "cashBack";
	private static String bindBankNum = "bindBankNum";
	private static String usedCouponNum = "usedCouponNum";
	private static String unusedCouponNum = "unusedCouponNum";
	private static String referrerCommonUserNum = "referrerCommonUserNum";
	private static String referrerMerchantNum = "referrerMerchantNum";
	private static String numChild = "numChild";
	private static String state = "state";
	private static String statusRealname = "statusRealname";
	private static String mNum = "mNum";
	private static String registUrl = "registUrl";
	private static String questionId = "questionId";
	private static String payPwd = "payPwd";
	private static String systemMsg = "systemMsg";
	private static String remark = "remark";
	private static String isNotice = "isNotice";
	private static String cardNo = "cardNo";
	private static String cardMobile = "cardMobile";
	
	/**
	 * Writes the full profile returned at login. account, psw and httpPsw are not written here and
	 * keep whatever setAccount, setPsw and setHttpPsw stored.
	 */
	public static boolean saveLoginUser(Context mContext, LoginUserBean bean) {
		boolean b = false;
		try {
			SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// A null String from the bean removes the key, so the matching getter then returns its
			// default "".
			editor.putString(UserStateDao.loginName, bean.getLoginName());
			editor.putString(UserStateDao.mobile, bean.getMobile());
			editor.putString(UserStateDao.referrer, bean.getReferrer());
			editor.putString(UserStateDao.nickName, bean.getNickName());
			editor.putString(UserStateDao.userName, bean.getUserName());
			editor.putString(UserStateDao.headPic, bean.getHeadPic());
			editor.putInt(UserStateDao.sex, bean.getSex());
			editor.putString(UserStateDao.identity, bean.getIdentity());
			editor.putString(UserStateDao.email, bean.getEmail());
			editor.putInt(UserStateDao.lev, bean.getLev());
			editor.putInt(UserStateDao.partner, bean.getPartner());
			editor.putInt(UserStateDao.isMerchant, bean.getIsMerchant());
			editor.putInt(UserStateDao.isGesturePwd, bean.getIsGesturePwd());
			editor.putString(UserStateDao.gesturePwd, bean.getGesturePwd());
			editor.putString(UserStateDao.cloudBalance, bean.getCloudBalance());
			editor.putString(UserStateDao.cashBalance, bean.getCashBalance());
			editor.putString(UserStateDao.cashBack, bean.getCashBack());
			editor.putInt(UserStateDao.bindBankNum, bean.getBindBankNum());
			editor.putInt(UserStateDao.usedCouponNum, bean.getUsedCouponNum());
			editor.putInt(UserStateDao.unusedCouponNum, bean.getUnusedCouponNum());
			editor.putLong(UserStateDao.referrerCommonUserNum, bean.getReferrerCommonUserNum());
			editor.putLong(UserStateDao.referrerMerchantNum, bean.getReferrerMerchantNum());
			editor.putLong(UserStateDao.numChild, bean.getNumChild());
			editor.putInt(UserStateDao.state, bean.getState());
			editor.putInt(UserStateDao.statusRealname, bean.getStatusRealname());
			editor.putString(UserStateDao.mNum,bean.getmNum());
			editor.putString(UserStateDao.registUrl, bean.getRegistUrl());
			editor.putLong(UserStateDao.questionId, bean.getQuestionId());
			editor.putString(UserStateDao.payPwd, bean.getPayPwd());
			editor.putString(UserStateDao.systemMsg, bean.getSystemMsg());
			editor.putString(UserStateDao.remark, bean.getRemark());
			editor.putInt(UserStateDao.isNotice, bean.getIsNotice());
			editor.putString(UserStateDao.cardNo, bean.getCardNo());
			editor.putString(UserStateDao.cardMobile, bean.getCardMobile());

			// commit writes to disk on the calling thread. Nothing is stored unless this line is
			// reached, so an exception from any getter above leaves the old values intact.
			editor.commit();

			// true means only that no exception was thrown. The boolean returned by commit is not
			// consulted.
			b = true;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return b;
	}
	/**
	 * 
	 * 保存用户信息
	 * @param mContext
	 * @param bean
	 * @return
	 */
	public static boolean saveLoginUserMe(Context mContext, LoginUserBean bean) {
		boolean b = false;
		try {
			SharedPreferences sp = mContext.getSharedPreferences(goldenfinger,
					mContext.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(UserStateDao.referrer, bean.getReferrer());
			editor.putString(UserStateDao.nickName, bean.getNickName());
			editor.putString(UserStateDao.userName, bean.getUserName());
			editor.putString(UserStateDao.headPic, bean.getHeadPic());
			editor.putInt(UserStateDao.lev, bean.getLev());
			editor.putInt(UserStateDao.partner, bean.getPartner());
			editor.putInt(UserStateDao.isMerchant, bean.getIsMerchant());
			editor.putString(UserStateDao.cloudBalance, bean.getCloudBalance());
			editor.putString(UserStateDao.cashBalance, bean.getCashBalance());
			editor.putString(UserStateDao.cashBack, bean.getCashBack());
			editor.putInt(UserStateDao.bindBankNum, bean.getBindBankNum());
			editor.putInt(UserStateDao.usedCouponNum, bean.getUsedCouponNum());
			editor.putInt(UserStateDao.unusedCouponNum, bean.getUnusedCouponNum());
			editor.putLong(UserStateDao.referrerCommonUserNum, bean.getReferrerCommonUserNum());
			editor.putLong(UserStateDao.referrerMerchantNum, bean.getReferrerMerchantNum());
			editor.putLong(UserStateDao.numChild, bean.getNumChild());
			editor.putInt(UserStateDao.state, bean.getState());
			editor.putInt(UserStateDao.statusRealname, bean.getStatusRealname());
			editor.putString(UserStateDao.mNum,bean.getmNum());
			editor.putString(UserStateDao.systemMsg, bean.getSystemMsg());
			editor.putString(UserStateDao.remark, bean.getRemark());
			editor.putInt(UserStateDao.isNotice, bean.getIsNotice());
			editor.putString(UserStateDao.cardNo, bean.getCardNo());
			editor.putString(UserStateDao.cardMobile, bean.getCardMobile());

			editor.commit();

			b = true;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return b;
	}
	
	/**
	 * 
	 * 清除所有数据
	 * @param mContex
	 * @return
	 */
	public static boolean clearLoginUser(Context mContex) {
		boolean b = false;
		try {
			SharedPreferences sp = mContex.getSharedPreferences(goldenfinger, mContex.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(UserStateDao.account, "");
			editor.putString(UserStateDao.httpPsw, "");
			editor.putString(UserStateDao.psw, "");
			editor.putString(UserStateDao.loginName, "");
			editor.putString(UserStateDao.mobile, "");
			editor.putString(UserStateDao.referrer, "");
			editor.putString(UserStateDao.nickName, "");
			editor.putString(UserStateDao.userName, "");
			editor.putString(UserStateDao.headPic, "");
			// 2 matches the default in getSex, so a cleared profile and one never saved read the
			// same.
			editor.putInt(UserStateDao.sex,2);
			editor.putString(UserStateDao.identity, "");
			editor.putString(UserStateDao.email, "");
			editor.putInt(UserStateDao.lev, 0);
			editor.putInt(UserStateDao.partner, 0);
			editor.putInt(UserStateDao.isMerchant, 0);
			editor.putString(UserStateDao.gesturePwd, "");
			editor.putInt(UserStateDao.isGesturePwd, 0);
			editor.putString(UserStateDao.cloudBalance, "");
			editor.putString(UserStateDao.cashBalance, "");
			editor.putString(UserStateDao.cashBack, "");
			editor.putInt(UserStateDao.bindBankNum, 0);
			editor.putInt(UserStateDao.usedCouponNum, 0);
			editor.putInt(UserStateDao.unusedCouponNum, 0);
			editor.putLong(UserStateDao.referrerCommonUserNum, 0);
			editor.putLong(UserStateDao.referrerMerchantNum, 0);
			editor.putLong(UserStateDao.numChild, 0);
			editor.putInt(UserStateDao.state, 0);
			editor.putInt(UserStateDao.statusRealname, 0);
			editor.putString(UserStateDao.mNum,"");
			editor.putString(UserStateDao.registUrl, "");
			editor.putLong(UserStateDao.questionId, 0);
			editor.putString(UserStateDao.payPwd, "");
			editor.putString(UserStateDao.systemMsg,"");
			editor.putString(UserStateDao.remark, "");
			editor.putInt(UserStateDao.isNotice, 0);
			editor.putString(UserStateDao.cardNo, "");
			editor.putString(UserStateDao.cardMobile, "");

			editor.commit();
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * 
	 * 保存电话号码
	 * @param mContext
	 * @param mobile
	 * @return
	 */
	public static boolean setMobile(Context mContext,String mobile) {
		boolean b = false;
		try {
			SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(UserStateDao.mobile, mobile);
			editor.commit();
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	
	public static boolean setReferrer(Context mContext,String referrer) {
		boolean b = false;
		try {
			SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(UserStateDao.referrer, referrer);
			editor.commit();
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	
	
	public static String getMobile(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger,
				mContext.MODE_PRIVATE);
		String t = sp.getString(mobile, "");
		return t;
	}
	public static String getReferrer(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger,
				mContext.MODE_PRIVATE);
		String t = sp.getString(referrer, "");
		return t;
	}
	public static boolean setNickName(Context mContext,String nickName) {
		boolean b = false;
		try {
			SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(UserStateDao.nickName, nickName);
			editor.commit();
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	public static String getNickName(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger,
				mContext.MODE_PRIVATE);
		String t = sp.getString(nickName, "");
		return t;
	}
	
	public static boolean setUserName(Context mContext,String userName) {
		boolean b = false;
		try {
			SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(UserStateDao.userName, userName);
			editor.commit();
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	public static boolean setRemark(Context mContext,String userName) {
		boolean b = false;
		try {
			SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(UserStateDao.remark, userName);
			editor.commit();
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	
	public static boolean setIsNotice(Context mContext,int isNotice) {
		boolean b = false;
		try {
			SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(UserStateDao.isNotice, isNotice);
			editor.commit();
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	
	
	public static String getUserName(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
		String t = sp.getString(UserStateDao.userName, "");
		return t;
	}
	
	public static String getRemark(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
		String t = sp.getString(UserStateDao.remark, "");
		return t;
	}
	
	/**
	 * 1 means a notice is waiting to be fetched, and getNoticeMsg resets it to 0 after a
	 * successful fetch.
	 */
	public static int getIsNotice(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
		int t = sp.getInt(UserStateDao.isNotice, 0);
		return t;
	}
	
	public static String getCardNo(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
		String t = sp.getString(UserStateDao.cardNo, "");
		return t;
	}
	public static String getCardMobile(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
		String t = sp.getString(UserStateDao.cardMobile, "");
		return t;
	}
	public static boolean setHeadPic(Context mContext,String headPic) {
		boolean b = false;
		try {
			SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(UserStateDao.headPic, headPic);
			editor.commit();
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	public static String getHeadPic(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
		String t = sp.getString(UserStateDao.headPic, "");
		return t;
	}
	
	public static  boolean setSex(Context mContext,int sex) {
		boolean b = false;
		try {
			SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(UserStateDao.sex, sex);
			editor.commit();
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
		
	}
	public static  boolean setState(Context mContext,int state) {
		boolean b = false;
		try {
			SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(UserStateDao.state, state);
			editor.commit();
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
		
	}
	public static  boolean setStatusRealname(Context mContext,int statusRealname) {
		boolean b = false;
		try {
			SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(UserStateDao.statusRealname, statusRealname);
			editor.commit();
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
		
	}
	public static int getSex(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
		// 2 is the value for an unset sex and must stay in step with clearLoginUser.
		return sp.getInt(UserStateDao.sex, 2);
	}
	
	public static int getState(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
		return sp.getInt(UserStateDao.state, 0);
	}
	
	public static int getStatusRealname(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
		return sp.getInt(UserStateDao.statusRealname, 0);
	}
	
	
	
	

	public static boolean setIdentity(Context mContext,String identity) {
		boolean b = false;
		try {
			SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(UserStateDao.identity, identity);
			editor.commit();
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	public static String getIdentity(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
		String t = sp.getString(UserStateDao.identity, "");
		return t;
	}
	
	
	public static String getEmail(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
		String t = sp.getString(UserStateDao.email, "");
		return t;
	}
	
	public static String  getLev(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
		int t = sp.getInt(UserStateDao.lev, 0);
		
		// Maps the stored level to a label: 0 is common, 1 is vip and 2 is diamond. Any other
		// value, for example 5, also shows as common. Use getLevInt when the raw number is needed.
		return t == 0?
				mContext.getResources().getString(R.string.global_member_common)
				: (t == 1?
				mContext.getResources().getString(R.string.global_member_vip):  (
						t == 2?mContext.getResources().getString(R.string.global_member_diamond): mContext.getResources().getString(R.string.global_member_common)));
		
	}
	public static String  getPartner(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
		int t = sp.getInt(UserStateDao.partner, 0);
		// Maps the stored partner value to a label: 1 is region, 2 city, 3 province and 4 country.
		// 0 or any other value gives "", so callers should expect an empty label for non-partners.
		return t == 1 ? mContext.getResources().getString(R.string.global_partner_region) : (
				t== 2 ? mContext.getResources().getString(R.string.global_partner_city) : ( t==3? mContext.getResources()
				.getString(R.string.global_partner_province) : (
						t == 4? mContext.getResources().getString(R.string.global_partner_country) : "")));
		
	}
	
	public static boolean  getIsMerchant(Context mContext) {
			// Reads through MyApplication._instance, and the passed context is not used. The
			// result is true only when the stored value is exactly 1.
			return getIsMerchantInt(MyApplication._instance) == 1;
	}
	
	public static int  getLevInt(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
		int t = sp.getInt(UserStateDao.lev, 0);
		return t;
	}
	public static int  getPartnerInt(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
		int t = sp.getInt(UserStateDao.partner, 0);
		return t;
	}
	public static int  getIsMerchantInt(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
		int t = sp.getInt(UserStateDao.isMerchant, 0);
		return t;
	}
	
	
	public static int  getIsGesturePwd(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
		return sp.getInt(UserStateDao.isGesturePwd, 0);
	}
	
	public static String  getGesturePwd(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
		return sp.getString(UserStateDao.gesturePwd, "");
	}
	
	public static String  getCloudBalance(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
		String t = sp.getString(UserStateDao.cloudBalance, "");
		return t ;
	}
	public static String  getCashBalance(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
		String t = sp.getString(UserStateDao.cashBalance, "");
		return t ;
	}
	public static String  getCashBack(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
		String t = sp.getString(UserStateDao.cashBack, "");
		return t ;
	}
	public static String  getBindBankNum(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
		// The int is returned as text, so the default 0 becomes "0" and never "".
		String t = sp.getInt(UserStateDao.bindBankNum, 0)+"";
		return t ;
	}
	public static String  getUsedCouponNum(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
		String t = sp.getInt(UserStateDao.usedCouponNum, 0)+"";
		return t ;
	}
	public static String  getUnusedCouponNum(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
		String t = sp.getInt(UserStateDao.unusedCouponNum, 0)+"";
		return t ;
	}
	public static String  getRefferCommonUserNum(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
		// These counters are stored as long, unlike the int coupon and bank counts. Reading them
		// with getInt would throw.
		String t = sp.getLong(UserStateDao.referrerCommonUserNum, 0)+"";
		return t ;
	}
	
	public static String  getNumChild(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
		String t = sp.getLong(UserStateDao.numChild, 0)+"";
		return t ;
	}
	
	
	public static String  getRefferMerchantNum(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
		String t = sp.getLong(UserStateDao.referrerMerchantNum, 0)+"";
		return t ;
	}
	public static String  getRegistUrl(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
		String t = sp.getString(UserStateDao.registUrl, "") ;
		return t ;
	}
	
	public static String  getSystemMsg(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
		String t = sp.getString(UserStateDao.systemMsg, "") ;
		return t ;
	}
	
	public static String  getPayPwd(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
		String t = sp.getString(UserStateDao.payPwd, "") ;
		return t ;
	}
	
	public static long  getQuestionId(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
		long t = sp.getLong(UserStateDao.questionId, 0) ;
		return t ;
	}
	
	
	public static boolean setLoginName(Context mContext,String loginName) {
		boolean b = false;
		try {
			SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(UserStateDao.loginName, loginName);
			editor.commit();
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	
	
	public static boolean setSystemMsg(Context mContext,String systemMsg) {
		boolean b = false;
		try {
			SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(UserStateDao.systemMsg, systemMsg);
			editor.commit();
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	
	
	public static boolean setQuestionId(Context mContext,long questionId) {
		boolean b = false;
		try {
			SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong(UserStateDao.questionId, questionId);
			editor.commit();
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	
	
	public static String getLoginName(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
		String t = sp.getString(UserStateDao.loginName, "");
		return t;
	}
	
	public static boolean setPsw(Context mContext,String psw) {
		boolean b = false;
		try {
			SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(UserStateDao.psw, psw);
			editor.commit();
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	
	public static boolean setHttpPsw(Context mContext,String psw) {
		boolean b = false;
		try {
			SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(UserStateDao.httpPsw, psw);
			editor.commit();
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	
	public static boolean setPayPwd(Context mContext,String payPwd) {
		boolean b = false;
		try {
			SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(UserStateDao.payPwd, payPwd);
			editor.commit();
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}	
	
	public static boolean setGesturePwd(Context mContext,String gesturePwd) {
		boolean b = false;
		try {
			SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(UserStateDao.gesturePwd, gesturePwd);
			editor.commit();
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	
	public static boolean setIsGesturePwd(Context mContext,int isGesturePwd) {
		boolean b = false;
		try {
			SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(UserStateDao.isGesturePwd, isGesturePwd);
			editor.commit();
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * The argument is stored under the isMerchant key whatever the parameter is called.
	 */
	public static boolean setIsMerchant(Context mContext,int isGesturePwd) {
		boolean b = false;
		try {
			SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(UserStateDao.isMerchant, isGesturePwd);
			editor.commit();
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	
	/**
	 * The key for this value is "psw_", with a trailing underscore, not "psw".
	 */
	public static String getPsw(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
		String t = sp.getString(UserStateDao.psw, "");
		return t;
	}

	public static String getHttpPsw(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
		String t = sp.getString(UserStateDao.httpPsw, "");
		return t;
	}

	public static boolean setAccount(Context mContext,String account) {
		boolean b = false;
		try {
			SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(UserStateDao.account, account);
			editor.commit();
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	public static boolean setEmail(Context mContext,String email) {
		boolean b = false;
		try {
			SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(UserStateDao.email, email);
			editor.commit();
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	
	public static String getAccount(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
		String t = sp.getString(UserStateDao.account, "");
		return t;
	}
	
	public static String getIMAccount(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(goldenfinger, mContext.MODE_PRIVATE);
		// Joins loginName and a fixed host with '@'. When no login name is stored, the result
		// starts with '@'.
		String t = sp.getString(UserStateDao.loginName, "")+"@203.0.113.10";
		return t;
	}
	public static String getIMPsw(Context mContext) {
		
		return "IM_PASSWORD_PLACEHOLDER";
	}
	
	
	
	
	/**
	 * The notice is fetched only while isNotice is exactly 1. Any other stored value, including
	 * the default 0, reports onFail at once without a request.
	 */
	public static void getNoticeMsg(final INoticeBack noticeBack) {
		
		if(getIsNotice(MyApplication._instance) == 1){
		try {
			 // This catch sees only exceptions raised while the request is being issued. Failures
			 // that arrive later come through onXutilsError instead.
			 getNoticeMsgRequestData(noticeBack);
		} catch (Exception e) {
			noticeBack.onFail();
		}
		}else{
			noticeBack.onFail();
		}
	}
	
	
	
	public static void getNoticeMsgRequestData(final INoticeBack noticeBack) {

		RequestData.getNoticeDetail(0, new IXutilsBack() {

			@Override
			public void onXutilsSuccess(int type, String result) {
				switch (type) {
				// Only type 0 is handled, matching the 0 passed to getNoticeDetail. Any other type
				// ends with no callback to noticeBack.
				case 0:
					final Gson gson = new Gson();
					ReturnMsg rtnMsg0 = gson.fromJson(result, ReturnMsg.class);
					if("1".equals(rtnMsg0.is())){
						  // The data field is turned back into JSON and parsed again so its
						  // generic structure can be read as a SystemMsg.
						  final SystemMsg  systemMsg = gson.fromJson(gson.toJson(rtnMsg0.getData()), 
								  SystemMsg.class);
							DBUtil.addNoticeMsg(MyApplication._instance, systemMsg,noticeBack);
							// The notice flag is cleared only after a successful response, so a
							// failed or rejected fetch is retried on the next getNoticeMsg. On
							// this path noticeBack is handed to DBUtil rather than called here.
							UserStateDao.setIsNotice(MyApplication._instance, 0);
					}else{
						// Any status other than "1" counts as failure for the caller.
						noticeBack.onFail();
					}
					break;
				}

			}

			@Override
			public void onXutilsError(int type, String result) {
				noticeBack.onFail();
			}
		});

	}
	
	
	
	
	
	/**
	 * systemMsg holds an unread count stored as text, and the server is asked only when it parses
	 * to more than zero. For example, "3" triggers a request, while "0", "" or "abc" do nothing; a
	 * NumberFormatException is swallowed.
	 */
	public static void getSysMsg() {
		String msg = UserStateDao.getSystemMsg(MyApplication._instance);
		if(!TextUtils.isEmpty(msg)){
		try {
			int sysM = Integer.valueOf(msg);
			if(sysM >0)
				getSysMsgRequestData();
		} catch (Exception e) {
		}
		}
	}
	
	public static void getSysMsgRequestData() {

		RequestData.listMsgUnread(0, new IXutilsBack() {

			@Override
			public void onXutilsSuccess(int type, String result) {
				switch (type) {
				case 0:
					final Gson gson = new Gson();
					ReturnMsg rtnMsg0 = gson.fromJson(result, ReturnMsg.class);
					if ("1".equals(rtnMsg0.is())) {
						// The same JSON round trip is used here, with a TypeToken so the data is
						// read as a list of SystemMsg.
						final List<SystemMsg> systemMsgs = gson.fromJson(gson.toJson(rtnMsg0.getData()), 
								  new TypeToken<List<SystemMsg>>(){}.getType());
						DBUtil.addSysMsgs(MyApplication._instance, systemMsgs);
						// The count is reset to "0" only after the messages have been handed to
						// DBUtil. A later getSysMsg therefore stops fetching, while a failed fetch
						// leaves the count in place and is tried again.
						UserStateDao.setSystemMsg(MyApplication._instance, "0");
					}
					break;
				}

			}

			// Errors are ignored on purpose: systemMsg keeps its non-zero value, so the next
			// getSysMsg call repeats the request.
			@Override
			public void onXutilsError(int type, String result) {

			}
		});

	}

}
