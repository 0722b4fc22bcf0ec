/*
 * Groups six upgrade objects, one of each kind, into a fixed read-only collection, and converts
 * them to and from a JSON object of rank indexes. Iteration goes through UpgradeIterator, which
 * steps through the six properties in a set order, and update relies on that walk. The companion
 * object is the serializer. serialize writes each upgrade's rankIndex under a short key, and
 * deserialize rebuilds each upgrade from the same key.
 */
package org.galdedor.skyseptima.game.resources.data.profile

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.galdedor.skyseptima.engine.utils.mean
import org.galdedor.skyseptima.game.gameplay.upgrades.Armor
import org.galdedor.skyseptima.game.gameplay.upgrades.Catapult
import org.galdedor.skyseptima.game.gameplay.upgrades.Leap
import org.galdedor.skyseptima.game.gameplay.upgrades.MelodyHarvest
import org.galdedor.skyseptima.game.gameplay.upgrades.PerfectPerformance
import org.galdedor.skyseptima.game.gameplay.upgrades.Reprise
import org.galdedor.skyseptima.game.gameplay.upgrades.UpgradeBase
import org.galdedor.skyseptima.game.gameplay.upgrades.UpgradeRank
import org.galdedor.skyseptima.game.resources.data.serialization.common.asJsonObject

/**
 * Every argument defaults to an upgrade constructed with 0, which is the same value deserialize
 * uses when a key is missing.
 */
class UpgradeBundle(
    val reprise: Reprise = Reprise(0),
    val perfectPerformance: PerfectPerformance = PerfectPerformance(0),
    val catapult: Catapult = Catapult(0),
    val melodyHarvest: MelodyHarvest = MelodyHarvest(0),
    val armor: Armor = Armor(0),
    val leap: Leap = Leap(0),
): Collection<UpgradeBase<out UpgradeRank>> {
    /**
     * Fixed at six, matching the six properties and the six steps of UpgradeIterator.
     */
    override val size = 6

    override fun contains(element: UpgradeBase<out UpgradeRank>): Boolean = true

    override fun containsAll(elements: Collection<UpgradeBase<out UpgradeRank>>) = true

    /**
     * Recomputed on every read as the mean of the six progress values; it reads the fields
     * directly rather than iterating.
     */
    val progress get() = mean(
        reprise.progress,
        perfectPerformance.progress,
        catapult.progress,
        melodyHarvest.progress,
        armor.progress,
        leap.progress
    )

    override fun isEmpty(): Boolean = false

    /**
     * Each call returns a new iterator with its own position, so loops over the bundle do not
     * share state.
     */
    override fun iterator() =UpgradeIterator()

    /**
     * Hands the same condition info to each upgrade in iterator order, reprise first and leap
     * last.
     */
    fun update(conditionInfo: UpgradeRank.ConditionInfo) {
        for(upgrade in this) {
            upgrade.updateDynamicRanks(conditionInfo)
        }
    }

    // Walks the upgrades in a fixed order, ending with leap.
    inner class UpgradeIterator(): Iterator<UpgradeBase<out UpgradeRank>> {

        /**
         * The upgrade returned last, or null before the first next call; the walk's position is
         * recognised by the runtime type of this value.
         */
        var cur: UpgradeBase<out UpgradeRank>? = null

        override fun hasNext(): Boolean {
            // Stays true until leap has been returned; because cur starts as null, a fresh
            // iterator reports a next element.
            return cur !is Leap
        }

        /**
         * Example: after catapult was returned, cur is a Catapult, so this call returns
         * melodyHarvest. Calling next again after leap falls into the else branch and throws.
         */
        override fun next(): UpgradeBase<out UpgradeRank> {
            return when (cur) {
                null -> reprise
                is Reprise -> perfectPerformance
                is PerfectPerformance -> catapult
                is Catapult -> melodyHarvest
                is MelodyHarvest -> armor
                is Armor -> leap
                else -> throw IllegalStateException("unknown upgrade ${cur?.title}")
            }.also {
                // Recording the returned upgrade is what advances the walk; without it every call
                // would return reprise.
                this.cur = it
            }
        }

    }

    companion object: KSerializer<UpgradeBundle> {
        override fun serialize(encoder: Encoder, value: UpgradeBundle) {
            // Example: ranks 2,0,1,0,0,3 are written as
            // {"reprise":2,"performance":0,"catapult":1,"harvest":0,"armor":0,"leap":3}. The keys
            // performance and harvest differ from the property names. The cast below means a
            // non-JSON encoder throws ClassCastException.
            buildJsonObject {
                put("reprise", value.reprise.rankIndex)
                put("performance", value.perfectPerformance.rankIndex)
                put("catapult", value.catapult.rankIndex)
                put("harvest", value.melodyHarvest.rankIndex)
                put("armor", value.armor.rankIndex)
                put("leap", value.leap.rankIndex)
            }.let {
                (encoder as JsonEncoder).encodeJsonElement(it)
            }
        }

        override fun deserialize(decoder: Decoder): UpgradeBundle {
            // A missing key yields 0, so {"armor":4} gives armor built with 4 and the other five
            // built with 0. A value that is not an integer primitive makes jsonPrimitive or int
            // throw.
            return decoder.asJsonObject().run {
                UpgradeBundle(
                    Reprise(this["reprise"]?.jsonPrimitive?.int ?: 0),
                    PerfectPerformance(this["performance"]?.jsonPrimitive?.int ?: 0),
                    Catapult(this["catapult"]?.jsonPrimitive?.int ?: 0),
                    MelodyHarvest(this["harvest"]?.jsonPrimitive?.int ?: 0),
                    Armor(this["armor"]?.jsonPrimitive?.int ?: 0),
                    Leap(this["leap"]?.jsonPrimitive?.int ?: 0),
                )
            }
        }

        /**
         * Declares no elements; the actual shape is the JSON object built in serialize.
         */
        override val descriptor: SerialDescriptor = buildClassSerialDescriptor("upgrades")

        /**
         * Returns the companion itself, so callers can write UpgradeBundle.serializer() as they
         * would for a generated serializer.
         */
        fun serializer(): KSerializer<UpgradeBundle> = this

    }

}
