/*
 * Shows one instrument's details on a blurred background and lets the player buy it with the
 * current profile's money. onCreate fills the labels from Data, binds the counters and button
 * states to watches, and wires the buy, prev, next and exit buttons. Prev and next replace this
 * state with a new review built from the linked Data. The blur is begun at the end of onCreate,
 * closed and reopened around every render, and ended and disposed on dispose, so each begin is
 * paired with an end.
 */
package org.galdedor.skyseptima.game.states.upgrade

import com.badlogic.gdx.Gdx
import org.galdedor.skyseptima.engine.ui.common.querySingle
import org.galdedor.skyseptima.engine.ui.common.stash
import org.galdedor.skyseptima.engine.ui.widget.Button
import org.galdedor.skyseptima.engine.ui.widget.OrderedGroup
import org.galdedor.skyseptima.engine.ui.widget.Text
import org.galdedor.skyseptima.game.gameplay.instruments.Instrument
import org.galdedor.skyseptima.game.gameplay.instruments.Lute
import org.galdedor.skyseptima.game.gameplay.instruments.Lyre
import org.galdedor.skyseptima.game.gameplay.instruments.Shawm
import org.galdedor.skyseptima.game.gameplay.instruments.Tambourine
import org.galdedor.skyseptima.game.graphics.BlurRenderer
import org.galdedor.skyseptima.game.resources.assets.ShaderAsset
import org.galdedor.skyseptima.game.states.BaseSimpleState
import org.galdedor.skyseptima.game.states.StatePackage
import org.galdedor.skyseptima.game.utils.manaskin

class InstrumentReviewState(statePackage: StatePackage) : BaseSimpleState<InstrumentReviewState.Data>(statePackage) {

    override val ui = ReviewUi(assetManager.manaskin)

    val blur = BlurRenderer(
        ShaderAsset.BLUR.toResource(assetManager),
        ShaderAsset.TEXTURE_LERP.toResource(assetManager),
        batch = batch
    )

    override fun exitRequest() = manager.back()

    override fun onCreate(data: Data) {
        super.onCreate(data)

        ui.iconAsset = data.instrument.icon

        ui.querySingle<Text>("title")?.text?.set(data.instrument.name)
        ui.querySingle<Text>("description")?.text?.set(data.instrument.description)
        ui.querySingle<OrderedGroup>("current-grp")?.stash()
        ui.querySingle<OrderedGroup>("next-level-grp")?.stash()
        // The usage hint follows the control scheme: classic control shows usage, otherwise
        // usageFlow.
        ui.querySingle<Text>("usage")?.text?.set(if (settings.isClassicControl) data.instrument.usage else data.instrument.usageFlow)
        // Both labels are mapped from isAvailable: an owned instrument shows 1/1 and MAX,
        // otherwise 0/1 and its price.
        ui.querySingle<Text>("count")?.text?.transitiveWatch({ data.instrument.isAvailable }, { if (it) "1/1" else "0/1" })
        ui.querySingle<Text>("cost")?.text?.transitiveWatch({ data.instrument.isAvailable }, { if (it) "MAX" else "${data.instrument.price}" })
        ui.querySingle<Text>("money")?.text?.transitiveWatch({ profileManager.currentProfile?.money }, { "$it" })

        ui.querySingle<Button>("buy") {
            // Buying is disabled once the instrument is owned.
            isDisabled.watch { data.instrument.isAvailable }
            onClick {
                profileManager.currentProfile?.apply {
                    // Purchase needs price <= money, so an exact match is allowed (price 100,
                    // money 100 leaves 0); with no profile or too little money nothing changes.
                    if (data.instrument.price <= money) with(data.instrument) {
                        isAvailable = true
                        money -= price
                        // Records ownership in the profile's per-subtype flag so that save keeps
                        // it.
                        when (this) {
                            is Lute -> instruments.lute = true
                            is Shawm -> instruments.shawm = true
                            is Lyre -> instruments.lyre = true
                            is Tambourine -> instruments.tambourine = true
                        }
                        save()
                    }
                }
            }
        }

        ui.querySingle<Button>("prev") {
            isDisabled.watch { data.prev == null }
            // The let rechecks the link, so a click with no previous Data does nothing.
            onClick { data.prev?.let { manager.replaceCurrentBy(InstrumentReviewState::class, it) } }
        }

        ui.querySingle<Button>("exit") {
            onClick { manager.back() }
        }

        ui.querySingle<Button>("next") {
            isDisabled.watch { data.next == null }
            onClick { data.next?.let { manager.replaceCurrentBy(InstrumentReviewState::class, it) } }
        }

        blur.begin()

    }

    override fun onDispose() {
        super.onDispose()
        blur.end()
        blur.dispose()
        Gdx.input.setOnscreenKeyboardVisible(false)
    }

    override fun onRender() {
        // Closes the begin from onCreate or the last frame before drawing; invalidate and begin
        // then reopen it for the next frame.
        blur.end()
        super.onRender()
        blur.invalidate()
        blur.begin()
    }

    /**
     * Node of a doubly linked list of reviews; next and prev are var so nodes can be linked after
     * construction.
     */
    class Data(
        val instrument: Instrument,
        var next: Data? = null,
        var prev: Data? = null,
    )

}
