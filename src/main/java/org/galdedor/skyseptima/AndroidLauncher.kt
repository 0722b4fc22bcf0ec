package org.galdedor.skyseptima

import android.os.Bundle

import barsoosayque.libgdxoboe.OboeAndroidApplication

import c.b.a.r.a.c_2

class AndroidLauncher : OboeAndroidApplication() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val config = c_2().apply {
            h = false
            j = false
            n = true
        }

        // MainGame is constructed here, so its asset manager and every loader it registers already
        // exist before create() runs.
        initialize(MainGame(), config)
    }

    override fun onStart() {
        super.onStart()
    }
}
