/*
 * Serializable, read-only record of a report's title, record time and record id. There are no
 * setters and no constructor that takes values, so the fields stay null unless deserialization
 * fills them.
 */
package com.lornedex.eduol.entity;

import java.io.Serializable;

public class Report implements Serializable {

    private static final long serialVersionUID = 1L;

    private String reportTitle;
    private String recordTime;
    private Integer didRecordId;

    public String getReportTitle() {
        return reportTitle;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public Integer getDidRecordId() {
        return didRecordId;
    }
}
