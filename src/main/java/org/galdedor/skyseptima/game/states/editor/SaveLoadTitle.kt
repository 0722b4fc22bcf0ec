/*
 * Sets a Text widget's content to the fixed save/load title string.
 */
package org.galdedor.skyseptima.game.states.editor

import org.galdedor.skyseptima.engine.ui.widget.Text

/**
 * Save/Load title.
 */
object SaveLoadTitle : (Text) -> Unit {

    override operator fun invoke(text: Text) {
        text.text.set("Save / Load file")
    }
}
