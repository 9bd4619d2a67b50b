/*
 * Holds one info-center entry as eight strings, each read through a getter. The class has no
 * setters and only the default constructor, so a plain new instance returns null from every
 * getter.
 */
package com.talberel.sara2.data;

/**
 * One row of the info_center table, as SaraTableInfoCenter.addRecord stores it.
 */
public class InfoCenterData {
    private String refno;
    private String infoName;
    private String desc;
    private String validFrom;
    private String validTo;
    private String infoType;
    private String command;
    private String imgFile;

    public String getRefno() {
        return refno;
    }

    public String getInfoName() {
        return infoName;
    }

    public String getDesc() {
        return desc;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public String getValidTo() {
        return validTo;
    }

    public String getInfoType() {
        return infoType;
    }

    public String getCommand() {
        return command;
    }

    public String getImgFile() {
        return imgFile;
    }
}
