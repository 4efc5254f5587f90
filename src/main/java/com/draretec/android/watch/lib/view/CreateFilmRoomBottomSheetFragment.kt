/*
 * Final step of creating a film room. On the create tap it checks the typed name, finds the film
 * room type's first category and creates the room there with the chosen limit. It then adds the
 * picked episodes to the room's playing list, opens the room and finishes the host activity. The
 * three requests run as one chain, so a failure stops the rest, and only an ApiException's message
 * is shown.
 */
package com.draretec.android.watch.lib.view

import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import com.draretec.android.watch.lib.R
import com.draretec.android.watch.lib.WatchConstants
import com.draretec.android.watch.lib.api.WatchUrls
import com.draretec.android.watch.lib.bean.WatchVideoBean
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.constant.ARouterConstants
import com.draretec.voice.baselib.util.ToastUtils
import com.draretec.voice.network.base.BaseHttpLoader
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.voice.lib.api.impl.RoomApi
import com.draretec.voice.voice.lib.ui.ChatRoomActivity

/**
 * The last step of creating a film room: its name and whether two or many watch; the picked
 * episodes become its playing list and the new room opens.
 */
class CreateFilmRoomBottomSheetFragment : BaseFragment() {

    private val nameEdit by lazy { findViewById<EditText>(R.id.create_film_room_name) }
    private val limitGroup by lazy { findViewById<RadioGroup>(R.id.create_film_room_limit) }
    private val createBtn by lazy { findViewById<TextView>(R.id.create_film_room_create) }

    override fun provideLayout(): Int = R.layout.fragment_create_film_room

    override fun initView(rootView: View) {
        // Without episodes in the arguments the list is empty, and the playing-list call gets an
        // empty vids string.
        val videos = arguments?.getParcelableArrayList<WatchVideoBean>(WatchConstants.ArgKeys.videoListKey()) ?: arrayListOf()
        createBtn.setOnClickListener { create(videos) }
    }

    private fun create(videos: List<WatchVideoBean>) {
        val name = nameEdit.text.toString().trim()
        // The name is trimmed first, so a name of only spaces such as "  " shows the toast and
        // sends nothing.
        if (name.isEmpty()) {
            ToastUtils.showRes(R.string.watch_create_name_empty)
            return
        }
        // Any other checked button, or none at all, means the many-person room.
        val single = limitGroup.checkedRadioButtonId == R.id.create_film_room_two
        // For example, vids 12 and 40 become "12,40".
        val vids = videos.joinToString(",") { it.vid.toString() }
        // The film type's first category holds the new room.
        BaseHttpLoader.observeSync(RoomApi.getRoomType())
            .flatMap { types ->
                val category = types.data?.firstOrNull { it.type == ARouterConstants.RoomType.ROOM_TYPE_FILM }?.data?.firstOrNull()?.id ?: 0
                // category falls back to 0 when the room types contain no film type or it has no
                // categories, and the id is sent as text.
                BaseHttpLoader.observeSync(RoomApi.createRoom(name, "", "", "", "", category.toString(),
                    "", "0", "", 0, "", single))
            }
            .flatMap { room ->
                BaseHttpLoader.observeSync(WatchUrls.addPlayingList(room.data!!.id.toInt(), vids)).map { room.data!! }
            }
            .`as`(bindAutoDispose())
            .subscribe({ room ->
                ChatRoomActivity.start(room.id, "create")
                hostActivity().finish()
            }, {
                if (it is ApiException) ToastUtils.show(it.message)
            })
    }
}
