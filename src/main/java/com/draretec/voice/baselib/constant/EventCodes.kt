/*
 * Maps many event names onto a few integer codes. A receiver that compares EventMessage.type
 * against any one name also matches every other name with the same value. For example, DAILY_TASK,
 * NEW_DAILYTASK_DATA_NOTIFY, dailyTaskUpdate(), dailyTaskRefreshType() and
 * MessageTypes.dailyTaskRefresh() all give 1001.
 */
package com.draretec.voice.baselib.constant

/**
 * The type codes of the EventMessages posted on EventBus. A sender and its receivers must use
 * names that give the same code; the names that stand for one event share one value.
 */
object EventCodes {

    /**
     * These private constants hold each value that several public names share, so changing one
     * here moves all its aliases together.
     */
    private const val DAILY_TASK_REFRESH = 1001
    private const val SHOW_MOMENT_SQUARE = 1002
    private const val FOLLOW_CHANGED = 1003

    //每日任务刷新
    const val DAILY_TASK = DAILY_TASK_REFRESH
    const val NEW_DAILYTASK_DATA_NOTIFY = DAILY_TASK_REFRESH
    //停止播放
    const val STOP_PLAY = 1010
    const val conversationDeleted = 1011
    const val messageListRefresh = 1012

    fun dailyTaskUpdate() = DAILY_TASK_REFRESH
    fun dailyTaskRefreshType() = DAILY_TASK_REFRESH
    fun chipsExchangeStoreType() = 1020
    fun clickMsgJumpToGameType() = 1021
    fun clickMsgJumpToUserInfoType() = 1022
    fun levelUpgradeType() = 1023
    fun openChatFragmentType() = 1024
    fun orderRefreshType() = 1025
    fun playingVoiceDisappearedType() = 1026
    fun showGiftFragmentType() = 1027
    fun loginChangeType() = 1040
    /**
     * Same code as MessageTypes.newChatMessage(), 1034, so IMMessageStateChanged events and
     * new-chat-message receivers match each other.
     */
    fun imMessageStateChangedType() = MessageTypes.newChatMessage()
    fun miniAppMessageType() = 1042
    fun honeyMessageType() = 1043
    fun winningMessageType() = 1044
    fun refreshRoomRedPackType() = 1045
    fun chatRoomActivityOpenType() = 1046
    fun commentUpdateType() = 1047

    object MessageTypes {
        const val OPEN_SQUARE = SHOW_MOMENT_SQUARE
        const val userInfoChanged = 1030

        fun squareEvent() = SHOW_MOMENT_SQUARE
        fun showMomentSquare() = SHOW_MOMENT_SQUARE
        //关注状态变化
        fun code() = FOLLOW_CHANGED
        /**
         * code(), getConcernChangedCode() and followCancelled() all give 1003.
         */
        fun getConcernChangedCode() = FOLLOW_CHANGED
        fun followCancelled() = FOLLOW_CHANGED
        fun dailyTaskRefresh() = DAILY_TASK_REFRESH
        fun imConnected() = 1031
        fun loginSuccess() = 1032
        fun messageRead() = 1033
        fun newChatMessage() = 1034
    }
}
