/*
 * Maps each icon name to a region inside a single shared texture atlas,
 * "styles/skin/manaskin.atlas". Every entry loads, fetches and unloads that same atlas, so the
 * AssetManager holds it under one key. An entry differs only in the id used to look up its region.
 * Call load and let the manager finish before toResource or toTextureRegion.
 */
package org.galdedor.skyseptima.game.resources.assets

import com.badlogic.gdx.assets.AssetDescriptor
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import org.galdedor.skyseptima.engine.resources.assets.Asset

enum class IconAsset(override val id: String) : Asset<TextureAtlas> {
	MONEY("money"),
	CATAPULT("catapult"),
	LUTE("lute"),
	LYRE("lyre"),
	SHAWM("shawm"),
	TAMBOURINE("tambourine"),
	TROPHY("trophy"),
	MELODY_HARVEST("melody-harvest"),
	JUMP("jump"),
	ARMOR("armor"),
	SHEETS("sheets"),
	REPRISE("reprise"),
	PERFECT_PERFORMANCE("perfect-performance"),
	ARROW_LEFT("arrow-left"),
	ARROW_RIGHT("arrow-right"),
	PLUS("plus"),
	SHOP("shop"),
	RESTART("restart"),
	COG("cog"),
	MENU("menu"),
	RED_CROSS("cross"),
	PLAY("play"),

	NO_ICON("no-icon"),
	;


	/**
	 * Builds a per-icon file name such as "styles/skin/money.png", but the load and lookup methods
	 * below key on packedAtlas instead.
	 */
	override val path: String
		get() = "$FILE_PATH/$id.$FILE_TYPE"

	// All icons share one packed atlas.
	val packedAtlas: String
		get() = "$FILE_PATH/$PACKED_ATLAS"

	/**
	 * The contains check makes repeated calls from different icons queue the shared atlas only
	 * once.
	 */
	override fun load(assets: AssetManager) {
		if (!assets.contains(packedAtlas)) {
			assets.load(packedAtlas, TextureAtlas::class.java)
		}
	}

	override fun toAssetDescriptor() = AssetDescriptor(packedAtlas, TextureAtlas::class.java)

	override fun toResource(assets: AssetManager): TextureAtlas = assets.get(packedAtlas) as TextureAtlas

	/**
	 * Looks up the region by the enum's id, not its name, so RED_CROSS resolves the region
	 * "cross".
	 */
	fun toTextureRegion(assets: AssetManager): TextureAtlas.AtlasRegion = toResource(assets).findRegion(id)

	/**
	 * Since every icon shares the atlas key, unloading any one entry releases the atlas for all
	 * icons.
	 */
	override fun unload(assets: AssetManager) {
		if (assets.isLoaded(packedAtlas)) {
			assets.unload(packedAtlas)
		}
	}

	companion object {
		const val FILE_PATH = "styles/skin"
		const val FILE_TYPE = "png"
		const val PACKED_ATLAS = "manaskin.atlas"
	}
}
