// Stand-in for the repackaged Glide: hands on to the served Glide 4.9.0.
package com.google.glide.lib.load

typealias DecodeFormat = com.bumptech.glide.load.DecodeFormat
