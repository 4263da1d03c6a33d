/*
 * Serializable record of a subcourse's done and wrong question ids. The one-argument constructor
 * sets only subcourseId, leaving id and both arrays null.
 */
package com.lornedex.eduol.entity;

import java.io.Serializable;

public class Inforproblem implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private Integer subcourseId;
    private Integer[] didQuestionIds;
    private Integer[] wrongQuestionIds;

    public Inforproblem() {
    }

    public Inforproblem(Integer subcourseId) {
        this.subcourseId = subcourseId;
    }

    public Integer getId() {
        return id;
    }

    public Integer getSubcourseId() {
        return subcourseId;
    }

    public void setSubcourseId(Integer subcourseId) {
        this.subcourseId = subcourseId;
    }

    /**
     * Returns the array itself, so a caller's edits change this record.
     */
    public Integer[] getDidQuestionIds() {
        return didQuestionIds;
    }

    public Integer[] getWrongQuestionIds() {
        return wrongQuestionIds;
    }
}
