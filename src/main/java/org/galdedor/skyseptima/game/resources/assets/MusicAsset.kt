/*
 * Lists the music tracks, each with a tempo, a start offset and a length, and resolves each one to
 * "music/<id>.ogg". Each track is loaded and released through the Asset interface's default
 * methods. The companion groups each area's five tracks in the order slow, intro, low, mid, high.
 */
package org.galdedor.skyseptima.game.resources.assets

import com.badlogic.gdx.assets.AssetDescriptor
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.audio.Music
import org.galdedor.skyseptima.engine.resources.assets.Asset

/**
 * The delay defaults to 0 when an entry omits it.
 */
enum class MusicAsset(override val id: String, val bpm: Int, val delay : Float = 0f, val duration: Float) : Asset<Music> {
	/**
	 * 1.85 is close to four beats at 130 bpm (4 × 60 / 130 ≈ 1.846).
	 */
	CALIBRATION("calibration", 130, duration = 1.85f),
	MENU_INTRO("menu-intro", 100, duration = 4.8f),
	MENU("menu", 100, duration=76.8f),
	TOWN_INTRO("town-intro", 130, delay = -0.010f,  duration=1.85f),
	TOWN_LOW("town-low", 130, delay = -0.010f,  duration=88.62f),
	TOWN_MID("town-mid", 130, delay = -0.010f, duration=88.62f),
	TOWN_HIGH("town-high", 130, delay = -0.010f, duration=88.62f),
	/**
	 * The slow variants carry a bpm of 0 and no delay.
	 */
	TOWN_SLOW("town-slow", 0, duration=18.45f),
	CLOUDS_INTRO("clouds-intro", 135, delay = -0.010f, duration=1.78f),
	CLOUDS_LOW("clouds-low", 135, delay = -0.010f, duration=88.89f),
	CLOUDS_MID("clouds-mid", 135, delay = -0.010f, duration=88.89f),
	CLOUDS_HIGH("clouds-high", 135, delay = -0.010f, duration=88.89f),
	CLOUDS_SLOW("clouds-slow", 0, duration=17.75f),
	/**
	 * Unlike the other tracks, this one has a positive delay. 0.2142 is about half a beat at 140
	 * bpm (60 / 140 / 2 ≈ 0.2143), and 1.714 is about four beats (4 × 60 / 140).
	 */
	SPACE_INTRO("space-intro", 140, delay = 0.2142f, duration=1.714f),
	SPACE_LOW("space-low", 140, delay = -0.010f, duration=87.42f),
	SPACE_MID("space-mid", 140, delay = -0.010f, duration=87.42f),
	SPACE_HIGH("space-high", 140, delay = -0.010f, duration=87.42f),
	SPACE_SLOW("space-slow", 0, duration=17.135f),
	;


	override val path: String
		get() = "$FILE_PATH/$id.$FILE_TYPE"

	override fun load(assets: AssetManager) {
		super.load(assets)
	}

	override fun toAssetDescriptor() = AssetDescriptor(path, Music::class.java)

	override fun toResource(assets: AssetManager): Music {
		return super.toResource(assets)
	}

	override fun unload(assets: AssetManager) {
		super.unload(assets)
	}

	companion object {
		const val FILE_PATH = "music"
		const val FILE_TYPE = "ogg"

		 /**
		  * Each area list keeps the order slow, intro, low, mid, high, so code that reads these
		  * lists by position depends on that order.
		  */
		 val TOWN = listOf(TOWN_SLOW, TOWN_INTRO, TOWN_LOW, TOWN_MID, TOWN_HIGH)

		 val CLOUDS = listOf(CLOUDS_SLOW, CLOUDS_INTRO, CLOUDS_LOW, CLOUDS_MID, CLOUDS_HIGH)

		 val SPACE = listOf(SPACE_SLOW, SPACE_INTRO, SPACE_LOW, SPACE_MID, SPACE_HIGH)
	}
}
