package com.belmero.yixue.Utils.CameraAlbumUtils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import androidx.core.content.FileProvider

import com.belmero.yixue.Base.BaseActivity
import com.belmero.yixue.R
import com.belmero.yixue.Utils.OSUtils
import com.belmero.yixue.Utils.Utils
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity

import java.io.File
import java.util.Date

@SuppressLint("StaticFieldLeak")
object CameraAlbumUtils {
    /**
     * Holds the activity from the latest album() or camera() call. onActivityResult uses it with
     * !!, so it throws if neither ran first. The activity is kept in a singleton, which is why the
     * object carries the StaticFieldLeak suppression.
     */
    private var ac: BaseActivity? = null

    private var provider = "com.belmero.yixue.provider"//provider 的内容主机名

    private var albumTempName = "/album_temp_random.jpg" //相册获取的临时图片名称

    /**
     * camera() sets this name and onActivityResult reads it again to rebuild the photo path, so
     * both must see the same value.
     */
    private var cameraTempName = "/camera_temp_random.jpg" //相机获取的临时图片名称

    /**
     * 相册获取
     */
    fun album(activity: BaseActivity) {
        ac = activity
        albumTempName =
            "/album_temp_random.jpg".replace("random", "${Date().time}")//加入时间，确保每次图片都随机
        val intent = Intent(Intent.ACTION_PICK, null)
        // The data and type limit the picker to images in the external MediaStore collection.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        activity.startActivityForResult(intent, Utils.ALBUM_INTENT_FLAG)
    }

    /**
     * 相机获取（Android FileProvider适配）
     */
    fun camera(activity: BaseActivity) {
        ac = activity
        // The millisecond time makes the name unique; for example, a time of 123456 gives
        // "/camera_temp_123456.jpg".
        cameraTempName =
            "/camera_temp_random.jpg".replace("random", "${Date().time}")//创建临时文件，并确保每次图片都随机
        // The name starts with a slash, and File(parent, child) joins it under the external
        // storage root.
        val file = File(Environment.getExternalStorageDirectory(), cameraTempName)
        if (!file.exists()) {
            file.createNewFile()
        }
        // From M onward the Uri is a content Uri built by FileProvider under the provider
        // authority; below M it is a plain file Uri to the same path.
        val imageUrl: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FileProvider.getUriForFile(activity, provider, file)
        } else {
            Uri.fromFile(File(Environment.getExternalStorageDirectory(), cameraTempName))
        }

        val camera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUrl)
        activity.startActivityForResult(camera, Utils.CAMERA_INTENT_FLAG)
    }

    /**
     * 对小米MIUI手机做特殊适配
     */
    fun getMIUIUri(intent: Intent, context: Context): Uri {
        var uri = intent.data
        val system = OSUtils.getSystem()
        // On non-MIUI systems the picker's data Uri is returned unchanged, and this throws if the
        // picker returned none.
        if ("sys_miui" != system) return uri!!
        val type = intent.type
        if (uri != null && type != null) {
            // Only file-scheme image results are rewritten; content Uris pass through unchanged.
            if (uri.scheme == "file" && type.contains("image/")) {
                var path = uri.encodedPath
                if (path != null) {
                    path = Uri.decode(path)
                    val cr: ContentResolver = context.contentResolver
                    // Builds the selection "(DATA column = ?)" with the decoded path as its single
                    // argument.
                    var buff: StringBuffer = StringBuffer()
                    buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=")
                        .append("?")
                        .append(")")
                    val cur: Cursor? = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.ImageColumns._ID),
                        buff.toString(), arrayOf(path), null
                    )
                    var index = 0
                    // The loop keeps the _ID of the last matching row. If no row matches, index
                    // stays 0 and the original Uri is kept.
                    cur!!.moveToFirst()
                    while (!cur.isAfterLast) {
                        index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID))
                        cur.moveToNext()
                    }
                    cur.close()
                    if (index != 0) {
                        val uri_temp = Uri.parse("content://media/external/images/media/$index")
                        uri = uri_temp ?: uri
                    }
                }
            }
        }
        return uri!!
    }

    /**
     * 页面部分加入后续动作 @ActivityResult
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?): File? {
        // An album or camera result goes straight into cropping, and this call returns null. The
        // cropped File only comes back on the later crop result. The camera writes the photo into
        // the temp file given as EXTRA_OUTPUT and may return no intent or no data Uri.
        if ((requestCode == Utils.ALBUM_INTENT_FLAG && intent != null || requestCode == Utils.CAMERA_INTENT_FLAG) && resultCode == Activity.RESULT_OK) {
            // The camera branch ignores the intent and rebuilds a file Uri from cameraTempName,
            // because the photo was written to that path.
            val sourceUri = if (requestCode == Utils.CAMERA_INTENT_FLAG) {
                Uri.fromFile(File(Environment.getExternalStorageDirectory(), cameraTempName))
            } else {
                getMIUIUri(intent!!, ac!!) //做特殊适配
            }
            // Starts a 1:1 crop with request code 69; the second branch handles the result when
            // the request code matches UCrop.REQUEST_CROP.
            startUCrop(ac!!, sourceUri, 69, 1f, 1f)
    } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK && intent != null) {
            val imageUrl: Uri? = UCrop.getOutput(intent)
            if (imageUrl != null) {
                // Converts the crop output Uri to a File through FileUtils and hands it to the
                // caller.
                return FileUtils.getFileFromUri(imageUrl,ac!!)
            } else {
                // If the crop result has no output Uri, a toast is shown and the method returns
                // null.
                ac?.showToast("图片裁剪失败！")
            }
        }
        return null
    }

    /**
     * 启动裁剪页面
     */
    fun startUCrop(ac: Activity, sourceUri: Uri, requestCode: Int, aspectRatioX: Float, aspectRatioY: Float): String {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // Naming the file by the current milliseconds gives each crop its own destination file in
        // Pictures.
        val fileName = "${System.currentTimeMillis()}.jpg"
        val destinationFile = File(dir, fileName)
        val destinationUri = Uri.fromFile(destinationFile)

        val uCrop = UCrop.of(sourceUri, destinationUri)
        val options = UCrop.Options()

        //设置裁剪图片可操作的手势
        //UCropActivity.NONE    禁用所有手势操作
        //UCropActivity.SCALE 裁剪时缩放
        //UCropActivity.ROTATE裁剪时旋转
        //UCropActivity.ALL   全部手势
        options.setAllowedGestures(
            UCropActivity.SCALE,     // 缩放页签
            UCropActivity.ROTATE,  // 旋转页签
            UCropActivity.ALL      // 比例页签
        )

        //是否显示底部控制栏
        options.setHideBottomControls(true)
        //设置工具栏颜色（默认蓝灰色）
        options.setToolbarColor(ac.resources.getColor(R.color.white))
        //设置状态栏颜色（默认深蓝色）
        options.setStatusBarColor(ac.resources.getColor(R.color.color_red))
        //是否允许用户随意裁剪（默认false）
        options.setFreeStyleCropEnabled(false)
        uCrop.withOptions(options)
        // With free-style cropping off, the crop frame stays at this ratio, which onActivityResult
        // sets to 1:1.
        uCrop.withAspectRatio(aspectRatioX, aspectRatioY)
        uCrop.start(ac, requestCode)
        // Returns the destination path; onActivityResult does not use it and waits for
        // UCrop.getOutput instead.
        return destinationFile.absolutePath

    }

}
