/*
 * Serializable record of a merchant listing. It holds account and contact details, numeric
 * province, city and region codes, coordinates kept as strings, picture paths, audit and charge
 * fields, and a list of per-picture audit entries.
 */
package org.garnoza.yunzhifu.bean.homepage;

import java.io.Serializable;
import java.util.ArrayList;

public class CloundBusinessCircle implements Serializable {
	public long id;
	public String loginName = ""; //用户登录账号名，手机号
	public String mNum = ""; //商家账号
	public String mName = ""; //登记的商家名
	public String mOrgName = ""; //登记的商家名
	public String mMobile = ""; //商家手机号
	public String mAddress = ""; //详细地址
	public String mDesc = ""; //简介
	public String mType = ""; //商家类型说明
	public int mtypeId; //商家类型id
	public int province; //省
	public int city; //市
	public int region; //区、县
	public String address = ""; //商家详细地址
	public String keyword; //关键字，多个用英文逗号分割
	public String businessScope; //经营范围
	public String distance = ""; //与登录用户的距离，米为单位
	/**
	 * lng and lat are strings, so they must be parsed before any distance or map math. No default
	 * is set, so both start null.
	 */
	public String lng; //经度
	public String lat; //纬度
	public String picIndex; //首页展示小图路径
	public int likeCount; //是否点赞
	public int editCount; //修改次数
	public String mPic;
	public String pic1;
	public String pic2;
	public String pic3;

	public int auditStatus;
	public long auditTime;
	public int statusPermit;
	public String picMerLicence;
	public String picMerOrg;
	public String picMerTax;
	public String picMerObapc;
	public String picMerOther;
	public String chargeAmount;
	public int isCharge;
	public long applyTime;
	public String picIdBack;
	public String picIdFront;

	/**
	 * Starts null unless assigned, so callers must check it before iterating.
	 */
	public ArrayList<MerchantPictureModel> merchantPictureModelList;

	/**
	 * This is a non-static inner class, so every instance holds a hidden reference to an enclosing
	 * CloundBusinessCircle. Creating one needs an outer object, and serializing one also writes
	 * that outer object. Its auditStatus is text, while the outer auditStatus is an int.
	 */
	public class MerchantPictureModel implements Serializable{
		public String auditStatus;//0:审核中；2:审核失败；1:成功
		public long auditTime;
		public long id;
		public String mName;
		public String mNum;
		public String pictureName;
		public long uploadTime;

	}
}
