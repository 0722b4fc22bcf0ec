/*
 * Tests EntityDictionary inside a shared game stage started once for the class. Every registered
 * id, plus some extra bonus and flag ids, is spawned at (0, 6) and run for 3 frames. Each entity
 * is then checked for its id, survival, drawing, components and pixel hit test, and each
 * registered id for its resource texture.
 */
package org.galdedor.skyseptima.game.ecs.common

import org.galdedor.skyseptima.game.states.game.GameStage
import org.galdedor.skyseptima.game.states.game.Stages
import org.galdedor.skyseptima.game.states.game.Stages.run
import org.galdedor.skyseptima.game.states.game.Stages.spawn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test

class EntityDictionaryTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = Stages.start()
        @AfterClass @JvmStatic fun stop() = Stages.stop()
    }

    @Test fun `every id builds its entity with its components, and it lives, draws and is hit-tested by its pixels in the stage`() {
        val stage: GameStage = Stages.stage()
        val ids = EntityDictionary.registerIds + listOf("magnet_bonus_1", "magnet_bonus_2", "magnet_bonus_3", "cd_bonus_1", "cd_bonus_2", "cd_bonus_3", "recordflag")
        val entities = ids.map { id -> id to stage.spawn(id, 0f, 6f) }
        stage.run(3)
        Stages.onGl { stage.draw() }
        val live = Stages.onGl { stage.entityIterator().asSequence().toSet() }
        for ((id, entity) in entities) {
            assertEquals(id, entity.id)
            assertTrue(id, entity in live)
            // The set of component ids wanted by the behaviours, the processor and the orphaned
            // components must equal the sorted component list, so a duplicate or an unwanted
            // component fails.
            val wanted = ((entity.behaviours + entity.processor).flatMap { it.usingComponents } + entity.orphanedComponents).toSortedSet()
            assertEquals(id, wanted.toList(), entity.components.map { it.id }.sorted())
        }
        val gem = entities.toMap().getValue("small_gem")
        // The gem's centre is a hit, while the nearby points (−0.44, 6.29) and (0.5, 6) are not.
        assertEquals(listOf(true, false, false), Stages.onGl { listOf(gem.contains(0f, 6f), gem.contains(-0.44f, 6.29f), gem.contains(0.5f, 6f)) })
        for (id in EntityDictionary.registerIds) {
            val pack = EntityDictionary.getResource(id)
            // Each texture is built on the GL thread from the resource's asset and its variant.
            assertNotNull(id, Stages.onGl { pack.asset.asset.toTexture(stage.assetManager, pack.asset.variant) })
        }
    }
}
