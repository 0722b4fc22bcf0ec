/*
 * A single-line text input widget: it draws its text centred over a background image and edits
 * that text from key and pointer events. The text lives in a WatchProperty whose callbacks refresh
 * the font cache, apply the length limit, shift the caret by the change in length and rerun the
 * regex check. keyPressed and add only call text.set and rely on those callbacks. The caret index
 * updates positionOffset, which draw uses to place the cursor image. Focus goes through isActive,
 * which shows or hides the on-screen keyboard and uses the shared lastActive to switch off the
 * previously focused EditText.
 */
package org.galdedor.skyseptima.engine.ui.widget

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Rectangle
import org.galdedor.skyseptima.engine.ui.Element
import org.galdedor.skyseptima.engine.ui.Opaque
import org.galdedor.skyseptima.engine.ui.UiSpriteBatch
import org.galdedor.skyseptima.engine.ui.common.ColoredFontCache
import org.galdedor.skyseptima.engine.ui.common.HorAlign
import org.galdedor.skyseptima.engine.ui.common.VerAlign
import org.galdedor.skyseptima.engine.ui.common.getScreenX
import org.galdedor.skyseptima.engine.ui.common.getScreenY
import org.galdedor.skyseptima.engine.ui.reactive.WatchProperty
import org.galdedor.skyseptima.engine.ui.skin.BaseStyle
import org.galdedor.skyseptima.engine.ui.skin.ColoredFont
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.engine.utils.draw
import kotlin.text.Regex

/** Единичное текстовое поле. */
class EditText(
    skin: Skin,
    override val id: String? = null,
    override val stl: String? = null
) : Element(), Opaque {

    // ==================
    // Константы
    // ==================

    /** Идентификатор класса. */
    override val cls: String = EditText.CLS


    // ==================
    // Поля
    // ==================

    private var isActive = false
        set(value) {
            // Only a real false-to-true change does work here, so setting true twice does not
            // toggle the keyboard again. The field that was active before is switched off first,
            // which leaves at most one active EditText.
            if (value && field != value) {
                lastActive?.let { it.isActive = false }
                // показать экранную клавиатуру
                Gdx.input.setOnscreenKeyboardVisible(true)
                // lastActive is not cleared when a field deactivates. Switching that stale field
                // off later does nothing, because its value is already false.
                lastActive = this
            }
            if (!value && field != value) {
                // скрыть экранную клавиатуру
                Gdx.input.setOnscreenKeyboardVisible(false)
            }
            field = value
        }

    /**
     * Starts true and is recomputed only when a regex is assigned, or when text changes while
     * regex is non-null. Setting regex back to null keeps the last result.
     */
    var isValid = true
        private set
    /**
     * Maximum text length, or null for no limit. The text rule checks it on every set.
     */
    var limit: Int? = null

    var regex: Regex? = null
        set(value) {
            // Revalidates the current text at once, so the background reflects the new pattern
            // without waiting for an edit.
            if (value != null) isValid = value.matches(text.get())
            field = value
        }
    /**
     * Caret index, from 0 to the text length. It is the insertion point for add and the boundary
     * used by both delete keys.
     */
    private var position = 0
        set(value) {
            // positionOffset is recomputed only when the index really changes. It is taken from
            // cache.substringWidth(0, value).
            if (field != value) positionOffset = cache.substringWidth(0, value)
            field = value
        }


    // ==================
    // UI
    // ==================

    private val style: Style
    /**
     * Horizontal distance from the left edge of the drawn text to the caret. It is used only by
     * draw.
     */
    private var positionOffset = 0f

    override var opacity: Float = 1f
    override val height: Float
    override val width: Float


    // ==================
    // Текст
    // ==================

    private val cache: ColoredFontCache


    /**
     * Resolves the style from skin.clsMap under the "edittext" class. It uses the named style stl
     * if one is given, otherwise the "#" entry, and throws IllegalArgumentException if either
     * lookup fails or the entry is not an EditText.Style.
     */
    init {
        val map = skin.clsMap[cls]
            ?: throw IllegalArgumentException("No registered class \"$cls\" in skin.")
        val baseStyle = (if (stl != null) {
            map[stl] ?: throw IllegalArgumentException("No registered style \"$stl\" for class \"$cls\".")
        } else {
            map["#"]
        }) ?: throw IllegalArgumentException("No registered default style for class \"$cls\".")
        style = baseStyle as? Style
            ?: throw IllegalArgumentException("Can't convert style \"$stl\" to ${Style::class.java}.")

        height   = style.height
        width    = style.width

        // The cache must be created here, before the text property below is initialised. Its
        // change callback and the position setter both use the cache.
        cache = ColoredFontCache(style.font, HorAlign.CENTER, VerAlign.CENTER)
    }

    /**
     * Each set runs the limit rule first; for example, limit 3 with "abcd" makes the rule return
     * null instead of the value. The change callbacks then run. For example, "ab" with the caret
     * at 1 plus an inserted 'x' becomes "axb", and the caret moves by +1 to 2.
     */
    val text: WatchProperty<String> = watchFramework.new("") { _, new ->
        cache.text = new
    }.withRule {
        if (limit != null) {
            if (it.length <= limit!!) it
            else null
        } else it
    }.onChangeOld { old, new ->
        position += new.length - old.length
        // Validity follows every text change, but only while a pattern is set.
        regex?.let bindRegex@{ isValid = it.matches(new) }
    }


    // ==================
    // Engine actions
    // ==================

    override fun keyPressed(scancode: Int, key: Char) {
        // Inactive fields ignore all keys.
        if (!isActive) return

        when (scancode) {
            // Delete (backspace); курсор сдвигает onChangeOld
            67 -> {
                // Removes the character left of the caret. For example, "axb" with the caret at 2
                // becomes "ab", and the -1 length change puts the caret at 1.
                if (position > 0) {
                    text.set(text.get().removeRange(position - 1, position))
                }
                return
            }

            // Forward Delete
            112 -> {
                if (position >= text.get().length) return
                // Removes the character right of the caret. The change callback shifts the caret
                // by -1, which the next line undoes.
                text.set(text.get().removeRange(position, position + 1))
                // onChangeOld сдвинул курсор назад, возвращаем его на место
                position += 1
                return
            }

            // Enter, Escape, End
            66, Input.Keys.ESCAPE, Input.Keys.END -> {
                // Enter, Escape and End only drop focus and hide the keyboard. The text is kept.
                isActive = false
                return
            }

            // Left
            21 -> {
                // The caret is clamped to the range 0..length.
                position = (position - 1).coerceAtLeast(0)
                return
            }
            // Right
            22 -> {
                position = (position + 1).coerceAtMost(text.get().length)
                return
            }

            // Space
            62 -> {
                // Space is inserted here, because the name lookup below only accepts
                // single-character names.
                add(' ')
                return
            }
        }

        // Codes that are not handled above must fall within 0..255, otherwise this throws.
        if (scancode < 0) throw IllegalArgumentException("keycode cannot be negative, keycode: $scancode")
        if (scancode > 255) throw IllegalArgumentException("keycode cannot be greater than 255, keycode: $scancode")

        // Имя клавиши по её коду
        val keyName: String? = when (scancode) {
            0 -> "Unknown"
            1 -> "Soft Left"
            2 -> "Soft Right"
            3 -> "Home"
            4 -> "Back"
            5 -> "Call"
            6 -> "End Call"
            7 -> "0"
            8 -> "1"
            9 -> "2"
            10 -> "3"
            11 -> "4"
            12 -> "5"
            13 -> "6"
            14 -> "7"
            15 -> "8"
            16 -> "9"
            17 -> "*"
            18 -> "#"
            19 -> "Up"
            20 -> "Down"
            21 -> "Left"
            22 -> "Right"
            23 -> "Center"
            24 -> "Volume Up"
            25 -> "Volume Down"
            26 -> "Power"
            27 -> "Camera"
            28 -> "Clear"
            29 -> "A"
            30 -> "B"
            31 -> "C"
            32 -> "D"
            33 -> "E"
            34 -> "F"
            35 -> "G"
            36 -> "H"
            37 -> "I"
            38 -> "J"
            39 -> "K"
            40 -> "L"
            41 -> "M"
            42 -> "N"
            43 -> "O"
            44 -> "P"
            45 -> "Q"
            46 -> "R"
            47 -> "S"
            48 -> "T"
            49 -> "U"
            50 -> "V"
            51 -> "W"
            52 -> "X"
            53 -> "Y"
            54 -> "Z"
            55 -> ","
            56 -> "."
            57 -> "L-Alt"
            58 -> "R-Alt"
            59 -> "L-Shift"
            60 -> "R-Shift"
            61 -> "Tab"
            62 -> "Space"
            63 -> "SYM"
            64 -> "Explorer"
            65 -> "Envelope"
            66 -> "Enter"
            67 -> "Delete"
            68 -> "`"
            69 -> "-"
            70 -> "="
            71 -> "["
            72 -> "]"
            73 -> "\\"
            74 -> ";"
            75 -> "'"
            76 -> "/"
            77 -> "@"
            78 -> "Num"
            79 -> "Headset Hook"
            80 -> "Focus"
            81 -> "Plus"
            82 -> "Menu"
            83 -> "Notification"
            84 -> "Search"
            85 -> "Play/Pause"
            86 -> "Stop Media"
            87 -> "Next Media"
            88 -> "Prev Media"
            89 -> "Rewind"
            90 -> "Fast Forward"
            91 -> "Mute"
            92 -> "Page Up"
            93 -> "Page Down"
            94 -> "PICTSYMBOLS"
            95 -> "SWITCH_CHARSET"
            96 -> "A Button"
            97 -> "B Button"
            98 -> "C Button"
            99 -> "X Button"
            100 -> "Y Button"
            101 -> "Z Button"
            102 -> "L1 Button"
            103 -> "R1 Button"
            104 -> "L2 Button"
            105 -> "R2 Button"
            106 -> "Left Thumb"
            107 -> "Right Thumb"
            108 -> "Start"
            109 -> "Select"
            110 -> "Button Mode"
            112 -> "Forward Delete"
            129 -> "L-Ctrl"
            130 -> "R-Ctrl"
            131 -> "Escape"
            132 -> "End"
            133 -> "Insert"
            144 -> "Numpad 0"
            145 -> "Numpad 1"
            146 -> "Numpad 2"
            147 -> "Numpad 3"
            148 -> "Numpad 4"
            149 -> "Numpad 5"
            150 -> "Numpad 6"
            151 -> "Numpad 7"
            152 -> "Numpad 8"
            153 -> "Numpad 9"
            243 -> ":"
            244 -> "F1"
            245 -> "F2"
            246 -> "F3"
            247 -> "F4"
            248 -> "F5"
            249 -> "F6"
            250 -> "F7"
            251 -> "F8"
            252 -> "F9"
            253 -> "F10"
            254 -> "F11"
            255 -> "F12"
            else -> null
        }

        // Only codes whose name is exactly one character go on to be inserted. For example, 29
        // gives "A", while 144 gives "Numpad 0" and returns here, as do unmapped codes.
        val k = keyName?.takeIf { it.length == 1 }?.first() ?: return
        // The glyph check below uses the key name's character, but the character actually inserted
        // is key. For example, code 29 may insert 'a' after checking 'A'.
        if (Character.isISOControl(key)) return
        // символ добавляется, если в шрифте есть глиф для него или глиф-заглушка
        val fontData: BitmapFont.BitmapFontData = style.font.font.data
        // A font with a missing-glyph fallback accepts any character. Otherwise the named
        // character needs its own glyph.
        if (fontData.missingGlyph == null && fontData.getGlyph(k) == null) return

        add(key)
    }

    /**
     * Inserts at the caret. The change callback then moves the caret past the new character,
     * provided the limit allows the value.
     */
    private fun add(key: Char) {
        val v = text.get()
        text.set(buildString {
            append(v.substring(0, position))
            append(key)
            append(v.substring(position))
        })
    }


    // ==================
    // Rendering
    // ==================

    override fun draw(batch: UiSpriteBatch, x: Float, y: Float) {
        // The background turns to bgBad whenever the regex check fails.
        batch.draw(if (isValid) style.bg else style.bgBad, this.x + x, this.y + y, this.width, this.height)

        // The cache is centred in both axes, so the text's left edge is at (width - cache.width) /
        // 2.
        cache.setPosition(this.x + x + width * 0.5f, this.y + y + height * 0.5f)
        cache.draw(batch)

        if (isActive)
            // For example, width 200, text width 80 and cursor width 4 give (200 - 80 - 4) * 0.5 =
            // 58, which centres the cursor on the text's left edge at 60 before positionOffset is
            // added.
            batch.draw(
                style.cursor,
                this.x + x + (width - cache.width - style.cursorBounds.width) * 0.5f + positionOffset,
                this.y + y,
                style.cursorBounds
            )
    }


    // =======
    // Input
    // =======

    override fun mouseOver(x: Float, y: Float) {
        // While pressed, dragging focuses the field and moves the caret to the character index
        // that cache.indexUnder returns. A result of -1 leaves the caret where it was.
        if (isPressed) {
            isActive = true
            cache.indexUnder(
                this.x + getScreenX() + x,
                this.y + getScreenY() + y
            ).takeIf { it != -1 }?.let { position = it }
        }
    }

    /**
     * A release while pressed does the same focus and caret placement as a drag. The superclass
     * call runs afterwards, so the isPressed check sees the state from before the release.
     */
    override fun mouseUp(x: Float, y: Float, button: Int) {
        if (isPressed) {
            isActive = true
            cache.indexUnder(
                this.x + getScreenX() + x,
                this.y + getScreenY() + y
            ).takeIf { it != -1 }?.let { position = it }
        }
        super.mouseUp(x, y, button)
    }


    // ==================
    // Статика
    // ==================

    companion object {

        /** Идентификатор класса. */
        const val CLS = "edittext"

        /**
         * The EditText focused most recently. It is shared by every instance, so that focusing one
         * field can deactivate another.
         */
        private var lastActive: EditText? = null

    }


    /**
     * Visual settings for one named skin style. bgBad is shown while the text fails the regex, and
     * cursorBounds gives the caret's drawn size.
     */
    class Style(
        val font: ColoredFont,
        val cursor: TextureRegion,
        val cursorBounds: Rectangle,
        val bg: TextureRegion,
        val bgBad: TextureRegion,
        val width: Float,
        val height: Float
    ) : BaseStyle()
    
}
