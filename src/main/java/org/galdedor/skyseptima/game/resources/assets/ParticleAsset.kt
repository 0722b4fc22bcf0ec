/*
 * Lists the particle effects, each read from "particles/<id>.p". Their images come from the packed
 * particle atlas. Loading, fetching and unloading go through the Asset interface's default
 * methods. The descriptor built here is what ties each effect file to that atlas.
 */
package org.galdedor.skyseptima.game.resources.assets

import com.badlogic.gdx.assets.AssetDescriptor
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader
import com.badlogic.gdx.graphics.g2d.ParticleEffect
import org.galdedor.skyseptima.engine.resources.assets.Asset

enum class ParticleAsset(override val id: String) : Asset<ParticleEffect> {

	SPARKS("sparks"),
	TELEPORT("teleport"),
	TAMBOURINE("tambourine"),
	ARMOR1("armor1"),
	ARMOR2("armor2"),
	/**
	 * The ids use underscores, so CONFETTI_RIGHT maps to "particles/confetti_r.p".
	 */
	CONFETTI_RIGHT("confetti_r"),
	CONFETTI_LEFT("confetti_l"),
	GOOD_HIT("good_hit"),
	GREAT_HIT("great_hit"),
	BOOP("boop"),

	;


	override val path: String
		get() = "$FILE_PATH/$id.$FILE_TYPE"




	override fun load(assets: AssetManager) {
		super.load(assets)
	}

	/**
	 * The effect file path is the manager key, so each effect is its own entry. Passing atlasFile
	 * makes libGDX's ParticleEffectLoader load the atlas as a dependency of the effect.
	 */
	override fun toAssetDescriptor() : AssetDescriptor<ParticleEffect> {
		// The effects take their images from the packed particle atlas.
		return AssetDescriptor(path, ParticleEffect::class.java,
			ParticleEffectLoader.ParticleEffectParameter().apply { atlasFile = "particles/$PACKED_ATLAS" })
	}


	override fun toResource(assets: AssetManager): ParticleEffect {
		return super.toResource(assets)
	}

	override fun unload(assets: AssetManager) {
		super.unload(assets)
	}

	companion object {
		const val FILE_PATH = "particles"
		const val FILE_TYPE = "p"
		const val PACKED_ATLAS = "particles.atlas"
	}
}
