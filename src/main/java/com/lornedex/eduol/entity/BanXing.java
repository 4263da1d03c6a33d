/*
 * Titled group of Item entries; neither it nor Item is Serializable.
 */
package com.lornedex.eduol.entity;

import java.util.List;

public class BanXing {

    private String title;
    private List<Item> items;

    public String getTitle() {
        return title;
    }

    public List<Item> getItems() {
        return items;
    }
}
