package com.belmero.yixue.Utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import com.belmero.yixue.Application.ProjectApplication

class Utils {

    /** Hides the soft keyboard of the activity's focused view. */
    fun closeKeyBoard(activity: Activity?) {
        // A null activity or no focused view means there is no keyboard to hide, so this returns
        // quietly.
        val view = activity?.currentFocus ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Screen width and height in pixels: [width, height]. */
    fun getWH(activity: Activity): IntArray {
        val dm: DisplayMetrics = activity.resources.displayMetrics
        return intArrayOf(dm.widthPixels, dm.heightPixels)
    }

    /** Sets the alpha of the activity's window (dims it behind a popup). */
    fun setBackgroudAlpha(alpha: Float, activity: Activity) {
        val lp = activity.window.attributes
        lp.alpha = alpha
        activity.window.attributes = lp
    }

    /** Fits the view to the screen width less its side margins, at a 2:1 width to height ratio. */
    fun toSetViewWH(activity: Activity, view: View) {
        val lp = view.layoutParams ?: return
        var width = getWH(activity)[0]
        // Only MarginLayoutParams carry margins. Example: 1080 px wide with 30 + 30 margins gives
        // 1020 x 510.
        if (lp is ViewGroup.MarginLayoutParams) width -= lp.leftMargin + lp.rightMargin
        lp.width = width
        // Integer division, so an odd width rounds the height down.
        lp.height = width / 2
        view.layoutParams = lp
    }

    /**
     * Read once, when this class first loads. Setting yixue.baseUrl later has no effect, so tests
     * set it before any use.
     */
    companion object {
        /** API server root, a setting; always ends with "/" as Retrofit needs. */
        val baseUrl: String = System.getProperty("yixue.baseUrl", "http://127.0.0.1:8080/")!!
            .let { if (it.endsWith("/")) it else "$it/" }
        const val WXAPPID = "wx0000000000000000"
        /**
         * Each page url relies on baseUrl's single trailing slash, so no "//" appears.
         */
        val shareUrl = baseUrl + "share.html"
        val logoUrl = baseUrl + "logo.png"
        val aboutUs = baseUrl + "about.html"
        val agreeUrl = baseUrl + "agree.html"
        val privacyUrl = baseUrl + "privacy.html"
        const val ALBUM_INTENT_FLAG = 1001
        const val CAMERA_INTENT_FLAG = 1002

        /**
         * Uses the system density and rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 +
         * 0.5, which gives 28.
         */
        fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

        /** versionName of the installed app. */
        fun getAppVersion(): String {
            // Throws if the application instance is not set yet.
            val app = ProjectApplication.instance!!
            // A null versionName becomes an empty string.
            return app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
        }

        /** Reads an asset file into a String. */
        fun getJson(context: Context, fileName: String): String =
            context.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }

        /** [count] distinct random indices from 0 until [size]. */
        fun getNoRepetitionRandom(size: Int, count: Int): List<Int> = (0 until size).shuffled().take(count)

        fun isEmpty(s: String?): Boolean = s == null || s.isEmpty()
    }
}
