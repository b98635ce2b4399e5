package com.dradevio.app.main.bean.welcomeguest;

/**
 * Head action name with its selection flag. The no-arg constructor leaves isSelectd null, so
 * unboxing it can throw.
 */
public class HeadAction {
    public HeadAction() {
    }

    public HeadAction(String headName, Boolean isSelectd) {
        HeadName = headName;
        this.isSelectd = isSelectd;
    }
    private String HeadName;
    private Boolean isSelectd;

    public String getHeadName() {
        return HeadName;
    }

    public void setHeadName(String headName) {
        HeadName = headName;
    }

    public Boolean getIsSelectd() {
        return isSelectd;
    }

    public void setIsSelectd(Boolean isSelectd) {
        this.isSelectd = isSelectd;
    }
}
