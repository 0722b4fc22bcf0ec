/*
 * Pairs each fragment shader with a vertex shader and describes both to libGDX's
 * ShaderProgramLoader. The fragment path, "shader/<id>.frag", serves as the manager key. Every
 * entry uses "shader/default.vert" unless it names its own vertex shader. Loading and fetching go
 * through the Asset interface's default methods.
 */
package org.galdedor.skyseptima.game.resources.assets

import com.badlogic.gdx.assets.AssetDescriptor
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.assets.loaders.ShaderProgramLoader
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import org.galdedor.skyseptima.engine.resources.assets.Asset

/**
 * Every entry but ARC relies on the "default" vertex name.
 */
enum class ShaderAsset(override val id: String, private val vertex: String = "default") : Asset<ShaderProgram> {
    SCROLLBOX("scrollbox"),
    /**
     * The id differs from the name, so CLICKABLE loads "shader/button.frag".
     */
    CLICKABLE("button"),
    HIGHLIGHT("highlight"),

    GRAYSCALE("grayscale"),
    BLUR("blur"),

    TEXTURE_LERP("lerp"),

    VIGNETTE("vignette"),

    /**
     * ARC is the only entry with its own vertex shader, "shader/arc.vert".
     */
    ARC("arc", "arc"),
    ;

	override val path: String
		get() = "$FILE_PATH/$id.$FILE_TYPE"

    val vertexPath: String
        get() = "$FILE_PATH/$vertex.$VERTEX_FILE_TYPE"

    override fun load(assets: AssetManager) {
        super.load(assets)
    }

    /**
     * The fragment path is both the descriptor key and the loader's fragmentFile, so the two
     * always agree. With logOnCompileFailure set, the loader logs compile errors.
     */
    override fun toAssetDescriptor(): AssetDescriptor<ShaderProgram> {
        val fragPath = path
        return AssetDescriptor(fragPath, ShaderProgram::class.java,
            ShaderProgramLoader.ShaderProgramParameter().apply {
                fragmentFile = fragPath
                vertexFile = vertexPath
                logOnCompileFailure = true
            }
        )
    }

    override fun toResource(assets: AssetManager): ShaderProgram {
        return super.toResource(assets)
    }

    override fun unload(assets: AssetManager) {
        super.unload(assets)
    }

	companion object {
		const val FILE_PATH = "shader"
		const val FILE_TYPE = "frag"
        const val VERTEX_FILE_TYPE = "vert"
    }
}
