/*
 * Checks key lookup in a Strings table for the shared language, and how PropertiesData splits raw
 * table text into key and value pairs.
 */
package org.galdedor.skyseptima.game.resources.data.localization

import java.io.FileNotFoundException
import org.galdedor.skyseptima.testing.GdxHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class StringsTest {
    @Test fun `strings are looked up by key in the table of the shared language`() = GdxHost.onGl {
        val strings = Strings("ui/main_menu")
        assertEquals("Play", strings["button_start"])
        // A missing key throws NoKeyFound, while getOr returns the fallback. A missing table file
        // raises FileNotFoundException on the first lookup.
        assertThrows(StringsExceptions.NoKeyFound::class.java) { strings["no_such_key"] }
        assertEquals("fallback", strings.getOr("no_such_key", "fallback"))
        assertThrows(FileNotFoundException::class.java) { Strings("ui/no_such_table").getOr("x", "y") }
        // Makes the block's value Unit instead of the exception that assertThrows returns.
        Unit
    }

    @Test fun `a table splits each line at its first equals sign`() {
        // "a = 1" is trimmed to a → 1 and later replaced by "a=2". "url=x=y" splits only at the
        // first '=', keeping x=y. The line with no '=' is dropped. The '#' line is kept as an
        // ordinary key. An escaped \n in a value becomes a real newline.
        val data = PropertiesData("a = 1\nurl=x=y\nno separator\n# note = kept\nlines=one\\ntwo\na=2")
        assertEquals(mapOf("a" to "2", "url" to "x=y", "# note" to "kept", "lines" to "one\ntwo"), data.properties)
    }
}
