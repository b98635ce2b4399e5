/*
 * Serializable holder for one user's identity and calling credentials, with a plain getter and
 * setter per field and no checks on values. Every field except userPhone starts as an empty
 * string, so those getters return "" rather than null until set; userPhone starts as null.
 */
package com.dradevio.add.main.ccp;

import java.io.Serializable;

/**
 * ccp所需用户信息
 *
 */
public class CcpUser implements Serializable {
    /**
     * Fixed at 1 so that saved serialized copies still load; changing it makes older serialized
     * data fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String userGuid = "";  //系统用户的唯一标识(uuid)
    private String userName = "";
    private String userPhone;
    private String userAccountSid= "";  //容联云通信帐号唯一标识
    private String userAccountToken = "";
    private String userVoipAccount = "";
    private String userVoipPwd="";


	public String getUserGuid() {
		return userGuid;
	}


	public void setUserGuid(String userGuid) {
		this.userGuid = userGuid;
	}


	public String getUserName() {
		return userName;
	}


	public void setUserName(String userName) {
		this.userName = userName;
	}


	public String getUserPhone() {
		return userPhone;
	}


	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}


	public String getUserAccountSid() {
		return userAccountSid;
	}


	public void setUserAccountSid(String userAccountSid) {
		this.userAccountSid = userAccountSid;
	}


	public String getUserAccountToken() {
		return userAccountToken;
	}


	public void setUserAccountToken(String userAccountToken) {
		this.userAccountToken = userAccountToken;
	}


	public String getUserVoipAccount() {
		return userVoipAccount;
	}


	public void setUserVoipAccount(String userVoipAccount) {
		this.userVoipAccount = userVoipAccount;
	}


	public String getUserVoipPwd() {
		return userVoipPwd;
	}


	public void setUserVoipPwd(String userVoipPwd) {
		this.userVoipPwd = userVoipPwd;
	}


	/**
	 * Returns the serialization version constant, which is always 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
    
    
}
