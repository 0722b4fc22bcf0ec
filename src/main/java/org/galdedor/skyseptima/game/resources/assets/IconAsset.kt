package org.galdedor.skyseptima.game.resources.assets

import com.badlogic.gdx.assets.AssetDescriptor as a
import com.badlogic.gdx.assets.AssetManager as e_2
import com.badlogic.gdx.graphics.g2d.TextureAtlas as o
import org.galdedor.skyseptima.engine.resources.assets.Asset

/**
 * Regions are found by id, not by constant name. For example, RED_CROSS looks up "cross", so ids
 * must match region names in the shared atlas.
 */
enum class IconAsset(override val id: String) : Asset<o> {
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


	override val path: String
		get() = "$FILE_PATH/$id.$FILE_TYPE"

	// All icons share one packed atlas.
	val packedAtlas: String
		get() = "$FILE_PATH/$PACKED_ATLAS"

	override fun load(assets: e_2) {
		if (!assets.contains(packedAtlas)) {
			assets.load(packedAtlas, o::class.java)
		}
	}

	override fun toAssetDescriptor() = a(packedAtlas, o::class.java)

	override fun toResource(assets: e_2): o = assets.get(packedAtlas) as o

	fun toTextureRegion(assets: e_2): o.AtlasRegion = toResource(assets).findRegion(id)

	/**
	 * Unload acts on the shared atlas path, so unloading through any icon affects every icon.
	 */
	override fun unload(assets: e_2) {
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
