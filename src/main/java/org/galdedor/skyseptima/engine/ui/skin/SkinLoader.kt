/*
 * Loads a Skin through libGDX's AssetManager. getDependencies queues both texture atlases, every
 * shader, every font and every sound named in the Parameter, so the manager has them loaded before
 * loadSync runs. loadSync then gathers those assets into maps keyed by the Parameter's own
 * entries. It hands everything to the caller-supplied build function, which returns the finished
 * Skin.
 */
package org.galdedor.skyseptima.engine.ui.skin

import com.badlogic.gdx.assets.AssetDescriptor
import com.badlogic.gdx.assets.AssetLoaderParameters
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader
import com.badlogic.gdx.assets.loaders.FileHandleResolver
import com.badlogic.gdx.audio.Sound
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.glutils.ShaderProgram

import org.galdedor.skyseptima.engine.resources.music.Mixer
import org.galdedor.skyseptima.engine.resources.music.MixerSound
import org.galdedor.skyseptima.game.resources.assets.ShaderAsset
import org.galdedor.skyseptima.game.resources.assets.SoundAsset
import org.galdedor.skyseptima.game.ui.skin.LabelStyle

class SkinLoader(
    resolver: FileHandleResolver
) : AsynchronousAssetLoader<Skin, SkinLoader.Parameter>(resolver) {

    /**
     * Everything a skin load needs comes from this object; the loader keeps no state, and the skin
     * file name plays no part in what gets built.
     */
    class Parameter(
        val assetsAtlas: String,
        val iconsAtlas: String,
        val fonts: Collection<LabelStyle>,
        val shaders: Collection<ShaderAsset>,
        val sounds: Collection<SoundAsset>,
        val mixer: Mixer,
        val build: (
            assetsAtlas: TextureAtlas,
            iconsAtlas: TextureAtlas,
            fontMap: Map<LabelStyle, ColoredFont>,
            shaderMap: Map<ShaderAsset, ShaderProgram>,
            soundMap: Map<SoundAsset, MixerSound>
        ) -> Skin
    ) : AssetLoaderParameters<Skin>()

    /**
     * The manager loads every descriptor returned here before it calls loadAsync and loadSync, so
     * each asset that loadSync fetches with manager.get must appear in this list.
     */
    override fun getDependencies(
        fileName: String,
        file: FileHandle,
        parameter: Parameter
    ) = com.badlogic.gdx.utils.Array<AssetDescriptor<*>>().apply {
        add(AssetDescriptor(parameter.assetsAtlas, TextureAtlas::class.java))
        add(AssetDescriptor(parameter.iconsAtlas, TextureAtlas::class.java))

        for (shader in parameter.shaders) {
            add(shader.toAssetDescriptor())
        }

        for (style in parameter.fonts) {
            add(style.toFontAsset().toAssetDescriptor())
        }

        for (sound in parameter.sounds) {
            add(AssetDescriptor(sound.path, Sound::class.java))
        }
    }

    /**
     * Left empty because all the work needs the dependencies already loaded, and it is done on the
     * rendering thread in loadSync.
     */
    override fun loadAsync(
        manager: AssetManager,
        fileName: String,
        file: FileHandle,
        parameter: Parameter
    ) {}

    /**
     * Each map has one entry per distinct element of its Parameter collection; associateWith keeps
     * the last value when a collection repeats an element.
     */
    override fun loadSync(
        manager: AssetManager,
        fileName: String,
        file: FileHandle,
        parameter: Parameter
    ) = parameter.build(
        manager.get(parameter.assetsAtlas),
        manager.get(parameter.iconsAtlas),
        parameter.fonts.associateWith { style ->
            val font = manager.get<BitmapFont>(style.toFontId())
            val color = style.toFontColor()

            // Pairs the loaded BitmapFont with the style's colour and its font asset's x and y
            // offsets. Sounds are not taken from manager.get but wrapped by the mixer, so that map
            // holds MixerSound values.
            ColoredFont(
                font,
                color,
                style.toFontAsset().offsetX,
                style.toFontAsset().offsetY
            )
        },
        parameter.shaders.associateWith { it.toResource(manager) },
        parameter.sounds.associateWith { parameter.mixer.loadSound(it) }
    )
}
