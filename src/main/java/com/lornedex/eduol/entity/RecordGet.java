/*
 * Not Serializable, though the Paper and Course objects it holds are; it pairs a question-id table
 * and a do-type id with a paper, chapter and subcourse, all read through getters.
 */
package com.lornedex.eduol.entity;

public class RecordGet {

    private Integer[][] questionIdTypes;
    private Integer doTypeId;
    private Paper paper;
    private Course chapter;
    private Course subcourse;

    public Integer[][] getQuestionIdTypes() {
        return questionIdTypes;
    }

    public Integer getDoTypeId() {
        return doTypeId;
    }

    public Paper getPaper() {
        return paper;
    }

    public Course getChapter() {
        return chapter;
    }

    public Course getSubcourse() {
        return subcourse;
    }
}
