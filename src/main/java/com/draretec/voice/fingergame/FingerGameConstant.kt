/*
 * Holds shared finger-game codes: integer outcomes of a game action, one-letter strings for
 * scissors, rock and paper, and a parameter key.
 */
package com.draretec.voice.fingergame

object FingerGameConstant {
    const val ACTION_FAIL_ALREADY_END = 0
    const val ACTION_FAIL_INSUFFICIENT_COIN = 1
    const val ACTION_FAIL_SELF_GAME = 2
    const val ACTION_FAIL_UNKNOWN = 3
    const val ACTION_SUCEESS = 4

    const val FINGER_SCISSORS = "s"
    const val FINGER_ROCK = "r"
    const val FINGER_PAPER = "p"

    const val PARAM_GAMBLE_DATA = "data"
}
