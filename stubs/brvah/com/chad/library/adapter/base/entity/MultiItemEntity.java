// Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity (2.x not served): the row type of
// an item in a BaseMultiItemQuickAdapter.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
