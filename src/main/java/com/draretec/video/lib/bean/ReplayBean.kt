package com.draretec.video.lib.bean

/**
 * The room's game can be played again; posted on EventBus when the room hears it started.
 */
class ReplayBean
