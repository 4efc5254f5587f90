package com.draretec.voice.voice.lib.bean

/**
 * The room music went on to the next track by itself.
 */
class MusicAutoChanged
