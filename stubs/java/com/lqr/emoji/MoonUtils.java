// Stand-in for the com.lqr.emoji library, written for this app: only the members the app calls.
// The panel's emoji are plain unicode, so showing the text is all it takes.
package com.lqr.emoji;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public final class MoonUtils {
    private MoonUtils() {
    }

    public static void identifyFaceExpression(Context context, View textView, String value, int align, float scale) {
        // align and scale are ignored here.
        if (textView instanceof TextView) {
            ((TextView) textView).setText(value);
        }
    }
}
