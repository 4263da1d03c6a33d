/*
 * Holds an item's id, discounted price, name and config, read through getters only; not
 * Serializable.
 */
package com.lornedex.eduol.entity;

public class Item {

    private Integer id;
    private Double disPrice;
    private String kcname;
    private String config;

    public Integer getId() {
        return id;
    }

    public Double getDisPrice() {
        return disPrice;
    }

    public String getKcname() {
        return kcname;
    }

    public String getConfig() {
        return config;
    }
}
