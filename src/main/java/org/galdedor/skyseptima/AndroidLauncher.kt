/*
 * Android entry activity that starts MainGame on the Oboe-backed libGDX application, with the
 * accelerometer and compass off and the screen wake lock held.
 */
package org.galdedor.skyseptima

import android.os.Bundle

import barsoosayque.libgdxoboe.OboeAndroidApplication

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration

class AndroidLauncher : OboeAndroidApplication() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val config = AndroidApplicationConfiguration().apply {
            useAccelerometer = false
            useCompass = false
            useWakelock = true
        }

        initialize(MainGame(), config)
    }

    override fun onStart() {
        super.onStart()
    }
}
