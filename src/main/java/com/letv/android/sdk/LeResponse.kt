package com.letv.android.sdk

import com.letv.android.sdk.model.VideoResult

/**
 * What getRealPlayUrl hands its one answer to.
 */
typealias LeResponse = (VideoResult) -> Unit
