/*
 * Generates an outlined foreground atlas and an outlined background atlas from a source atlas and
 * a matching depth atlas. Both input atlases are read straight through the resolver, not through
 * the asset manager. No dependencies are declared and loadAsync does nothing, so all reading,
 * shader compilation and generation happen in loadSync. One outline shader is shared by two
 * DepthAtlasGenerator runs, one per facing, and the inputs are disposed before the two results are
 * returned as a TwoPassAtlas.
 */
package org.galdedor.skyseptima.game.graphics.twoPassAtlas

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.assets.AssetLoaderParameters
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader
import com.badlogic.gdx.assets.loaders.FileHandleResolver
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import org.galdedor.skyseptima.game.graphics.atlasGenerator.DepthAtlasGenerator

/**
 * An atlas loader, which generates a foreground and a background outlined atlas from a depth atlas.
 */
class DepthAtlasLoader(
    resolver: FileHandleResolver
) : AsynchronousAssetLoader<TwoPassAtlas, DepthAtlasLoader.Parameter>(resolver) {

    /**
     * outlineColor and outlineWidth go unchanged to both generators; they default to maroon and 8.
     */
    class Parameter(
        val depthFileName: String,
        val outlineVertexShader: String,
        val outlineFragmentShader: String,
        val outlineColor: Color = Color.MAROON,
        val outlineWidth: Float = 8f,
    ) : AssetLoaderParameters<TwoPassAtlas>()

    override fun getDependencies(fileName: String?, file: FileHandle?, parameter: Parameter): Nothing? = null

    override fun loadAsync(manager: AssetManager, fileName: String, file: FileHandle, parameter: Parameter) {}

    override fun loadSync(manager: AssetManager, fileName: String, file: FileHandle, parameter: Parameter): TwoPassAtlas {
        val atlasFile = resolve(fileName)
        val atlas = TextureAtlas(atlasFile)

        val depthFile = resolve(parameter.depthFileName)
        val depthAtlas = TextureAtlas(depthFile)

        val outlineShader = ShaderProgram(
            resolve(parameter.outlineVertexShader).readString(),
            resolve(parameter.outlineFragmentShader).readString()
        )
        // A failed compile is only logged, and generation still goes ahead with the uncompiled
        // shader.
        if(!outlineShader.isCompiled && Gdx.app.logLevel >= Application.LOG_ERROR)
            Gdx.app.error("[ERROR]", "Outline shader isn't compiled. Error log: " + outlineShader.log)

        if(Gdx.app.logLevel >= Application.LOG_INFO)
            Gdx.app.log("[INFO] ", "Generating outline atlas for source $fileName.")

        // The list order fixes the roles: FOREGROUND becomes front, the primary atlas, and
        // BACKGROUND becomes back, the secondary.
        val (front, back) = listOf(
            DepthAtlasGenerator.Facing.FOREGROUND, DepthAtlasGenerator.Facing.BACKGROUND
        ).map { facing ->
            DepthAtlasGenerator(
                depthAtlas,
                outlineShader,
                facing,
                parameter.outlineColor,
                parameter.outlineWidth,
            ).apply {
                if(Gdx.app.logLevel >= Application.LOG_INFO)
                    Gdx.app.log("[INFO] ", "<< Processing $facing >>")
            }.generate(atlas)
        }
        // The shader and both input atlases are freed here, so the generated atlases must not
        // refer to their textures.
        outlineShader.dispose()
        atlas.dispose()
        depthAtlas.dispose()
        return TwoPassAtlas(front, back)
    }
}
