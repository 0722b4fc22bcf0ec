package org.galdedor.skyseptima.game.resources.data.levels.parser

import b.b.e0.a
import b.b.e0.d_2
import org.galdedor.skyseptima.game.resources.data.levels.Level

class Parser {
    private val json = a(d_2.l.a())

    /**
     * Reads the whole file as text, then decodes it into a Level.
     */
    fun parseLvl(file: c.b.a.s.a): Level = json.a(Level.serializer(), file.q().readText())
}
