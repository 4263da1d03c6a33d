/*
 * Serializable record of a chapter's answered question ids, answers and correctness, each kept as
 * one String; it has the fields of CurrentState except the selected-question set, and only
 * getters.
 */
package com.lornedex.eduol.entity;

import java.io.Serializable;

public class DidRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer chapterId;
    private String didQuestionIdSet;
    private String didAnswerSet;
    private String answerCorrectSet;

    public Integer getChapterId() {
        return chapterId;
    }

    public String getDidQuestionIdSet() {
        return didQuestionIdSet;
    }

    public String getDidAnswerSet() {
        return didAnswerSet;
    }

    public String getAnswerCorrectSet() {
        return answerCorrectSet;
    }
}
