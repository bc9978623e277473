/*
 * Serializable record of a video's local file, length, two thumbnail paths and download state.
 */
package org.garnoza.yunzhifu.bean.im;

import java.io.Serializable;

public class Vidio implements Serializable{
	public String savePath;//本地视频路径
	public int len;//长度,秒
	public String imagePath;//视频缩略图路径
	public String imagePathUrl;//视频缩略图路径
	public int state=0;//0下载中，1成功，2失败
}
