/*
 * Holds one content string, readable through its getter.
 */
package com.lornedex.eduol.entity;

public class ExpertsSuggest {

    private String content;

    public String getContent() {
        return content;
    }
}
