/*
 * Serializable wrapper around one ordered map of integers.
 */
package com.lornedex.eduol.entity;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class Bookmarks implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * LinkedHashMap keeps insertion order; the getter hands out this same map, so edits through it
     * change the bookmarks.
     */
    private LinkedHashMap<Integer, Integer> booMap;

    public LinkedHashMap<Integer, Integer> getBooMap() {
        return booMap;
    }

    public void setBooMap(LinkedHashMap<Integer, Integer> booMap) {
        this.booMap = booMap;
    }
}
