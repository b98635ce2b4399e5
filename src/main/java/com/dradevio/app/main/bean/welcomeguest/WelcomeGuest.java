package com.dradevio.app.main.bean.welcomeguest;

import java.io.Serializable;

public class WelcomeGuest implements Serializable {
    /**
     * Fixed value so stored instances stay readable when fields are added.
     */
    private static final long serialVersionUID = -7636973573135658352L;
    /** 创建时失败 */
    public static final int UPLOAD_FAILARE = 10;

    public String welcomeGuid;
    public String welcomeName;

    public int welcomState;

    public String getWelcomeGuid() {
        return welcomeGuid;
    }

    public void setWelcomeGuid(String welcomeGuid) {
        this.welcomeGuid = welcomeGuid;
    }

    public String getWelcomeName() {
        return welcomeName;
    }

    public void setWelcomeName(String welcomeName) {
        this.welcomeName = welcomeName;
    }

    public int getWelcomState() {
        return welcomState;
    }

    public void setWelcomState(int welcomState) {
        this.welcomState = welcomState;
    }

    /**
     * Static accessor for the class's serialization id.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
