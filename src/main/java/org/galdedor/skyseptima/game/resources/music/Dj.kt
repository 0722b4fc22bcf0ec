/*
 * Keeps a queue of playback handles whose head is the current track. Each frame it advances the
 * head, emits a beat event when a beat boundary is crossed, and moves on to the next handle once
 * the head is done. A Track keeps a virtual clock that runs on frame deltas and jumps to the real
 * music position when the two drift apart by more than a beat. A Triplet plays several musics in
 * step with only one audible. Callers fill the queue with the chain and serve methods, then call
 * play and act every frame.
 */
package org.galdedor.skyseptima.game.resources.music

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import kotlin.math.abs
import org.galdedor.skyseptima.engine.resources.music.Mixer
import org.galdedor.skyseptima.engine.resources.music.MixerMusic
import org.galdedor.skyseptima.game.resources.assets.MusicAsset
import org.galdedor.skyseptima.game.resources.data.settings.BeatOffset

class Dj(val mixer: Mixer, val offset: BeatOffset = BeatOffset()) {
    // --- Mode ----------------------------------------------------------------
    abstract inner class Handle {
        abstract val duration: Float
        abstract var volume: Float
        open var virtualPosition: Float = 0f
        abstract var position: Float

        abstract fun act(delta: Float)

        abstract fun play(safe: Boolean = true)
        abstract fun pause()
        abstract fun stop()
        abstract fun isDone(): Boolean

        var delay: Float = 0f

        abstract val beatDuration: Float

        @Suppress("UnnecessaryParentheses")
        fun normalizeTimeToBeat(time: Float) =
            (time % beatDuration).let { if (it < beatDuration / 2) it else beatDuration - it }
        fun normalizedBeatOffset(offset: Float = 0f) =
            normalizeTimeToBeat(this.virtualPosition + this.delay - offset)
        /**
         * Signed offset: positive just after a beat, negative just before; at beatDuration 0.5, a
         * clock of 1.4 gives -0.1.
         */
        fun rawBeatOffset(): Float {
            return (this.virtualPosition + this.delay)
                .let { it % beatDuration }
                .let { if (it > beatDuration / 2) it - beatDuration else it }
        }

        fun timeToNextBeat() = beatDuration - (this.virtualPosition + this.delay) % beatDuration

        /**
         * Maps the distance (0 to half a beat) onto 0..1 and inverts it, so 1 is dead on the beat;
         * at beatDuration 0.5, being 0.12 off gives 0.48, then 0.52, which is GOOD.
         */
        fun hit(): Accuracy = normalizedBeatOffset(this@Dj.offset.both).times(2).div(beatDuration)
            .let { 1f - it }
            .let { Accuracy.getByPercent(it) }
    }

    /**
     * Built with only a bpm, it has no music, so its clock runs purely on delta and isDone never
     * holds.
     */
    inner class Track(
        bpm: Int,
        position: Float = 0f,
        val isLooping: Boolean = true,
    ) : Handle() {
        var isPaused = true
            private set
        var isFirstStart = true

        private var music: MixerMusic? = null
        /**
         * Seconds per beat, e.g. 120 bpm gives 0.5.
         */
        override val beatDuration: Float = 60f / bpm
        override var virtualPosition: Float = position
        /**
         * A position above zero seeks and starts the music at once; otherwise the music is stopped
         * and waits for play.
         */
        constructor(asset: MusicAsset, position: Float = 0f, isLooping: Boolean = true) : this(asset.bpm, position, isLooping) {
            this.music = this@Dj.mixer.music(asset)
            this.delay = asset.delay

            if (position > 0) {
                this.position = position
                this.music?.play(isLooping)
            } else {
                this.music?.stop()
            }
        }

        override fun act(delta: Float) {
            if (isPaused) {
                return
            }
            // The first frame after play only starts the music and does not count its delta.
            if (isFirstStart) {
                isFirstStart = false
                if (isLooping) {
                    this.music?.play(true)
                } else {
                    this.music?.play(false)
                }

                return
            }
            // The clock advances only while the music is actually playing, or always when there is
            // none.
            if (this.music == null || this.music?.isPlaying == true) {
                this.virtualPosition += delta

                // Wraps to 0 at the end of the music, like a looping restart.
                if (this.music != null && this.virtualPosition >= this.duration) {
                    this.virtualPosition = 0f
                }
                // Resyncs on large drift: at beatDuration 0.5, a clock of 3.0 against music at 3.7
                // jumps to 3.7.
                if (this.music != null && abs(this.music!!.position - this.virtualPosition) > this.beatDuration) {
                    if (Gdx.app.logLevel >= Application.LOG_DEBUG) {
                        Gdx.app.debug("[DEBUG]", "vp: change from ${this.virtualPosition} to ${this.music!!.position}")
                    }
                    this.virtualPosition = this.music!!.position
                }
            }
        }

        override val duration: Float
            get() = this.music?.duration ?: 0f

        override var position: Float
            get() = this.virtualPosition

            set(value) {
                this.music?.position = value
                this.virtualPosition = value
            }

        override var volume: Float
            get() = this.music?.volume ?: 0f

            set(value) {
                this.music?.volume = value
            }

        /**
         * Done only when unpaused with music that has stopped, which is how act detects a finished
         * one-shot track.
         */
        override fun isDone() = !isPaused && this.music != null && (this.music?.isPlaying == false)

        override fun pause() {
            isPaused = true
            this.music?.pause()
        }

        /**
         * Both branches set isFirstStart, so the next act calls play on the music and skips that
         * frame's delta; the unsafe branch also starts the music right away.
         */
        override fun play(safe: Boolean) {
            if (safe) {
                isPaused = false
                isFirstStart = true
            } else {
                isFirstStart = true
                isPaused = false
                this.music?.play(isLooping)
            }
        }

        override fun stop() {
            isPaused = true
            this.virtualPosition = 0f
            this.music?.stop()
        }
    }

    /**
     * All musics play together in a loop, but only the active one is audible, so switching keeps
     * them in time.
     */
    inner class Triplet(private val musics: Array<MixerMusic>) : Handle() {
        /**
         * The old volume is read before field changes, so it carries over to the new music; the
         * others are then muted and the delay follows the new music.
         */
        var active: Int = 0
            set(value) {
                if (field != value) {
                    musics[value].volume = musics[field].volume
                    this.delay = musics[value].delay

                    field = value

                    for (i in 0 until musics.size) {
                        if (i != this.active) {
                            musics[i].volume = 0f
                        }
                    }
                }
            }

        /**
         * Assigning 0 is a no-op in the setter because field is already 0, so volume and delay are
         * set directly here.
         */
        init {
            this.active = 0
            musics[this.active].volume = 1f
            this.delay = musics[this.active].delay

            for (i in 0 until musics.size - 1) {
                musics[i + 1].volume = 0f
            }

            this.stop()
        }

        /**
         * Follows the active music's bpm, so it can change on a switch.
         */
        override val beatDuration: Float
            get() = 60f / musics[this.active].bpm

        override var volume: Float = 1f
            set(value) {
                musics[this.active].volume = value
                field = value
            }

        /**
         * Needs at least one music, as does the musics[0] access in init.
         */
        override val duration = musics.maxBy { it.duration }!!.duration

        var isPaused = true
            private set

        /**
         * There is no end-of-music wrap here; a loop restart shows up as drift and the resync
         * below catches it.
         */
        override fun act(delta: Float) {
            if (this.isPaused) {
                return
            }

            this.virtualPosition += delta

            val active = musics[this.active]
            if (abs(active.position - this.virtualPosition) > this.beatDuration) {
                if (Gdx.app.logLevel >= Application.LOG_DEBUG) {
                    Gdx.app.debug("[DEBUG]", "vp: change from ${this.virtualPosition} to ${active.position}")
                }
                this.virtualPosition = active.position
            }
        }

        override var position: Float
            get() = this.virtualPosition
            set(pos) {
                for (music in musics) {
                    music.position = pos
                }
                this.virtualPosition = pos
            }

        override fun isDone() = !musics[this.active].isPlaying

        /**
         * The safe flag is ignored, and every music is started looping.
         */
        override fun play(safe: Boolean) {
            this.isPaused = false
            for (i in 0 until musics.size) {
                musics[i].play(true)
            }
        }

        override fun pause() {
            this.isPaused = true
            for (i in 0 until musics.size) {
                musics[i].pause()
            }
        }

        override fun stop() {
            this.isPaused = true
            for (i in 0 until musics.size) {
                musics[i].stop()
            }
        }
    }

    // --- Queue ---------------------------------------------------------------
    private val queue = mutableListOf<Handle>(Track(60))

    val track: Handle
        get() = queue.first()

    /**
     * Everything except the last three assets plays once in order, and the last three become the
     * Triplet, e.g. five assets give two Tracks and one Triplet.
     */
    fun chainTriplet(vararg music: MusicAsset) {
        queue.clear()
        queue.addAll(music.dropLast(3).map { Track(it, 0f, false) })

        queue.add(Triplet(music.takeLast(3).map { this@Dj.mixer.music(it) }.toTypedArray()))
    }

    /**
     * The last track loops, so its music keeps playing, isDone stays false and it stays at the
     * head.
     */
    fun chainTracks(vararg music: MusicAsset) {
        queue.clear()
        queue.addAll(music.dropLast(1).map { Track(it, 0f, false) })
        queue.add(Track(music.last(), 0f, true))
    }

    /**
     * The delay argument is passed as the starting position.
     */
    fun serveTrack(bpm: Int, delay: Float = 0f) = Track(bpm, delay).also { serveTrack(it) }

    /**
     * keepPosition reads the current head's position before the queue is replaced.
     */
    fun serveTrack(music: MusicAsset, keepPosition: Boolean = false) =
        Track(music, if (keepPosition) this@Dj.track.position else 0f).also { serveTrack(it) }

    /**
     * The new track is left paused, so play must be called after it.
     */
    fun serveTrack(track: Track) {
        track.pause()
        queue.clear()
        queue.add(track)
    }

    // --- Update --------------------------------------------------------------
    fun act(delta: Float) {
        val prevFrame = this.track

        // Fires a beat before advancing if this delta will cross the boundary: at beatDuration
        // 0.5, a phase of 0.49 plus delta 0.02 reaches 0.51, so it fires.
        if ((prevFrame.position + prevFrame.delay) % prevFrame.beatDuration + delta >= prevFrame.beatDuration) {
            emitter.beat()
        }

        prevFrame.act(delta)

        // Moves on only when another handle is waiting; the next one starts unsafe, so its music
        // begins now, and the switch also counts as a beat.
        if (queue.size > 1 && prevFrame.isDone()) {
            prevFrame.stop()
            queue.removeFirst()
            queue.first().play(false)
            emitter.beat()
        }
    }

    fun play() {
        track.play()
    }

    fun stop() {
        track.stop()
    }

    fun pause() {
        track.pause()
    }

    // --- Listeners -----------------------------------------------------------
    val emitter = DjEventEmitter()
}
