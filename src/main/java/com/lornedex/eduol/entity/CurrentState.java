/*
 * Not Serializable, unlike DidRecord, which keeps the same chapter and answer fields but lacks
 * selectedQuestionIdSet. Getters only.
 */
package com.lornedex.eduol.entity;

public class CurrentState {

    private Integer chapterId;
    private String selectedQuestionIdSet;
    private String didQuestionIdSet;
    private String didAnswerSet;
    private String answerCorrectSet;

    public Integer getChapterId() {
        return chapterId;
    }

    public String getSelectedQuestionIdSet() {
        return selectedQuestionIdSet;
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
