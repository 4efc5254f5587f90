/*
 * Process-wide singleton that holds a list of open activities, which callers add and remove
 * themselves, plus factory methods for vertical RecyclerView dividers. Every divider alias builds
 * a fresh decoration through createDivider.
 */
package com.draretec.voice.baselib.util

import android.app.Activity
import android.content.Context
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.RecyclerView

/**
 * The chat screens that are open, and the list dividers the message lists use.
 */
object ActivityStack {

    /**
     * Holds strong references, so an activity stays here until removeActivity runs; duplicates are
     * allowed and remove drops only the first match.
     */
    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    /**
     * Returns the backing list itself under a read-only type, so it changes as activities are
     * added or removed later.
     */
    fun getActivityList(): List<Activity> = activities

    fun createDivider(context: Context, @DrawableRes drawable: Int): RecyclerView.ItemDecoration {
        val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // If the drawable cannot be resolved, the decoration keeps its default divider instead of
        // failing.
        ContextCompat.getDrawable(context, drawable)?.let { divider.setDrawable(it) }
        return divider
    }

    fun createDividerDecoration(context: Context, @DrawableRes drawable: Int) = createDivider(context, drawable)

    fun dividerDecoration(context: Context, @DrawableRes drawable: Int) = createDivider(context, drawable)

    fun getDividerDecoration(context: Context, @DrawableRes drawable: Int) = createDivider(context, drawable)

    fun getItemDecorationVertical(context: Context, @DrawableRes drawable: Int) = createDivider(context, drawable)
}
