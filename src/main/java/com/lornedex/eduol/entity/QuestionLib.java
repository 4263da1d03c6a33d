/*
 * Serializable question record whose identity is its id alone: equals and hashCode look at nothing
 * else. It carries two nested Serializable types for its question type and situation content, the
 * strings a to e, and answer statistics. Only collectionState, didWrongCount and wrongTime can be
 * changed after it is built.
 */
package com.lornedex.eduol.entity;

import java.io.Serializable;

public class QuestionLib implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private Integer chapterId;
    private QuestionType questionType;
    private SituationData situationData;
    private String questionTitle;
    private Double score;
    private String analyzeWord;
    private String difficulty;
    private String obAnswer;
    private String subAnswer;
    private Integer answeredCount;
    private Double correctRate;
    private String a;
    private String b;
    private String c;
    private String d;
    private String e;
    private String isSituation;
    private Integer collectionState;
    private Integer didWrongCount;
    private String wrongTime;

    public Integer getId() {
        return id;
    }

    public Integer getChapterId() {
        return chapterId;
    }

    public QuestionType getQuestionType() {
        return questionType;
    }

    public SituationData getSituationData() {
        return situationData;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public Double getScore() {
        return score;
    }

    public String getAnalyzeWord() {
        return analyzeWord;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public String getObAnswer() {
        return obAnswer;
    }

    public String getSubAnswer() {
        return subAnswer;
    }

    public Integer getAnsweredCount() {
        return answeredCount;
    }

    public Double getCorrectRate() {
        return correctRate;
    }

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public String getC() {
        return c;
    }

    public String getD() {
        return d;
    }

    public String getE() {
        return e;
    }

    public String getIsSituation() {
        return isSituation;
    }

    public Integer getCollectionState() {
        return collectionState;
    }

    public void setCollectionState(Integer collectionState) {
        this.collectionState = collectionState;
    }

    public Integer getDidWrongCount() {
        return didWrongCount;
    }

    public void setDidWrongCount(Integer didWrongCount) {
        this.didWrongCount = didWrongCount;
    }

    public String getWrongTime() {
        return wrongTime;
    }

    public void setWrongTime(String wrongTime) {
        this.wrongTime = wrongTime;
    }

    // Same question, same id: a list read back from the cache drops repeats by id.
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof rather than a class check, so a subclass instance with the same id also
        // counts as equal.
        if (!(o instanceof QuestionLib)) {
            return false;
        }
        QuestionLib other = (QuestionLib) o;
        // Two questions with null ids are equal to each other, which matches hashCode giving 0 for
        // both.
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // Depends on id only, so changing collection state, wrong count or wrong time leaves a
        // question where it is in a hash set or map.
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Must be Serializable because QuestionLib is and holds it in a non-transient field; otherwise
     * writing a question throws NotSerializableException.
     */
    public static class QuestionType implements Serializable {

        private static final long serialVersionUID = 1L;

        private Integer id;
        private String name;

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Serializable for the same reason as QuestionType.
     */
    public static class SituationData implements Serializable {

        private static final long serialVersionUID = 1L;

        private String content;

        public String getContent() {
            return content;
        }
    }
}
