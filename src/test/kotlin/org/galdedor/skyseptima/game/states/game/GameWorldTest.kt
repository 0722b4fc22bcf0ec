/*
 * Drives a GameStage built by Stages through whole frames to check what contacts and the level
 * spawner do: an enemy box touching an armoured player, a gem pulled by the player's magnet and
 * then collected, and a level object placed, freed and spawned again. The game is started once for
 * the class, and each test builds its own stage on it. Frames advance only through run, 1/60 s
 * each, and Box2D body positions are read through Stages.onGl, the same thread that steps the
 * world.
 */
package org.galdedor.skyseptima.game.states.game

import com.badlogic.gdx.math.Vector2
import kotlinx.coroutines.runBlocking
import org.galdedor.skyseptima.game.ecs.components.StatusComponent.State
import org.galdedor.skyseptima.game.resources.data.levels.Level
import org.galdedor.skyseptima.game.states.game.levels.RootObjectProxy
import org.galdedor.skyseptima.game.states.game.Stages.run
import org.galdedor.skyseptima.game.states.game.Stages.spawn
import org.galdedor.skyseptima.game.utils.getMovement
import org.galdedor.skyseptima.game.utils.getPhysic
import org.galdedor.skyseptima.game.utils.getPosition
import org.galdedor.skyseptima.game.utils.getStatus
import org.galdedor.skyseptima.game.utils.getTarget
import org.galdedor.skyseptima.game.utils.getTransform
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test

/** Contacts made by GameWorld's steps through its GameContactListener; level objects placed by the generator and pool. */
class GameWorldTest {
    /**
     * Stages holds a single driver, so the game starts once before all tests here and stops once
     * after them.
     */
    companion object {
        @BeforeClass @JvmStatic fun start() = Stages.start()
        @AfterClass @JvmStatic fun stop() = Stages.stop()
    }

    @Test fun `an enemy touching the armoured player hits both sides once`() {
        val stage = Stages.stage()
        val player = stage.player
        // Runs 90 frames, 1.5 s of game time, before the player's body position is taken.
        stage.run(90)
        // With one point of armour the hit is expected to use it up, 1 to 0, and leave the player
        // FREE with a running hit cooldown, as the asserts below check.
        player.armor.apply { max = 1; current = 1; regenerationCycle = 20f }
        val p = Stages.onGl { player.physics.body.position.cpy() }
        // The box is spawned right on the player's body, so the two touch within the next five
        // frames.
        val box = stage.spawn("bad-box", p.x, p.y)
        stage.run(5)
        assertEquals(State.DEAD, box.getStatus()!!.state)
        // The dead box counts as exactly one kill in the director's info.
        assertEquals(1, stage.director.info.kills)
        assertEquals(0, player.armor.current)
        assertEquals(State.FREE, player.status.state)
        assertTrue(player.status.hitCooldown > 0f)
    }

    @Test fun `the player's magnet only aims a gem at it, and the gem touching the player pays`() {
        val stage = Stages.stage()
        val player = stage.player
        stage.run(90)
        val p = Stages.onGl { player.physics.body.position.cpy() }
        // The gem starts 1.2 units right of the player: after 2 frames it must target the player
        // and have moved left, toward it, while still FREE.
        val gem = stage.spawn("small_gem", p.x + 1.2f, p.y)
        stage.run(2)
        assertSame(player, gem.getTarget()!!.target)
        assertEquals(State.FREE, gem.getStatus()!!.state)
        assertTrue(gem.getPosition()!!.x < p.x + 1.2f)
        // Ten more frames bring it into contact: collecting it pays 1 money and counts no kill.
        stage.run(10)
        assertEquals(State.DEAD, gem.getStatus()!!.state)
        assertEquals(1, stage.director.info.money)
        assertEquals(0, stage.director.info.kills)
        assertEquals(State.FREE, player.status.state)
    }

    @Test fun `a level object is placed, mirrored and given its path, and once freed its entity is reused reset`() {
        val stage = Stages.stage()
        stage.comboComponent.beatDuration = 0.5f
        val path = listOf(Vector2(2f, 0f), Vector2(-2f, 0f))
        // The true flag mirrors the object (reflect -1, isMirror), the path list is kept as the
        // same instance, and the 10f goes onto y: after one frame the body sits at (3, 2 + 10) =
        // (3, 12), within 0.1.
        val cat = runBlocking { stage.spawnEntity(RootObjectProxy(Level.RootObject(3f, 2f, "cat_1", true, path), 10f)).await() }
        assertEquals(-1, cat.getTransform()!!.reflect)
        assertTrue(cat.getPhysic()!!.body.isMirror)
        assertSame(path, cat.getMovement()!!.path)
        stage.run(1)
        assertEquals(0f, Stages.onGl { cat.getPhysic()!!.body.position.dst(3f, 12f) }, 0.1f)

        // hp 0 and a forceKill predicate matching only this instance take it out of the stage's
        // entities.
        cat.getStatus()!!.hp = 0
        runBlocking { stage.levelCleaner.forceKill { it === cat } }
        assertEquals(false, Stages.onGl { stage.entityIterator().asSequence().any { it === cat } })
        // The same id spawned again returns the same pooled instance, reset: FREE with 1 hp,
        // reflect 1, not mirrored and an empty path; with no offset given it lands exactly at (-3,
        // 5) after one frame.
        val again = runBlocking { stage.spawnEntity(RootObjectProxy(Level.RootObject(-3f, 5f, "cat_1"))).await() }
        assertSame(cat, again)
        assertEquals(State.FREE to 1, cat.getStatus()!!.state to cat.getStatus()!!.hp)
        assertEquals(1 to false, cat.getTransform()!!.reflect to cat.getPhysic()!!.body.isMirror)
        assertEquals(emptyList<Vector2>(), cat.getMovement()!!.path)
        stage.run(1)
        assertTrue(cat.getPhysic()!!.body.isActive)
        assertEquals(Vector2(-3f, 5f), Stages.onGl { cat.getPhysic()!!.body.position.cpy() })
    }
}
