/*
 * Immutable pair of an int id and a name, both set in the constructor and only read afterwards.
 */
package com.lornedex.eduol.entity;

public class ScreeningState {

    private int tid;
    private String tname;

    public ScreeningState(int tid, String tname) {
        this.tid = tid;
        this.tname = tname;
    }

    public int getTid() {
        return tid;
    }

    public String getTname() {
        return tname;
    }
}
