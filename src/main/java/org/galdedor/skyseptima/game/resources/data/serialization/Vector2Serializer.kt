package org.galdedor.skyseptima.game.resources.data.serialization

import b.b.d0.o0
import b.b.f_2
import b.b.j
import b.b.k
import b.b.q
import c.b.a.v.m

object Vector2Serializer: k<m> {
    /**
     * Writes both components separated by a comma, the form deserialize splits.
     */
    override fun serialize(encoder: j, value: m) {
        "${value.c_3},${value.d}".let {
            (encoder as b.b.e0.x.k).a(it)
        }
    }

    override fun deserialize(decoder: f_2): m {
        return decoder.m()
            .split(',')
            .take(2)
            .map {
                it.trim().toFloat()
            }
            .let {
                m(it[0], it[1])
            }

    }

    override val descriptor: q = o0(Vector2Serializer::class.simpleName!!, null, 2)
}
