/*
 * Holds a single private body string, with no accessor in this class.
 */
package com.lornedex.eduol.entity;

public class XieYi {

    // The agreement text; AgreementAct reads the same key with org.json.
    private String body;
}
