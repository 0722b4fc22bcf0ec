package org.galdedor.skyseptima.game.resources.data.settings

import kotlinx.serialization.Serializable

/**
 * Класс для хранения смещения ритма для ввода и аудио
 *
 * @param input смещение ввода
 * @param audio смещение аудио
 *
 */
@Serializable
class BeatOffset(
    var input : Float = 0f,
    var audio : Float = 0f,
) {
    /**
     * Mean of both offsets: input 0.2, audio 0.4 give 0.3.
     */
    val both : Float
        get() = (input + audio) / 2
}
