package com.draretec.voice.test

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.shadows.ShadowLooper

/** The texts of the given view in the rows of every list under root, laid out (twice: the pages the first pass adds get their rows in the second). */
fun rows(root: View, text: Int): List<String> {
    repeat(2) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 2400)
        ShadowLooper.idleMainLooper()
    }
    return lists(root).flatMap { list -> (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(text)?.text?.toString() } }
}

fun lists(root: View): List<RecyclerView> = when (root) {
    is RecyclerView -> listOf(root)
    is ViewGroup -> (0 until root.childCount).flatMap { lists(root.getChildAt(it)) }
    else -> emptyList()
}

/** Taps the row whose text view shows the text (or the child view of that row). */
fun tapRow(root: View, text: Int, label: String, child: Int? = null) {
    rows(root, text)
    val row = lists(root).flatMap { list -> (0 until list.childCount).map { list.getChildAt(it) } }
        .first { it.findViewById<TextView>(text)?.text == label }
    (if (child == null) row else row.findViewById(child)).performClick()
    ShadowLooper.idleMainLooper()
}
