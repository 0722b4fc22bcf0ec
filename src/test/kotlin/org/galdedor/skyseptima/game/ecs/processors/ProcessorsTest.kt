/*
 * Tests the game's ECS processors for mortality, armor, coins, spawners and boss AI inside a stage
 * started once for the class. Entities are spawned by id and frames advanced with run. Hits are
 * delivered through the hit helper as HitOrder messages, and the beat helper moves the music
 * position so that beat-driven systems fire. Work that touches Box2D or the entity list runs
 * through Stages.onGl, and spawns that appear later are awaited with GdxHost.
 */
package org.galdedor.skyseptima.game.ecs.processors

import com.badlogic.gdx.physics.box2d.Fixture
import org.galdedor.skyseptima.game.ecs.HitOrder
import org.galdedor.skyseptima.game.ecs.common.getUserDataPack
import org.galdedor.skyseptima.game.ecs.components.StatusComponent.State
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.ecs.entities.boss.AscendPhase
import org.galdedor.skyseptima.game.ecs.entities.boss.DescendPhase
import org.galdedor.skyseptima.game.ecs.entities.boss.MovingPhase
import org.galdedor.skyseptima.game.states.game.GameStage
import org.galdedor.skyseptima.game.states.game.Stages
import org.galdedor.skyseptima.game.states.game.Stages.run
import org.galdedor.skyseptima.game.states.game.Stages.spawn
import org.galdedor.skyseptima.game.utils.getAi
import org.galdedor.skyseptima.game.utils.getCoin
import org.galdedor.skyseptima.game.utils.getPhysic
import org.galdedor.skyseptima.game.utils.getPosition
import org.galdedor.skyseptima.game.utils.getSpawner
import org.galdedor.skyseptima.game.utils.getStatus
import org.galdedor.skyseptima.game.utils.sendOrderTo
import org.galdedor.skyseptima.testing.GdxHost
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test

class ProcessorsTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = Stages.start()
        @AfterClass @JvmStatic fun stop() = Stages.stop()
    }

    /** What GameContactListener sends [target] when [with] touches it. */
    private fun GameStage.hit(target: GameEntity, with: GameEntity) = Stages.onGl {
        // The order goes to the target only, carrying the hitter and the first fixture of the
        // hitter's body.
        engine.sendOrderTo(target, HitOrder) { it.with = with; it.fixture = with.getPhysic()!!.body.fixtures.first() }
    }

    /**
     * Counts the entities with that id at the moment of the call.
     */
    private fun GameStage.count(id: String) = entityIterator().asSequence().count { it.id == id }

    /** Moves the music to [beat] (of half a second) and runs a frame. */
    private fun GameStage.beat(beat: Float) { comboComponent.beatDuration = 0.5f; comboComponent.trackPos = beat * 0.5f; run() }

    @Test fun `mortality - one-hit enemies are sensors, only a BAD hit hurts the bare player, an invincible one kills and cools down`() {
        val stage = Stages.stage()
        val player = stage.player
        val box = stage.spawn("bad-box", -5f, 20f)
        stage.run(2)
        assertTrue(Stages.onGl { box.getPhysic()!!.body.fixtures.all(Fixture::isSensor) })

        // A hit from the bare player does not kill the box; the box only starts a half-second hit
        // cooldown.
        stage.hit(box, player)
        assertEquals(State.FREE, box.getStatus()!!.state)
        assertEquals(0.5f, box.getStatus()!!.hitCooldown)
        // 31 frames are enough to run that cooldown out.
        stage.run(31)
        assertTrue(box.getStatus()!!.hitCooldown <= 0f)

        player.status.isInvincible = true
        // An invincible player's hit kills the box, deactivates its body and counts one kill.
        stage.hit(box, player)
        assertEquals(State.DEAD, box.getStatus()!!.state)
        assertFalse(box.getPhysic()!!.body.isActive)
        assertEquals(1, stage.director.info.kills)

        player.status.isInvincible = false
        // The box hitting the bare player kills the player, and the kill count stays at 1.
        stage.hit(player, box)
        assertEquals(State.DEAD, player.status.state)
        assertEquals(1, stage.director.info.kills)
    }

    @Test fun `armor - each layer takes a BAD hit, comes back after its cycle, and the hit past the last layer kills`() {
        val stage = Stages.stage()
        val player = stage.player
        val box = stage.spawn("bad-box", -5f, 20f)
        player.armor.apply { max = 2; current = 2; regenerationCycle = 1f }
        // With armor set, one frame makes the player invincible.
        stage.run(1)
        assertTrue(player.status.isInvincible)

        stage.hit(player, box)
        assertEquals(1, player.armor.current)
        // 61 frames cover the regeneration cycle of 1 s, restoring one layer and counting one
        // restored shield.
        stage.run(61)
        assertEquals(2, player.armor.current)
        assertEquals(1, stage.director.info.restoredShields)

        stage.hit(player, box)
        stage.hit(player, box)
        assertEquals(0, player.armor.current)
        assertEquals(State.FREE, player.status.state)
        // At 0 layers the player survives; only the next hit kills.
        stage.hit(player, box)
        assertEquals(0, player.armor.current)
        assertEquals(State.DEAD, player.status.state)
    }

    @Test fun `coins - a gem pays its value times the multiplier once, and a magnet bonus widens the player's magnet for its time`() {
        val stage = Stages.stage()
        val player = stage.player
        val gem = stage.spawn("medium_gem", -5f, 20f)
        stage.run(1)
        stage.director.info.multiplier = 1.5f
        stage.hit(gem, player)
        stage.hit(gem, player)
        // Money is 7 after two hits, so only one paid, and the gem ends dead and consumed.
        assertEquals(7, stage.director.info.money)
        assertEquals(State.DEAD, gem.getStatus()!!.state)
        assertTrue(gem.getCoin()!!.isConsumed)

        // The magnet is the one player fixture whose user data pack has 12.
        fun magnetRadius() = Stages.onGl { player.physics.body.fixtures.single { it.getUserDataPack().has(12) }.shape.radius }
        assertEquals(1f, magnetRadius())
        val bonus = stage.spawn("magnet_bonus_1", 5f, 20f)
        stage.run(1)
        stage.hit(bonus, player)
        stage.run(2)
        assertEquals(2f, magnetRadius())
        // After 250 more frames the bonus has run out and the radius is back to 1.
        stage.run(250)
        assertEquals(1f, magnetRadius(), 1e-6f)
    }

    @Test fun `spawner - on the beats of its cycle, on a hit while the budget lasts, and before the first frame`() {
        val stage = Stages.stage()
        val cloud = stage.spawn("thundercloud", 0f, 30f)
        // Beats 0 to 5 spawn no bolts.
        for (b in 0..5) stage.beat(b.toFloat())
        assertEquals(0, Stages.onGl { stage.count("thunderbolt") })
        stage.beat(6f)
        stage.beat(6.5f)
        // Bolts appear some time after the beat, so the test waits for the first one and then 0.3
        // s more before counting.
        GdxHost.await("thunderbolts") { stage.count("thunderbolt") > 0 }
        GdxHost.wait(0.3)
        assertTrue(Stages.onGl { stage.count("thunderbolt") } in 1..3)

        val dovecote = stage.spawn("dovecote", 5f, 30f)
        stage.run(1)
        stage.hit(dovecote, stage.player)
        stage.hit(dovecote, stage.player)
        GdxHost.await("doves") { stage.count("dove") > 0 }
        GdxHost.wait(0.3)
        assertTrue(Stages.onGl { stage.count("dove") } in 2..5)
        // Two hits use up the on-hit budget, leaving spawnsRemaining at 0, and produce 2 to 5
        // doves.
        assertEquals(0, dovecote.getSpawner()!!.onHitDef!!.spawnsRemaining)

        stage.spawn("asteroid_field", -5f, 30f)
        stage.run(1)
        // After a single frame, the field is awaited until at least two rock_ entities exist.
        GdxHost.await("asteroids") { stage.entityIterator().asSequence().count { it.id.startsWith("rock_") } >= 2 }
    }

    @Test fun `boss AI - the cat king sleeps and walks its square on the beat, the dodo king swaps its hitbox`() {
        val stage = Stages.stage()
        val king = stage.spawn("cat_king", 0f, 20f)
        val ai = king.getAi()!!
        val phases = mutableListOf<String>()
        // Beat 0 starts the AI. Phase names are recorded only when they change.
        stage.beat(0f)
        for (b in 1..39) {
            stage.beat(b.toFloat())
            val phase = ai.currentPhase!!
            val name = if (phase is MovingPhase) phase.dir.name else phase::class.simpleName!!
            if (phases.lastOrNull() != name) phases += name
            // By beat 6 the king has moved 5 to the right; by beat 14 it is at y 12.5, 7.5 below
            // its start.
            if (b == 6) assertEquals(5f, king.getPosition()!!.x, 1e-4f)
            if (b == 14) assertEquals(12.5f, king.getPosition()!!.y, 1e-4f)
        }
        // The king sleeps between moves and walks right, down, left and up, then starts the square
        // again.
        assertEquals(listOf("SleepPhase", "RIGHT", "SleepPhase", "DOWN", "SleepPhase", "LEFT", "SleepPhase", "UP", "SleepPhase", "RIGHT"), phases)

        val dodo = stage.spawn("dodo_king", 0f, 60f)
        val body = dodo.getPhysic()!!.body
        // Beat 0 twice puts the dodo king in its ascend phase.
        stage.beat(0f)
        stage.beat(0f)
        assertTrue(dodo.getAi()!!.currentPhase is AscendPhase)
        for (b in 1..7) stage.beat(b.toFloat())
        stage.run(1)
        assertTrue(dodo.getAi()!!.currentPhase is DescendPhase)
        // Counts the world's fixtures that belong to this body, to compare with the body's own
        // list after the hitbox swap.
        val inWorld = Stages.onGl { com.badlogic.gdx.utils.Array<Fixture>().also { body.body.world.getFixtures(it) }.count { it.body == body.body } }
        assertEquals(5, body.fixtures.size)
        // Both counts are 5, so the body and the world agree after the swap.
        assertEquals(5, inWorld)
    }
}
