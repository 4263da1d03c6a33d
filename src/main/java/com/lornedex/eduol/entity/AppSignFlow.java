/*
 * Name and content pair, with getters only.
 */
package com.lornedex.eduol.entity;

public class AppSignFlow {

    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
