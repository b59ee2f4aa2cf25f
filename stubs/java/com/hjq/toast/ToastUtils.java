// Stand-in for com.hjq.toast.ToastUtils, written for this app: only the members the app calls.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {
    private static Application application;

    private ToastUtils() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void show(int id) {
        show(checkInit().getText(id));
    }

    public static void show(CharSequence text) {
        Application app = checkInit();
        if (text == null || text.length() == 0) {
            return;
        }
        // Always LENGTH_SHORT in this stub, unlike the library, which picks a long duration for
        // longer text.
        Runnable show = () -> Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    private static Application checkInit() {
        if (application == null) {
            throw new IllegalStateException("ToastUtils.init(application) was not called");
        }
        return application;
    }
}
