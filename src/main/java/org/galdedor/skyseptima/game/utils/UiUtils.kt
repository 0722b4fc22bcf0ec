/*
 * Derives a Visibility watch from a boolean through transitiveWatch: hideWhen yields GONE while
 * the condition holds, and showWhen yields VISIBLE, with the opposite value otherwise.
 */
package org.galdedor.skyseptima.game.utils

import org.galdedor.skyseptima.engine.ui.Visibility
import org.galdedor.skyseptima.engine.ui.reactive.WatchProperty

fun WatchProperty<Visibility>.hideWhen(generate: () -> Boolean): WatchProperty<Visibility> {
    return transitiveWatch(generate) { if (it) Visibility.GONE else Visibility.VISIBLE }
}

fun WatchProperty<Visibility>.showWhen(generate: () -> Boolean): WatchProperty<Visibility> {
    return transitiveWatch(generate) { if (it) Visibility.VISIBLE else Visibility.GONE }
}
