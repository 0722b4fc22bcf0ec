package org.galdedor.skyseptima.game.events

/**
 * Base class for gamestage events, being sent when specific
 * system undergoes changes in its state
 */
sealed class GameEvent
