package com.dradevio.app.main.avtivity.welcomeguests;

/**
 * One upload step for each kind of recorded data.
 */
public interface UpLoadingPresenter {

	// 上传 RQ文件
	public void upLoadingRQFile();

	// 人脸数据
	public void upLoadingFaceFile();

	// 语音数据
	public void upLoadingVoiceFile();

	// 头发等人体数据
	public void upLoadingHeadInputFile();

	// 上传相册数据
	public void upLoadingPhotosFile();

	// 上传视频数据
	public void upLoadingVideoFile();

}
