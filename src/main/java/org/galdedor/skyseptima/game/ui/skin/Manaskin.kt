/*
 * Builds the "manaskin" UI skin, which turns texture and icon atlases, fonts, shaders and sounds
 * into the style tables that widgets look up by class name and style id. The shared pieces are
 * built first as properties: two nine-patch borders, a click pack, a one-pixel dark region and a
 * map of effect icons. They are declared above clsMap, so they are already set when its
 * buildSkinStyleMap block reads them. Regions are fetched by name with findRegion. Fonts, shaders
 * and sounds are fetched with getValue, which throws NoSuchElementException for a missing key.
 * Several classes loop over enums, creating one style per entry or per combination of entries.
 */
package org.galdedor.skyseptima.game.ui.skin

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.NinePatch
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.PixmapTextureData
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.badlogic.gdx.math.Rectangle
import org.galdedor.skyseptima.engine.resources.music.MixerSound
import org.galdedor.skyseptima.engine.ui.common.buildSkinStyleMap
import org.galdedor.skyseptima.engine.ui.common.Padding
import org.galdedor.skyseptima.engine.ui.skin.ColoredFont
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.engine.ui.widget.Button
import org.galdedor.skyseptima.engine.ui.widget.Check
import org.galdedor.skyseptima.engine.ui.widget.Clickable
import org.galdedor.skyseptima.engine.ui.widget.EditText
import org.galdedor.skyseptima.engine.ui.widget.Field
import org.galdedor.skyseptima.engine.ui.widget.Picture
import org.galdedor.skyseptima.engine.ui.widget.Progress
import org.galdedor.skyseptima.engine.ui.widget.Scrollbox
import org.galdedor.skyseptima.engine.ui.widget.Slider
import org.galdedor.skyseptima.engine.ui.widget.Text
import org.galdedor.skyseptima.game.resources.assets.IconAsset
import org.galdedor.skyseptima.game.resources.assets.ShaderAsset
import org.galdedor.skyseptima.game.resources.assets.SoundAsset
import org.galdedor.skyseptima.game.resources.data.localization.Language
import org.galdedor.skyseptima.game.ui.widget.BeatVisuals
import org.galdedor.skyseptima.game.ui.widget.Borders
import org.galdedor.skyseptima.game.ui.widget.CompactList
import org.galdedor.skyseptima.game.ui.widget.EffectBox
import org.galdedor.skyseptima.game.ui.widget.HeightBar
import org.galdedor.skyseptima.game.ui.widget.IconButton
import org.galdedor.skyseptima.game.ui.widget.ImageCompactList
import org.galdedor.skyseptima.game.ui.widget.InstrumentBox
import org.galdedor.skyseptima.game.ui.widget.ProfileInfoBox
import org.galdedor.skyseptima.game.ui.widget.RhythmDisplay
import org.galdedor.skyseptima.game.ui.widget.UpgradableButton

/**
 * The fonts map needs an entry for every LabelStyle, because the text and field classes call
 * getValue on each one. The shaders map needs CLICKABLE, ARC and SCROLLBOX. The sounds map needs
 * BUTTON_CLICK and SPECIAL_CLICK.
 */
class Manaskin(
    textures: TextureAtlas,
    icons: TextureAtlas,
    fonts: Map<LabelStyle, ColoredFont>,
    shaders: Map<ShaderAsset, ShaderProgram>,
    sounds: Map<SoundAsset, MixerSound>
) : Skin() {
    companion object {
        const val ID = "manaskin"
    }

    // Nine-patches split the region into equal thirds on each axis
    val borderNinePatch = textures.findRegion("scrollborder").let {
        // Integer division drops the remainder into the stretchable centre: a region packed 100 px
        // wide gets 33 px fixed on each side and a 34 px middle.
        val tWidth = it.packedWidth / 3
        val tHeight = it.packedHeight / 3
        NinePatch(it, tWidth, tWidth, tHeight, tHeight)
    }
    /**
     * Uses the same thirds split as borderNinePatch. The "comix" borders style uses it.
     */
    val comixBorder = textures.findRegion("comixborder").let {
        val tWidth = it.packedWidth / 3
        val tHeight = it.packedHeight / 3
        NinePatch(it, tWidth, tWidth, tHeight, tHeight)
    }

    /**
     * One shader and sound pair shared by nearly every clickable style below. The infobox builds
     * its own pack with a different sound.
     */
    val defaultClickPack = Clickable.Pack(
        shaders.getValue(ShaderAsset.CLICKABLE),
        sounds.getValue(SoundAsset.BUTTON_CLICK)
    )

    // Single semi-transparent black pixel
    val radialTexture = Pixmap(1, 1, Pixmap.Format.RGBA8888).let { pixmap ->
        pixmap.drawPixel(0, 0, Color.rgba8888(0F,0F,0F,0.9f))
        // The PixmapTextureData arguments are a null format (use the pixmap's own), no mipmaps, no
        // automatic pixmap disposal and an unmanaged texture.
        val texture = Texture(PixmapTextureData(pixmap, null, false, false, false))
        // The Texture constructor uploads the pixel data to the GPU straight away, so the pixmap
        // can be freed here and the texture stays valid.
        pixmap.dispose()
        TextureRegion(texture)
    }

    /**
     * Keys are plain strings that EffectBox receives through its style. Each key picks an icon
     * region from the icon atlas.
     */
    val effectsIcons = mapOf(
        "magnet" to icons.findRegion(IconAsset.MELODY_HARVEST.id),
        "leap" to icons.findRegion(IconAsset.JUMP.id),
    )

    override val clsMap = buildSkinStyleMap {

        cls("height") {
            default(
                HeightBar.Style(
                    textures.findRegion("height-bar-knob"),
                    Rectangle(0f, 0f, 67f, 76f),
                    textures.findRegion("height-bar-goal"),
                    Rectangle(0f, 0f, 62f, 69f)
                )
            )
        }

        cls("instrumentbox") {
            // Creates four styles keyed by the icon id. They share the box textures, the 170×170
            // size, radialTexture and the ARC shader, and differ only in the icon region.
            for (asset in listOf(
                IconAsset.LUTE,
                IconAsset.SHAWM,
                IconAsset.LYRE,
                IconAsset.TAMBOURINE
            )) {
                style(
                    asset.id,
                    InstrumentBox.Style(
                        textures.findRegion("toolbox-item"),
                        textures.findRegion("toolbox-item-selected"),
                        170f,
                        170f,
                        icons.findRegion(asset.id),
                        radialTexture,
                        shaders.getValue(ShaderAsset.ARC),
                        defaultClickPack
                    )
                )
            }
        }

        // Reuses the LUTE icon at 256×256 together with the "bar" region.
        cls("rhythmdisplay") {
            default(
                RhythmDisplay.Style(
                    icons.findRegion(IconAsset.LUTE.id),
                    Rectangle(0f, 0f, 256f, 256f),
                    textures.findRegion("bar"),
                    Rectangle(0f, 0f, 36f, 165f),
                    1400f
                )
            )
        }

        // The cursor rectangle starts 20 units up. Both the normal and the "bad" text-field
        // regions are handed over, with an 800×180 size.
        cls("edittext") {
            default(
                EditText.Style(
                    fonts.getValue(LabelStyle.BIG_OCEAN),
                    textures.findRegion("text-field-cursor"),
                    Rectangle(0f, 20f, 11f, 140f),
                    textures.findRegion("text-field"),
                    textures.findRegion("text-field-bad"),
                    800f, 180f
                )
            )
        }

        cls("compactlist") {
            default(
                CompactList.Style(
                    fonts.getValue(LabelStyle.BIG_OCEAN)
                )
            )
        }

        cls("imagecompactlist") {
            default(ImageCompactList.Style)
        }

        // The progress rectangle is centred inside the 470×80 background: 30 + 410 + 30 = 470 wide
        // and 20 + 40 + 20 = 80 high.
        cls("slider") {
            default(
                Slider.Style(
                    textures.findRegion("slider-knob"), 60f, 90f,
                    defaultClickPack,
                    textures.findRegion("slider-bg"), Rectangle(0f, 0f, 470f, 80f),
                    textures.findRegion("slider-progress"), Rectangle(30f, 20f, 410f, 40f)
                )
            )
        }

        cls("check") {
            default(
                Check.Style(
                    textures.findRegion("check-off"),
                    textures.findRegion("check-on"),
                    80f, 80f,
                    defaultClickPack
                )
            )
        }

        // The default knob rectangle is centred in the 800×200 bar: 48 + 704 + 48 = 800 and 34 +
        // 132 + 34 = 200.
        cls("progress") {
            default(
                Progress.Style(
                    textures.findRegion("progress-bar"),
                    Rectangle(0F, 0F, 800F, 200F),
                    textures.findRegion("progress-fg"),
                    Rectangle(0F, 0F, 800F, 200F),
                    textures.findRegion("progress-bar-knob"),
                    Rectangle(48F, 34F, 704F, 132F)
                )
            )

            // The "health" variant sits next to the default. Its fill rectangle is centred
            // horizontally (15 + 714 + 15 = 744) and has vertical margins of 14 and 34 inside the
            // 155 height.
            style("health",
                Progress.Style(
                    textures.findRegion("health-bar-bg"),
                    Rectangle(0F, 0F, 744F, 155F),
                    textures.findRegion("health-bar-fg"),
                    Rectangle(0F, 0F, 744F, 155F),
                    textures.findRegion("health-bar-progress"),
                    Rectangle(15F, 14F, 714F, 107F)
                )
            )
        }

        // The scrollbox uses the same borderNinePatch object as the default "borders" style.
        cls("scrollbox") {
            default(
                Scrollbox.Style(
                    textures.findRegion("scrollknob"), 125f, 200f,
                    borderNinePatch,
                    shaders.getValue(ShaderAsset.SCROLLBOX),
                    defaultClickPack
                )
            )
        }

        // Uses its own click pack, so it plays SPECIAL_CLICK instead of the default button sound.
        cls("infobox") {
            default(
                ProfileInfoBox.Style(
                    textures.findRegion("info-table"),
                    fonts.getValue(LabelStyle.BIG_OCEAN),
                    icons.findRegion(IconAsset.TROPHY.id),
                    icons.findRegion(IconAsset.MONEY.id),
                    860f,
                    200f,
                    Clickable.Pack(shaders.getValue(ShaderAsset.CLICKABLE), sounds.getValue(SoundAsset.SPECIAL_CLICK))
                )
            )
        }

        cls("picture") {
            // Creates one 180×100 style per Language, using the region whose name equals the style
            // id.
            for (language in Language.values()) {
                val id = language.toPictueId()
                style(id, Picture.Style(textures.findRegion(id), 180F, 100F))
            }
            // Each PictureStyles entry supplies its own id, atlas region name, width and height.
            PictureStyles.values().forEach { style ->
                style(
                    style.id, Picture.Style(
                        textures.findRegion(style.asset), style.width, style.height
                    )
                )
            }
            // Produces one style for every IconStyles × IconAsset pair, with the region always
            // taken from the icon atlas.
            IconStyles.values().forEach { iconStyle ->
                for (asset in IconAsset.values()) {
                    // The id follows the pattern "icon-" + asset id + "-" + style id, so asset id
                    // "a" with style id "b" gives "icon-a-b".
                    val id = buildString {
                        append("icon-")
                        append(asset.id)
                        append('-')
                        append(iconStyle.id)
                    }
                    style(
                        id, Picture.Style(
                            icons.findRegion(asset.id), iconStyle.width, iconStyle.height
                        )
                    )
                }
            }
        }

        cls("button") {
            // Each ButtonStyles entry chooses a background region, a LabelStyle font, a colour and
            // a size. The font lookup throws if that LabelStyle has no font.
            ButtonStyles.values().forEach { style ->
                style(
                    style.id, Button.Style(
                        textures.findRegion(style.asset),
                        fonts.getValue(style.font),
                        style.color.clr,
                        style.width,
                        style.height,
                        defaultClickPack
                    )
                )
            }
        }

        cls("iconbutton") {
            // The nested loops register one style per icon and per IconButtonStyle, keyed by
            // idFor. All of them share the "icon-button" background.
            for (asset in IconAsset.values()) {
                for (style in IconButtonStyle.values()) {
                    style(style.idFor(asset), IconButton.Style(
                        textures.findRegion("icon-button"),
                        icons.findRegion(asset.id),
                        style.iconRectangle,
                        style.width,
                        style.height,
                        defaultClickPack
                    ))
                }
            }
        }

        cls("upgradablebutton") {
            // Creates one style per icon, keyed by the bare asset id. The progress rectangle
            // leaves margins of 24/28 horizontally and 33/29 vertically inside the 260×260 box.
            for (asset in IconAsset.values()) {
                style(
                    asset.id, UpgradableButton.Style(
                        icons.findRegion(asset.id),
                        textures.findRegion("upgradebox"),
                        textures.findRegion("upgradebox-bg"),
                        260f, 260f,
                        textures.findRegion("upgradebox-progress"),
                        Rectangle(24f, 33f, 208f, 198f),
                        defaultClickPack
                    )
                )
            }
        }

        cls("borders") {
            // The two border styles reuse the nine-patches built above, each with its own Padding.
            default(Borders.Style(borderNinePatch, Padding(-5f, -5f, -5f, -5f)))
            style("comix", Borders.Style(comixBorder, Padding(-2f, -2f, 2f, -2f)))
        }

        cls("beat") {
            default(BeatVisuals.Style(textures.findRegion("beat"), 150f))
        }

        // Creates one style per LabelStyle, keyed by its id, so every label style needs a font in
        // the fonts map.
        cls("text") {
            LabelStyle.values().forEach { style ->
                style(style.id, Text.Style(fonts.getValue(style)))
            }
        }

        // Mirrors the text class: same keys, same fonts, different widget style type.
        cls("field") {
            LabelStyle.values().forEach { style ->
                style(style.id, Field.Style(fonts.getValue(style)))
            }
        }

        // Passes effectsIcons as a whole, so EffectBox can only show the effects that map has keys
        // for.
        cls("effect") {
            default(
                EffectBox.Style(
                    textures.findRegion("effect-view"),
                    effectsIcons,
                    170f, 170f,
                    shaders.getValue(ShaderAsset.ARC)
                )
            )
        }
    }
}
