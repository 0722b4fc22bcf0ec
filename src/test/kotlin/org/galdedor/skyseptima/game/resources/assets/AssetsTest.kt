/*
 * Starts the whole game through GameDriver from a reset save, then queues every asset enum, both
 * parallax sets and the level dictionary into the game's own asset manager, and checks that each
 * one loads into a usable resource. Because loading goes through the loaders the game registers, a
 * missing asset file, a shader that fails to compile or a level naming a texture that cannot be
 * loaded makes this test fail. At the end it switches Strings.sharedLanguage through every
 * Language and reads one entry from each listed table. It then restores ENG, because that language
 * setting is global and other code reads it.
 */
package org.galdedor.skyseptima.game.resources.assets

import com.badlogic.gdx.Gdx
import org.galdedor.skyseptima.game.ecs.entities.special.GameDirector
import org.galdedor.skyseptima.game.gameplay.instruments.Lute
import org.galdedor.skyseptima.game.gameplay.instruments.Lyre
import org.galdedor.skyseptima.game.gameplay.instruments.Shawm
import org.galdedor.skyseptima.game.gameplay.instruments.Tambourine
import org.galdedor.skyseptima.game.gameplay.upgrades.Armor
import org.galdedor.skyseptima.game.gameplay.upgrades.Catapult
import org.galdedor.skyseptima.game.gameplay.upgrades.Leap
import org.galdedor.skyseptima.game.gameplay.upgrades.MelodyHarvest
import org.galdedor.skyseptima.game.gameplay.upgrades.PerfectPerformance
import org.galdedor.skyseptima.game.gameplay.upgrades.Reprise
import org.galdedor.skyseptima.game.graphics.parallax.Parallax
import org.galdedor.skyseptima.game.graphics.parallax.ZONE2_PARALLAX_DEFS
import org.galdedor.skyseptima.game.graphics.parallax.ZONE2_PARALLAX_ID
import org.galdedor.skyseptima.game.graphics.parallax.ZONE3_PARALLAX_DEFS
import org.galdedor.skyseptima.game.graphics.parallax.ZONE3_PARALLAX_ID
import org.galdedor.skyseptima.game.graphics.parallax.toAssetDescriptor
import org.galdedor.skyseptima.game.resources.data.levels.Zone
import org.galdedor.skyseptima.game.resources.data.levels.dictionary.LevelDictionary
import org.galdedor.skyseptima.game.resources.data.levels.dictionary.LevelDictionaryLoader
import org.galdedor.skyseptima.game.resources.data.localization.Language
import org.galdedor.skyseptima.game.resources.data.localization.Strings
import org.galdedor.skyseptima.game.ui.skin.SeamlessBackgroundStyle
import org.galdedor.skyseptima.game.utils.manaskin
import org.galdedor.skyseptima.game.utils.particleBank
import org.galdedor.skyseptima.game.utils.seamlessBackground
import org.galdedor.skyseptima.testing.GameDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AssetsTest {
    /**
     * A fresh driver is created for each test; the After hook stops it even when an assertion
     * fails.
     */
    private val driver = GameDriver()

    @After fun stop() = driver.stop()

    @Test fun `every asset enum's files load through the game's loaders`() {
        // The save is reset before start, so the game boots with no profile data left over from
        // earlier runs.
        GameDriver.resetSave()
        driver.start()
        driver.onGl {
            // The start has loaded the fonts (DEBUG only when profiling), icons, seamless
            // backgrounds, skin, particles and menu music; the rest goes in as the loading screen queues it.
            val assets = driver.game.assetManager
            FontAsset.DEBUG.load(assets)
            (TextureAsset.values().toList() + MusicAsset.values() + SoundAsset.values() + ShaderAsset.values()).forEach { it.load(assets) }
            assets.load(ZONE2_PARALLAX_DEFS.toAssetDescriptor(ZONE2_PARALLAX_ID))
            assets.load(ZONE3_PARALLAX_DEFS.toAssetDescriptor(ZONE3_PARALLAX_ID))
            assets.load(LevelDictionary.ID, LevelDictionary::class.java, LevelDictionaryLoader.Parameters("levels"))
            // finishLoading blocks until the queue is done and throws on the first asset that
            // fails to load.
            assets.finishLoading()

            // Every texture is checked at each of its variants from 1 to variance. runCatching
            // turns a throw into null, so the failure message names the texture and variant.
            for (texture in TextureAsset.values()) for (variant in 1..texture.variance)
                assertNotNull("$texture variant $variant", runCatching { texture.toTexture(assets, variant) }.getOrNull())
            IconAsset.values().forEach { assertNotNull("$it", it.toTextureRegion(assets)) }
            // A font counts as loaded when its glyph data includes 'A'.
            FontAsset.values().forEach { assertTrue("$it", it.toResource(assets).data.hasGlyph('A')) }
            // The shader's compile log is put in the message so a failure shows why it did not
            // compile.
            ShaderAsset.values().forEach { assertTrue("$it: ${it.toResource(assets).log}", it.toResource(assets).isCompiled) }
            (MusicAsset.values().toList() + SoundAsset.values()).forEach { assertNotNull("$it", it.toResource(assets)) }
            // The game's bank holds a pool for every effect, unlike a bank built from a subset.
            assertTrue(assets.particleBank.pools.size == ParticleAsset.values().size && assets.particleBank.pools.all { it != null })
            SeamlessBackgroundStyle.values().forEach { assertNotNull("$it", assets.seamlessBackground(it).style.texture) }
            assertNotNull(assets.manaskin)
            for (id in listOf(ZONE2_PARALLAX_ID, ZONE3_PARALLAX_ID))
                // Each zone's parallax has three layers of four decals each.
                assertEquals(id, listOf(4, 4, 4), assets.get<Parallax>(id).layers.map { it.decals.size })

            val levels = assets.get<LevelDictionary>(LevelDictionary.ID).levelsPool
            // Every entry in the levels directory becomes one level, and every Zone appears among
            // them.
            assertEquals(Gdx.files.internal("levels").list().size, levels.size)
            assertEquals(Zone.values().toSet(), levels.map { it.zone }.toSet())
            // Only levels that name a background texture are checked, each at its own variant.
            levels.forEach { level -> level.background.texture?.let { assertNotNull("${level.zone} ${it}", runCatching { it.toTexture(assets, level.background.variant) }.getOrNull()) } }

            // The screens read their own tables as their UIs are built; these are the others.
            for (language in Language.values()) {
                Strings.sharedLanguage = language
                listOf(GameDirector.STRINGS, Lute.STRINGS, Lyre.STRINGS, Shawm.STRINGS, Tambourine.STRINGS, Armor.STRINGS,
                    Catapult.STRINGS, Leap.STRINGS, MelodyHarvest.STRINGS, PerfectPerformance.STRINGS, Reprise.STRINGS)
                    .forEach { it.getOr("", "") }
            }
            Strings.sharedLanguage = Language.ENG
        }
    }
}
