/*
 * The caller's list backs the grid directly, and the add cell sits at the position right after the
 * last item. getItemCount adds that cell only while list.size is below maxSelectNum, and
 * getItemViewType marks it, so binding shows either the add icon or a media preview with a delete
 * button. A delete removes the item from the shared list and redraws the whole grid.
 */
package com.draretec.voice.mine.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.mine.R

/**
 * 发布动态的图片列表: the picked media, each with a delete button, and after them an add button
 * while fewer than maxSelectNum are picked. The list is the caller's own: a delete removes the
 * item from it.
 */
class GridImageAdapter(private val context: Context, private val addPicClickListener: AddPicClickListener) :
    RecyclerView.Adapter<GridImageAdapter.ViewHolder>() {

    private var list: MutableList<LocalMedia> = mutableListOf()
    private var maxSelectNum = 9
    private var onItemClickListener: OnItemClickListener? = null

    /**
     * Keeps the reference, not a copy, so outside edits show on the next redraw and deletes here
     * change the caller's list.
     */
    fun setList(list: MutableList<LocalMedia>) {
        this.list = list
    }

    /**
     * Takes effect on the next redraw: with 9 picked and a maximum of 9, the add cell is gone.
     */
    fun setMaxSelectNum(maxSelectNum: Int) {
        this.maxSelectNum = maxSelectNum
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.onItemClickListener = listener
    }

    private fun isAddButton(position: Int) = position == list.size

    /**
     * With a maximum of 9, 3 picked gives 4 cells with the add cell last, and 9 picked gives 9
     * cells and no add cell.
     */
    override fun getItemCount(): Int = if (list.size < maxSelectNum) list.size + 1 else list.size

    override fun getItemViewType(position: Int): Int = if (isAddButton(position)) TYPE_ADD else TYPE_MEDIA

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.mine_item_grid_image, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.image.setImageResource(R.drawable.mine_grid_image_add)
            holder.delete.visibility = View.GONE
            holder.itemView.setOnClickListener { addPicClickListener.onAddPicClick() }
            return
        }
        val media = list[position]
        // Audio has no frame to show, so it gets a fixed icon; images and videos load by path.
        if (PictureMimeType.eqAudio(media.mimeType)) {
            holder.image.setImageResource(R.drawable.moment_media_audio)
        } else {
            ImageLoader.showRoomTag(media.path, holder.image, 4, isVideo = PictureMimeType.eqVideo(media.mimeType))
        }
        holder.delete.visibility = View.VISIBLE
        holder.delete.setOnClickListener {
            // The position is read at click time, because an earlier delete may have shifted this
            // holder.
            val index = holder.adapterPosition
            if (index != RecyclerView.NO_POSITION && index < list.size) {
                list.removeAt(index)
                // A full redraw also brings back the add cell once the count drops below
                // maxSelectNum.
                notifyDataSetChanged()
            }
        }
        holder.itemView.setOnClickListener {
            // The position is read at click time, like the delete's.
            onItemClickListener?.onItemClick(holder.adapterPosition, it)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.mine_grid_image)
        val delete: View = view.findViewById(R.id.mine_grid_delete)
    }

    interface AddPicClickListener {
        fun onAddPicClick()
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, v: View)
    }

    companion object {
        private const val TYPE_ADD = 1
        private const val TYPE_MEDIA = 2
    }
}
