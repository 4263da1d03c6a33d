/*
 * One answered question (chapter, question id, given answer, correctness flag and score) that can
 * travel through Java serialization or an Android Parcel, and that compares by value across all
 * five fields.
 */
package com.lornedex.eduol.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Arrays;

public class SaveProblem implements Serializable, Parcelable {

    private static final long serialVersionUID = 1L;

    private Integer chapterId;
    private Integer didQuestionId;
    private String didAnswer;
    private Integer answerCorrect;
    private Double score;

    public SaveProblem() {
    }

    /**
     * Takes score as a primitive double and autoboxes it, so this constructor never gives a null
     * score. The no-arg constructor, or a parcel holding null, can.
     */
    public SaveProblem(Integer chapterId, Integer didQuestionId, String didAnswer, Integer answerCorrect, double score) {
        this.chapterId = chapterId;
        this.didQuestionId = didQuestionId;
        this.didAnswer = didAnswer;
        this.answerCorrect = answerCorrect;
        this.score = score;
    }

    public Integer getDidQuestionId() {
        return didQuestionId;
    }

    public String getDidAnswer() {
        return didAnswer;
    }

    public Integer getAnswerCorrect() {
        return answerCorrect;
    }

    public Double getScore() {
        return score;
    }

    // Whole-record equality: the cached list keeps one copy of each identical record.
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SaveProblem)) {
            return false;
        }
        SaveProblem other = (SaveProblem) o;
        // Arrays.equals compares element by element with null-safe equals, so two nulls match. The
        // score is compared with Double.equals, where 0.0 and -0.0 differ and NaN equals NaN.
        // chapterId has no getter but still counts.
        return Arrays.equals(new Object[] { chapterId, didQuestionId, didAnswer, answerCorrect, score },
                new Object[] { other.chapterId, other.didQuestionId, other.didAnswer, other.answerCorrect, other.score });
    }

    @Override
    public int hashCode() {
        // Hashes the same five values in the same order as equals, so equal records hash alike;
        // change the two methods together.
        return Arrays.hashCode(new Object[] { chapterId, didQuestionId, didAnswer, answerCorrect, score });
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Integers and the Double go through writeValue, so null survives the round trip. This
        // order must match createFromParcel exactly, or values land in the wrong fields.
        dest.writeValue(chapterId);
        dest.writeValue(didQuestionId);
        dest.writeString(didAnswer);
        dest.writeValue(answerCorrect);
        dest.writeValue(score);
    }

    public static final Parcelable.Creator<SaveProblem> CREATOR = new Parcelable.Creator<SaveProblem>() {

        @Override
        public SaveProblem createFromParcel(Parcel in) {
            SaveProblem p = new SaveProblem();
            p.chapterId = (Integer) in.readValue(null);
            p.didQuestionId = (Integer) in.readValue(null);
            p.didAnswer = in.readString();
            p.answerCorrect = (Integer) in.readValue(null);
            p.score = (Double) in.readValue(null);
            return p;
        }

        @Override
        public SaveProblem[] newArray(int size) {
            return new SaveProblem[size];
        }
    };
}
