/*
 * Serializable record of a voice clip's local path, length and download state.
 */
package org.garnoza.yunzhifu.bean.im;

import java.io.Serializable;

public class Audio implements Serializable{
	public String savePath;//本地路径
	public int len;//长度,秒
	public int state=0;//0下载中，1成功，2失败
}
