// Stand-in for the design library's CoordinatorLayout, which SmartRefreshLayout's jar checks its parent against
// (the app uses none): only the type, so that the check can run on the JVM.
package android.support.design.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A plain FrameLayout; no Behaviors run.
 */
public class CoordinatorLayout extends FrameLayout {
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
