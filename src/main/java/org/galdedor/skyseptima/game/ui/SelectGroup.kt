/*
 * Keeps at most one connected Selectable marked selected: connect registers items and selects the
 * first one added, and select moves the flag.
 */
package org.galdedor.skyseptima.game.ui

class SelectGroup {

	private val items = arrayListOf<Selectable>()

	private var selected: Selectable? = null

	fun connect(selectable: Selectable) {
		items += selectable

		if (items.size == 1) {
			select(items.first())
		}
	}

	fun select(selectable: Selectable) {
		// Items never connected are ignored.
		if (selectable in items) {
			selected?.apply {
				isSelected.set(false)
			}

			selectable.isSelected.set(true)
			selected = selectable
		}
	}

}
