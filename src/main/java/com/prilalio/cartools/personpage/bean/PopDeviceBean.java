/*
 * Holds one choice in a popup list: a value, the desc text that the popup adapter shows, a type
 * and a checked flag that controls the row's check icon and text color.
 */
package com.prilalio.cartools.personpage.bean;

public class PopDeviceBean {

   /**
    * These are the values for the type field; the constructor does not check the type it is given
    * against them.
    */
   public static  final  int TYPE_DEVICE = 0;
   public static  final  int TYPE_ALARM = 1;

    public String value;
    public String desc;
    public int  type;
    public boolean isCheck;

    public PopDeviceBean(String value, String desc, int type, boolean isCheck) {
        this.value = value;
        this.desc = desc;
        this.type = type;
        this.isCheck = isCheck;
    }

    public String getDesc() {
        return desc;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
