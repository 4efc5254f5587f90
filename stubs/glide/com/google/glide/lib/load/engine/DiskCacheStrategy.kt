// Stand-in for the repackaged Glide's DiskCacheStrategy: it hands on to the served Glide 4.9.0
// strategies.
package com.google.glide.lib.load.engine

/**
 * Only RESOURCE and NONE are offered here; Glide also has ALL, DATA and AUTOMATIC.
 */
object DiskCacheStrategy {
    val RESOURCE: com.bumptech.glide.load.engine.DiskCacheStrategy = com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE

    /** No disk cache: used for photos that are replaced under the same path. */
    val NONE: com.bumptech.glide.load.engine.DiskCacheStrategy = com.bumptech.glide.load.engine.DiskCacheStrategy.NONE
}
