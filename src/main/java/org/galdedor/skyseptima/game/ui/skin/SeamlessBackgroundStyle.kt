/*
 * Tiled background styles, each with an image id, a tile count, an animation flag and an optional
 * shader with its setup callback. `toStyle` builds a SeamlessBackground.Style straight from the
 * PNG, while `load` queues the same entry with an AssetManager through SeamlessBackgroundLoader.
 */
package org.galdedor.skyseptima.game.ui.skin

import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.glutils.ShaderProgram

import org.galdedor.skyseptima.engine.utils.toInternalFile
import org.galdedor.skyseptima.game.graphics.seamless.SeamlessBackground
import org.galdedor.skyseptima.game.graphics.seamless.SeamlessBackgroundLoader
import org.galdedor.skyseptima.game.resources.assets.ShaderAsset

enum class SeamlessBackgroundStyle(
    val id: String,
    val tiles: Int,
    val animation: Boolean,
    val shader: Pair<ShaderAsset, (ShaderProgram) -> Unit>? = null
) {
    GAME("widescreen-bg", 3, false, ShaderAsset.VIGNETTE to VIGNETTE_GAME),
    LOGO("logo-bg", 3, false),

    COMIX("comix-bg", 2, false, VIGNETTE_PACK),
    LOADING("progress-bg", 2, false, VIGNETTE_PACK),
    MENU("bg", 2, true, VIGNETTE_PACK),
    UPGRADES("upgrades-bg", 2, true, VIGNETTE_PACK),
    INSTRUMENTS("instruments-bg", 2, true, VIGNETTE_PACK),
    TUTORIAL("tutorial-bg", 4, false, VIGNETTE_PACK);

    /**
     * MENU, for example, resolves to "styles/pictures/bg.png".
     */
    val path = "styles/pictures/${id}.png"

    operator fun invoke(): String {
        return id
    }

    fun toStyle(
        shaderResolver: ((ShaderAsset) -> ShaderProgram)? = null
    ): SeamlessBackground.Style {
        // The shader is set only when the entry has one and a resolver is passed; otherwise it is
        // null and the setup falls back to a no-op.
        val style = SeamlessBackground.Style(
            texture = Texture(path.toInternalFile(), null, false),
            shader = shader?.let { shaderResolver?.invoke(it.first) },
            shaderSetup = shader?.second ?: {},
            tiles = tiles,
            enableAnimation = animation
        )

        style.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
        // Repeat wrapping lets texture coordinates outside 0..1 wrap around so the image can
        // repeat across tiles, and linear filtering smooths scaling.
        style.texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat)

        return style
    }

    fun load(assetManager: AssetManager) {
        // The asset is registered under `id`, so MENU must be fetched with "bg", not "MENU".
        assetManager.load(id, SeamlessBackground::class.java, SeamlessBackgroundLoader.Parameter(this))
    }
}
