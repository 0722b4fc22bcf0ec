/*
 * Binds a string property to a localized entry through transitiveWatch, pairing a lambda that
 * reads Strings.sharedLanguage with one that looks up id in strings.
 */
package org.galdedor.skyseptima.game.ui

import org.galdedor.skyseptima.engine.ui.reactive.WatchProperty
import org.galdedor.skyseptima.game.resources.data.localization.Strings

fun WatchProperty<String>.watchStrings(strings: Strings, id: String) = transitiveWatch(
	{ Strings.sharedLanguage },
	{ strings[id] }
)

/**
 * The transform runs inside the value lambda on each lookup, so a wrapper like uppercasing is
 * applied to every language's text.
 */
fun WatchProperty<String>.watchStrings(strings: Strings, id: String, transform: (String) -> String) = transitiveWatch(
	{ Strings.sharedLanguage },
	{ transform(strings[id]) }
)
