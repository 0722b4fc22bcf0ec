/*
 * Builds each screen's BaseUi against the manaskin from the game's asset manager and puts it
 * through one resize, act and draw before disposing it, so any exception while a UI looks up its
 * styles and strings fails the test. All of it runs on the GL thread once the game has started.
 * Each UI comes from a factory in the list, so only one exists at a time, and the single batch is
 * shared by all and disposed at the end.
 */
package org.galdedor.skyseptima.game.ui.skin

import com.badlogic.gdx.Gdx
import org.galdedor.skyseptima.engine.ui.UiSpriteBatch
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.resources.data.settings.BeatOffset
import org.galdedor.skyseptima.game.states.calibration.AudioCalibrationUi
import org.galdedor.skyseptima.game.states.calibration.CalibrationType
import org.galdedor.skyseptima.game.states.calibration.InputCalibrationUi
import org.galdedor.skyseptima.game.states.comix.ComixUi
import org.galdedor.skyseptima.game.states.credits.CreditsUi
import org.galdedor.skyseptima.game.states.editor.EditorUi
import org.galdedor.skyseptima.game.states.game.GameUi
import org.galdedor.skyseptima.game.states.gameMenu.GameMenuUi
import org.galdedor.skyseptima.game.states.gameOver.GameOverUi
import org.galdedor.skyseptima.game.states.levelClear.LevelClearUi
import org.galdedor.skyseptima.game.states.loading.LoadingUi
import org.galdedor.skyseptima.game.states.mainMenu.MainMenuUi
import org.galdedor.skyseptima.game.states.offset.BeatOffsetUi
import org.galdedor.skyseptima.game.states.offset.OffsetChangeUi
import org.galdedor.skyseptima.game.states.profiles.CreateProfileUi
import org.galdedor.skyseptima.game.states.profiles.ProfileSelectUi
import org.galdedor.skyseptima.game.states.settings.SettingsUi
import org.galdedor.skyseptima.game.states.statistics.StatisticUi
import org.galdedor.skyseptima.game.states.tutorial.TutorialUi
import org.galdedor.skyseptima.game.states.upgrade.ReviewUi
import org.galdedor.skyseptima.game.states.upgrade.UpgradeUi
import org.galdedor.skyseptima.game.ui.BaseUi
import org.galdedor.skyseptima.game.utils.manaskin
import org.galdedor.skyseptima.game.utils.particleBank
import org.galdedor.skyseptima.testing.GameDriver
import org.junit.After
import org.junit.Test

class ManaskinTest {
    private val driver = GameDriver()

    @After fun stop() = driver.stop()

    @Test fun `every screen's UI finds its styles and strings in the manaskin the game loads`() {
        GameDriver.resetSave()
        driver.start()
        driver.onGl {
            val assets = driver.game.assetManager
            // The flag texture is loaded and finished before the skin is read and any screen is
            // built.
            TextureAsset.FLAG.load(assets)
            assets.finishLoading()
            val skin = assets.manaskin
            val screens: List<() -> BaseUi> = listOf(
                { MainMenuUi(skin) }, { ProfileSelectUi(skin) }, { CreateProfileUi(skin) }, { StatisticUi(skin) },
                { SettingsUi(skin) }, { BeatOffsetUi(skin, CalibrationType.DESKTOP) }, { BeatOffsetUi(skin, CalibrationType.MOBILE) },
                { OffsetChangeUi(skin) }, { InputCalibrationUi(skin) }, { AudioCalibrationUi(skin) }, { LoadingUi(skin) },
                { ComixUi(skin) }, { TutorialUi(skin, TextureAsset.getPackedAtlas(assets)) }, { UpgradeUi(skin) }, { ReviewUi(skin) },
                { GameUi(skin, BeatOffset(), assets.particleBank) }, { GameMenuUi(skin) }, { GameOverUi(skin) },
                { LevelClearUi(skin) }, { CreditsUi(skin) }, { EditorUi(skin, assets) },
            )
            val batch = UiSpriteBatch()
            for (screen in screens) {
                val ui = screen()
                // Each UI gets the window size before it acts and draws.
                ui.resize(Gdx.graphics.width, Gdx.graphics.height)
                ui.act(0.1f)
                // Each draw sits between its own begin and end of the shared batch.
                batch.begin()
                ui.draw(batch)
                batch.end()
                ui.dispose()
            }
            batch.dispose()
        }
    }
}
