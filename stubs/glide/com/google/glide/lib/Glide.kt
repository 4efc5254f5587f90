// Stand-in for the app's repackaged copy of Glide (package com.google.glide.lib), which is not
// served; it hands every call on to the served Glide 4.9.0 (com.bumptech.glide).
package com.google.glide.lib

typealias Glide = com.bumptech.glide.Glide
typealias RequestBuilder<T> = com.bumptech.glide.RequestBuilder<T>
