// Stand-in for the com.lqr.emoji library, written for this app: only the members the app calls.
// Shows/hides the soft keyboard for the bound EditText and can hold the content view's height
// fixed while the emotion panel and keyboard swap.
package com.lqr.emoji;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

public final class EmotionKeyboard {
    private final Activity activity;
    private final InputMethodManager inputManager;
    private View contentView;
    private EditText editText;
    private View emotionLayout;
    private int savedHeight;
    private float savedWeight;
    private boolean locked;

    private EmotionKeyboard(Activity activity) {
        this.activity = activity;
        this.inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static EmotionKeyboard with(Activity activity) {
        return new EmotionKeyboard(activity);
    }

    public EmotionKeyboard bindToContent(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public EmotionKeyboard bindToEditText(EditText editText) {
        this.editText = editText;
        editText.requestFocus();
        return this;
    }

    public EmotionKeyboard setEmotionLayout(View emotionLayout) {
        this.emotionLayout = emotionLayout;
        return this;
    }

    public void showSoftInput() {
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        editText.post(() -> inputManager.showSoftInput(editText, 0));
    }

    public void hideSoftInput() {
        View focus = editText != null ? editText : activity.getCurrentFocus();
        if (focus != null) {
            inputManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void lockContentHeight() {
        if (contentView == null || locked) {
            return;
        }
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        savedHeight = params.height;
        params.height = contentView.getHeight();
        if (params instanceof LinearLayout.LayoutParams) {
            savedWeight = ((LinearLayout.LayoutParams) params).weight;
            ((LinearLayout.LayoutParams) params).weight = 0f;
        }
        locked = true;
        contentView.setLayoutParams(params);
    }

    public void unlockContentHeightDelayed() {
        View target = editText != null ? editText : contentView;
        if (target != null) {
            target.postDelayed(this::unlockContentHeight, 200L);
        }
    }

    /**
     * Puts back the height and weight saved by lockContentHeight. The library's version instead
     * sets the weight to 1 and leaves the locked height in place.
     */
    private void unlockContentHeight() {
        if (contentView == null || !locked) {
            return;
        }
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.height = savedHeight;
        if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).weight = savedWeight;
        }
        locked = false;
        contentView.setLayoutParams(params);
    }
}
