/*
 * Gathers shared int codes, string keys, a float recording limit and two audio modes as static
 * fields, with no methods and no order of use. Every field except RESSOURCE is final. Many int
 * codes reuse a number, such as 2, 7, 8, 20, 30 and 99, so a code means one thing only inside
 * whatever group its receiver compares it with.
 */
package org.garnoza.yunzhifu.constants;

import android.media.AudioManager;

public class Constant {

	public static final int USERINFODELFRIRESULT = 12;
	/**
	 * Shares 7 with HASREQUEST, and BEREFUSE shares 8 with HASREQUESTTAB, so a receiver that
	 * checks 7 or 8 cannot tell which field of each pair was sent.
	 */
	public static final int BEDELETE = 7;// 好友被删除
	public static final int BEREFUSE = 8;// 好友请求被拒绝
	/**
	 * Equal to SENDFRIENDSFROMME and TYPE_2, so the value 2 carries meaning only within the group
	 * its receiver expects.
	 */
	public static final int ISFRISTSETMAX = 2;

	/**
	 * Not final, so code can reassign it at run time and every later reader sees the new value. It
	 * is also not a compile-time constant, so other classes read it from here rather than
	 * embedding the literal.
	 */
	public static String RESSOURCE = "Android";
	/**
	 * 我发送给别人的好友请求
	 */
	public static final int SENDFRIENDSFROMME = 2;
	/**
	 * 别人发送给我的好友请求
	 */
	public static final int RECEIVEFRIENDSFROMOTHER = 3;
	/**
	 * 对方也打开我加他的好友的聊天窗口
	 */
	public static final int PLAYERSPRIVATE = 4;
	/**
	 * 加好友被拒绝
	 */
	public static final int REFUSE = 5;
	/**
	 * 是我删除的好友
	 */
	public static final int DELETE = 6;

	public static final int HASMESSAGETTAB = 9;
	/**
	 * 有没有加好友请求数
	 */
	public static final int NOTFRIENDREQUEST = 0;

	/**
	 * intent的唯一标识符
	 */
	public static final String INTENT_EXTRA_USERNAME = "TOCHATMUC";
	/**
	 * 同意好友请求
	 */
	public static final int AGREE = 4;

	/**
	 * 处理发送语音的提示音
	 */
	public static final int HANDLER_STOP_PLAY = 10;

	/**
	 * 获取用户信息请求
	 */
	public static final int TOUSERINFOREQUEST = 11;

	/**
	 * 有没有请求
	 */
	public static final int HASREQUEST = 7;
	/**
	 * 有没有请求tab小红点
	 */
	public static final int HASREQUESTTAB = 8;

	/**
	 * 上传发帖请求
	 */
	public static final int TOPOSTREQUEST = 13;

	/**
	 * 提交发帖成功返回
	 */
	public static final int POSTRESULTNOAUTH = 14;
	/**
	 * 去兑换返回
	 */
	public static final int TOEXCHANGE = 15;
	/**
	 * 兑换成功
	 */
	public static final int EXCHANGESUCRESULT = 16;
	/**
	 * 去真实兑换
	 */
	public static final int TOREALEXCHANGE = 17;
	/**
	 * 真实兑换成功
	 */
	public static final int REALEXCHANGESUCRESULT = 18;
	/**
	 * 到填写地址页面
	 */
	public static final int TOCHANGEADDRESS = 19;
	/**
	 * 填写地址成功返回
	 */
	public static final int CHANGEADDRESS = 20;
	/**
	 * 同意加群聊天
	 */
	public static final int MUCQINGQIU = 20;
	/**
	 * 同意开启禁言
	 */
	public static final int ACTIVETOGAG = 20;
	/**
	 * 同意开启禁言结果
	 */
	public static final int ACTIVEGAGSUC = 20;

	/**
	 * 禁言请求
	 */
	public static final int GAGREQUEST = 41;
	/**
	 * 禁言结果
	 */
	public static final int GAGRESULT = 42;

	/**
	 * The numbers 24 to 32 are each held by one field: this one, HANDLER_RECORD_FINISHED,
	 * HANDLER_CANCEL_SELECTED, SHOULD_BLOCK_USER, SHOULD_NOT_BLOCK_USER, START_BLOCK_CHECK,
	 * SET_TITLE, RECORD_AUDIO_TOO_LONG and REQUEST_CUSTOM_SERVICE_FAILED. All of them can
	 * therefore be case labels of a single switch.
	 */
	public static final int VOICErESULT = 30;

	/**
	 * 设置标题
	 */
	public static final int SET_TITLE = 29;

	/**
	 * 开启检查屏蔽
	 */
	public static final int START_BLOCK_CHECK = 28;

	public static final int SHOULD_NOT_BLOCK_USER = 27;

	public static final int SHOULD_BLOCK_USER = 26;

	public static final int HANDLER_CANCEL_SELECTED = 25;

	public static final int HANDLER_RECORD_FINISHED = 24;

	public static final int REQUEST_CUSTOM_SERVICE_FAILED = 32;

	public static final int RECORD_AUDIO_TOO_LONG = 31;

	/**
	 * A float, so dividing an elapsed int by it keeps the fraction: 30 / 60f gives 0.5, while 30 /
	 * 60 in int arithmetic gives 0.
	 */
	public static final float MAX_SOUND_RECORD_TIME = 60f;

	public static final int RECEIVE_MAX_VOLUME = 30;

	/**
	 * 发送图片最大数量
	 */
	public static final int SENDPHOTOSMAX = 10;

	/**
	 * 游戏动态
	 */
	public static final int GAMEDYNAMIC = 98;
	public static final String JIDGAMEDYNAMIC = "jidgamedynamic";
	/**
	 * 游戏推荐
	 */
	public static final int GAMERECOMMEND = 96;
	/**
	 * 系统消息
	 */
	public static final int SYSTEMMESSAGE = 99;
	/**
	 * 游戏活动信息
	 */
	public static final int ACTIVEMESSAGE = 97;
	/**
	 * 游戏活动
	 */
	public static final String GameActiveMessage = "gameactivemessage";
	public static final String JIDACTIVEMESSAGE = "jidactivemessage";
	/**
	 * 游戏推荐
	 */
	public static final String GameRecommendMessage = "gamerecommendmessage";
	public static final String JIDGAMERECOMMEND = "jidgamerecommend";

	/**
	 * 页面来源标识
	 */
	public static final String FROM_BANNER = "fromBanner";
	public static final String FROM_DYNAMIC = "fromDynamic";
	public static final String FROM_NEWS = "fromNews";
	/**
	 * 有钱人帮助中心接收发送消息
	 */
	public static final int SYSTEMMESSAGEPRIVATE = 95;
	/**
	 * 有钱人帮助中心反馈消息
	 */
	public static final int SYSTEMMESSAGEPRIVATEREPLY = 94;
	/**
	 * 有钱人帮助中心首页接口
	 */
	public static final int SYSDDHELP = 93;
	/**
	 * TYPE_1 is 99, the same as SYSTEMMESSAGE, while TYPE_2 to TYPE_5 equal their own suffix.
	 */
	public static final int TYPE_1 = 99;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_4 = 4;
	public static final int TYPE_5 = 5;

	/**
	 * Equals 5, which is both the count of TYPE_ constants above and the value of TYPE_5.
	 */
	public static final int VIEW_TYPE = 5;


	public static final String XMPP_IDENTITY_NAME = "xx";
	public static final String XMPP_IDENTITY_TYPE = "phone";

	public static final String GROUP_USERNAME = "item_groups";
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

	/**
	 * 响铃提示
	 */
	public static final String SCLIENTNOTIFY = "ringtone";
	/**
	 * 震动提示
	 */
	public static final String VIBRATIONNOTIFY = "vibration_list";
	/**
	 * 通知栏提示
	 */
	public static final String TICKER = "ticker";
	/**
	 * 闪光灯提示
	 */
	public static final String LEDNOTIFY = "led";

	public static final String AUTO_RECONNECT = "reconnect";

	public static final String ROST = "roster";

	/** The available status name. */
	public static final String AVAILABLE = "available";

	/** The Constant AWAY. */
	public static final String XA = "xa";

	/** The key for the status mode. */
	public static final String STATUS_MODE = "status_mode";

	/** The key for the status message. */
	public static final String STATUS_MESSAGE = "status_message";

	public static final String AUTO_START = "auto_start";

	public static final String FOREGROUND = "foregroundService";

	public static final String LOCALIMG = "localimg";

	public static final String REPORT_CRASH = "reportcrash";

	/** Message attribute marking a voice call. */
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";

	/** The Constant PUSHMSG. */
	public static final String PUSHMSG = "pushmsg";

	/** The Constant SYSMSG. */
	public static final String SYSMSG = "sysmsg";

	public static final String REQUIRE_TLS = "require_tls";

	public static final String SHOW_OFFLINE = "showOffline";

	public static final String SHOW_MY_HEAD = "show_my_head";

	/**
	 * 设置头像
	 */
	public static final String ACTION_PHOTO = "changephoto";
	/**
	 * 语音播放模式
	 */
	public final static int AUDIO_PLAY_MODE_IN_CALL = AudioManager.MODE_IN_CALL;

	/**
	 * Both audio play modes copy the platform AudioManager mode constants, so either one can be
	 * passed straight to AudioManager.setMode.
	 */
	public final static int AUDIO_PLAY_MODE_NORMAL = AudioManager.MODE_NORMAL;
	/**
	 * 设置版本号
	 */
	public static final String APP_VERSION = "app_version";

	/**
	 * These static final String literals are compile-time constants. Classes that reference them
	 * embed the text when compiled and must be rebuilt after a change.
	 */
	public static final String ACTION_REMINDREQUESTNUMBER = "actionremindrequestnumber";
	public static final String ACTION_REMINDREQUEST = "actionremindrequest";
	public static final String ACTION_REMINDMSG = "actionremindmsg";

	public static final String ACTION_DELETEFRI = "actiondeletfriends";

	/**
	 * 86 and 88 lie below the 93 to 99 block of message kinds and match no other code in this
	 * class.
	 */
	public static final int SUB_TOP_AWARD = 86;
	public static final int SUB_NOTIFICATION = 88;

	/**
	 * 充值产品查询
	 */
	public static final String GetRechargeGoods = "getrechargegoods";

}
