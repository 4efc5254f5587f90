// Stand-in for the view properties the kotlin-android-extensions compiler plugin makes from
// mine_fragment_moment_create.xml; only Gradle's Android plugin drives that plugin. Each looks its
// view up in the fragment's view.
package kotlinx.android.synthetic.main.mine_fragment_moment_create

import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.draretec.voice.mine.R

/**
 * Looked up on every read, unlike the plugin, which caches views.
 */
val Fragment.input_count: TextView
    get() = view!!.findViewById(R.id.input_count)

val Fragment.progress: ProgressBar
    get() = view!!.findViewById(R.id.progress)

val Fragment.audio_container: View
    get() = view!!.findViewById(R.id.audio_container)

val Fragment.video_cover: View
    get() = view!!.findViewById(R.id.video_cover)

val Fragment.video_cover_img: ImageView
    get() = view!!.findViewById(R.id.video_cover_img)

val Fragment.video_cover_delete: View
    get() = view!!.findViewById(R.id.video_cover_delete)

val Fragment.moment_audio_time: TextView
    get() = view!!.findViewById(R.id.moment_audio_time)

val Fragment.moment_audio_controller: View
    get() = view!!.findViewById(R.id.moment_audio_controller)
