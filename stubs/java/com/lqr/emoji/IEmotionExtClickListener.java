// Stand-in for the com.lqr.emoji library, written for this app: only the members the app calls.
package com.lqr.emoji;

import android.view.View;

public interface IEmotionExtClickListener {
    void onEmotionAddClick(View view);

    void onEmotionSettingClick(View view);
}
