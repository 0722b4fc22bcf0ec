package org.galdedor.skyseptima.engine.ui.common

// Combines the vertical and horizontal alignment into one set of Gdx alignment bit flags.
fun alignToGdx(verAlign: VerAlign, horAlign: HorAlign): Int {
    // Maps to Gdx Align bits; e.g. TOP with LEFT gives 2 or 8 = 10, CENTER with CENTER gives 1.
    var align = when (verAlign) {
        VerAlign.TOP -> 2
        VerAlign.CENTER -> 1
        VerAlign.BOTTOM -> 4
    }

    align = align or when (horAlign) {
        HorAlign.LEFT -> 8
        HorAlign.CENTER -> 1
        HorAlign.RIGHT -> 16
    }

    return align
}
