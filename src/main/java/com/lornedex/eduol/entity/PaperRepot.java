/*
 * Plain report row: a name, a required and an actual exam count, and a score, read through getters
 * only.
 */
package com.lornedex.eduol.entity;

public class PaperRepot {

    private String name;
    private Integer requireExamNum;
    private Integer examCount;
    private Double examScore;

    public String getName() {
        return name;
    }

    public Integer getRequireExamNum() {
        return requireExamNum;
    }

    public Integer getExamCount() {
        return examCount;
    }

    public Double getExamScore() {
        return examScore;
    }
}
