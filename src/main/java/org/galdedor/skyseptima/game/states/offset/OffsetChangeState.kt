/*
 * Edits one offset, chosen by Data.type, as text. The field starts with the current setting, and
 * Save parses it, stores it in the matching setting, persists the settings and goes back. A blur
 * renderer is begun in onCreate, ended and begun again around each frame's own rendering, and
 * ended and disposed with the state.
 */
package org.galdedor.skyseptima.game.states.offset

import com.badlogic.gdx.Gdx
import org.galdedor.skyseptima.engine.ui.common.querySingle
import org.galdedor.skyseptima.engine.ui.widget.Button
import org.galdedor.skyseptima.engine.ui.widget.EditText
import org.galdedor.skyseptima.game.graphics.BlurRenderer
import org.galdedor.skyseptima.game.resources.assets.ShaderAsset
import org.galdedor.skyseptima.game.states.BaseSimpleState
import org.galdedor.skyseptima.game.states.StatePackage
import org.galdedor.skyseptima.game.utils.manaskin

class OffsetChangeState(statePackage: StatePackage) : BaseSimpleState<OffsetChangeState.Data>(statePackage) {
    override val ui = OffsetChangeUi(assetManager.manaskin)
    val blur = BlurRenderer(
            ShaderAsset.BLUR.toResource(assetManager),
            ShaderAsset.TEXTURE_LERP.toResource(assetManager),
            batch = batch
    )

    enum class Type {
        AUDIO,
        INPUT
    }

    class Data(val type: Type)

    override fun exitRequest() {
        manager.back()
    }

    override fun onCreate(data: Data) {
        super.onCreate(data)

        ui.querySingle<EditText>("offset")?.text?.set(
                when (data.type) {
                    OffsetChangeState.Type.AUDIO -> "%.3f".format(settings.offset.audio)
                    OffsetChangeState.Type.INPUT -> "%.3f".format(settings.offset.input)
                }
        )

        ui.querySingle<Button>("save")?.onClick {
            val text = ui.querySingle<EditText>("offset")?.text?.get() ?: return@onClick
            // Surrounding spaces are dropped, so " 0.125 " saves 0.125. Text that is not a number,
            // such as "abc", leaves the settings untouched and keeps this state open.
            val value = text.trim().toFloatOrNull() ?: return@onClick
            when (data.type) {
                OffsetChangeState.Type.AUDIO -> settings.offset.audio = value
                OffsetChangeState.Type.INPUT -> settings.offset.input = value
            }

            settings.save()

            manager.back()
        }

        ui.querySingle<Button>("exit")?.onClick {
            exitRequest()
        }

        blur.begin()
    }

    override fun onDispose() {
        super.onDispose()
        blur.end()
        blur.dispose()
        // Hides the on-screen keyboard so it does not stay up after this editing screen is gone.
        Gdx.input.setOnscreenKeyboardVisible(false)
    }

    override fun onRender() {
        // Ends the blur before this state's own UI is drawn and begins it again afterwards. Every
        // begin, whether from onCreate or a previous frame, is matched by an end, and onDispose
        // ends the last one.
        blur.end()
        super.onRender()
        blur.invalidate()
        blur.begin()
    }
}
