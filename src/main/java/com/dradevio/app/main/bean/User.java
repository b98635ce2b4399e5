package com.dradevio.app.main.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 登录用户（服务端 rows[0]），本地只存一行
 */
@Table(name = "user")
public class User implements Serializable {
	private static final long serialVersionUID = 1L;
	@Column(name = "id", isId = true)
	private int id;
	@Column(name = "userGuid")
	private String userGuid;
	@Column(name = "userPhone")
	private String userPhone;
	@Column(name = "userAvatar")
	private String userAvatar;
	@Column(name = "userRealName")
	private String userRealName;
	@Column(name = "userNickName")
	private String userNickName;
	@Column(name = "userRole")
	private String userRole; //111管理员 211家庭成员 333待确认管理员 000无/待审核
	@Column(name = "relationStatus")
	private boolean relationStatus;
	@Column(name = "userRelationId")
	private String userRelationId;
	@Column(name = "equipGuid")
	private String equipGuid;
	@Column(name = "equipSerial")
	private String equipSerial;
	@Column(name = "equipOpenfireJid")
	private String equipOpenfireJid;
	@Column(name = "equipVoip")
	private String equipVoip;
	@Column(name = "equipType")
	private String equipType; //1A 有自动巡航
	@Column(name = "equipWyId")
	private String equipWyId;
	@Column(name = "userWyId")
	private String userWyId;
	@Column(name = "userWyToken")
	private String userWyToken;
	@Column(name = "userOpfJid")
	private String userOpfJid;
	@Column(name = "userOpfPasswd")
	private String userOpfPasswd;
	@Column(name = "adminPhone")
	private String adminPhone;

	public String getUserGuid() {
		return userGuid;
	}

	public void setUserGuid(String userGuid) {
		this.userGuid = userGuid;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public String getUserRealName() {
		return userRealName;
	}

	public void setUserRealName(String userRealName) {
		this.userRealName = userRealName;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public String getUserRole() {
		return userRole;
	}

	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}

	public boolean isRelationStatus() {
		return relationStatus;
	}

	public void setRelationStatus(boolean relationStatus) {
		this.relationStatus = relationStatus;
	}

	public String getUserRelationId() {
		return userRelationId;
	}

	public void setUserRelationId(String userRelationId) {
		this.userRelationId = userRelationId;
	}

	public String getEquipGuid() {
		return equipGuid;
	}

	public void setEquipGuid(String equipGuid) {
		this.equipGuid = equipGuid;
	}

	public String getEquipSerial() {
		return equipSerial;
	}

	public void setEquipSerial(String equipSerial) {
		this.equipSerial = equipSerial;
	}

	public String getEquipOpenfireJid() {
		return equipOpenfireJid;
	}

	public void setEquipOpenfireJid(String equipOpenfireJid) {
		this.equipOpenfireJid = equipOpenfireJid;
	}

	public String getEquipVoip() {
		return equipVoip;
	}

	public void setEquipVoip(String equipVoip) {
		this.equipVoip = equipVoip;
	}

	public String getEquipType() {
		return equipType;
	}

	public void setEquipType(String equipType) {
		this.equipType = equipType;
	}

	public String getEquipWyId() {
		return equipWyId;
	}

	public void setEquipWyId(String equipWyId) {
		this.equipWyId = equipWyId;
	}

	public String getUserWyId() {
		return userWyId;
	}

	public void setUserWyId(String userWyId) {
		this.userWyId = userWyId;
	}

	public String getUserWyToken() {
		return userWyToken;
	}

	public void setUserWyToken(String userWyToken) {
		this.userWyToken = userWyToken;
	}

	public String getUserOpfJid() {
		return userOpfJid;
	}

	public void setUserOpfJid(String userOpfJid) {
		this.userOpfJid = userOpfJid;
	}

	public String getUserOpfPasswd() {
		return userOpfPasswd;
	}

	public void setUserOpfPasswd(String userOpfPasswd) {
		this.userOpfPasswd = userOpfPasswd;
	}

	public String getAdminPhone() {
		return adminPhone;
	}

	public void setAdminPhone(String adminPhone) {
		this.adminPhone = adminPhone;
	}
}
