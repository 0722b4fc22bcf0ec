/*
 * Picks a calibration variant from the running libGDX backend: Android gives MOBILE, while desktop
 * and headless desktop both give DESKTOP.
 */
package org.galdedor.skyseptima.game.states.calibration

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx

enum class CalibrationType {
    DESKTOP,
    MOBILE,
    ;

    companion object {
        /**
         * Any other backend type throws instead of falling back to a default variant.
         */
        fun fromGdx(): CalibrationType =
            when(Gdx.app.type) {
                Application.ApplicationType.Android -> MOBILE
                Application.ApplicationType.Desktop,
                Application.ApplicationType.HeadlessDesktop -> DESKTOP
                else -> throw IllegalArgumentException("Wrong Gdx app type")
            }
    }
}
