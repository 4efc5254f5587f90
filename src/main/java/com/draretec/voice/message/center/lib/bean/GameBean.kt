package com.draretec.voice.message.center.lib.bean

/**
 * A game sent to the room (MessageCenter.sendGame); a room message carries it.
 */
class GameBean
