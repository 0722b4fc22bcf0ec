/*
 * Exercises ProfileManager and Profile against files in the save directory: filling slots, marking
 * the current profile in last.txt, removing profiles, keeping track of money, and the JSON shape
 * of save files. The loaded helper builds a fresh manager and loads it, so every check after a
 * save reads what is on disk rather than what is in memory. GameDriver.resetSave runs before each
 * test.
 */
package org.galdedor.skyseptima.game.resources.data.profile

import com.badlogic.gdx.math.Vector2
import java.io.File
import org.galdedor.skyseptima.game.ecs.components.InformationComponent
import org.galdedor.skyseptima.game.resources.data.levels.Zone
import org.galdedor.skyseptima.game.utils.updateWith
import org.galdedor.skyseptima.testing.GameDriver
import org.galdedor.skyseptima.testing.GdxHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class ProfileManagerTest {
    @Before fun clear() = GameDriver.resetSave(settled = false)

    private fun loaded() = ProfileManager().apply { load() }

    @Test fun `profiles are created, saved, loaded with the current one, and removed`() = GdxHost.onGl {
        val manager = loaded()
        assertTrue(manager.empty())
        // Ann is marked current at slot 2 and Bob is only saved. After a reload both come back,
        // Ann as current, and last.txt holds her slot number.
        manager.set(2, Profile("Ann")).asCurrent()
        manager.set(0, Profile("Bob")).save()

        val again = loaded()
        assertEquals(listOf("Bob", null, "Ann"), (0..2).map { again.at(it)?.name })
        assertEquals(2, again.currentProfile?.position)
        assertEquals("2", File("save/last.txt").readText())

        // Removing the current profile clears currentProfile and deletes its file. A fresh load
        // then finds only slot 0 and no current profile.
        again.remove(2)
        assertNull(again.currentProfile)
        assertFalse(File("save/save2.save").exists())
        assertEquals(listOf(0), (0..2).filter(loaded()::has))
        assertNull(loaded().currentProfile)
    }

    @Test fun `money earned in a run and spent in the shop is written back`() = GdxHost.onGl {
        val profile = ProfileManager().set(0, Profile("Ann")).asCurrent()
        // Adding a run's 120 raises both money and totalMoney. Spending 50 lowers money only, so
        // after a reload money is 120 - 50 = 70 while totalMoney stays 120.
        profile.updateWith(InformationComponent(money = 120)).save()
        profile.money -= 50
        profile.save()

        val again = loaded().currentProfile!!
        assertEquals(70, again.money)
        assertEquals(120, again.statistics.totalMoney)
        assertTrue(File("save/save0.save").readText().contains("\"money\":70"))
    }

    @Test fun `save files keep their shape, and other files in save are skipped`() = GdxHost.onGl {
        File("save").mkdirs()
        File("save/save7.save").writeText("""{"name":"Cid","money":5,"upgrades":{"reprise":1,"performance":2,"leap":1},
            |"statistics":{"maxCombo":9,"topGameOverPosition":"1.5, 20"},"instruments":{"shawm":true},"zone":"clouds","tutorial":false}""".trimMargin())
        // The .bak file and settings.json are not taken as profiles, and a last.txt holding "null"
        // leaves no current profile.
        File("save/save1.bak").writeText("{}")
        File("save/settings.json").writeText("{}")
        File("save/last.txt").writeText("null")

        val manager = loaded()
        assertEquals(listOf(7), (0..9).filter(manager::has))
        assertNull(manager.currentProfile)
        val cid = manager.at(7)!!
        // Upgrades are read by name into a fixed order: reprise, performance, catapult, harvest,
        // armor, leap. Names missing from the file get rank 0.
        assertEquals(listOf(1, 2, 0, 0, 0, 1), cid.upgrades.map { it.rankIndex })
        assertEquals(Vector2(1.5f, 20f), cid.statistics.topGameOverPosition)
        // lute and comix come back true although the file omits them.
        assertEquals(listOf(5, 9, true, true, Zone.clouds, false, true), listOf(cid.money, cid.statistics.maxCombo,
            cid.instruments.lute, cid.instruments.shawm, cid.zone, cid.tutorial, cid.comix))

        cid.save()
        val text = File("save/save7.save").readText()
        // Saving writes all six upgrades in that fixed order, and writes the position as
        // "1.5,20.0" without a space.
        listOf("\"money\":5", "\"upgrades\":{\"reprise\":1,\"performance\":2,\"catapult\":0,\"harvest\":0,\"armor\":0,\"leap\":1}",
            "\"topGameOverPosition\":\"1.5,20.0\"", "\"zone\":\"clouds\"").forEach { assertTrue(it, text.contains(it)) }
    }
}
