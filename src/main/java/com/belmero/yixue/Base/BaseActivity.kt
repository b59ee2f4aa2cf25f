package com.belmero.yixue.Base

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.belmero.yixue.Utils.NetConnect
import com.belmero.yixue.Utils.Toast.ToastManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.File
import java.io.FileOutputStream

/**
 * Base of the app's screens: sets the layout, then initView; registers screens that declare
 * @Subscribe methods on the EventBus; toasts, loading dialog, network check, picture compression.
 */
abstract class BaseActivity : AppCompatActivity() {

    private var loadingDialog: Dialog? = null

    abstract fun initLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(initLayoutId())
        // Registered before initView, so events posted while the screen is set up already arrive.
        if (hasSubscriber(this) && !EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        initView(savedInstanceState)
    }

    override fun onDestroy() {
        // Without this, the bus would keep a reference to the destroyed screen.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        // A dialog still showing would outlive its window.
        loadingDialog?.dismiss()
        super.onDestroy()
    }

    fun showActivity(cls: Class<*>, bundle: Bundle? = null) {
        val intent = Intent(this, cls)
        if (bundle != null) intent.putExtras(bundle)
        startActivity(intent)
    }

    fun showToast(msg: String) {
        ToastManager.showShortToast(msg)
    }

    fun showLoadingDialog() {
        // A finishing screen can no longer show a window.
        if (isFinishing) return
        // One dialog per screen, made on first use and then reused.
        if (loadingDialog == null) {
            loadingDialog = Dialog(this)
            loadingDialog!!.setContentView(ProgressBar(this))
            loadingDialog!!.setCanceledOnTouchOutside(false)
        }
        loadingDialog!!.show()
    }

    fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    /** True when the network is up; otherwise shows a toast and gives false. */
    fun checkNetWork(): Boolean {
        if (NetConnect.netIsConnected(this)) return true
        showToast("网络连接失败,请检查!")
        return false
    }

    interface CompressPictureCallBack {
        fun onCompressSuccess(files: List<File>)
        fun onCompressError(msg: String)
    }

    /**
     * Decodes each picture scaled down to at most 1280 px a side and writes it as JPEG into the
     * cache dir, on a background thread; the result is given on the main thread.
     */
    fun compressMultiplePicture(paths: List<String>, callBack: CompressPictureCallBack) {
        // Copied so later changes to the caller's list do not reach the background work.
        val sources = ArrayList(paths)
        val dir = File(cacheDir, "compress")
        Thread {
            try {
                dir.mkdirs()
                val files = ArrayList<File>()
                for ((i, path) in sources.withIndex()) {
                    val bounds = BitmapFactory.Options()
                    bounds.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(path, bounds)
                    var sample = 1
                    // Doubles the power-of-two sample until the longest side fits. A 4000 x 3000
                    // picture gives sample 4 and decodes as 1000 x 750. An unreadable file leaves
                    // outWidth at -1, so sample stays 1 and the decode below throws.
                    while (maxOf(bounds.outWidth, bounds.outHeight) / sample > 1280) sample *= 2
                    val options = BitmapFactory.Options()
                    options.inSampleSize = sample
                    val bitmap = BitmapFactory.decodeFile(path, options) ?: throw IllegalArgumentException(path)
                    // Time plus index keeps the names apart within one batch.
                    val file = File(dir, "${System.currentTimeMillis()}_$i.jpg")
                    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
                    bitmap.recycle()
                    files.add(file)
                }
                runOnUiThread { callBack.onCompressSuccess(files) }
            } catch (e: Exception) {
                runOnUiThread { callBack.onCompressError("图片压缩失败!") }
            }
        }.start()
    }

    companion object {
        /** EventBus refuses classes without @Subscribe methods, so only those are registered. */
        internal fun hasSubscriber(subscriber: Any): Boolean =
            subscriber.javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) }
    }
}
