/*
 * Runs an actor through a chain of comix actions, each over its own duration, restarting from the
 * first one when repeating.
 */
package org.galdedor.skyseptima.game.comix

class TimedActorAction(
  val actor: ComixActor,
  action: ComixAction,
  val isRepeat: Boolean
) {
  var action = action
    /**
     * Each new action resets the timer and lets the actor prepare.
     */
    private set(value) {
      field = value
      actor.prepareNewAction(value)
      time = 0f
    }
  private val initial = action
  var isDone = false
    private set
  var time = 0f
    private set

  init {
    actor.prepareNewAction(action)
  }

  val progress get(): Float = (time / action.duration).coerceIn(0f, 1f)

  @Suppress("DuplicatedCode")
  fun act(delta: Float) {
    if (isDone) return

    time += delta
    // The third argument is the share of the duration this frame covers.
    actor.act(action, progress, delta / action.duration)
    if (progress >= 1f) {
      val nextAction = action.next ?: if (isRepeat) initial else {
        isDone = true
        return
      }

      action = nextAction
    }
  }
}
