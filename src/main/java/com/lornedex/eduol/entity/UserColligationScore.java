/*
 * Serializable, read-only entry that ties a subcourse id and name to its final colligation score.
 * The fields stay null unless deserialization fills them, so check the score before unboxing it.
 */
package com.lornedex.eduol.entity;

import java.io.Serializable;

public class UserColligationScore implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer subcourseId;
    private String subcourseName;
    private Double finalColligationScore;

    public Integer getSubcourseId() {
        return subcourseId;
    }

    public String getSubcourseName() {
        return subcourseName;
    }

    public Double getFinalColligationScore() {
        return finalColligationScore;
    }
}
