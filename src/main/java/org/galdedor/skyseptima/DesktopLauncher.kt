package org.galdedor.skyseptima

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration

/**
 * Starts [MainGame] on the desktop (LWJGL3) backend. The working directory is the assets folder.
 */
fun main() {
    Lwjgl3Application(MainGame(), Lwjgl3ApplicationConfiguration().apply {
        setWindowedMode(540, 900)
        setForegroundFPS(60)
    })
}
