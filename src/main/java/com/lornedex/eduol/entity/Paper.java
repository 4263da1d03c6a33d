/*
 * Serializable paper record, read through getters only.
 */
package com.lornedex.eduol.entity;

import java.io.Serializable;

public class Paper implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private Integer subCourseId;
    private String paperName;
    private String introduction;
    private Integer paperTypeId;
    private Integer state;
    private String materiaProper;
    private Integer answerTime;
    private Integer passingScore;
    private Integer didUserCount;
    /**
     * Same Integer[][] type as on Course and RecordGet; the getter returns the array itself, not a
     * copy.
     */
    private Integer[][] questionIdTypes;
    /**
     * Of the same type, so one Paper can carry another inside; serializing writes the nested one
     * too, and the chain ends where this is null.
     */
    private Paper paper;

    public Integer getId() {
        return id;
    }

    public Integer getSubCourseId() {
        return subCourseId;
    }

    public String getPaperName() {
        return paperName;
    }

    public String getIntroduction() {
        return introduction;
    }

    public Integer getPaperTypeId() {
        return paperTypeId;
    }

    public Integer getState() {
        return state;
    }

    public String getMateriaProper() {
        return materiaProper;
    }

    public Integer getAnswerTime() {
        return answerTime;
    }

    public Integer getPassingScore() {
        return passingScore;
    }

    public Integer getDidUserCount() {
        return didUserCount;
    }

    public Integer[][] getQuestionIdTypes() {
        return questionIdTypes;
    }

    public Paper getPaper() {
        return paper;
    }
}
