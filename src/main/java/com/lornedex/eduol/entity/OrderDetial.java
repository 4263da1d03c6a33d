/*
 * Serializable order record kept inside a Course; config is the only field with a setter, so it is
 * the only one shown code can change. Dates and times are kept as Strings.
 */
package com.lornedex.eduol.entity;

import java.io.Serializable;

public class OrderDetial implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String config;
    private String examDate;
    private String etime;
    private Integer xyid;
    private Integer xyisdo;

    public Integer getId() {
        return id;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getExamDate() {
        return examDate;
    }

    public String getEtime() {
        return etime;
    }

    public Integer getXyid() {
        return xyid;
    }

    public Integer getXyisdo() {
        return xyisdo;
    }
}
