/*
 * Serializable reply record with its author as a User; writing a reply also writes that User
 * field, so it succeeds only when User is serializable. Getters only, with the time kept as a
 * String.
 */
package com.lornedex.eduol.entity;

import java.io.Serializable;

public class Reply implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private User user;
    private String content;
    private String recordTime;
    private Integer diggUp;
    private String userAddr;

    public Integer getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public Integer getDiggUp() {
        return diggUp;
    }

    public String getUserAddr() {
        return userAddr;
    }
}
