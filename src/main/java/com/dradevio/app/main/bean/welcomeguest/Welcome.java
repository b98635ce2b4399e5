package com.dradevio.app.main.bean.welcomeguest;

import java.io.Serializable;
import java.lang.reflect.Field;

public class Welcome implements Serializable {
    private static final long serialVersionUID = 7316947100235175813L;
    public String welcomeGuid;
    public String welcomeEqGuid;
    public String welcomeWord;
    public String welcomeVoiceWord;
    public String welcomePictureUrl;
    public String welcomePictureSize;
    public String welcomeVoiceUrl;
    public String welcomeVoiceMd5;
    public String welcomeVoiceSize;
    public String welcomeVedioUrl;
    public String welcomeVedioMd5;
    public String welcomeVedioSize;
    public String welcomeExpreUrl;
    public String welcomeExpreType;
    public String welcomeExpreSize;
    public String welcomeHeadAction;
    public String welcomeFaceHeadAction;
    public String welcomeFaceWord;
    public String welcomeSize;
    public String welcomeQrCodeUrl;
    public String welcomeQrCodeSize;
    public String welcomeDel;

    public String welcomeName;


    /*方便显示所有属性*/
    @Override
    public String toString(){
        // Each public field becomes "name=value\n,". With fields a and b this gives
        // "Welcome[a=x\n,b=y\n]": only the final comma is cut.
        String s="";
        Field[] arr=getClass().getFields();
        for (Field f : getClass().getFields()) {
            try {
                // A field that cannot be read is silently left out.
                s=s+f.getName()+"="+f.get(this)+"\n,";
            }catch (Exception e){

            }
        }
        // Without this check, substring on an empty s would throw when there are no public fields.
        s=getClass().getSimpleName()+"["+(arr.length==0?s:s.substring(0,s.length()-1))+"]";
        return s;
    }
}
