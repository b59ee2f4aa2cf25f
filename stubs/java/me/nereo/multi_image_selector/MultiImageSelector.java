// Stand-in for me.nereo.multi_image_selector, written for this app: only the members the app calls.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public final class MultiImageSelector {
    private boolean showCamera = true;
    private int count = 9;
    private ArrayList<String> origin;

    private MultiImageSelector() {
    }

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    public MultiImageSelector showCamera(boolean show) {
        showCamera = show;
        return this;
    }

    public MultiImageSelector count(int count) {
        this.count = count;
        return this;
    }

    /** Several images, up to count(): the only mode this stand-in has. */
    public MultiImageSelector multi() {
        return this;
    }

    /** The picker lists photos only, so this has no further effect. */
    public MultiImageSelector selectPhoto(boolean selectPhoto) {
        return this;
    }

    /** No watermark is put on images here, so this has no effect. */
    public MultiImageSelector setWaterMarkPrivacy(boolean waterMarkPrivacy) {
        return this;
    }

    public MultiImageSelector origin(ArrayList<String> images) {
        origin = images;
        return this;
    }

    /**
     * No storage permission check here; the library's start() checks the permission and shows a
     * toast instead of opening the picker.
     */
    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class)
                .putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera)
                .putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, count);
        if (origin != null) {
            intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, origin);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
