/*
 * Shows a list of PhotoModel items as square cells with rounded corners and passes taps on a photo
 * or its delete icon to an optional OnClick callback. Each cell's side is worked out again on
 * every bind from the Activity and the column count, so it is not fixed in the layout.
 */
package com.belmero.admin_model.Adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.belmero.yixue.Adapter.PhotoModel
import com.belmero.yixue.R
import com.belmero.yixue.Utils.Glide.ImageLoad.ImageLoaderManager
import com.belmero.yixue.Utils.Utils

class PhotoAdapter(val ac: Activity,val mDatas: List<PhotoModel>,val column:Int = 1,val onClick: OnClick? = null): RecyclerView.Adapter<PhotoAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return mDatas.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mDatas[position];

        val layoutParams: ViewGroup.LayoutParams = holder.iv_photo.getLayoutParams()
        val wh = Utils().getWH(ac)
        // Side = (wh[0] - dp2px(60f)) / column with integer division, e.g. wh[0] = 1080 and
        // dp2px(60f) = 180 with column 3 gives 900 / 3 = 300; the same value is used for the
        // height so cells stay square.
        layoutParams.width = (wh[0] - Utils.dp2px(60f)) / column
        layoutParams.height = (wh[0] - Utils.dp2px(60f)) / column
        holder.iv_photo.layoutParams = layoutParams



        ImageLoaderManager.loadRoundImage(ac, item.photoUrl, holder.iv_photo, 12)


        // The position captured at bind time is reported; with a null onClick, taps are ignored.
        holder.iv_photo.setOnClickListener {
            onClick?.onPhotoClick(position)
        }

        //删除
        holder.iv_del.setOnClickListener {
            onClick?.onDelClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_photo,parent,false))
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val iv_photo: ImageView = itemView.findViewById(R.id.iv_photo)
        val iv_del: ImageView = itemView.findViewById(R.id.iv_del)
    }

    /**
     * Both callbacks receive only the adapter position, so the receiver looks the item up in its
     * own list.
     */
    interface OnClick{
        fun onPhotoClick(position: Int)
        fun onDelClick(position: Int)
    }
}
