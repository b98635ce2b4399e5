/*
 * Serializable holder of six string fields and three boolean flags, with a reflective toString and
 * hand-written equals and hashCode over all nine fields. The flags are public, mutable and part of
 * equals and hashCode, so changing one while the object sits in a hash-based collection strands it
 * there, and it also changes the outcome of Cartoon.equals for any Cartoon whose list holds it.
 */
package com.dradevio.app.main.bean.resourcemanager;

import java.io.Serializable;
import java.lang.reflect.Field;

public class CartoonEpisode implements Serializable {

    private static final long serialVersionUID = 2483684259422797295L;

    public String ceAddress;
    public String ceCartoonGuid;
    public String ceGuId;
    public String ceName;
    public String ceSize;
    public String isInstall;
    public boolean isChoice;
    public boolean isEdit;
    public boolean isPlaying;
    @Override
    public String toString() {
        //返回一个快速类相关的信息
        String info = "";
        // Both this array and the loop come from getFields, so the length test below sees the same
        // set of public fields the loop printed.
        Field[] declaredFields = this.getClass().getFields();
        for (Field field : this.getClass().getFields()) {
            try {
                // Booleans print as true or false and a null string as null, since string
                // concatenation converts each value.
                info += field.getName() + "=" + field.get(this) + "\n,";
            } catch (Exception e1) {
            }
        }
        // With fields present the last character, the comma after the final entry, is cut, leaving
        // each entry on its own line, e.g. CartoonEpisode[ceAddress=a\n,...,isPlaying=false\n], in
        // getFields order.
        info = getClass().getSimpleName() + "[" + (declaredFields.length == 0 ? info : (info.substring(0, info.length() - 1))) + "]";
        return info;
    }
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((ceAddress == null) ? 0 : ceAddress.hashCode());
        result = prime * result
                + ((ceCartoonGuid == null) ? 0 : ceCartoonGuid.hashCode());
        result = prime * result + ((ceGuId == null) ? 0 : ceGuId.hashCode());
        result = prime * result + ((ceName == null) ? 0 : ceName.hashCode());
        result = prime * result + ((ceSize == null) ? 0 : ceSize.hashCode());
        // Booleans add 1231 for true and 1237 for false, matching Boolean.hashCode.
        result = prime * result + (isChoice ? 1231 : 1237);
        result = prime * result + (isEdit ? 1231 : 1237);
        result = prime * result
                + ((isInstall == null) ? 0 : isInstall.hashCode());
        result = prime * result + (isPlaying ? 1231 : 1237);
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        CartoonEpisode other = (CartoonEpisode) obj;
        if (ceAddress == null) {
            if (other.ceAddress != null)
                return false;
        } else if (!ceAddress.equals(other.ceAddress))
            return false;
        if (ceCartoonGuid == null) {
            if (other.ceCartoonGuid != null)
                return false;
        } else if (!ceCartoonGuid.equals(other.ceCartoonGuid))
            return false;
        if (ceGuId == null) {
            if (other.ceGuId != null)
                return false;
        } else if (!ceGuId.equals(other.ceGuId))
            return false;
        if (ceName == null) {
            if (other.ceName != null)
                return false;
        } else if (!ceName.equals(other.ceName))
            return false;
        if (ceSize == null) {
            if (other.ceSize != null)
                return false;
        } else if (!ceSize.equals(other.ceSize))
            return false;
        // Flags are compared directly; two episodes with the same strings but a different
        // isChoice, isEdit or isPlaying are not equal.
        if (isChoice != other.isChoice)
            return false;
        if (isEdit != other.isEdit)
            return false;
        if (isInstall == null) {
            if (other.isInstall != null)
                return false;
        } else if (!isInstall.equals(other.isInstall))
            return false;
        if (isPlaying != other.isPlaying)
            return false;
        return true;
    }
}
