package com.talberel.sara2.data;

/**
 * One advertisement of the info center, known by its id.
 */
public class AdsData {
    private String adsID;

    public String getAdsID() {
        return adsID;
    }

    public void setAdsID(String adsID) {
        this.adsID = adsID;
    }
}
