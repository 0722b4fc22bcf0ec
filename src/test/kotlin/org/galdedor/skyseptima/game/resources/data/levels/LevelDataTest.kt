/*
 * Writes small level JSON files under the local save directory and runs them through Parser and
 * LevelDictionary to check the parsed fields, the defaults, the errors and how directories are
 * read. One test instead reads the shipped levels directory through an AssetManager.
 * GameDriver.resetSave runs before each test.
 */
package org.galdedor.skyseptima.game.resources.data.levels

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver
import com.badlogic.gdx.math.Vector2
import java.io.File
import kotlinx.serialization.SerializationException
import org.galdedor.skyseptima.game.ecs.common.EntityDictionary
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.resources.data.levels.dictionary.LevelDictionary
import org.galdedor.skyseptima.game.resources.data.levels.dictionary.LevelDictionaryLoader
import org.galdedor.skyseptima.game.resources.data.levels.parser.Parser
import org.galdedor.skyseptima.testing.GameDriver
import org.galdedor.skyseptima.testing.GdxHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class LevelDataTest {
    @Before fun clear() = GameDriver.resetSave(settled = false)

    /**
     * Writes the JSON to a local file, replacing any old content, and returns the handle for the
     * parser.
     */
    private fun level(path: String, json: String) = Gdx.files.local(path).apply { writeString(json, false) }

    @Test fun `a level file parses into a Level`() = GdxHost.onGl {
        // The texture name zone1 maps to ZONE1_BACKGROUND. The variant defaults to 1 and isStart
        // to false. Path strings like " 0 , 2.5" have their spaces trimmed and become vectors, and
        // mirror defaults to false where the object omits it.
        val lvl = Parser().parseLvl(level("save/level.json", """{"zone":"clouds","background":{"texture":"zone1","y":2.5},
            |"height":25,"root":[{"x":1,"y":3,"type":"cat_1","path":["1.0,0.0"," 0 , 2.5"]},{"x":-2,"y":9,"type":"dove","mirror":true}],
            |"isFinal":true}""".trimMargin()))
        assertEquals(listOf(Zone.clouds, TextureAsset.ZONE1_BACKGROUND, 1, 2.5f, 25f, true, false), listOf(lvl.zone,
            lvl.background.texture, lvl.background.variant, lvl.background.y, lvl.height, lvl.isFinal, lvl.isStart))
        assertEquals(listOf(Level.RootObject(1f, 3f, "cat_1", false, listOf(Vector2(1f, 0f), Vector2(0f, 2.5f))),
            Level.RootObject(-2f, 9f, "dove", true)), lvl.root)
    }

    @Test fun `the level dictionary reads the levels directory, each object of a type the game knows`() = GdxHost.onGl {
        // A plain AssetManager has no loader for LevelDictionary, so one is registered first.
        val manager = AssetManager().apply { setLoader(LevelDictionary::class.java, LevelDictionaryLoader(InternalFileHandleResolver())) }
        manager.load(LevelDictionary.ID, LevelDictionary::class.java, LevelDictionaryLoader.Parameters("levels"))
        manager.finishLoading()
        val pool = manager.get<LevelDictionary>(LevelDictionary.ID).levelsPool
        manager.dispose()
        assertEquals(File("levels").list()!!.size, pool.size)
        assertEquals(Zone.values().toSet(), pool.map { it.zone }.toSet())
        // An empty list means every object type is registered; if not, the failure lists the
        // unknown types.
        assertEquals(emptyList<String>(), pool.flatMap { it.root }.map { it.type }.filter { it !in EntityDictionary.registerIds })
    }

    @Test fun `a malformed level raises, and subdirectories of the levels directory are skipped`() = GdxHost.onGl {
        // A level without a height raises SerializationException.
        val bad = level("save/bad/no-height.json", """{"zone":"town","background":{},"root":[]}""")
        assertThrows(SerializationException::class.java) { Parser().parseLvl(bad) }
        val unknown = level("save/bad/texture.json", """{"zone":"town","background":{"texture":"nope"},"height":5,"root":[]}""")
        // An unknown texture name raises an exception whose message contains that name.
        assertTrue(assertThrows(Exception::class.java) { Parser().parseLvl(unknown) }.message!!.contains("nope"))

        level("save/levels/one.json", """{"zone":"space","background":{},"height":5,"root":[]}""")
        // A file in a subdirectory is skipped even though it is incomplete, so only one.json is
        // read.
        level("save/levels/sub/two.json", """{"zone":"town"}""")
        assertEquals(listOf(Zone.space), LevelDictionary(Gdx.files.local("save/levels")).levelsPool.map { it.zone })
    }
}
