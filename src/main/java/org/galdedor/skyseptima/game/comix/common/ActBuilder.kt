/*
 * Collects one act's screens; each screen call builds its ScreenBuilder at once, and build returns
 * this same mutable list.
 */
package org.galdedor.skyseptima.game.comix.common

import org.galdedor.skyseptima.game.comix.Act

class ActBuilder {
    val screens: MutableList<Act.Screen> = mutableListOf()

    fun build(): List<Act.Screen> = screens

    fun screen(
        run: ScreenBuilder.() -> Unit
    ) {
        screens.add(ScreenBuilder().apply(run).build())
    }
}
