/*
 * Serializable book record read through getters only; nothing here sets its fields.
 */
package com.lornedex.eduol.entity;

import java.io.Serializable;

public class Book implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String bookName;
    private Integer readCount;
    private Integer pages;
    private String coverImg;
    /**
     * Kept as a String, as on Paper, while AppGuidMenu stores materiaProper as an Integer.
     */
    private String materiaProper;
    /**
     * Boxed, so it is null when unset; compare it with equals rather than ==.
     */
    private Integer state;
    private Integer subcourseId;

    public Integer getId() {
        return id;
    }

    public String getBookName() {
        return bookName;
    }

    public Integer getReadCount() {
        return readCount;
    }

    public Integer getPages() {
        return pages;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getMateriaProper() {
        return materiaProper;
    }

    public Integer getState() {
        return state;
    }

    public Integer getSubcourseId() {
        return subcourseId;
    }
}
