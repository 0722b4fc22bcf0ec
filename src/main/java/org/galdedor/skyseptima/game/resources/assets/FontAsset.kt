package org.galdedor.skyseptima.game.resources.assets

import com.badlogic.gdx.assets.AssetDescriptor
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader
import org.galdedor.skyseptima.engine.resources.assets.Asset

/**
 * Each font is generated from a TrueType file at a pixel size, so several entries can share one
 * file. For example, FANCY_TINY renders fonts/fancy.ttf at 20 px.
 */
enum class FontAsset(
	override val id: String,
	val file: String,
	val size: Int,
	val offsetX: Float = 0f,
	val offsetY: Float = 0f,
) : Asset<BitmapFont> {
	TITLE("title", "title", 48),
	FANCY_BIG("fancy-big", "fancy", 36),
	FANCY("fancy", "fancy", 28),
	FANCY_TINY("fancy-tiny", "fancy", 20),
	DEBUG("debug", "debug", 16),
	;

	/**
	 * The skin looks fonts up by id, so the id is also the key the font is loaded under.
	 */
	override val path: String
		get() = id

	val fontPath: String
		get() = "$FILE_PATH/$file.$FILE_TYPE"

	override fun toAssetDescriptor() = AssetDescriptor(path, BitmapFont::class.java,
		FreetypeFontLoader.FreeTypeFontLoaderParameter().apply {
			fontFileName = fontPath
			fontParameters.size = size
		})

	companion object {
		const val FILE_PATH = "fonts"
		const val FILE_TYPE = "ttf"
	}
}
