package com.obtelin.software.model;

public class GeMiNiValueVo {
    /**
     * url : (image url)
     * link :
     */

    public String url;
    /**
     * link may be an empty string, as the sample shows.
     */
    public String link;
}
