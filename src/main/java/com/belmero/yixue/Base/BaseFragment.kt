/*
 * Gives each tab fragment a fixed lifecycle. onCreate registers with EventBus if the subclass has
 * @Subscribe methods, onCreateView inflates initLayoutId, and onViewCreated hands the view to
 * initView, which is where subclasses find their views. onDestroy unregisters and closes the
 * loading dialog. The helpers start screens, show toasts, reuse one lazily built loading dialog
 * and fetch the unread message count.
 */
package com.belmero.yixue.Base

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.belmero.yixue.Api.ApiService
import com.belmero.yixue.Api.NetRequest
import com.belmero.yixue.Utils.Toast.ToastManager
import org.greenrobot.eventbus.EventBus

/**
 * Base of the main screen's tabs: inflates the layout, then initView; EventBus registration as in
 * BaseActivity; toasts, loading dialog and the unread message badge.
 */
abstract class BaseFragment : Fragment() {

    private var loadingDialog: Dialog? = null

    abstract fun initLayoutId(): Int

    abstract fun initView(view: View, savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The isRegistered check stops a second register call, which EventBus would reject by
        // throwing.
        if (BaseActivity.hasSubscriber(this) && !EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(initLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view, savedInstanceState)
    }

    override fun onDestroy() {
        // Unregistering happens in onDestroy, paired with onCreate, so events still arrive after
        // only the view is destroyed.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        loadingDialog?.dismiss()
        super.onDestroy()
    }

    fun showActivity(cls: Class<*>, bundle: Bundle? = null) {
        // requireContext throws when the fragment is not attached.
        val intent = Intent(requireContext(), cls)
        if (bundle != null) intent.putExtras(bundle)
        startActivity(intent)
    }

    fun showToast(msg: String) {
        ToastManager.showShortToast(msg)
    }

    fun showLoadingDialog() {
        // Does nothing when detached. The dialog is built on the first call and reused on later
        // ones.
        val context = context ?: return
        if (loadingDialog == null) {
            loadingDialog = Dialog(context)
            loadingDialog!!.setContentView(ProgressBar(context))
            loadingDialog!!.setCanceledOnTouchOutside(false)
        }
        loadingDialog!!.show()
    }

    fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    /** Shows the unread message count in tvMsgHint, hidden when there is none. */
    fun getMsgCount(tvMsgHint: TextView?) {
        NetRequest.request(ApiService.ApiName.getMessageUnReadCount, null, object : NetRequest.NetCallBack {
            override fun success(data: String, message: String) {
                // The body is read as a bare integer, so " 3 " gives 3. Any text that is not an
                // integer counts as 0 and hides the hint.
                val count = data.trim().toIntOrNull() ?: 0
                tvMsgHint?.text = count.toString()
                tvMsgHint?.visibility = if (count > 0) View.VISIBLE else View.GONE
            }

            // Errors leave the hint as it was.
            override fun error(message: String) {
            }
        })
    }
}
