package org.galdedor.skyseptima.game.states.game.gameplay

/**
 * Values passed to GameControl.changeGameplay; MotionGameplay asks for NORMAL when its animation
 * finishes.
 */
enum class GameplayType {
    NORMAL,
    MOTION
}
