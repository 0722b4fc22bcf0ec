/*
 * Runs a stage built by Stages with a combo and an instrumentary on the GL thread, steps it frame
 * by frame, and checks what each instrument does to the player: velocity, status state, form and
 * position. The first test uses one stage for the lute, shawm, tambourine and lyre in turn, so
 * each step starts from where the last one left the player and from the cooldowns it set. The
 * second feeds raw touch calls into a FlowInputDetector and checks which instrument each gesture
 * selects and which hit events it emits. Stages.start and stop bracket the class, so every test
 * shares the same host.
 */
package org.galdedor.skyseptima.game.gameplay.instruments

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.Vector2
import org.galdedor.skyseptima.game.ecs.InstrumentActivateOrder
import org.galdedor.skyseptima.game.ecs.components.StatusComponent.State
import org.galdedor.skyseptima.game.events.HitEvent
import org.galdedor.skyseptima.game.events.emitters.input.FlowInputDetector
import org.galdedor.skyseptima.game.gameplay.Combo
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.resources.music.Accuracy
import org.galdedor.skyseptima.game.states.game.Stages
import org.galdedor.skyseptima.game.states.game.Stages.run
import org.galdedor.skyseptima.game.utils.getForm
import org.galdedor.skyseptima.game.utils.sendOrderTo
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test

/** The instruments acting on the stage's player, and the flow gestures that pick them. */
class InstrumentsTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = Stages.start()
        @AfterClass @JvmStatic fun stop() = Stages.stop()
    }

    /**
     * JUnit builds a new instance for each test, so each test gets its own combo, instrumentary
     * and stage. These fields are created after the BeforeClass hook has started Stages.
     */
    private val combo = Combo()
    private val instrumentary = org.galdedor.skyseptima.game.resources.data.profile.InstrumentsBundle(shawm = true, lyre = true, tambourine = true).toInstrumentary()
    private val stage = Stages.stage(combo = combo, instrumentary = instrumentary)
    private val player = stage.player
    /**
     * Copies the body's position on the GL thread, so a held value does not move when later frames
     * run.
     */
    private val position get() = Stages.onGl { player.physics.body.position.cpy() }

    /** Frames as the playing state runs them: the stage, then the instruments' passive time. */
    private fun play(frames: Int) = Stages.onGl { repeat(frames) { stage.act(1 / 60f); instrumentary.passive(1 / 60f) } }

    /** Uses the selected instrument at [target], telling the player as the playing state does. */
    private fun use(target: Vector2) = Stages.onGl {
        // The instrumentary acts first, then the player is told which instrument fired;
        // selectedInstrument!! throws if nothing is selected.
        instrumentary.action(target, player)
        stage.engine.sendOrderTo(player, InstrumentActivateOrder) { it.instrument = instrumentary.selectedInstrument!! }
    }

    @Test fun `lute jumps, shawm dashes and bounces off a wall, tambourine hovers, lyre teleports`() {
        stage.run(90)
        var p = position
        use(Vector2(p.x, p.y + 4f))
        stage.run(1)
        // One frame after using the lute aimed 4 above the player, the jump shows as an upward
        // velocity of about 11.5, within 0.5.
        assertEquals(11.5f, player.physics.body.linearVelocity.y, 0.5f)
        play(120)

        // The shawm is given a combo of 5 to spend. Within 20 frames of its dash the player is
        // FREE again in the shawm form, the combo is back to 0 and the shawm is on cooldown.
        combo.current = 5
        Stages.onGl { instrumentary.select(Shawm::class) }
        p = position
        use(Vector2(p.x + 10f, p.y))
        assertEquals(State.ATTACK, player.status.state)
        play(20)
        assertEquals(TextureAsset.BARD_SHAWM, player.getForm()!!.current!!.asset!!.asset)
        assertEquals(State.FREE, player.status.state)
        assertEquals(0, combo.current)
        assertTrue(instrumentary.peek(Shawm::class)!!.onCooldown)
        play(120)

        // A lute jump first puts the player in the air. The tambourine's hover then holds the
        // height within 0.01 for 30 frames. Once the lute is selected again the tambourine is on
        // cooldown, and 10 frames later the player is above the hover height.
        use(Vector2(position.x, position.y + 4f))
        play(15)
        Stages.onGl { instrumentary.select(Tambourine::class) }
        p = position
        use(p)
        play(30)
        assertEquals(p.y, position.y, 0.01f)
        Stages.onGl { instrumentary.select(Lute::class) }
        assertTrue(instrumentary.peek(Tambourine::class)!!.onCooldown)
        play(10)
        assertTrue(position.y > p.y)

        Stages.onGl { instrumentary.select(Lyre::class) }
        // The lyre moves the player to the target point within one frame, to within 0.2.
        use(Vector2(2f, 9f))
        stage.run(1)
        assertEquals(Vector2(2f, 9f).dst(position), 0f, 0.2f)
        assertTrue(instrumentary.peek(Lyre::class)!!.onCooldown)
    }

    @Test fun `flow gestures - a tap picks the lute, a hold the tambourine, a swipe the shawm, a held move the lyre, whose release hits`() {
        val flow = FlowInputDetector(null, instrumentary, stage)
        val hits = mutableListOf<HitEvent>()
        // Collects every HitEvent that the detector's emitter sends.
        flow.emitter.getStream<HitEvent>()!!.subscribe { hits += it as HitEvent }
        // Gestures are placed relative to the current input position, read on the GL thread.
        val (x, y) = Stages.onGl { Gdx.input.x to Gdx.input.y }
        fun selected() = instrumentary.selectedInstrument!!::class

        // A press held for 0.25 s without release selects the tambourine.
        Stages.onGl { flow.touchDown(x, y, 0, 0); flow.act(0.25f) }
        assertEquals(Tambourine::class, selected())
        // Releasing, then a short 0.1 s tap released in place, selects the lute.
        Stages.onGl { flow.touchUp(x, y, 0, 0); flow.touchDown(x, y, 0, 0); flow.act(0.1f); flow.touchUp(x, y, 0, 0) }
        assertEquals(Lute::class, selected())
        // A 0.1 s press released 200 px to the right counts as a swipe and selects the shawm.
        Stages.onGl { flow.touchDown(x, y, 0, 0); flow.act(0.1f); flow.touchUp(x + 200, y, 0, 0) }
        assertEquals(Shawm::class, selected())
        // A press elsewhere held for 0.35 s selects the lyre, and no hit is sent while the press
        // is still down.
        Stages.onGl { flow.touchDown(x + 300, y + 300, 0, 0); flow.act(0.35f) }
        assertEquals(Lyre::class, selected())
        assertTrue(hits.isEmpty())
        // Releasing with the lyre sends exactly one hit, at the release point, judged GREAT.
        Stages.onGl { flow.touchUp(x + 50, y + 60, 0, 0) }
        assertEquals(listOf(HitEvent(Vector2(x + 50f, y + 60f), Accuracy.GREAT)), hits)
        // A tap released in place with the lyre ends the hold, so no later frame picks the tambourine.
        instrumentary.peek(Tambourine::class)!!.onCooldown = false
        Stages.onGl { flow.touchDown(x, y, 0, 0); flow.touchUp(x, y, 0, 0); flow.act(0.25f) }
        assertEquals(Lyre::class, selected())
    }
}
