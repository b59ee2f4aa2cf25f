/*
 * Shows message rows in a RecyclerView, each with a title, a send time and a body joined from
 * content segments. While binding, each segment's offsets in the joined body are recorded as an
 * IndexModel, and every segment with a non-zero type becomes a red, non-underlined clickable span.
 * Taps report the segment's object id and type through the optional CallBack. When a message has
 * exactly one such segment, a tap anywhere on the row reports it instead.
 */
package com.belmero.yixue.Adapter

import android.app.Activity
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.belmero.yixue.R

class MessageCenterAdapter(
    val ac: Activity,
    val list: List<MessageCenterModel>,
    val callBack: CallBack? =null
) : RecyclerView.Adapter<MessageCenterAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Rebuilds the row from list[position] on every bind, since holders are reused across
     * messages.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tv_title.text = list[position].Title
        holder.tv_time.text = list[position].SendTime


        var joinedText: String? = ""

        // 记录每段文本在拼接后内容中的起止位置
        val contents = list[position].Content
        val indexList: MutableList<IndexModel> = arrayListOf()
        if (!contents.isNullOrEmpty()){
            for (item in contents){
                val text = item.text.toString()
                val type = item.type
                val objId = item.objId

                // For example, the segments "Hi " (type 0) and "open" (type 1) give the ranges
                // 0..3 and 3..7 over "Hi open".
                val indexModel = IndexModel()
                indexModel.startIndex = if (joinedText.isNullOrEmpty()) 0 else joinedText!!.length
                // The text comes from toString(), so an empty segment gives an empty range whose
                // endIndex equals its startIndex.
                indexModel.endIndex = indexModel.startIndex + (if (text.isNullOrEmpty()) 0 else text.length)
                // The type is parsed from its string form, so it must print as an integer.
                indexModel.clickType = type.toString().toInt()
                indexModel.ObjId = objId
                indexList.add(indexModel)
                joinedText += text
            }
        }

        // These remember the last clickable segment and are used only when exactly one exists.
        var clickCount=0
        var lastClickId=0
        var lastClickType=0
        val builder = SpannableString(joinedText)
        for (item in indexList){
            // Type 0 marks plain text, and any other value makes the range clickable.
            if (item.clickType!=0){
                clickCount++
                lastClickId = item.ObjId!!
                lastClickType = item.clickType
                builder.setSpan(object: ClickableSpan(){
                    override fun onClick(widget: View) {
                        // 处理点击事件
                        callBack?.onClick(item.ObjId!!,item.clickType)
                    }

                    // Not calling super leaves off the default link color and underline, and the
                    // red comes from the span below.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false // 设置文本不带下划线
                    }
                }, item.startIndex, item.endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                //设置一个文本颜色
                builder.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(ac,R.color.color_red)),
                    item.startIndex, // 索引起始位置
                    item.endIndex,   // 索引结束位置
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE // 设置Span的标识
                )
            }

        }

        // Clearing first drops the previous message's text before the new spanned body is added.
        holder.tv_content.text=""
        holder.tv_content.append(builder)
        // 只有一个可点击项时，整行响应点击
        if (clickCount==1){
            holder.ll_main.setOnClickListener {
                callBack?.onClick(lastClickId,lastClickType)
            }
        }else{
            // A recycled holder may still carry the row listener of a one-link message.
            holder.ll_main.setOnClickListener(null)
            // The ClickableSpan ranges inside the TextView need this to receive taps.
            holder.tv_content.movementMethod = LinkMovementMethod.getInstance()
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(R.layout.item_message_center, parent, false)
        return ViewHolder(view)
    }

    /**
     * Looks up the row views once per inflated layout, so binding only sets their contents.
     */
    class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView){
        val ll_main: LinearLayout = itemView.findViewById(R.id.ll_main)
        val tv_title: TextView = itemView.findViewById(R.id.tv_title)
        val tv_time: TextView = itemView.findViewById(R.id.tv_time)
        val tv_content: TextView = itemView.findViewById(R.id.tv_content)

    }

    /**
     * Receives the object id and the non-zero type of the tapped segment.
     */
    interface CallBack{
        fun onClick(ClickId:Int, ClickType:Int)
    }

}
