/*
 * Shows one item of a non-empty list at a time as a picture, stepped with next and prev and
 * animated by a slide-and-fade between pictures. Each index change resolves the item's
 * Picture.Style from the skin's "picture" class, which sets width and height, and invalidates the
 * parent for relayout. The selected property follows index both ways, act advances the transition
 * clock and draw reads it.
 */
package org.galdedor.skyseptima.game.ui.widget

import com.badlogic.gdx.math.Interpolation
import org.galdedor.skyseptima.engine.ui.Element
import org.galdedor.skyseptima.engine.ui.Opaque
import org.galdedor.skyseptima.engine.ui.UiSpriteBatch
import org.galdedor.skyseptima.engine.ui.common.invalidateParent
import org.galdedor.skyseptima.engine.ui.reactive.WatchProperty
import org.galdedor.skyseptima.engine.ui.skin.BaseStyle
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.engine.ui.widget.Picture

class ImageCompactList<T : Any>(
	private val list: List<T>,
	val skin: Skin,
	override val id: String? = null, override val stl: String? = null,
	private val genPictureId: (T) -> String = { it.toString() },
) : Element(),
	Opaque {
	object Style : BaseStyle()

	override val cls: String = CLS

	// Any assignment re-resolves the style, even when the value is unchanged. Only a real change
	// records the direction and, while animating, keeps the outgoing style and restarts the clock
	// so draw can crossfade from it.
	private var index: Int = 0
		set(i) {
			if (field != i) {
				changeLeft = i < field
				if (isAnimating) {
					oldPictureStyle = pictureStyle
					changeAcc = 0f
				}
			}
			field = i
			val pictureId = genPictureId(list[i])
			val pictureStyles = skin.clsMap["picture"]
				?: throw IllegalArgumentException("No registered class \"picture\" in skin.")
			val found = (if (pictureId != null) pictureStyles[pictureId]
				?: throw IllegalArgumentException("No registered style \"$pictureId\" for class \"picture\".")
			else pictureStyles["#"])
				?: throw IllegalArgumentException("No registered default style for class \"picture\".")
			pictureStyle = found as? Picture.Style
				?: throw IllegalArgumentException("Can't convert style \"$pictureId\" to ${Picture.Style::class.java}.")
			invalidateParent()
		}

	override val width: Float
		get() = pictureStyle.width
	override val height: Float
		get() = pictureStyle.height

	// Uses the stl entry of this widget's class, or "#" when stl is null, and throws
	// IllegalArgumentException if the class or entry is missing or has the wrong type.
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
	private var pictureStyle: Picture.Style
	private var oldPictureStyle: Picture.Style? = null
	private var changeAcc: Float = 0f
	private var changeLeft: Boolean
	override var opacity: Float
	var selected: WatchProperty<T>
	var isAnimating: Boolean

	init {
		changeLeft = true
		// list.first() throws on an empty list, so construction needs at least one item.
		val pictureId = genPictureId(list.first())
		val pictureStyles = skin.clsMap["picture"]
			?: throw IllegalArgumentException("No registered class \"picture\" in skin.")
		val found = (if (pictureId != null) pictureStyles[pictureId]
			?: throw IllegalArgumentException("No registered style \"$pictureId\" for class \"picture\".")
		else pictureStyles["#"])
			?: throw IllegalArgumentException("No registered default style for class \"picture\".")
		pictureStyle = found as? Picture.Style
			?: throw IllegalArgumentException("Can't convert style \"$pictureId\" to ${Picture.Style::class.java}.")
		opacity = 1f
		// Setting selected to an item of the list moves index to it, and any other value leaves
		// index unchanged. The value is also derived from index, so next and prev show up in
		// selected.
		selected = watchFramework.new(list[index]) {
			old, new ->
			if (old != new) index = list.indexOf(new).takeIf { it != -1 } ?: index
		}.transitiveWatch({index}) {
			index ->
			list[index]
		}
		isAnimating = true
	}

	override fun act(delta: Float) {
		if (oldPictureStyle != null) {
			changeAcc += delta;
			// Drops the outgoing picture 0.3 seconds after the change, or at once if animation was
			// turned off mid-transition.
			if (!isAnimating || changeAcc > ANIMATION_DURATION) oldPictureStyle = null
		}


		super.act(delta)
	};

    fun isFirst(): Boolean = index == 0
	fun isLast(): Boolean = index + 1 >= list.size
	fun next() {
		if (!isLast()) index++
	}

    fun prev() {
		if (!isFirst()) index--
	}

    override fun draw(batch: UiSpriteBatch, x: Float, y: Float) {
		if (oldPictureStyle != null) {
			// The old picture slides and fades out while the new one slides and fades in
			val p0 = changeAcc / ANIMATION_DURATION

			// Halfway through the transition, p0 = 0.5 eases to p = 0.75.
			val p = Interpolation.pow2Out.apply(p0)

			// With changeLeft the old picture slides right and the new one enters from the left,
			// otherwise mirrored. At p = 0.75 the old one sits 0.75 of its width to the right at
			// alpha 0.25, and the new one 0.25 of its width to the left at alpha 0.75.
			val fp = if (changeLeft) p else -p
			val np = if (changeLeft) -(1 - p) else (1 - p)

			batch.setColor(1f,1f,1f,1-p)
			batch.draw(oldPictureStyle!!.region, fp * oldPictureStyle!!.width + (this.x + x), y + this.y, oldPictureStyle!!.width, oldPictureStyle!!.height)
			batch.setColor(1f, 1f, 1f,p)
			batch.draw(pictureStyle.region, np * width + (this.x + x), y + this.y, width, height)
			batch.setColor(1f, 1f, 1f, 1f)
		} else {

			batch.setColor(1f,1f,1f,1f)

			batch.draw(pictureStyle.region, x + this.x, y + this.y, width, height)
		}
	}

	companion object {
		const val CLS = "imagecompactlist"
		const val ANIMATION_DURATION = 0.3f
	}
}
