/*
 * Renders a clickable tile for an Instrument: a background that switches when selected, a centred
 * icon from the style, and a radial cooldown overlay. The instrument field drives both state and
 * visuals: the disabled watch reads it for availability and cooldown, and act turns its remaining
 * cooldown into overlay progress each frame. Tiles built as not selectable never report a hit.
 */
package org.galdedor.skyseptima.game.ui.widget

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import kotlin.math.min
import org.galdedor.skyseptima.engine.ui.UiSpriteBatch
import org.galdedor.skyseptima.engine.ui.reactive.WatchProperty
import org.galdedor.skyseptima.engine.ui.skin.BaseStyle
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.engine.ui.widget.Clickable
import org.galdedor.skyseptima.game.gameplay.instruments.Instrument
import org.galdedor.skyseptima.game.graphics.radialProgress.RadialProgress
import org.galdedor.skyseptima.game.ui.Selectable

class InstrumentBox(
	skin: Skin,
	private val isSelectable: Boolean = true,
	override val id: String? = null,
	override val stl: String? = null
) : Clickable(), Selectable {

	class Style(
		val bg: TextureRegion,
		val selectedBg: TextureRegion,
		val width: Float,
		val height: Float,
		val icon: TextureRegion,
		val radial: TextureRegion,
		val arcShader: ShaderProgram,
		val clickPack: Clickable.Pack,
	) : BaseStyle()

	var instrument: Instrument? = null
	/**
	 * Any change sets dirtyFlag, since draw picks the background from this value.
	 */
	override val isSelected: WatchProperty<Boolean> = watchFramework.new(false) { _, _ -> dirtyFlag = true }
	override val cls = CLS
	private val style: Style = run {
		val cls = cls
		val stl = stl
		val styles = skin.clsMap[cls]
			?: throw IllegalArgumentException("No registered class \"$cls\" in skin.")
		val found = (if (stl != null) styles[stl]
			?: throw IllegalArgumentException("No registered style \"$stl\" for class \"$cls\".")
		else styles["#"])
			?: throw IllegalArgumentException("No registered default style for class \"$cls\".")
		found as? Style
			?: throw IllegalArgumentException("Can't convert style \"$stl\" to ${Style::class.java}.")
	}
	override val clickPack: Clickable.Pack = style.clickPack
	private val cooldown = RadialProgress(style.arcShader, style.radial, 0.5f)
	override val width = style.width
	override val height = style.height
	/**
	 * The icon takes 75% of the shorter side; an 80 by 60 tile gives a 45-unit icon, offset by
	 * 17.5 and 7.5 to centre it.
	 */
	private val iconSize = min(width, height) * 0.75f

	init {
		// The tile is disabled when it has no instrument, or when the instrument is unavailable or
		// on cooldown.
		isDisabled.watch({
			val instrument = instrument
			instrument == null || !(instrument.isAvailable && !instrument.onCooldown)
		})
	}
		override fun act(delta: Float) {
		super.act(delta)
		// Reset each frame so the overlay stays empty unless the instrument is available and
		// cooling down.
		cooldown.progress = 0f
		val instrument = instrument?.takeIf { it.isAvailable }
		if (instrument?.onCooldown == true) {
			// Shows the elapsed fraction of the cooldown: 3 seconds left of 4 gives 0.25.
			cooldown.progress = 1f - instrument.cooldown / instrument.cooldownTime
		}
	}

	override fun draw(batch: UiSpriteBatch, x: Float, y: Float) {
		if (drawBegin(batch, this.x + x, this.y + y)) {
			batch.draw(if (isSelected.get()) style.selectedBg else style.bg, this.x + x, this.y + y, width, height)
			batch.draw(style.icon, this.x + x + (width - iconSize) * 0.5f, this.y + y + (height - iconSize) * 0.5f, iconSize, iconSize)
		}
		drawEnd(batch, this.x + x, this.y + y)
		// Drawn after drawEnd whatever drawBegin returned, over the same square as the icon.
		cooldown.draw(batch, this.x + x + (width - iconSize) * 0.5f, this.y + y + (height - iconSize) * 0.5f, iconSize, iconSize)
	}

	companion object { const val CLS = "instrumentbox" }

	override fun testHit(x: Float, y: Float): Boolean =
		if (isSelectable) super.testHit(x, y)
		else false
}
