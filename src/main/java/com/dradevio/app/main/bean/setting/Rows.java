package com.dradevio.app.main.bean.setting;

import java.io.Serializable;

/**
 * Serializable settings row. Only guid, number, name and value are written by
 * SettingChildrenPage.toJsonString; the setting* fields travel only through Java serialization.
 */
public class Rows implements Serializable {
    /**
     * Kept fixed so that earlier serialized rows can still be read; changing it makes them
     * unreadable.
     */
    private static final long serialVersionUID = 1L;
    private String guid;//String	否	属性的标识,新增时必须为空。
    private int number;//Number	否	启示属性编号
    private String name;//String	否	属性的名
    private int value;//Number	否	属性的值
    private String settingId;//String	否	是 设备的属性id string
    private String settingEqGuid;//String	否	是 设备id string
    private String settingSosUserGuid;//String	否	是 App Sos 紧急联系人 id 联系人GUID
    private String settingUsePeople;//String	否	是 App  紧急联系人  使用人群
    private int settingLndulgeType;//Number	否	是 App 安抚   安抚类型
    private int settingLndulgeUseDuration;//Number	否	是 App 安抚   使用时长,单位：分钟
    private int settingLndulgeRestDuration;//Number	否	是 App 安抚   休息时长，单位 分钟
    /**
     * Plain int with no unit comment, unlike the two durations above.
     */
    private int  settingLndulgeRestState;
    private boolean settingLockScreen;// 屏幕保活


    /**
     * SettingChildrenPage also implements Serializable, which serializing a Rows with this field
     * set requires.
     */
    private SettingChildrenPage settingChildrenPage;
    //是否打开
    private boolean settingSosControl;// 4号键
    private boolean settingInAudioControl;//进入应用时语音播放
    /**
     * Starts as true, unlike the other flags, which default to false; a fresh row therefore has
     * this control on.
     */
    private boolean settingEqSettingControl=true;


    public void setGuid(String guid){
        this.guid=guid;
    }
    public String getGuid(){
        return this.guid;
    }
    public void setNumber(int number){
        this.number=number;
    }
    public int getNumber(){
        return this.number;
    }
    public void setName(String name){
        this.name=name;
    }
    public String getName(){
        return this.name;
    }
    public void setValue(int value){
        this.value=value;
    }
    public int getValue(){
        return this.value;
    }

    public void setSettingId(String settingId) {
        this.settingId = settingId;
    }

    public String getSettingId() {
        return settingId;
    }

    public void setSettingEqGuid(String settingEqGuid) {
        this.settingEqGuid = settingEqGuid;
    }

    public String getSettingEqGuid() {
        return settingEqGuid;
    }

    public void setSettingSosUserGuid(String settingSosUserGuid) {
        this.settingSosUserGuid = settingSosUserGuid;
    }

    public String getSettingSosUserGuid() {
        return settingSosUserGuid;
    }

    public void setSettingUsePeople(String settingUsePeople) {
        this.settingUsePeople = settingUsePeople;
    }

    public String getSettingUsePeople() {
        return settingUsePeople;
    }

    public void setSettingLndulgeType(int settingLndulgeType) {
        this.settingLndulgeType = settingLndulgeType;
    }

    public int getSettingLndulgeType() {
        return settingLndulgeType;
    }

    public void setSettingLndulgeUseDuration(int settingLndulgeUseDuration) {
        this.settingLndulgeUseDuration = settingLndulgeUseDuration;
    }

    public int getSettingLndulgeUseDuration() {
        return settingLndulgeUseDuration;
    }

    public void setSettingLndulgeRestDuration(int settingLndulgeRestDuration) {
        this.settingLndulgeRestDuration = settingLndulgeRestDuration;
    }

    public int getSettingLndulgeRestDuration() {
        return settingLndulgeRestDuration;
    }

    public void setSettingChildrenPage(SettingChildrenPage settingChildrenPage) {
        this.settingChildrenPage = settingChildrenPage;
    }

    public SettingChildrenPage getSettingChildrenPage() {
        return settingChildrenPage;
    }

    public boolean isSettingSosControl() {
        return settingSosControl;
    }

    public void setSettingSosControl(boolean settingSosControl) {
        this.settingSosControl = settingSosControl;
    }

    public boolean isSettingInAudioControl() {
        return settingInAudioControl;
    }

    public void setSettingInAudioControl(boolean settingInAudioControl) {
        this.settingInAudioControl = settingInAudioControl;
    }

    public boolean isSettingEqSettingControl() {
        return settingEqSettingControl;
    }

    public void setSettingEqSettingControl(boolean settingEqSettingControl) {
        this.settingEqSettingControl = settingEqSettingControl;
    }

    public int getSettingLndulgeRestState() {
        return settingLndulgeRestState;
    }

    public void setSettingLndulgeRestState(int settingLndulgeRestState) {
        this.settingLndulgeRestState = settingLndulgeRestState;
    }
    public boolean isSettingLockScreen() {
        return settingLockScreen;
    }

    public void setSettingLockScreen(boolean settingLockScreen) {
        this.settingLockScreen = settingLockScreen;
    }
}
