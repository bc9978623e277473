package org.garnoza.yunzhifu.bean.myself;

import java.io.Serializable;

/**
 * 代表着系统短信实体类
 */
public class SystemMsg implements Serializable {
	
	/**
	 * _id and id are two separate identifiers, stored independently.
	 */
	public long _id;
	public long id;
	/**
	 * 消息标题
	 */
	public String title;
	/**
	 * 消息内容
	 */
	public String msgContent;
	/**
	 * 发布方 ，如：平台
	 */
	public String publisher;
	/**
	 * 消息类型 
	 * 0,普通消息，1，支付消息
	 */
	public int type;
	/**
	 * 是否删除，0，否，1，是
	 */
	public int isDelete;
	/**
	 * 接受消息时间
	 */
	public long msgTime;
	/**
	 * 消息类别 
	 * 0，个人，1，企业
	 */
	public int category;

}
