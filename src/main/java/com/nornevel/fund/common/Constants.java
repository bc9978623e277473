/*
 * Holds app-wide constant values: a DES key string, image corner radii and a margin, and
 * recommendation push types. It also holds the three gesture point states, QR code separators and
 * the pay type, agreement screen types with their intent key, an id extra key and the page size
 * for paged lists. Each member is static final, so callers read the values without creating an
 * instance.
 */
package com.nornevel.fund.common;

/**
 * @Description 静态资源集合
 */
public class Constants {
	/** DES 密钥 */
	public static final String KEY_DES = "YOUR_DES_KEY";
	/** 图片圆角标准值 */
	public static final int ICON_RADIUS = 0;
	/** 大图圆角半径 */
	public static final int ICON_RADIUS_LARGE = 200;
	/** 边距 */
	public static final int MAGIN = 10;

	/** 好友推荐_member_商户推送类型(1,2) */
	public static final int HOME_RECOMMEND_MEMBER_TYPR = 0;
	/** 好友推荐_商户推广_member_商户推送类型（1,2） */
	public static final int HOME_RECOMMEND_MERCHANT_TYPR = 1;

	/** 普通图片 **/
	public static final int POINT_STATE_NORMAL = 0;

	/** 选中图片 **/
	public static final int POINT_STATE_SELECTED = 1;

	/** 手势错误图片 **/
	public static final int POINT_STATE_WRONG = 2;
	public static final String QR_MY = "addfriend"; // 扫码跳转好友
	/** ":" 优惠券 **/
	public static final String QR_MARK_TYPE_MNUM = ":";
	/**"," 分割 金额和商户号 **/
	public static final String QR_MARK_MNUM_MONEY = ",";
	/**";" 分割 订单id和金额 **/
	public static final String QR_MARK_MONEY_ORDERID = ";";
	/** 扫码类型 2,支付 **/
	public static final int QR_TYPE_PAY = 2;

	/** 分业协议type */
	public static final String AGREEMENT_TYPE = "agreementtype";

	/** 用户注册协议 */
	public static final int AGREEMENT_TYPE_USER = 1;
	/** 实名认证时的帮助界面 */
	public static final int AGREEMENT_TYPE_HELP = 2;
	/** 版本信息 */
	public static final int AGREEMENT_TYPE_VERSION = 3;
	/** 关于云支付 */
	public static final int AGREEMENT_TYPE_ABOUT = 4;
	/** 公益协议 */
	public static final int AGREEMENT_TYPE_PUBLIC_BENEFIT = 5;
	/** 会员注册协议 */
	public static final int AGREEMENT_TYPE_MERCHANT = 6;
	/** 注册商家 地图选点 */
	public static final int AGREEMENT_TYPE_MAP_MERCHANT = 7;

	/** 交易的具体数据，比如转账交易之后，返回的数据,转账和红包 */
	public static final String ID = "id";
	/** 每页加载的总条数 */
	public static final int PAGE_SIZE = 20;
}
