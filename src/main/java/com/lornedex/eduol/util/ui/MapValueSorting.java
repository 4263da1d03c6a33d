/*
 * Orders question ids by their value in base, and by id when the values match.
 */
package com.lornedex.eduol.util.ui;

import java.util.Comparator;
import java.util.Map;

// 按题型（map 的值）升序排列题目 id；题型相同时按 id 排，不同的 id 从不相等，TreeMap 不会丢题
public class MapValueSorting implements Comparator<Integer> {

    Map<Integer, Integer> base;

    public MapValueSorting(Map<Integer, Integer> base) {
        this.base = base;
    }

    @Override
    public int compare(Integer a, Integer b) {
        // Every id compared must be a key of base; otherwise get returns null and unboxing it
        // throws NullPointerException.
        int c = base.get(a).compareTo(base.get(b));
        return c != 0 ? c : a.compareTo(b);
    }
}
