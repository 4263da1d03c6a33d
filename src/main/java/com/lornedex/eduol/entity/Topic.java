/*
 * Serializable, read-only forum topic holding its author, text, time, address, digg-up count and
 * replies.
 */
package com.lornedex.eduol.entity;

import java.io.Serializable;
import java.util.List;

public class Topic implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private User user;
    private String title;
    private String content;
    private String recordTime;
    private String userAddr;
    private Integer diggUp;
    /**
     * The getter returns this list itself, not a copy. It is null until deserialization sets it,
     * so callers must check it before iterating.
     */
    private List<Reply> askUserReplyList;

    public Integer getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public String getUserAddr() {
        return userAddr;
    }

    public Integer getDiggUp() {
        return diggUp;
    }

    public List<Reply> getAskUserReplyList() {
        return askUserReplyList;
    }
}
