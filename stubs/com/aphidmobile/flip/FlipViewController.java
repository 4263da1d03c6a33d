/*
 * A small stand-in written for this project for the FlipViewController library, which is not
 * available. The app only uses it as a type (a field and a constructor parameter of BookWebListAdt),
 * so it is a plain View.
 */
package com.aphidmobile.flip;

import android.content.Context;
import android.view.View;

/**
 * A plain View, unlike the library's class, which is an AdapterView that flips its pages; nothing
 * flips here.
 */
public class FlipViewController extends View {

    public FlipViewController(Context context) {
        super(context);
    }
}
