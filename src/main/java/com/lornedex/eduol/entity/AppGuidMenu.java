/*
 * Serializable menu entry that nests entries of its own type through childs, forming a tree that
 * can be written out whole when its lists are serializable. Only getters are present, so no shown
 * code fills or changes its fields, and an entry without children returns null from getChilds
 * rather than an empty list.
 */
package com.lornedex.eduol.entity;

import java.io.Serializable;
import java.util.List;

public class AppGuidMenu implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer materiaProper;
    private Integer type;
    private String title;
    private String summary;
    private Double price;
    private String btnShow;
    private List<AppGuidMenu> childs;
    private Integer subcourseId;
    private String buyBTime;
    private String buyETime;
    private Integer coureHour;
    private String imgUrl;

    public Integer getMateriaProper() {
        return materiaProper;
    }

    public Integer getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public Double getPrice() {
        return price;
    }

    public String getBtnShow() {
        return btnShow;
    }

    public List<AppGuidMenu> getChilds() {
        return childs;
    }

    public Integer getSubcourseId() {
        return subcourseId;
    }

    public String getBuyBTime() {
        return buyBTime;
    }

    public String getBuyETime() {
        return buyETime;
    }

    public Integer getCoureHour() {
        return coureHour;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
