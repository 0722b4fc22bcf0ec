/*
 * Tests the Comix cut-scene player on a GL context run by GameDriver. Before each test the save is
 * reset, the driver started and every comic texture loaded on the GL thread. The tests step a
 * comic in fixed quarter-second frames, calling proceed whenever it is ready. They check that the
 * stock comics play through, and the exact timing of one role's actions in a hand-built comic.
 */
package org.galdedor.skyseptima.game.comix

import com.badlogic.gdx.graphics.g2d.SpriteBatch
import org.galdedor.skyseptima.game.comix.ComixActor.EmotionStatus.HIDE
import org.galdedor.skyseptima.game.comix.ComixActor.EmotionStatus.SHOW
import org.galdedor.skyseptima.game.comix.ComixActor.EmotionStatus.STAY
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.states.comix.IntroComix
import org.galdedor.skyseptima.game.states.comix.OutroComix
import org.galdedor.skyseptima.testing.GameDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class ComixTest {
    private val driver = GameDriver()
    private val assets get() = driver.game.assetManager

    @Before fun start() {
        GameDriver.resetSave()
        driver.start()
        driver.onGl {
            TextureAsset.COMIX.forEach { it.load(assets) }
            assets.finishLoading()
        }
    }

    @After fun stop() = driver.stop()

    /** Acts and draws one step of 0.25 s, as the comix screen does each frame. */
    private fun Comix.step(batch: SpriteBatch) {
        act(0.25f)
        batch.begin()
        draw(batch)
        batch.end()
    }

    @Test fun `the intro and outro comics play to their end`() = driver.onGl {
        val batch = SpriteBatch()
        for (comix in listOf(IntroComix(assets), OutroComix(assets))) {
            var steps = 0
            // The 2000-step cap keeps a comic that never finishes from hanging the test; the
            // isDone assertion then fails instead.
            while (!comix.isDone && steps++ < 2000) {
                comix.step(batch)
                if (comix.isReadyToProceed) comix.proceed()
            }
            assertTrue(comix.isDone)
        }
        batch.dispose()
    }

    @Test fun `an act runs each role's actions in order over time, then its screens and acts in turn`() = driver.onGl {
        val batch = SpriteBatch()
        // Two acts: the first has two screens, the second one. The bard's actions fill the first
        // screen while STAR's repeating wait runs alongside.
        val comix = Comix(assets) {
            act(TextureAsset.COMIX_CARNIVAL) {
                screen {
                    role(Role.BARD_CHILL, 10f, 20f) {
                        say(Emotion.MUSIC, Emotion.HEART, duration = .5f); wait(.5f); translate(100f, -40f)
                        fadeOut(.5f); flip(.5f); fadeIn(.5f)
                    }
                    roleRepeat(Role.STAR) { wait(.25f) }
                }
                screen { role(Role.GIRL_CHILL) { wait(.5f) } }
            }
            act(TextureAsset.COMIX_SKY) { screen { role(Role.SUN_DEFEATED) { wait(.25f) } } }
        }
        // bard is the first role of the first screen of the first act.
        val bard = comix.acts[0].screens[0].actions[0].first
        assertEquals(listOf(Emotion.MUSIC, Emotion.HEART), bard.emotions)
        // Per step: x, y, alpha, reflect, scale x, emotion, ready to proceed.
        val seen = List(14) {
            comix.step(batch)
            listOf(bard.x, bard.y, bard.alpha, bard.reflect, bard.scaleX, bard.emotionStatus, comix.isReadyToProceed)
        }
        // Each index is one step of 0.25 s. Step 0 shows the emotions, step 1 holds them and by
        // step 3 they are hidden.
        assertEquals(listOf(10f, 20f, 1f, false, 1f, SHOW, false), seen[0])
        assertEquals(listOf(10f, 20f, 1f, false, 1f, STAY, false), seen[1])
        assertEquals(listOf(10f, 20f, 1f, false, 1f, HIDE, false), seen[3])
        // The translation runs over steps 4 to 7. Halfway, at step 5, the bard is at 10 + 50 and
        // 20 − 20; at step 7 it reaches 110, −20 and the emotion is gone.
        assertEquals(listOf(60f, 0f, 1f, false, 1f, HIDE, false), seen[5])
        assertEquals(listOf(110f, -20f, 1f, false, 1f, null, false), seen[7])
        // The half-second fade-out over steps 8 and 9 is already at .25 halfway, then reaches 0.
        assertEquals(listOf(.25f, 0f), listOf(seen[8][2], seen[9][2]))
        // The flip first narrows scale x to 0 with reflect still off, then sets reflect and
        // restores scale x to 1.
        assertEquals(listOf(0f, false, 0f), seen[10].subList(2, 5))
        assertEquals(listOf(0f, true, 1f), seen[11].subList(2, 5))
        // The fade-in ends at step 13, the bard's last action, and only then is the comic ready to
        // proceed; STAR's repeating wait does not hold it back.
        assertEquals(listOf(.25f, false), listOf(seen[12][2], seen[12][6]))
        assertEquals(listOf(1f, true), listOf(seen[13][2], seen[13][6]))

        // proceed moves to the second screen, whose half-second wait takes two steps.
        comix.proceed()
        assertFalse(comix.isReadyToProceed)
        repeat(2) { comix.step(batch) }
        assertTrue(comix.isReadyToProceed)
        // In the second act, the single screen is ready after one step. Proceeding from the last
        // screen of the last act finishes the comic.
        comix.proceed()
        comix.step(batch)
        assertTrue(comix.isReadyToProceed && !comix.isDone)
        comix.proceed()
        assertTrue(comix.isDone)
        batch.dispose()
    }
}
