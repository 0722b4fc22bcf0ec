/*
 * Extension functions on Group that build game widgets from a Skin and a style key, add them
 * through node, run an optional build block on the new widget, and return it. Most helpers pass a
 * style enum's id, while icon assembles its style key from the icon asset and size. The
 * decorated-text helpers put a text between decoration pictures in a horizontal group with 30f
 * spacing. The two list helpers place a compact list between arrow buttons, wire the clicks to
 * prev and next, and tie each button's disabled state to the list's first or last position.
 */
package org.galdedor.skyseptima.game.ui

import org.galdedor.skyseptima.engine.ui.Group
import org.galdedor.skyseptima.engine.ui.dsl.hgroup
import org.galdedor.skyseptima.engine.ui.dsl.node
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.engine.ui.widget.Button
import org.galdedor.skyseptima.engine.ui.widget.Field
import org.galdedor.skyseptima.engine.ui.widget.Picture
import org.galdedor.skyseptima.engine.ui.widget.Text
import org.galdedor.skyseptima.game.graphics.particles.ParticleBank
import org.galdedor.skyseptima.game.resources.assets.IconAsset
import org.galdedor.skyseptima.game.ui.skin.ButtonStyles
import org.galdedor.skyseptima.game.ui.skin.IconButtonStyle
import org.galdedor.skyseptima.game.ui.skin.IconStyles
import org.galdedor.skyseptima.game.ui.skin.LabelStyle
import org.galdedor.skyseptima.game.ui.skin.PictureStyles
import org.galdedor.skyseptima.game.ui.widget.Borders
import org.galdedor.skyseptima.game.ui.widget.CompactList
import org.galdedor.skyseptima.game.ui.widget.IconButton
import org.galdedor.skyseptima.game.ui.widget.ImageCompactList
import org.galdedor.skyseptima.game.ui.widget.RhythmDisplay
import org.galdedor.skyseptima.game.ui.widget.UpgradableButton

// ─────────────────────────────────────────────────────────────────────────────
//  Group
// ─────────────────────────────────────────────────────────────────────────────

fun Group.borders(
    skin: Skin,
    stl: String? = null,
    id: String? = null,
) = node(Borders(skin, id, stl))

/** Creates a button using a [ButtonStyles] builds and adds it. */
fun Group.button(
    skin: Skin,
    stl: ButtonStyles,
    id: String? = null,
    build: Button.() -> Unit = {},
) = node(Button(skin, id, stl.id), build)

/** Creates a [Text] using a [LabelStyle] and adds it. */
fun Group.text(
    skin: Skin,
    stl: LabelStyle,
    id: String? = null,
    build: Text.() -> Unit = {},
) = node(Text(skin, id, stl.id), build)

/** Creates a [Field] using a [LabelStyle] and adds it. */
fun <T: Any> Group.field(
    initial: T,
    skin: Skin,
    stl: LabelStyle,
    id: String? = null,
    build: Field<T>.() -> Unit = {},
) = node(Field(initial, skin, id, stl.id), build)

/** Creates a [Picture] using a [PictureStyles] and adds it. */
fun Group.picture(
    skin: Skin,
    stl: PictureStyles,
    id: String? = null,
    build: Picture.() -> Unit = {},
) = node(Picture(skin, stl.id, id), build)

/**
 * The picture style key is built as "icon-" plus the asset id, a dash, then the size style id. A
 * missing skin entry therefore depends on both the asset and the size.
 */
fun Group.icon(
    skin: Skin,
    asset: IconAsset,
    stl: IconStyles = IconStyles.MEDIUM,
    id: String? = null,
    build: Picture.() -> Unit = {},
) = node(Picture(skin, "icon-" + asset.id + '-' + stl.id, id), build)

/**
 * The style key comes from stl.idFor(asset), so the button's look depends on both the style and
 * the icon asset.
 */
fun Group.iconButton(
    skin: Skin,
    asset: IconAsset,
    id: String? = null,
    stl: IconButtonStyle = IconButtonStyle.NORMAL,
    build: IconButton.() -> Unit = {},
) = node(IconButton(skin, id, stl.idFor(asset)), build)

/**
 * The asset id is used directly as the button's style key.
 */
fun Group.upgradableButton(
    skin: Skin,
    asset: IconAsset,
    id: String? = null,
    build: UpgradableButton.() -> Unit = {},
) = node(UpgradableButton(skin, id, asset.id), build)

/**
 * The emitter is created as an inner object of the given bank, so it is bound to that bank.
 */
fun Group.particle(
    bank: ParticleBank,
    id: String? = null,
    build: ParticleBank.Emitter.() -> Unit = {},
) = node(bank.Emitter(id), build)

fun Group.rhythmDisplay(
    skin: Skin,
    stl: String? = null,
    id: String? = null,
    build: RhythmDisplay.() -> Unit = {}
) = node(RhythmDisplay(skin, id, stl), build)

/**
 * The returned value is the enclosing horizontal group, not the text. The id and build block go to
 * the inner text.
 */
fun Group.decoratedText(
    skin: Skin,
    stl: LabelStyle,
    id: String? = null,
    build: Text.() -> Unit = {},
) = hgroup {
    // This spacing keeps 30f between each decoration and the text.
    defaultCellSpace.set(30f)

    picture(skin, PictureStyles.TITLE_DECOR)
    text(skin, stl, id, build)
    // The trailing decoration reuses the same style and is drawn mirrored, which frames the text
    // symmetrically.
    picture(skin, PictureStyles.TITLE_DECOR) { isMirror.set(true) }
}

/**
 * Here the group gets its own id derived from id. For example, id "name" gives the group
 * "name-title" while the text keeps "name".
 */
fun Group.leftDecoratedText(
    skin: Skin,
    stl: LabelStyle,
    id: String? = null,
    build: Text.() -> Unit = {},
) = hgroup("$id-title") {
    defaultCellSpace.set(30f)

    picture(skin, PictureStyles.PROFILE_DECOR)
    text(skin, stl, id, build)
}

/**
 * Returns the list rather than the row that holds it, so callers configure the list directly.
 */
fun <T> Group.compactListWithButtons(
    list: List<T>,
    skin: Skin,
    id: String? = null,
    stringify: T.() -> String = Any?::toString,
    build: CompactList<T>.() -> Unit = {}
): CompactList<T> {
    // The row fills its parent and spaces its cells by 30f. Child order gives previous, list, next
    // from left to right.
    val group = hgroup()
    group.fillParent(true)
    group.defaultCellSpace.set(30f)

    val prevButton = group.iconButton(skin, IconAsset.ARROW_LEFT, stl = IconButtonStyle.SMALL)

    val compactList = with(group) {
        // Only the list is expanded, with expand(true, false), so the arrow buttons keep their own
        // size.
        node(CompactList(list, skin, id, stringify = stringify), build).expand(true, false)
    }

    val nextButton = group.iconButton(skin, IconAsset.ARROW_RIGHT, stl = IconButtonStyle.SMALL)

    prevButton.onClick { compactList.prev() }
    // Each watch lambda re-evaluates the list position. The previous button is disabled on the
    // first entry and the next button on the last.
    prevButton.isDisabled.watch { compactList.isFirst() }
    nextButton.onClick { compactList.next() }
    nextButton.isDisabled.watch { compactList.isLast() }
    return compactList
}

/**
 * This mirrors compactListWithButtons. Each element is mapped to a picture id through genPictureId
 * instead of to a label string.
 */
fun <T : Any> Group.imageCompactListWithButtons(
    list: List<T>,
    skin: Skin,
    id: String? = null,
    genPictureId: T.() -> String = Any?::toString,
    build: ImageCompactList<T>.() -> Unit = {}
): ImageCompactList<T> {
    val group = hgroup()
    group.fillParent(true)
    group.defaultCellSpace.set(30f)

    val prevButton = group.iconButton(skin, IconAsset.ARROW_LEFT, stl = IconButtonStyle.SMALL)

    // The image list goes between the two arrow buttons so that the row order is previous, images,
    // next.
    val imageList = with(group) {
        group.node(
            ImageCompactList(
                list, skin, id, genPictureId = genPictureId
            ),
            build
        ).expand(true, false)
    }

    val nextButton = group.iconButton(skin, IconAsset.ARROW_RIGHT, stl = IconButtonStyle.SMALL)

    prevButton.onClick { imageList.prev() }
    // The disabled bindings follow the same rule as the text list: previous stops at the first
    // item and next at the last.
    prevButton.isDisabled.watch { imageList.isFirst() }
    nextButton.onClick { imageList.next() }
    nextButton.isDisabled.watch { imageList.isLast() }
    return imageList
}
