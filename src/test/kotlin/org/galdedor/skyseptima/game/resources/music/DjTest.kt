/*
 * Checks that Dj sends a beat event as its track passes each beat, and how a hit is judged
 * depending on the BeatOffset it was given.
 */
package org.galdedor.skyseptima.game.resources.music

import com.badlogic.gdx.assets.AssetManager
import org.galdedor.skyseptima.engine.resources.music.Mixer
import org.galdedor.skyseptima.game.events.BeatEvent
import org.galdedor.skyseptima.game.resources.data.settings.BeatOffset
import org.junit.Assert.assertEquals
import org.junit.Test

class DjTest {
    private val mixer = Mixer(AssetManager())

    @Test fun `the dj beats each time its track reaches a beat`() {
        val dj = Dj(mixer)
        var beats = 0
        dj.emitter.getStream<BeatEvent>()!!.subscribe { beats++ }
        // At 120 beats per minute a beat falls every 0.5 s. Seventeen steps of 0.125 s reach 2.125
        // s, so beats are seen at 0.5, 1, 1.5 and 2, and none at position 0.
        dj.serveTrack(120)
        dj.play()
        val beatPositions = mutableListOf<Float>()
        repeat(17) {
            val before = beats
            dj.act(0.125f)
            if (beats > before) beatPositions += dj.track.position
        }
        assertEquals(listOf(0.5f, 1f, 1.5f, 2f), beatPositions)
    }

    @Test fun `a hit is judged against the saved offsets`() {
        // With an input offset of 0.25, hits at 1.125 and 1.0625 are GREAT, one exactly on the
        // beat at 1.0 is only GOOD, and one at 1.375 is MEH. Without an offset, the hit at 1.125
        // is GOOD.
        val track = Dj(mixer, BeatOffset(input = 0.25f, audio = 0f)).serveTrack(120)
        fun hitAt(position: Float) = track.apply { this.position = position }.hit()
        assertEquals(listOf(Accuracy.GREAT, Accuracy.GREAT, Accuracy.GOOD, Accuracy.MEH),
            listOf(hitAt(1.125f), hitAt(1.0625f), hitAt(1f), hitAt(1.375f)))
        assertEquals(Accuracy.GOOD, Dj(mixer).serveTrack(120).apply { position = 1.125f }.hit())
    }
}
