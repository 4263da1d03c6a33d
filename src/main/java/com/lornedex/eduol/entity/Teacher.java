/*
 * Serializable, read-only teacher profile: name, summary, ad text and image, a digg-up count and a
 * user id. There are no setters, so the Integer fields stay null unless deserialization supplies
 * them.
 */
package com.lornedex.eduol.entity;

import java.io.Serializable;

public class Teacher implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fullName;
    private String summary;
    private String adWords;
    private Integer diggUpNum;
    private String adImageUrl;
    private Integer userId;

    public String getFullName() {
        return fullName;
    }

    public String getSummary() {
        return summary;
    }

    public String getAdWords() {
        return adWords;
    }

    public Integer getDiggUpNum() {
        return diggUpNum;
    }

    public String getAdImageUrl() {
        return adImageUrl;
    }

    public Integer getUserId() {
        return userId;
    }
}
