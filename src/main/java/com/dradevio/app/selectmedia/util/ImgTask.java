package com.dradevio.app.selectmedia.util;

/** 视频缩略图任务：视频路径与完成回调 */
public class ImgTask {
	public VideoThumbThread.ImgLisener lisener;
	public String path;
}
