package com.draretec.android.watch.lib.view

import android.view.View

/**
 * A click on the view runs the block (the film panels' short form of setOnClickListener).
 */
fun View.clicks(block: (View) -> Unit) = setOnClickListener { block(it) }
