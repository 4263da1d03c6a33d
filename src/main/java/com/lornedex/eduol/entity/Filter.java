/*
 * Serializable holder of per-type question maps, a subcourse id, a size count and an Inforproblem,
 * all with getters and setters. getSecrenmap is the one method with logic: it prefers the map set
 * directly and otherwise merges the five per-type maps into a new one.
 */
package com.lornedex.eduol.entity;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class Filter implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<Integer, Integer> tidanMap;
    private Map<Integer, Integer> tiduoMap;
    private Map<Integer, Integer> tipanMap;
    private Map<Integer, Integer> tibuMap;
    private Map<Integer, Integer> tijianeMap;
    private Map<Integer, Integer> secrenmap;
    private Integer subid;
    /**
     * Primitive int, so it reads 0 when never set, unlike the boxed subid, which reads null.
     */
    private int quesIdTypessize;
    private Inforproblem inforprobm;

    public Map<Integer, Integer> getTidanMap() {
        return tidanMap;
    }

    public void setTidanMap(Map<Integer, Integer> tidanMap) {
        this.tidanMap = tidanMap;
    }

    public Map<Integer, Integer> getTiduoMap() {
        return tiduoMap;
    }

    public void setTiduoMap(Map<Integer, Integer> tiduoMap) {
        this.tiduoMap = tiduoMap;
    }

    public Map<Integer, Integer> getTipanMap() {
        return tipanMap;
    }

    public void setTipanMap(Map<Integer, Integer> tipanMap) {
        this.tipanMap = tipanMap;
    }

    public Map<Integer, Integer> getTibuMap() {
        return tibuMap;
    }

    public void setTibuMap(Map<Integer, Integer> tibuMap) {
        this.tibuMap = tibuMap;
    }

    public Map<Integer, Integer> getTijianeMap() {
        return tijianeMap;
    }

    public void setTijianeMap(Map<Integer, Integer> tijianeMap) {
        this.tijianeMap = tijianeMap;
    }


    public void setSecrenmap(Map<Integer, Integer> secrenmap) {
        this.secrenmap = secrenmap;
    }

    public Integer getSubid() {
        return subid;
    }

    public void setSubid(Integer subid) {
        this.subid = subid;
    }

    public int getQuesIdTypessize() {
        return quesIdTypessize;
    }

    public void setQuesIdTypessize(int quesIdTypessize) {
        this.quesIdTypessize = quesIdTypessize;
    }

    public Inforproblem getInforprobm() {
        return inforprobm;
    }

    public void setInforprobm(Inforproblem inforprobm) {
        this.inforprobm = inforprobm;
    }

    /**
     * The map set by setSecrenmap (a paper's questions). When none was set, the union of the five
     * per-type maps, that is every question of the chapter.
     */
    public Map<Integer, Integer> getSecrenmap() {
        // Any non-null map wins, even an empty one; the per-type maps are then ignored.
        if (secrenmap != null) {
            return secrenmap;
        }
        // A new map on each call, so edits to the result never reach the filter.
        Map<Integer, Integer> all = new LinkedHashMap<Integer, Integer>();
        // Later maps overwrite earlier ones on a shared key: key 7 mapped to 1 in tidanMap and to
        // 3 in tibuMap comes out as 7=3. Insertion order follows this list.
        for (Map<Integer, Integer> m : Arrays.asList(tidanMap, tiduoMap, tipanMap, tibuMap, tijianeMap)) {
            // Null maps are skipped, so with all five unset the result is empty, not null.
            if (m != null) {
                all.putAll(m);
            }
        }
        return all;
    }
}
