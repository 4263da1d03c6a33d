/*
 * Parcelable question entry holding a question library id, a question type id, a wrong-answer
 * count and a time. There are no setters, so within this class only createFromParcel assigns the
 * fields.
 */
package com.lornedex.eduol.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class WrongOrColltion implements Parcelable {

    private Integer questionLibId;
    private Integer questionTypeId;
    private Integer didWrongCount;
    private String wrongTime;

    public Integer getQuestionLibId() {
        return questionLibId;
    }

    public Integer getQuestionTypeId() {
        return questionTypeId;
    }

    public Integer getDidWrongCount() {
        return didWrongCount;
    }

    public String getWrongTime() {
        return wrongTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These four writes must stay in the same order as the four reads in createFromParcel. The
        // Integers use writeValue so that nulls survive.
        dest.writeValue(questionLibId);
        dest.writeValue(questionTypeId);
        dest.writeValue(didWrongCount);
        dest.writeString(wrongTime);
    }

    public static final Parcelable.Creator<WrongOrColltion> CREATOR = new Parcelable.Creator<WrongOrColltion>() {

        @Override
        public WrongOrColltion createFromParcel(Parcel in) {
            WrongOrColltion w = new WrongOrColltion();
            // readValue returns Object, hence the casts, which throw ClassCastException if the
            // read order drifts from writeToParcel.
            w.questionLibId = (Integer) in.readValue(null);
            w.questionTypeId = (Integer) in.readValue(null);
            w.didWrongCount = (Integer) in.readValue(null);
            w.wrongTime = in.readString();
            return w;
        }

        @Override
        public WrongOrColltion[] newArray(int size) {
            return new WrongOrColltion[size];
        }
    };
}
