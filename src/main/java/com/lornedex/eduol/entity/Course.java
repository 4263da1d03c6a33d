/*
 * Serializable course node that can hold further Course lists as subcourse, childrens and
 * chapters, together with an OrderDetial and question counts. Most fields have getters only;
 * setId, setOrderDetial and setChapters are the only ways shown code can change it.
 */
package com.lornedex.eduol.entity;

import java.io.Serializable;
import java.util.List;

public class Course implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String name;
    private String shortName;
    private Integer pid;
    private Integer level;
    private String tag;
    private Integer orderIndex;
    private Integer freeDays;
    /**
     * OrderDetial is Serializable too, so it is written along with the course.
     */
    private OrderDetial orderDetial;
    private List<Course> subcourse;
    private List<Course> childrens;
    /**
     * Has a setter but no getter, so nothing here reads it back.
     */
    private List<Course> chapters;
    /**
     * The getter returns this array itself, not a copy; changing its rows changes the course.
     */
    private Integer[][] questionIdTypes;
    private Integer collectNum;
    private Integer wrongNum;
    private Integer requireQuestionNum;
    private Integer didQuestionNum;
    /**
     * Boxed like the other counts, so any of them reads null when unset.
     */
    private Integer correctRate;
    private String weight;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public Integer getPid() {
        return pid;
    }

    public Integer getLevel() {
        return level;
    }

    public String getTag() {
        return tag;
    }

    public Integer getOrderIndex() {
        return orderIndex;
    }

    public Integer getFreeDays() {
        return freeDays;
    }

    public OrderDetial getOrderDetial() {
        return orderDetial;
    }

    public void setOrderDetial(OrderDetial orderDetial) {
        this.orderDetial = orderDetial;
    }

    public List<Course> getSubcourse() {
        return subcourse;
    }

    public List<Course> getChildrens() {
        return childrens;
    }

    public void setChapters(List<Course> chapters) {
        this.chapters = chapters;
    }

    public Integer[][] getQuestionIdTypes() {
        return questionIdTypes;
    }

    public Integer getCollectNum() {
        return collectNum;
    }

    public Integer getWrongNum() {
        return wrongNum;
    }

    public Integer getRequireQuestionNum() {
        return requireQuestionNum;
    }

    public Integer getDidQuestionNum() {
        return didQuestionNum;
    }

    public Integer getCorrectRate() {
        return correctRate;
    }

    public String getWeight() {
        return weight;
    }
}
