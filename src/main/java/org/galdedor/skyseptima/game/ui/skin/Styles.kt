/*
 * Holds shader setup callbacks that set the vignette opacity and resolution, reading the window
 * size each time they run so the current size is used.
 */
package org.galdedor.skyseptima.game.ui.skin

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.badlogic.gdx.math.Vector2
import org.galdedor.skyseptima.game.resources.assets.ShaderAsset

val VIGNETTE_INIT: (ShaderProgram) -> Unit = { prog ->
    prog.setUniformf("u_opacity", 0.5f)
    prog.setUniformf("u_resolution", Vector2(Gdx.graphics.width.toFloat(), Gdx.graphics.height.toFloat()))
}

val VIGNETTE_GAME: (ShaderProgram) -> Unit = { prog ->
    prog.setUniformf("u_opacity", 0.8f)
    prog.setUniformf("u_resolution", Vector2(Gdx.graphics.width.toFloat(), Gdx.graphics.height.toFloat()))
}

/**
 * Pairs the vignette shader asset with the lighter, 0.5 opacity setup.
 */
val VIGNETTE_PACK = ShaderAsset.VIGNETTE to VIGNETTE_INIT
