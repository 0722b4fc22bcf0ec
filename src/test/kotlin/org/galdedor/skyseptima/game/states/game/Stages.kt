package org.galdedor.skyseptima.game.states.game

import kotlinx.coroutines.runBlocking
import org.galdedor.skyseptima.engine.utils.load
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.gameplay.Combo
import org.galdedor.skyseptima.game.gameplay.instruments.Instrumentary
import org.galdedor.skyseptima.game.resources.data.levels.Zone
import org.galdedor.skyseptima.game.resources.data.levels.dictionary.LevelDictionary
import org.galdedor.skyseptima.game.resources.data.levels.dictionary.LevelDictionaryLoader
import org.galdedor.skyseptima.game.resources.data.profile.InstrumentsBundle
import org.galdedor.skyseptima.game.states.mainMenu.MainMenuState
import org.galdedor.skyseptima.testing.GameDriver

/**
 * Game stages built the way the game builds them: MainGame started in GdxHost (Box2D, fonts,
 * particles, the render dispatcher), a zone's assets loaded as LoadingState loads them, then
 * GameStage as GameState makes it. Start in @BeforeClass, stop in @AfterClass.
 */
object Stages {
    lateinit var driver: GameDriver

    fun start() {
        GameDriver.resetSave()
        driver = GameDriver().start()
        driver.awaitState(MainMenuState::class)
    }

    fun stop() = driver.stop()

    fun <T> onGl(block: () -> T) = driver.onGl(block)

    fun stage(
        zone: Zone = Zone.town,
        combo: Combo = Combo(),
        instrumentary: Instrumentary = InstrumentsBundle(shawm = true, lyre = true, tambourine = true).toInstrumentary(),
    ): GameStage = onGl {
        val manager = driver.game.assetManager
        val mixer = driver.game.stateManager.mixer
        val container = zone.toLoadingContainer()
        container.enqueuedTextures.load(manager)
        container.enqueuedSounds.load(manager)
        container.other.forEach { manager.load(it) }
        manager.load("level-dictionary", LevelDictionary::class.java, LevelDictionaryLoader.Parameters("levels"))
        manager.finishLoading()
        container.enqueuedSounds.forEach { mixer.loadSound(it) }
        GameStage(manager, zone, mixer, combo, instrumentary)
    }

    /** Spawns [id] at (x, y) through the stage's generator and pool, as levels do. */
    fun GameStage.spawn(id: String, x: Float = 0f, y: Float = 3f): GameEntity = runBlocking { spawnEntity(id, x, y).await() }

    /** Runs [frames] frames of the stage (world step, systems, camera) on the GL thread. */
    fun GameStage.run(frames: Int = 1, delta: Float = 1 / 60f) = onGl { repeat(frames) { act(delta) } }
}
