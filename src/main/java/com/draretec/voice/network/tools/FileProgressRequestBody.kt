/*
 * Streams a file as an OkHttp request body in chunks of at most SEGMENT_SIZE bytes and reports a
 * percentage to a ProgressListener after each chunk is flushed. That percentage is the running
 * byte total over realContentLength, which is twice the file size, while contentLength reports the
 * true size.
 */
package com.draretec.voice.network.tools

import com.draretec.voice.baselib.util.LogUtils
import java.io.File
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.internal.Util
import okio.BufferedSink
import okio.Okio
import okio.Source

class FileProgressRequestBody(
    val file: File,
    private val contentType: String,
    private val listener: ProgressListener
) : RequestBody() {
    private var realCurrentProgress: Long = 0
    // Progress is measured against twice the file length
    private val realContentLength: Long = file.length() * 2

    companion object {
        val SEGMENT_SIZE = 2048L
    }

    /**
     * Implementers override onProgress; transferred hands on to it.
     */
    interface ProgressListener {
        fun onProgress(progress: Int)

        fun transferred(size: Int) = onProgress(size)
    }

    override fun contentLength(): Long {
        return file.length()
    }

    override fun contentType(): MediaType {
        // The !! throws if the stored type string cannot be parsed.
        return MediaType.parse(this.contentType)!!
    }

    override fun writeTo(sink: BufferedSink) {
        var source: Source? = null
        try {
            source = Okio.source(this.file)
            while (true) {
                // Reads up to 2048 bytes into the sink's buffer; -1 means end of file and ends the
                // loop through the return below.
                val read = source.read(sink.buffer(), SEGMENT_SIZE)
                if (read != -1L) {
                    sink.flush()
                    this.realCurrentProgress += read
                    // realCurrentProgress is never reset, so for a 1000-byte file one writeTo pass
                    // ends at 1000*100/2000 = 50, and a second pass continues on to 100.
                    val progress = ((realCurrentProgress * 100) / realContentLength).toInt()
                    LogUtils.d("createMoment", "上传进度:current=" + realCurrentProgress + ",total=" + realContentLength + ",progress=" + progress)
                    this.listener.transferred(progress)
                } else {
                    return
                }
            }
        } finally {
            // Runs even when read or flush throws; source is still null if opening the file
            // failed.
            Util.closeQuietly(source)
        }
    }
}
