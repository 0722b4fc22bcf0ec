package org.galdedor.skyseptima.game.states.editor

import org.galdedor.skyseptima.engine.ui.widget.EditText

/**
 * Callback triggered when the filename is entered & the save button is pressed.
 *
 * @param e EditText displaying the filename.
 * @param saveCallback Callback invoked with the entered filename.
 */
class SaveClick(
    private val e: EditText,
    private val saveCallback: (String) -> Unit
) : (Int) -> Unit {

    /**
     * The Int argument is ignored. The filename is read at call time.
     */
    override fun invoke(i: Int) {
        saveCallback(e.text.get())
    }
}
