/*
 * Maps one welcome entry to the welcomebean table through the xUtils database annotations, each
 * annotated field becoming a column of the same name. An entry pairs greeting media (image, video,
 * spoken text, audio file, title, QR code, head image) with face-triggered media and upload
 * bookkeeping, all set and read through getters and setters.
 */
package com.dradevio.app.main.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "welcomebean")
public class WelcomeBean implements Serializable {
    /**
     * id is the primary key because isId is true; every other annotated field is a plain value
     * column.
     */
    @Column(name="id", isId=true)
    private int id;  //表格id
	@Column(name="welcomeGuid")
	
    private String welcomeGuid;  //欢迎语录ID
	@Column(name="image")
    private String image;//欢迎语录内置的图片名称
	@Column(name="video")
	
    private String video;//欢迎语录内置的视频名称
	@Column(name="imageAudioString")
	
    private String imageAudioString;//欢迎语录内置的声音播放文字
	@Column(name="imageAudioFile")
	
    private String imageAudioFile;//欢迎语录内置的声音播放音频文件
	@Column(name="title")
	
    private String title;//欢迎语录内置的标题
	@Column(name="rqCode")
	
    private String rqCode;//二维码
	/**
	 * uploadState and uploadErrorTimes together track syncing to the server: 0 means not yet
	 * uploaded and 1 means uploaded, and as ints both start at 0 in a new object.
	 */
	@Column(name="uploadState")
	
    private int uploadState;    //0是未上传服务器，1是已经上传服务器
    @Column(name="imageHead")
	
    private String imageHead;//欢迎语录内置的图片头像
    @Column(name="uploadErrorTimes")
	
    private int uploadErrorTimes; //上传服务器失败次数
    @Column(name="faceHead")
	
    private String faceHead;//人脸头像
    @Column(name="faceAudioString")
	
    private String faceAudioString;//人脸内置的声音播放文字
    /**
     * faceType is free text rather than an enum, and its setter does no check, so a value outside
     * the listed words is kept as given.
     */
    @Column(name="faceType")
	
    private String faceType;  //look 是远眺 shop是商店 orders是订单 advertise是广告  visitor是访客 guide是导购
    @Column(name="faceAudioFile")
	
    private String faceAudioFile;//人脸内置的声音播放音频文件
	private static final long serialVersionUID = 1L;
    public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getWelcomeGuid() {
		return welcomeGuid;
	}
	public void setWelcomeGuid(String welcomeGuid) {
		this.welcomeGuid = welcomeGuid;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getVideo() {
		return video;
	}
	public void setVideo(String video) {
		this.video = video;
	}
	
	
	public String getImageAudioString() {
		return imageAudioString;
	}
	public void setImageAudioString(String imageAudioString) {
		this.imageAudioString = imageAudioString;
	}
	public String getImageAudioFile() {
		return imageAudioFile;
	}
	public void setImageAudioFile(String imageAudioFile) {
		this.imageAudioFile = imageAudioFile;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getRqCode() {
		return rqCode;
	}
	/**
	 * The parameter is named RqCode with a capital R, but it still sets the rqCode field.
	 */
	public void setRqCode(String RqCode) {
		this.rqCode = RqCode;
	}
	
	public int getUploadState() {
		return uploadState;
	}
	public void setUploadState(int uploadState) {
		this.uploadState = uploadState;
	}
	public String getImageHead() {
		return imageHead;
	}
	public void setImageHead(String imageHead) {
		this.imageHead = imageHead;
	}
	public int getUploadErrorTimes() {
		return uploadErrorTimes;
	}
	public void setUploadErrorTimes(int uploadErrorTimes) {
		this.uploadErrorTimes = uploadErrorTimes;
	}

	/**
	 * Returns the literal 1L, so it must be kept equal to serialVersionUID by hand.
	 */
	public static long getSerialversionuid() {
		return 1L;
	}
	public String getFaceHead() {
		return faceHead;
	}
	public void setFaceHead(String faceHead) {
		this.faceHead = faceHead;
	}
	public String getFaceAudioString() {
		return faceAudioString;
	}
	public void setFaceAudioString(String faceAudioString) {
		this.faceAudioString = faceAudioString;
	}
	
	public String getFaceType() {
		return faceType;
	}
	public void setFaceType(String faceType) {
		this.faceType = faceType;
	}
	public String getFaceAudioFile() {
		return faceAudioFile;
	}
	public void setFaceAudioFile(String faceAudioFile) {
		this.faceAudioFile = faceAudioFile;
	}
	
	
	
}
