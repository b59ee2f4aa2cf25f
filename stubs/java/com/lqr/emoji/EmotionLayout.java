// Stand-in for the com.lqr.emoji library, written for this app: only the members the app calls.
// A panel built in code: rows of unicode emoji that go into the attached EditText, two stickers
// drawn and saved as PNG files under the app's files dir, and a bar with add / setting / delete.
package com.lqr.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EmotionLayout extends LinearLayout {
    /**
     * Sixteen fixed unicode emoji in rows of eight stand in for the library's emoji set, which it
     * loads as images from its assets and pages through with tabs.
     */
    private static final String[] EMOJI = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE2D",
            "\uD83D\uDE21", "\uD83D\uDE31", "\uD83D\uDC4D", "\uD83D\uDC4F", "\uD83D\uDE4F", "\uD83D\uDCAA",
            "\uD83C\uDF39", "\u2764", "\uD83C\uDF89", "\uD83C\uDF7A"};
    private static final String STICKER_CATEGORY = "default";
    private static final String[] STICKER_NAMES = {"sticker_red", "sticker_blue"};
    private static final int[] STICKER_COLORS = {0xFFE53935, 0xFF1E88E5};
    private static final int PER_ROW = 8;

    private final TextView addView;
    private final TextView settingView;
    private EditText editText;
    private IEmotionSelectedListener selectedListener;
    private IEmotionExtClickListener extClickListener;

    public EmotionLayout(Context context) {
        this(context, null);
    }

    public EmotionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFF5F5F5);
        int pad = dp(8);
        LinearLayout row = null;
        for (int i = 0; i < EMOJI.length; i++) {
            if (i % PER_ROW == 0) {
                row = addRow();
            }
            String emoji = EMOJI[i];
            TextView key = new TextView(context);
            key.setText(emoji);
            key.setTextSize(24);
            key.setGravity(Gravity.CENTER);
            key.setPadding(0, pad, 0, pad);
            key.setOnClickListener(v -> onEmojiClick(emoji));
            row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        LinearLayout stickers = addRow();
        for (int i = 0; i < STICKER_NAMES.length; i++) {
            int index = i;
            ImageView sticker = new ImageView(context);
            sticker.setImageBitmap(drawSticker(STICKER_COLORS[i]));
            sticker.setPadding(pad, pad, pad, pad);
            sticker.setContentDescription(STICKER_NAMES[i]);
            sticker.setOnClickListener(v -> onStickerClick(index));
            stickers.addView(sticker, new LayoutParams(dp(64), dp(64)));
        }
        LinearLayout bar = addRow();
        bar.setBackgroundColor(Color.WHITE);
        addView = barButton(bar, "+");
        addView.setOnClickListener(v -> {
            if (extClickListener != null) {
                extClickListener.onEmotionAddClick(v);
            }
        });
        settingView = barButton(bar, "设置");
        settingView.setOnClickListener(v -> {
            if (extClickListener != null) {
                extClickListener.onEmotionSettingClick(v);
            }
        });
        addView.setVisibility(GONE);
        settingView.setVisibility(GONE);
        bar.addView(new View(context), new LayoutParams(0, 1, 1f));
        barButton(bar, "\u232B").setOnClickListener(v -> {
            if (editText != null) {
                editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
        });
    }

    public void attachEditText(EditText editText) {
        this.editText = editText;
    }

    public void setEmotionAddVisiable(boolean visible) {
        addView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setEmotionSettingVisiable(boolean visible) {
        settingView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setEmotionExtClickListener(IEmotionExtClickListener listener) {
        this.extClickListener = listener;
    }

    public void setEmotionSelectedListener(IEmotionSelectedListener listener) {
        this.selectedListener = listener;
    }

    private void onEmojiClick(String emoji) {
        if (editText != null) {
            Editable text = editText.getText();
            int start = Math.max(editText.getSelectionStart(), 0);
            int end = Math.max(editText.getSelectionEnd(), 0);
            text.replace(Math.min(start, end), Math.max(start, end), emoji);
        }
        if (selectedListener != null) {
            selectedListener.onEmojiSelected(emoji);
        }
    }

    /**
     * Stickers are drawn in code and saved as PNGs under files/sticker on the first tap. The
     * library ships its stickers as image files in its assets instead.
     */
    private void onStickerClick(int index) {
        File file = new File(new File(getContext().getFilesDir(), "sticker"), STICKER_NAMES[index] + ".png");
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    drawSticker(STICKER_COLORS[index]).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        } catch (IOException e) {
            return;
        }
        if (selectedListener != null) {
            selectedListener.onStickerSelected(STICKER_CATEGORY, STICKER_NAMES[index], file.getAbsolutePath());
        }
    }

    private Bitmap drawSticker(int color) {
        Bitmap bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawCircle(64, 64, 60, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(44, 50, 8, paint);
        canvas.drawCircle(84, 50, 8, paint);
        canvas.drawRect(40, 84, 88, 92, paint);
        return bitmap;
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView barButton(LinearLayout bar, String label) {
        TextView button = new TextView(getContext());
        button.setText(label);
        button.setTextSize(18);
        button.setTextColor(0xFF333333);
        button.setPadding(dp(16), dp(8), dp(16), dp(8));
        bar.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
