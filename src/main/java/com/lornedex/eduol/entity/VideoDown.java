/*
 * Serializable record of a cached video: id, cache flags, size, play time, local path and name. It
 * also holds an ordered map of further VideoDown entries keyed by string.
 */
package com.lornedex.eduol.entity;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class VideoDown implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitives default to 0 and false, so an untouched entry reads as not cached, with size 0
     * and play time 0.
     */
    private int vid;
    private boolean cacheState;
    private boolean iscachedown;
    private int cacheSize;
    private int playtime;
    private String path;
    private String vname;
    /**
     * LinkedHashMap keeps entries in insertion order. Its values are VideoDown objects, so entries
     * nest, and serializing one entry writes its whole nested map with it.
     */
    private LinkedHashMap<String, VideoDown> vmap;

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public boolean getCacheState() {
        return cacheState;
    }

    public void setCacheState(boolean cacheState) {
        this.cacheState = cacheState;
    }

    public boolean getIscachedown() {
        return iscachedown;
    }

    public void setIscachedown(boolean iscachedown) {
        this.iscachedown = iscachedown;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    public int getPlaytime() {
        return playtime;
    }

    public void setPlaytime(int playtime) {
        this.playtime = playtime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public LinkedHashMap<String, VideoDown> getVmap() {
        return vmap;
    }

    public void setVmap(LinkedHashMap<String, VideoDown> vmap) {
        this.vmap = vmap;
    }
}
