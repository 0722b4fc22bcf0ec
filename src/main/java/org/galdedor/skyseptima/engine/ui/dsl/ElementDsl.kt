/*
 * Extension builders on Group that each create one widget from a skin, optional style name and id,
 * then hand it to node, which runs the caller's build block on it and attaches it to the receiver.
 * Each one returns the widget, so callers keep a reference after it is attached.
 */
package org.galdedor.skyseptima.engine.ui.dsl

import com.badlogic.gdx.graphics.g2d.TextureRegion
import org.galdedor.skyseptima.engine.ui.Group
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.engine.ui.widget.Button
import org.galdedor.skyseptima.engine.ui.widget.Check
import org.galdedor.skyseptima.engine.ui.widget.EditText
import org.galdedor.skyseptima.engine.ui.widget.Field
import org.galdedor.skyseptima.engine.ui.widget.Picture
import org.galdedor.skyseptima.engine.ui.widget.Progress
import org.galdedor.skyseptima.engine.ui.widget.Slider
import org.galdedor.skyseptima.engine.ui.widget.Text

fun Group.button(
    skin: Skin, style: String? = null, id: String? = null, build: Button.() -> Unit = {}
): Button {
    // The DSL takes style before id, but the constructor is called with id before style; new
    // builders of this kind pass their arguments in the same order.
    return node(Button(skin, id, style), build)
}

fun Group.check(
    skin: Skin, style: String? = null, id: String? = null, build: Check.() -> Unit = {}
): Check {
    return node(Check(skin, id, style), build)
}

fun Group.editText(
    skin: Skin, style: String? = null, id: String? = null, build: EditText.() -> Unit = {}
): EditText {
    return node(EditText(skin, id, style), build)
}

fun <T> Group.field(
    initial: T, skin: Skin, style: String? = null, id: String? = null, build: Field<T>.() -> Unit = {}
): Field<T> {
    // T is inferred from initial, so field(0, skin) yields a Field<Int>.
    return node(Field(initial, skin, id, style), build)
}

fun Group.picture(
    drawable: TextureRegion, width: Float, height: Float, id: String? = null, build: Picture.() -> Unit = {}
): Picture {
    // Wraps the region and size in a Picture.Style directly, so no skin is consulted.
    return node(Picture(Picture.Style(drawable, width, height), id), build)
}

fun Group.picture(
    skin: Skin, style: String? = null, id: String? = null, build: Picture.() -> Unit = {}
): Picture {
    // Picture's skin constructor takes style before id, the reverse of the other widgets here.
    return node(Picture(skin, style, id), build)
}

fun Group.progress(
    skin: Skin, style: String? = null, id: String? = null, build: Progress.() -> Unit = {}
): Progress {
    return node(Progress(skin, id, style), build)
}

fun Group.slider(
    skin: Skin, style: String? = null, id: String? = null, build: Slider.() -> Unit = {}
): Slider {
    return node(Slider(skin, id, style), build)
}

fun Group.text(
    skin: Skin, style: String? = null, id: String? = null, build: Text.() -> Unit = {}
): Text {
    return node(Text(skin, id, style), build)
}
