/*
 * Describes one act of a comic: an optional background and an ordered list of screens. Each screen
 * pairs actors with actions, kept in two lists, one for actions that repeat and one for one-shot
 * actions.
 */
package org.galdedor.skyseptima.game.comix

import org.galdedor.skyseptima.game.resources.assets.TextureAsset

class Act(
    val background: TextureAsset?,
    val screens: List<Screen>
) {
    class Screen(
        val repeatActions: List<Pair<ComixActor, ComixAction>>,
        val actions: List<Pair<ComixActor, ComixAction>>
    ) {
        /**
         * Visits the one-shot actions first, then the repeating ones.
         */
        fun forEachAction(run: (ComixActor, ComixAction) -> Unit) {
            for (i in 0 until actions.size) {
                run(actions[i].first, actions[i].second)
            }
            for (i in 0 until repeatActions.size) {
                run(repeatActions[i].first, repeatActions[i].second)
            }
        }

        /**
         * Each pair becomes a timed action flagged as repeating or not; the repeating ones come
         * first in the result.
         */
        fun toTimedActions() = repeatActions.map {
            TimedActorAction(it.first, it.second, isRepeat = true)
        } + actions.map {
            TimedActorAction(it.first, it.second, isRepeat = false)
        }
    }
}
