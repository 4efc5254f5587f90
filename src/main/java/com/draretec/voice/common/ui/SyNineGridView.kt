/*
 * Lays out one to nine ImageViews in a grid for moment pictures, filled from a NineGridAdapter.
 * setAdapter picks rows and columns for the item count, drops extra children, then rebinds
 * existing children or adds new ones built from views taken out of a weak pool. Removed children
 * go back into that pool through the hierarchy listener, which links removal to reuse. onMeasure
 * sets the cell size and the total height, and onLayout places each cell and attaches a click
 * listener that passes the adapter items as strings with the tapped index.
 */
package com.draretec.voice.common.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.SimpleWeakObjectPool

/**
 * 动态图片专用九宫格布局
 */
class SyNineGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs), ViewGroup.OnHierarchyChangeListener {
    var space = 0
    var childWidth = 0
    var childHeight = 0
    private var singleWidth = 0
    private var singleHeight = 0

    private var rows = 0
    private var columns = 0
    private var imageClickListener: OnMomentClickListener? = null

    /**
     * Holds up to 5 views, filled only by onChildViewRemoved and drained when addChildrenData
     * needs a new child.
     */
    private val imagePool = SimpleWeakObjectPool<View>(5)
    private var adapter: NineGridAdapter<*>? = null

    init {
        initView(context)
    }
    private fun initView(context: Context) {
        setOnHierarchyChangeListener(this)
        space = DensityUtils.dpToPx(3.0f)
    }

    fun setSingleImageSize(width: Int, height: Int) {
        this.singleWidth = width
        this.singleHeight = height
    }

    fun setAdapter(adapter: NineGridAdapter<*>?) {
        // A null or empty adapter clears every child, but the previously stored adapter field is
        // kept.
        if (adapter == null || adapter.getCount() <= 0) {
            removeAllViews()
            return
        }
        this.adapter = adapter
        val oldSize = childCount
        val newSize = adapter.getCount()
        initMatrix(newSize)
        // Extra children are trimmed first, so addChildrenData only rebinds the indices that
        // remain and appends the missing ones. The removed views are recycled into imagePool.
        removeScrapViews(oldSize, newSize)
        addChildrenData(adapter)
        requestLayout()
    }

    private fun removeScrapViews(oldSize: Int, newSize: Int) {
        if (newSize < oldSize) {
            removeViewsInLayout(newSize, oldSize - newSize)
        }
    }

    /**
     * For example, 2 gives 1×2, 4 gives 2×2, 5 or 6 gives 2×3, and 7 or more gives 3×3.
     */
    private fun initMatrix(length: Int) {
        if (length <= 3) {
            this.rows = 1
            this.columns = length
        } else if (length <= 6) {
            this.rows = 2
            this.columns = 3
            if (length == 4) {
                this.columns = 2
            }
        } else {
            this.rows = 3
            this.columns = 3
        }
    }

    private fun addChildrenData(adapter: NineGridAdapter<*>) {
        val count = childCount
        val newCount = adapter.getCount()
        for (index in 0 until newCount) {
            val child = if (index < count) getChildAt(index) else null
            if (child == null) {
                // imagePool.get() may return null when the pool is empty, and the adapter must
                // then create the view itself.
                val newChild = adapter.getView(index, imagePool.get())
                val lp = newChild.layoutParams
                addViewInLayout(newChild, index, lp, true)
            } else {
                adapter.getView(index, child)
            }
        }
    }

    /**
     * 只允许添加ImageView
     */
    override fun addViewInLayout(child: View, index: Int, params: LayoutParams, preventRequestLayout: Boolean): Boolean {
        // Only ImageViews are accepted, because layoutChildren casts each child to ImageView.
        if (child !is ImageView) {
            throw ClassCastException("addView(View child) NineGridView只能放ImageView")
        }
        return super.addViewInLayout(child, index, params, preventRequestLayout)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val childCount = childCount
        if (childCount <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        // The grid shape is derived from the child count only when no adapter was set, for example
        // when children were added directly.
        if (rows == 0 || columns == 0) {
            if (adapter == null) {
                initMatrix(childCount)
            }
        }
        var width = paddingLeft + paddingRight + suggestedMinimumWidth
        width = View.resolveSizeAndState(width, widthMeasureSpec, 1)
        val contentWidth = width - paddingLeft - paddingRight
        if (childCount <= 1) {
            // With a single image and no preset size, a 900px content width gives a 600×600 cell.
            childWidth = if (singleWidth == 0) contentWidth * 2 / 3 else singleWidth
            childHeight = if (singleHeight == 0) childWidth else singleHeight
        } else {
            // The cell is always a third of the width minus two gaps, even for 2×2 grids. For
            // example, 906px with a 9px space gives 296px.
            childWidth = (contentWidth - space * 2) / 3
            childHeight = childWidth
        }

        // For example, 2 rows of 296px with a 9px space give 601px plus vertical padding.
        val heightTemp = rows * childHeight + (rows - 1) * space + paddingTop + paddingBottom

        setMeasuredDimension(width, heightTemp)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        layoutChildren()
    }

    private fun layoutChildren() {
        if ((rows <= 0 || columns <= 0)) {
            return
        }
        val childrenCount = childCount
        for (index in 0 until childrenCount) {
            val imageView = getChildAt(index) as ImageView
            // With 3 columns, index 4 lands at row 1, column 1.
            val rowPos = index / columns
            val colPos = index % columns
            val l = paddingLeft + (childWidth + space) * colPos
            val t = paddingTop + (childHeight + space) * rowPos
            val r = l + childWidth
            val b = t + childHeight
            imageView.layout(l, t, r, b)
            // The listener is replaced on every layout pass and captures the cell's index. Each
            // adapter item is cast to String.
            imageView.setOnClickListener {
                imageClickListener?.onImageViewClick(adapter?.getItems()?.map { it as String }
                        ?: listOf(), index)
            }
        }
    }

    fun setOnImageClickListener(listener: OnMomentClickListener?) {
        this.imageClickListener = listener
    }

    interface NineGridAdapter<T> {
        fun getCount(): Int

        fun getView(position: Int, itemView: View?): View

        fun getItem(position: Int): T?

        fun getItems(): List<T>?
    }

    override fun onChildViewAdded(parent: View, child: View) {
    }

    /**
     * Every removed child, including those from removeAllViews, is offered to the pool for later
     * reuse.
     */
    override fun onChildViewRemoved(parent: View, child: View) {
        imagePool.recycle(child)
    }
}
