/*
 * Lists the sound effects, each read as "sounds/<id>.wav". Loading, fetching and unloading go
 * through the Asset interface's default methods. The companion splits the 21 entries into two
 * lists: GAME holds 19 and UI holds the two click sounds. Each entry appears in exactly one list,
 * so loading both lists covers every sound once.
 */
package org.galdedor.skyseptima.game.resources.assets

import com.badlogic.gdx.assets.AssetDescriptor
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.audio.Sound
import org.galdedor.skyseptima.engine.resources.assets.Asset

enum class SoundAsset(override val id: String) : Asset<Sound> {
	BUTTON_CLICK("button-click"),
	SPECIAL_CLICK("special-click"),
	CATAPULT("catapult"),
	CATAPULT_END("catapult-end"),
	SHAWM1("shawm1"),
	SHAWM2("shawm2"),
	SHAWM3("shawm3"),
	/**
	 * The short ids mean TAMBOURINE1 resolves to "sounds/tamb1.wav".
	 */
	TAMBOURINE1("tamb1"),
	TAMBOURINE2("tamb2"),
	TAMBOURINE3("tamb3"),
	LYRE("lyre"),
	HIT1("hit1"),
	HIT2("hit2"),
	SOFT_HIT1("soft-hit1"),
	SOFT_HIT2("soft-hit2"),
	VICTORY("victory"),
	APPLAUSE("applause"),
	KILL1("kill1"),
	KILL2("kill2"),
	COMBO_UP("combo-up"),
	COMBO_DOWN("combo-down"),
	;



	override val path: String
		get() = "$FILE_PATH/$id.$FILE_TYPE"

	override fun load(assets: AssetManager) {
		super.load(assets)
	}

	override fun toAssetDescriptor() = AssetDescriptor(path, Sound::class.java)

	override fun toResource(assets: AssetManager): Sound {
		return super.toResource(assets)
	}

	override fun unload(assets: AssetManager) {
		super.unload(assets)
	}


	companion object {
		const val FILE_PATH = "sounds"
		const val FILE_TYPE = "wav"

		/**
		 * GAME holds every entry except the two click sounds in UI. A new entry has to be added to
		 * one of the two lists, or neither list will contain it.
		 */
		val GAME = listOf(
			VICTORY,
			APPLAUSE,
			KILL1,
			KILL2,
			COMBO_UP,
			COMBO_DOWN,

			TAMBOURINE1,
			TAMBOURINE2,
			TAMBOURINE3,
			SHAWM1,
			SHAWM2,
			SHAWM3,
			HIT1,
			HIT2,
			SOFT_HIT1,
			SOFT_HIT2,
			CATAPULT,
			CATAPULT_END,
			LYRE
		)
		val UI = listOf(BUTTON_CLICK, SPECIAL_CLICK)
	}
}
