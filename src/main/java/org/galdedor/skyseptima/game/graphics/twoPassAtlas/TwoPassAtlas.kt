/*
 * Pairs two texture atlases and disposes both of them together when it is disposed.
 */
package org.galdedor.skyseptima.game.graphics.twoPassAtlas

import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.utils.Disposable

open class TwoPassAtlas(val primary: TextureAtlas, val secondary: TextureAtlas) : Disposable{
    override fun dispose() {
        primary.dispose()
        secondary.dispose()
    }
}
