package com.briberix.stealthassistant.bean;

/**
 * An ad space: which platform serves the ads of a screen slot, and under which ad id.
 */
public class AdSpaceBean {

    private int sid;
    private String adId;
    private String platform;

    public int getSid() {
        return sid;
    }

    public String getAdId() {
        return adId;
    }

    public String getPlatform() {
        return platform;
    }
}
