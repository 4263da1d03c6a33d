/*
 * Plain holder of an ad's course id, image and link, read through getters only.
 */
package com.lornedex.eduol.entity;

public class AppAD {

    private Integer courseId;
    private String adImage;
    private String adUrl;

    public Integer getCourseId() {
        return courseId;
    }

    public String getAdImage() {
        return adImage;
    }

    public String getAdUrl() {
        return adUrl;
    }
}
