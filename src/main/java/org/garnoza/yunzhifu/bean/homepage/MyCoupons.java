/*
 * Serializable coupon record with amounts, validity times and counts. Two methods turn its numeric
 * audit and lifecycle codes into Chinese labels.
 */
package org.garnoza.yunzhifu.bean.homepage;

import java.io.Serializable;

public class MyCoupons implements Serializable {
	public long id;
	public String loginName;
	public String cName;
	public int totalNum;
	public long startTime;
	public long endTime;
	public double cMoney;
	public double leastAmount;
	public double amount;
	public int status;
	public String mNum;
	public int receiveNum;
	public String mName;
	public String picIndex;


	
    public int auditStatus;
    public long auditTime;
	public int soldCount;
	public int usedCount;
	public long usedTime;

	/**
	 * Codes 0, 1 and 2 give labels, and any other value returns an empty string.
	 */
	public String getAuditStatusString(){
		String status="";
		switch (auditStatus){
			case 0:
				status="审批中";
				break;
			case 1:
				status="审批成功";
				break;
			case 2:
				status="审批失败";
				break;
		}
		return status;
	}

	/**
	 * This is not a plain getter: it returns a String label for the int field status. Values 0 to
	 * 3 map to labels, and anything else gives an empty string.
	 */
	public String getStatus(){
		return status==0?"未开始":status==1?"进行中":status==2?"已结束":status==3?"已删除":"";
	}
	

}
