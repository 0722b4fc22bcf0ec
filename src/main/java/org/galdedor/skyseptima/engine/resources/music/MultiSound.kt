/*
 * Plays or loops one randomly chosen sound from a group, stopping every sound in the group first
 * when override is set.
 */
package org.galdedor.skyseptima.engine.resources.music

class MultiSound(
    private val sounds: List<MixerSound>,
) {
    fun play(
        override: Boolean = true,
    ): Long {
        if (override) {
            stop()
        }

        // An empty list makes random throw NoSuchElementException.
        return sounds.random().play(override)
    }

    fun loop(
        override: Boolean = true,
    ): Long {
        if (override) {
            stop()
        }

        return sounds.random().loop(override)
    }

    fun stop() {
        sounds.forEach(MixerSound::stop)
    }
}
