/*
 * An Android View already meets this interface through its own public getContext().
 */
package com.draretec.voice.pay.lib;

import android.content.Context;

/**
 * The context a top-up view runs in. Declared in Java so that the presenter can read it as
 * view.context while the views override getContext().
 */
public interface TopUpContextView {
    Context getContext();
}
