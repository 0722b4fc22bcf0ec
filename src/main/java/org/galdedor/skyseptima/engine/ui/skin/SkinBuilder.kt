/*
 * Builds the class-to-style map that a Skin reads. Each cls call opens a nested builder whose init
 * installs an empty style map for that class, and style or default calls then fill it. collect
 * returns the live map itself.
 */
package org.galdedor.skyseptima.engine.ui.skin

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx

class SkinBuilder {
    private val builderMap = mutableMapOf<String, MutableMap<String, BaseStyle>>()

    fun <S : BaseStyle> cls(clsId: String, build: SkinClsBuilder<S>.() -> Unit) {
        val builder = SkinClsBuilder<S>(clsId)
        builder.build()
    }

    fun collect(): Map<String, Map<String, BaseStyle>> {
        return builderMap
    }

    operator fun invoke(): Map<String, Map<String, BaseStyle>> = collect()

    inner class SkinClsBuilder<S : BaseStyle>(private val clsId: String) {
        init {
            // Reusing a class id logs an error and replaces all of that class's earlier styles
            // with an empty map.
            if (clsId in builderMap) {
                if (Gdx.app.logLevel >= Application.LOG_ERROR)
                    Gdx.app.error("SKIN", "in skin builder, overriding cls \"$clsId\".")
            }
            builderMap[clsId] = mutableMapOf()
        }

        fun default(build: () -> S) = style(BaseStyle.DEFAULT, build())
        fun default(style: S) = style(BaseStyle.DEFAULT, style)

        fun style(styleId: String, build: () -> S) = style(styleId, build())

        fun style(styleId: String, style: S) {
            val map = builderMap.getValue(clsId)
            // A repeated style id is logged, and then the later style wins.
            if (styleId in map) {
                if (Gdx.app.logLevel >= Application.LOG_ERROR)
                    Gdx.app.error("SKIN", "in skin builder, overriding style \"$styleId\" for " +
                            "cls \"$clsId\".")
            }
            map[styleId] = style
        }
    }
}
