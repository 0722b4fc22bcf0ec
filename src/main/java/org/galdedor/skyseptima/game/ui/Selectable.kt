/*
 * Contract for the items a SelectGroup toggles through isSelected.
 */
package org.galdedor.skyseptima.game.ui

import org.galdedor.skyseptima.engine.ui.reactive.WatchProperty

interface Selectable {

	val isSelected: WatchProperty<Boolean>

}
