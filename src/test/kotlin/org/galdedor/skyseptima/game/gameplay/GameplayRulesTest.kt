/*
 * Tests the combo counter, instrument selection with cooldowns, and upgrade ranks, each built
 * directly without a stage. Events are watched through the emitters' streams. Cooldowns run out
 * through passive calls with elapsed seconds. Upgrade ranks are refreshed by update with a
 * ConditionInfo that names the zone reached.
 */
package org.galdedor.skyseptima.game.gameplay

import com.badlogic.gdx.math.Vector2
import org.galdedor.skyseptima.game.events.ComboEvent
import org.galdedor.skyseptima.game.events.HitEvent
import org.galdedor.skyseptima.game.events.InstrumentSwapEvent
import org.galdedor.skyseptima.game.gameplay.Combo.Weight
import org.galdedor.skyseptima.game.gameplay.instruments.Instrument
import org.galdedor.skyseptima.game.gameplay.instruments.Lute
import org.galdedor.skyseptima.game.gameplay.instruments.Lyre
import org.galdedor.skyseptima.game.gameplay.instruments.Shawm
import org.galdedor.skyseptima.game.gameplay.instruments.Tambourine
import org.galdedor.skyseptima.game.gameplay.upgrades.UpgradeRank
import org.galdedor.skyseptima.game.resources.data.levels.Zone
import org.galdedor.skyseptima.game.resources.data.profile.InstrumentsBundle
import org.galdedor.skyseptima.game.resources.data.profile.UpgradeBundle
import org.galdedor.skyseptima.game.gameplay.upgrades.Armor
import org.galdedor.skyseptima.game.gameplay.upgrades.Catapult
import org.galdedor.skyseptima.game.gameplay.upgrades.PerfectPerformance
import org.galdedor.skyseptima.game.resources.music.Accuracy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class GameplayRulesTest {
    @Test fun `combo - good and great hits count up to its max, a meh or a player hit resets it, nothing changes while disabled`() {
        val combo = Combo(max = 30)
        val events = mutableListOf<ComboEvent>()
        combo.emitter.getStream<ComboEvent>()!!.subscribe { events += it as ComboEvent }
        // The 31 hits alternate GREAT and GOOD; both count, and the count stops at max.
        repeat(31) { combo.eventHit(HitEvent(Vector2(), if (it % 2 == 0) Accuracy.GREAT else Accuracy.GOOD)) }
        assertEquals(30, combo.current)
        // Weight is LOW at 14, MEDIUM at 15 and 29, and HIGH at 30.
        assertEquals(listOf(Weight.LOW, Weight.MEDIUM, Weight.MEDIUM, Weight.HIGH), listOf(14, 15, 29, 30).map(Combo::toWeight))
        // 15 of 30 gives 0.5, halfway between 0 and 1.
        assertEquals(listOf(0f, 0.5f, 1f), listOf(0, 15, 30).map { Combo.toMultiplier(it) })
        combo.eventHit(HitEvent(Vector2(), Accuracy.MEH))
        assertEquals(ComboEvent(0, 30), events.last())
        // 32 calls sent 31 events, so one of them sent none. The last event, for MEH, carries 0
        // and 30.
        assertEquals(31, events.size)
        combo.current = 3
        combo.playerHit()
        assertEquals(0, combo.current)
        combo.isEnabled = false
        combo.eventHit(HitEvent(Vector2(), Accuracy.GREAT))
        // While disabled, even a GREAT leaves the count at 0.
        assertEquals(0, combo.current)
    }

    @Test fun `instruments - only owned instruments off cooldown are selected, each swap is told, cooldowns run out and a cooling selection falls back to the lute`() {
        val instrumentary = InstrumentsBundle(shawm = true, tambourine = true).toInstrumentary()
        val swaps = mutableListOf<Pair<Instrument?, Instrument?>>()
        instrumentary.emitter.getStream<InstrumentSwapEvent>()!!.subscribe { (it as InstrumentSwapEvent).let { e -> swaps += e.old to e.new } }
        val lute = instrumentary.peek(Lute::class)!!
        val shawm = instrumentary.peek(Shawm::class)!!
        val tambourine = instrumentary.peek(Tambourine::class)!!
        // The lute is selected from the start, though the bundle names only the shawm and the
        // tambourine.
        assertEquals(lute, instrumentary.selectedInstrument)

        // The lyre is not owned, so nothing changes and no swap is reported.
        instrumentary.select(Lyre::class)
        assertEquals(lute, instrumentary.selectedInstrument)
        instrumentary.select(Tambourine::class)
        instrumentary.select(Shawm::class)
        assertEquals(listOf(lute to tambourine, tambourine to shawm), swaps)
        // The tambourine is cooling down once swapped away.
        assertTrue(tambourine.onCooldown)
        instrumentary.select(Tambourine::class)
        // Selecting a cooling instrument is refused.
        assertEquals(shawm, instrumentary.selectedInstrument)

        shawm.onCooldown = true
        instrumentary.passive(4.9f)
        // Within 4.9 s, the cooling selected shawm falls back to the lute.
        assertEquals(lute, instrumentary.selectedInstrument)
        assertTrue(shawm.onCooldown)
        instrumentary.passive(0.2f)
        // The shawm's cooldown ends between 4.9 and 5.1 s. The tambourine, cooling since the
        // earlier swap, needs up to another 5 s.
        assertFalse(shawm.onCooldown)
        assertTrue(tambourine.onCooldown)
        instrumentary.passive(5f)
        assertFalse(tambourine.onCooldown)
        lute.onCooldown = true
        instrumentary.passive(0.01f)
        // The lute's cooldown ends within 0.01 s.
        assertFalse(lute.onCooldown)
    }

    @Test fun `upgrades - ranks, their costs and what each gives, and ranks needing a later zone are held back`() {
        val upgrades = UpgradeBundle(armor = Armor(1), catapult = Catapult(3), perfectPerformance = PerfectPerformance(2))
        // Only the zone varies; there are no instruments and the game is not complete.
        fun reach(zone: Zone) = upgrades.update(object : UpgradeRank.ConditionInfo {
            override val instruments = emptyList<Instrument>()
            override val zone = zone
            override val isGameComplete = false
        })
        reach(Zone.town)
        val armor = upgrades.armor
        assertEquals(listOf(0, 1000, 1500, 4000, 8000), armor.ranks.map { it.cost })
        // Armor(1) starts at rank 1: one layer, regenerating in 20 s.
        assertEquals(1 to 20f, armor.rank.layers to armor.rank.regenTime)
        assertEquals(1500, armor.nextRank!!.cost)
        // After rankAdvance(10) the armor has two layers and regenerates in 10 s. It has no next
        // rank and counts as completed, since the 4000 and 8000 ranks are held back in town.
        armor.rankAdvance(10)
        assertEquals(2 to 10f, armor.rank.layers to armor.rank.regenTime)
        assertNull(armor.nextRank)
        assertTrue(armor.isCompleted)

        // Catapult(3) is held at rank 1 in town, with no next rank until the clouds zone opens the
        // 4000 one.
        assertEquals(1, upgrades.catapult.rankIndex)
        assertNull(upgrades.catapult.nextRank)
        reach(Zone.clouds)
        assertEquals(4000, upgrades.catapult.nextRank!!.cost)

        // At rank 2 the multiplier is 4.5 at a combo of 30 and 2.5 at 0; rank 0 with no dynamic
        // ranks gives 2 at 30.
        assertEquals(1.5f + 3f, upgrades.perfectPerformance.comboMultiplier(30), 0f)
        assertEquals(1.5f + 1f, upgrades.perfectPerformance.comboMultiplier(0), 0f)
        assertEquals(1f + 1f, PerfectPerformance(0).apply { updateDynamicRanks(null) }.comboMultiplier(30), 0f)
        // Iterating the bundle yields its six upgrades in this fixed order.
        assertEquals(listOf("Reprise", "PerfectPerformance", "Catapult", "MelodyHarvest", "Armor", "Leap"), upgrades.map { it::class.simpleName })
    }
}
