/*
 * Names which find-friends list a fragment shows; the nested object gives second names with the
 * same values, so a Bundle written under one name reads the same under the other.
 */
package com.draretec.voice.find.constant

/**
 * The two lists of the find-friends tab: the key of the list type in the list fragment's arguments
 * and its values.
 */
object FindConstants {
    const val KEY_DETAIL_TYPE = "find_detail_type"
    const val DETAIL_TYPE_DEFAULT = 0
    const val DETAIL_TYPE_NEARBY = 1

    // The list fragment's and presenter's names for the same.
    object FindFriendConstants {
        const val KEY_VIEW_TYPE = KEY_DETAIL_TYPE
        const val DEFAULT_VIEW_TYPE = DETAIL_TYPE_DEFAULT
        const val NEAR_TYPE = DETAIL_TYPE_NEARBY
    }
}
