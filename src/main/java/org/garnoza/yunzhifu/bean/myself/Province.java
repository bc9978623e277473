package org.garnoza.yunzhifu.bean.myself;

import java.io.Serializable;

/**
 * parentId refers to the enclosing area's id.
 */
public class Province implements Serializable {
	public long id;
	public int parentId;
	public String areaName;//湖北省
	public int lev;//level 等级
	public String pinYin;//pinyi
	public String shortName;//hubs,hubei
	public int zipCode;//邮编
	public int sort;//排序
	public String parentAreaName;
}
