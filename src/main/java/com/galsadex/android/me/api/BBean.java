/*
 * Holds a description of a device and app as eleven string fields. The constructor sets them once
 * and toString renders them. No getters or setters are declared, so toString is the only way the
 * values are read back.
 */
package com.galsadex.android.me.api;

public class BBean {
    private String model;

    @Override

    public String toString() {
        // Fields print in constructor-parameter order. Each value is concatenated as-is, so a null
        // field shows up as the text null.
        return "BBean [model=" + model + ", brand=" + brand + ", deviceID=" + deviceID
                + ", width=" + width + ", heigth=" + heigth + ", appversion=" + appversion
                + ", userId=" + userId + ", msisdn=" + msisdn + ", platform=" + platform
                + ", otherinfo=" + otherinfo + ", osversion=" + osversion + "]";
    }

    private String brand;
    private String deviceID;
    /**
     * Width and height are kept as strings, so no parsing or range check happens here.
     */
    private String width ;
    private String heigth ;
    private String appversion;
    private String userId ;
    private String msisdn ;
    private String platform ;
    private String otherinfo ;
    private String osversion;
    public BBean(String model,String brand ,String deviceID, String width ,String heigth ,
            String appversion ,String userId ,String msisdn ,String platform,String otherinfo ,String osversion) {
        this.model =model;
        this.brand = brand;
        this.deviceID = deviceID;
        this.width = width;
        this.heigth = heigth;
        this.appversion = appversion;
        this.userId = userId;
        this.msisdn = msisdn;
        this.platform = platform;
        this.otherinfo = otherinfo;
        this.osversion = osversion;
    }
}
