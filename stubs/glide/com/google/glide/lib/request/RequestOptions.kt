// Stand-in for the repackaged Glide: hands on to the served Glide 4.9.0.
package com.google.glide.lib.request

typealias RequestOptions = com.bumptech.glide.request.RequestOptions
typealias RequestListener<R> = com.bumptech.glide.request.RequestListener<R>
