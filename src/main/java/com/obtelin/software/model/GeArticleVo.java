/*
 * Holds one article entry as five public String fields with no logic, so even the id and the time
 * stay as text.
 */
package com.obtelin.software.model;

public class GeArticleVo {


    /**
     * article_id : 1
     * article_title : 1
     * article_desc : 1
     * article_url : (image url)
     * article_time : 1970-01-01 00:25:49
     */

    public String article_id;
    public String article_title;
    public String article_desc;
    public String article_url;
    public String article_time;
}
