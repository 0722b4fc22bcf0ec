/*
 * Plays whole runs from the main menu with real input, as a player would. start resets the save,
 * writes the profile and config.json, and can turn classic control off in settings.json before the
 * game boots, then taps Play. From there the profile decides whether the tutorial or the shop
 * comes first. hit taps in the same GL call that finds the music on a beat, and hold presses and
 * releases the pointer. The tests inspect GameState's stage, instruments and gameplay mode, the
 * state stack and save0.save.
 */
package org.galdedor.skyseptima.game.states.game

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import java.io.File
import kotlin.math.abs
import kotlin.reflect.KClass
import org.galdedor.skyseptima.game.ecs.HitOrder
import org.galdedor.skyseptima.game.ecs.components.StatusComponent
import org.galdedor.skyseptima.game.gameplay.instruments.Instrument
import org.galdedor.skyseptima.game.gameplay.instruments.Lute
import org.galdedor.skyseptima.game.gameplay.instruments.Lyre
import org.galdedor.skyseptima.game.gameplay.instruments.Shawm
import org.galdedor.skyseptima.game.gameplay.instruments.Tambourine
import org.galdedor.skyseptima.game.resources.assets.MusicAsset
import org.galdedor.skyseptima.game.resources.data.levels.Zone
import org.galdedor.skyseptima.game.states.game.gameplay.MotionGameplay
import org.galdedor.skyseptima.game.states.game.gameplay.NormalGameplay
import org.galdedor.skyseptima.game.states.gameMenu.GameMenuState
import org.galdedor.skyseptima.game.states.gameOver.GameOverState
import org.galdedor.skyseptima.game.states.levelClear.LevelClearState
import org.galdedor.skyseptima.game.states.loading.LoadingState
import org.galdedor.skyseptima.game.states.mainMenu.MainMenuState
import org.galdedor.skyseptima.game.states.settings.SettingsState
import org.galdedor.skyseptima.game.states.tutorial.TutorialState
import org.galdedor.skyseptima.game.states.upgrade.InstrumentReviewState
import org.galdedor.skyseptima.game.states.upgrade.UpgradeReviewState
import org.galdedor.skyseptima.game.states.upgrade.UpgradeState
import org.galdedor.skyseptima.game.utils.getPosition
import org.galdedor.skyseptima.game.utils.getStatus
import org.galdedor.skyseptima.game.utils.sendOrderTo
import org.galdedor.skyseptima.testing.GameDriver
import org.galdedor.skyseptima.testing.GdxHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** Plays runs of the game as a player would, from the main menu on. */
class GameStateTest {
    private var driver: GameDriver? = null

    @After fun stop() { driver?.stop() }

    private fun start(profile: String, config: String = "{}", flow: Boolean = false): GameDriver {
        GameDriver.resetSave()
        File(GameDriver.save, "save0.save").writeText(profile)
        File(GameDriver.save, "config.json").writeText(config)
        // The replace changes the file only if resetSave left "isClassicControl":true in it.
        if (flow) File(GameDriver.save, "settings.json").run { writeText(readText().replace("\"isClassicControl\":true", "\"isClassicControl\":false")) }
        return GameDriver().start().also { driver = it }.apply {
            awaitState(MainMenuState::class)
            GdxHost.wait(2.0)
            tap("play!button")
        }
    }

    /**
     * Returns the GameState once it is current, so tests can read its stage.
     */
    private fun GameDriver.playing() = awaitState(GameState::class)
    private fun GameDriver.stack() = onGl { game.stateManager.watchClassStack().toList() }
    private fun saved() = File(GameDriver.save, "save0.save").readText()

    /** Taps at [x], [y] when the music is on a beat. */
    private fun GameDriver.hit(x: Int = 300, y: Int = 300) {
        // Polls every 2 ms on the GL thread and taps only while the raw beat offset is below 0.03
        // either side of a beat. Reading the offset and touching in one call means no frame passes
        // between them. The loop has no timeout of its own.
        while (!onGl {
            (abs((state as GameState).dj.track.rawBeatOffset()) < 0.03f).also {
                if (it) Gdx.input.inputProcessor.run { touchDown(x, y, 0, 0); touchUp(x, y, 0, 0) }
            }
        }) Thread.sleep(2)
        GdxHost.wait(0.1)
    }

    /** Holds the pointer down at [x], [y] for [seconds] and lets go at [toX], [toY]. */
    private fun GameDriver.hold(x: Int, y: Int, seconds: Double, toX: Int = x, toY: Int = y) {
        // Only the press and the release are sent, so a move shows only in where the pointer is
        // let go.
        onGl { Gdx.input.inputProcessor.touchDown(x, y, 0, 0) }
        GdxHost.wait(seconds)
        onGl { Gdx.input.inputProcessor.touchUp(toX, toY, 0, 0) }
        GdxHost.wait(0.1)
    }

    @Test fun `a new profile reads the tutorial, then beat hits fire the lute and raise combo and score`() {
        val d = start("""{"name":"Tester","comix":false}""")
        d.awaitState(TutorialState::class)
        // The tutorial pages are stepped through with pauses so that each page can open before the
        // next tap.
        repeat(9) { d.tap("continue"); GdxHost.wait(0.3) }
        d.tap("play")
        val g = d.playing()
        // Starting the run from the tutorial marks the tutorial done in the save.
        assertTrue(saved().contains("\"tutorial\":false"))
        val y = d.onGl { g.stage.player.position.y }
        repeat(4) { d.hit() }
        d.onGl {
            assertTrue(g.stage.player.position.y > y + 2)
            assertTrue(g.combo.current >= 4)
            // Each of the four hits was on the beat, so each counts as a great hit.
            assertEquals(4, g.stage.director.info.greatHits)
            assertTrue(g.stage.director.info.getScore() > 0)
            assertTrue(g.instrumentary.selectedInstrument is Lute)
        }
    }

    @Test fun `flow control reads a tap as a lute jump, a swipe as the shawm, a hold as the tambourine, a hold and move as the lyre`() {
        // The profile owns all four instruments so the flow gestures can select each of them.
        val d = start("""{"name":"Tester","tutorial":false,"comix":false,"instruments":{"lute":true,"shawm":true,"lyre":true,"tambourine":true}}""", flow = true)
        d.awaitState(UpgradeState::class).also { d.tap("play") }
        val g = d.playing()
        val y = d.onGl { g.stage.player.position.y }
        d.hit()
        GdxHost.wait(0.3)
        d.onGl { assertTrue(g.stage.player.position.y > y + 1) }
        // An instrument with a cooldown hands the selection back to the lute once it has acted.
        fun played(cls: KClass<out Instrument>) = d.onGl { g.instrumentary.peek(cls)!!.let { it.onCooldown || g.instrumentary.selectedInstrument === it } }
        // A 0.05 s press moving 150 px right and 200 px up is the swipe.
        d.hold(300, 500, 0.05, 450, 300)
        assertTrue(played(Shawm::class))
        // The hold starts where the swipe left the pointer, so it doesn't also read as a move.
        val (x, y0) = d.onGl { Gdx.input.x to Gdx.input.y }
        d.hold(x, y0, 0.4)
        assertTrue(played(Tambourine::class))
        // The press lands far across the screen from the last pointer position, at 550 or 50, and
        // that jump is the move.
        d.hold(if (x < 300) 550 else 50, 500, 0.5)
        assertTrue(played(Lyre::class))
    }

    @Test fun `levels of the levels folder are stacked up to the zone's height, then the zone's boss comes`() {
        val d = start("""{"name":"Tester","tutorial":false,"comix":false}""")
        d.awaitState(UpgradeState::class).also { d.tap("play") }
        val g = d.playing()
        fun entities() = d.onGl { g.stage.entityIterator().asSequence().toList() }
        // The levels folder's content is present in the first stretch.
        assertTrue(entities().any { it.id == "small_gem" })
        // The player is moved to the town's full height so the boss doesn't wait for a climb.
        d.onGl { g.stage.player.physics.body.setPosition(0f, Zone.town.height) }
        GdxHost.await("the boss", 60.0) { g.stage.entityIterator().asSequence().any { it.isBoss } }
        // The boss is the cat king, placed above the zone's height.
        assertTrue(entities().single { it.isBoss }.let { it.id == "cat_king" && it.getPosition()!!.y > Zone.town.height })
    }

    @Test fun `the shop sells upgrades and instruments, saves, and what was bought is in force in the next run`() {
        val d = start("""{"name":"Tester","money":5000,"tutorial":false,"comix":false}""")
        d.awaitState(UpgradeState::class)
        d.tap("armor")
        d.awaitState(UpgradeReviewState::class)
        d.tap("buy")
        d.tap("exit")
        d.awaitState(UpgradeState::class)
        d.tap("to-instrument")
        GdxHost.wait(0.5)
        d.tap("shawm")
        d.awaitState(InstrumentReviewState::class)
        d.tap("buy")
        d.tap("exit")
        d.awaitState(UpgradeState::class)
        // The armor and the shawm cost 2000 together, taking the money from 5000 to 3000.
        assertTrue(saved(), saved().contains("\"money\":3000") && saved().contains("\"armor\":1") && saved().contains("\"shawm\":true"))
        d.tap("play")
        val g = d.playing()
        // Key 2 selects the shawm from the second slot.
        d.key(Input.Keys.NUM_2)
        d.onGl {
            assertEquals(1, g.stage.player.armor.max)
            assertTrue(g.instrumentary.selectedInstrument is Shawm)
        }
    }

    @Test fun `the catapult launches the first hit when its rank covers the zone`() {
        // Catapult rank 1 is enough to cover the first zone.
        val d = start("""{"name":"Tester","tutorial":false,"comix":false,"upgrades":{"catapult":1}}""")
        d.awaitState(UpgradeState::class).also { d.tap("play") }
        val g = d.playing()
        d.hit()
        d.onGl { assertTrue(g.gameplay is MotionGameplay) }
        GdxHost.await("the flight's upper half") {
            val y = g.stage.player.position.y
            (g.gameplay is MotionGameplay && y > 250).also {
                // While the launch carries the player, the zone's progress follows its height.
                if (it) assertEquals(y, g.stage.director.info.progress * g.stage.zone.height, 5f)
            }
        }
        GdxHost.await("the landing", 10.0) { g.gameplay is NormalGameplay }
        // The landing ends with the player still above 400.
        d.onGl { assertTrue(g.stage.player.position.y > 400) }
    }

    @Test fun `the pause menu resumes, opens the settings and the shop, restarts and exits with the run saved`() {
        val d = start("""{"name":"Tester","tutorial":false,"comix":false}""")
        d.awaitState(UpgradeState::class).also { d.tap("play") }
        var g = d.playing()
        d.key(Input.Keys.ESCAPE)
        d.awaitState(GameMenuState::class)
        d.tap("resume")
        d.playing()
        // Android's Back key opens the pause menu just as Escape does.
        d.key(Input.Keys.BACK)
        d.awaitState(GameMenuState::class).also { d.tap("settings") }
        d.awaitState(SettingsState::class).also { d.key(Input.Keys.BACK) }
        d.awaitState(GameMenuState::class).also { d.tap("restart") }
        // A restart builds a new GameState rather than resetting the old one.
        assertNotSame(g, d.playing().also { g = it })
        d.key(Input.Keys.BACK)
        d.awaitState(GameMenuState::class).also { d.tap("shop") }
        d.awaitState(UpgradeState::class)
        // The shop opened from the pause menu sits over LoadingState.
        assertEquals(listOf(UpgradeState::class, LoadingState::class), d.stack())
        d.tap("play")
        d.hit()
        d.key(Input.Keys.BACK)
        d.awaitState(GameMenuState::class).also { d.tap("exit") }
        d.awaitState(MainMenuState::class)
        // Three runs were started: the first, the restart and the one after the shop.
        assertTrue(saved(), saved().contains("\"gamesPlayed\":3"))
    }

    @Test fun `falling ends in game over, whose restart, shop and exit keep the run`() {
        // Without collisions the first jump falls through the ground.
        val d = start("""{"name":"Tester","tutorial":false,"comix":false}""", """{"playerCollision":false}""")
        d.awaitState(UpgradeState::class).also { d.tap("play") }
        val g = d.playing()
        d.hit()
        d.awaitState(GameOverState::class, 20.0).also { d.tap("restart") }
        assertNotSame(g, d.playing())
        d.hit()
        d.awaitState(GameOverState::class, 20.0).also { d.tap("shop") }
        d.awaitState(UpgradeState::class)
        assertEquals(listOf(UpgradeState::class, LoadingState::class), d.stack())
        d.tap("play")
        d.hit()
        d.awaitState(GameOverState::class, 20.0).also { d.tap("exit") }
        d.awaitState(MainMenuState::class)
        // The same three starts as in the pause test count here: the first, the restart and the
        // one after the shop.
        assertTrue(saved(), saved().contains("\"gamesPlayed\":3"))
    }

    /** Strikes the boss of the run as a dash of the player would, until it is dead. */
    private fun GameDriver.strike(g: GameState) {
        // Each round runs on the GL thread and first() throws if no boss is on the stage. The &&
        // sends a HitOrder only while the boss is still alive and keeps the loop going, and the
        // 0.6 s wait spaces the hits.
        while (onGl {
            // The player hovers meanwhile, so that a slow machine can't let it fall out of the run.
            g.stage.player.physics.body.apply { gravityScale = 0f; setLinearVelocity(0f, 0f) }
            val boss = g.stage.entityIterator().asSequence().first { it.isBoss }
            boss.getStatus()!!.state != StatusComponent.State.DEAD && true.also {
                // The order is filled as a contact from the player's first fixture.
                g.stage.sendOrderTo(boss, HitOrder) { o -> o.with = g.stage.player; o.fixture = g.stage.player.physics.body.body.fixtureList.first() }
            }
        }) GdxHost.wait(0.6)
    }

    @Test fun `the boss's death clears the level, advances the zone and saves, the shop and continue load the next zone`() {
        // With shields the player is invincible, and so hurts the boss.
        val d = start("""{"name":"Tester","tutorial":false,"comix":false,"upgrades":{"armor":4}}""", """{"bossFirst":true}""")
        d.awaitState(UpgradeState::class).also { d.tap("play") }
        var g = d.playing()
        d.hit()
        d.strike(g)
        d.awaitState(LevelClearState::class, 30.0)
        // Clearing the first zone saves clouds as the next zone before the player has chosen
        // anything.
        assertTrue(saved(), saved().contains("\"zone\":\"clouds\""))
        d.tap("shop")
        d.awaitState(UpgradeState::class, 60.0).also { d.tap("play") }
        g = d.playing()
        // The next run must have the clouds music loaded.
        d.onGl { assertTrue(g.assetManager.isLoaded(MusicAsset.CLOUDS_LOW.path)) }
        d.hit()
        d.strike(g)
        d.awaitState(LevelClearState::class, 30.0).also { d.tap("continue") }
        d.awaitState(UpgradeState::class, 60.0)
        // The continue path also saves the zone advance, here to space.
        assertTrue(saved(), saved().contains("\"zone\":\"space\""))
    }

    @Test fun `the config flags reach the run`() {
        val d = start("""{"name":"Tester","tutorial":false,"comix":false}""",
            """{"debug":true,"generateLevel":false,"playerCollision":false,"renderUi":false,"profiling":true,"logFps":true,"logDebug":true}""")
        d.awaitState(UpgradeState::class).also { d.tap("play") }
        val g = d.playing()
        d.onGl {
            // logDebug gives log level 3, which is libGDX's Application.LOG_DEBUG.
            assertEquals(3, Gdx.app.logLevel)
            assertTrue(g.stage.debug)
            // With generateLevel off, no level height is built.
            assertEquals(0f, g.stage.levelProvider.levelHeight)
            // With playerCollision off, the player's first fixture has a mask of 0, so it collides
            // with nothing.
            assertEquals(0.toShort(), g.stage.player.physics.body.fixtures.first().filterData.maskBits)
            // Reads private fields by reflection, for flags that have no public accessor.
            fun field(o: Any, name: String) = o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o)
            assertEquals(false, field(g, "isRenderUi"))
            // profiling and logFps are checked only by the non-null objects they leave on the
            // game.
            assertNotNull(field(d.game, "profiling"))
            assertNotNull(field(d.game, "fps"))
        }
    }
}
