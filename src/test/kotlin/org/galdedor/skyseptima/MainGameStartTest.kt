/*
 * Starts the game with GameDriver after resetting the save, and checks the state stack once the
 * awaited state is current. With settled = false, the two calibrations and the profile select lie
 * over the main menu; with the default reset, only the menu is on the stack.
 */
package org.galdedor.skyseptima

import org.galdedor.skyseptima.game.states.calibration.AudioCalibrationState
import org.galdedor.skyseptima.game.states.calibration.InputCalibrationState
import org.galdedor.skyseptima.game.states.mainMenu.MainMenuState
import org.galdedor.skyseptima.game.states.profiles.ProfileSelectState
import org.galdedor.skyseptima.testing.GameDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class MainGameStartTest {
    private var driver: GameDriver? = null

    /**
     * driver is set only after start() returns, so a start that throws leaves it null and nothing
     * is stopped.
     */
    @After fun stop() { driver?.stop() }

    @Test fun `a first start shows the calibrations and the profile select before the menu`() {
        GameDriver.resetSave(settled = false)
        val d = GameDriver().start().also { driver = it }
        d.awaitState(AudioCalibrationState::class)
        assertEquals(
            listOf(AudioCalibrationState::class, InputCalibrationState::class, ProfileSelectState::class, MainMenuState::class),
            d.onGl { d.game.stateManager.watchClassStack().toList() })
    }

    @Test fun `a settled start goes to the main menu`() {
        GameDriver.resetSave()
        val d = GameDriver().start().also { driver = it }
        d.awaitState(MainMenuState::class)
        assertEquals(listOf(MainMenuState::class), d.onGl { d.game.stateManager.watchClassStack().toList() })
    }
}
