/*
 * Course video description (ids, type, title, introduction, play count, rating, media and
 * thumbnail URLs, a material string and a state) passed between Android components as a
 * Parcelable. Only the three ids and the video URL have setters; the creator fills the rest from a
 * parcel.
 */
package com.lornedex.eduol.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Video implements Parcelable {

    /**
     * Every numeric field is a boxed Integer, so a missing value stays null, and writeValue keeps
     * that null through a parcel.
     */
    private Integer id;
    private Integer chapterId;
    private Integer subcourseId;
    private Integer videoType;
    private String videoTitle;
    private String introduction;
    private Integer playedCount;
    private Integer rating;
    private String videoUrl;
    private String thumbUrl;
    private String materiaProper;
    private Integer state;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getChapterId() {
        return chapterId;
    }

    public void setChapterId(Integer chapterId) {
        this.chapterId = chapterId;
    }

    public Integer getSubcourseId() {
        return subcourseId;
    }

    public void setSubcourseId(Integer subcourseId) {
        this.subcourseId = subcourseId;
    }

    public Integer getVideoType() {
        return videoType;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getIntroduction() {
        return introduction;
    }

    public Integer getPlayedCount() {
        return playedCount;
    }

    public Integer getRating() {
        return rating;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getMateriaProper() {
        return materiaProper;
    }

    public Integer getState() {
        return state;
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes twelve fields in a fixed order that createFromParcel reads back one for one.
        // Adding, removing or reordering a field must be mirrored there, or every later field is
        // misread.
        dest.writeValue(id);
        dest.writeValue(chapterId);
        dest.writeValue(subcourseId);
        dest.writeValue(videoType);
        dest.writeString(videoTitle);
        dest.writeString(introduction);
        dest.writeValue(playedCount);
        dest.writeValue(rating);
        dest.writeString(videoUrl);
        dest.writeString(thumbUrl);
        dest.writeString(materiaProper);
        dest.writeValue(state);
    }

    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {

        @Override
        public Video createFromParcel(Parcel in) {
            Video v = new Video();
            // readValue with a null class loader uses the default loader, which is enough for
            // boxed Integers. The casts throw if the write order and read order ever differ.
            v.id = (Integer) in.readValue(null);
            v.chapterId = (Integer) in.readValue(null);
            v.subcourseId = (Integer) in.readValue(null);
            v.videoType = (Integer) in.readValue(null);
            v.videoTitle = in.readString();
            v.introduction = in.readString();
            v.playedCount = (Integer) in.readValue(null);
            v.rating = (Integer) in.readValue(null);
            v.videoUrl = in.readString();
            v.thumbUrl = in.readString();
            v.materiaProper = in.readString();
            v.state = (Integer) in.readValue(null);
            return v;
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
