package com.briberix.stealthassistant.bean;

/**
 * An ad of the prompt bar: its image and the page it opens.
 */
public class FreeAdBean {

    private String url;
    private String image;

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }
}
