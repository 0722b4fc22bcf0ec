/*
 * Checks SettingsFile: with no file it returns the DEFAULT instance itself, and a saved instance
 * writes settings.json with the keys in a fixed order and reads back the same values.
 */
package org.galdedor.skyseptima.game.resources.data.settings

import java.io.File
import org.galdedor.skyseptima.game.resources.data.localization.Language
import org.galdedor.skyseptima.testing.GameDriver
import org.galdedor.skyseptima.testing.GdxHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class SettingsFileTest {
    @Test fun `settings take the defaults when missing, and what is written reads back`() = GdxHost.onGl {
        GameDriver.resetSave(settled = false)
        assertFalse(SettingsFile.isExists())
        val defaults = SettingsFile.read()
        assertSame(SettingsFile.DEFAULT, defaults)
        assertTrue(defaults.isClassicControl) // on desktop

        // All four numbers are exact in binary floating point, so they print exactly as written
        // and the text comparison holds.
        SettingsFile(0.25f, 0.75f, BeatOffset(0.125f, -0.0625f), false, false, Language.ENG).save()
        assertEquals("""{"soundVolume":0.25,"musicVolume":0.75,"offset":{"input":0.125,"audio":-0.0625},""" +
            """"isClassicControl":false,"isBeatVisual":false,"language":"ENG"}""", File("save/settings.json").readText())
        val read = SettingsFile.read()
        assertEquals(listOf(0.25f, 0.75f, 0.125f, -0.0625f, false, false, Language.ENG), with(read) {
            listOf(soundVolume, musicVolume, offset.input, offset.audio, isClassicControl, isBeatVisual, language) })
    }
}
