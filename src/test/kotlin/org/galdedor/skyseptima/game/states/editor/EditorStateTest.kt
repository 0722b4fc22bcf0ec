/*
 * Exercises the level editor with real pointer, key and text input, then checks the entities on
 * its stage and the state of its panels. openEditor enables the editor in config.json and taps
 * Play, so every test starts from the EditorState with an empty stage. Helpers map world points to
 * screen pixels and back through the stage, tap UI nodes by projecting them through the UI
 * viewport, and clear and retype text fields. Every read of game objects goes through onGl, so it
 * runs on the GL thread.
 */
package org.galdedor.skyseptima.game.states.editor

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.Input.Buttons
import com.badlogic.gdx.math.Vector2
import java.io.File
import org.galdedor.skyseptima.engine.ui.Group
import org.galdedor.skyseptima.engine.ui.Node
import org.galdedor.skyseptima.engine.ui.Visibility
import org.galdedor.skyseptima.engine.ui.common.getScreenX
import org.galdedor.skyseptima.engine.ui.common.getScreenY
import org.galdedor.skyseptima.engine.ui.common.query
import org.galdedor.skyseptima.engine.ui.common.querySingle
import org.galdedor.skyseptima.engine.ui.widget.Clickable
import org.galdedor.skyseptima.engine.ui.widget.EditText
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.resources.data.levels.parser.Parser
import org.galdedor.skyseptima.game.states.mainMenu.MainMenuState
import org.galdedor.skyseptima.game.utils.getMovement
import org.galdedor.skyseptima.game.utils.getPhysic
import org.galdedor.skyseptima.game.utils.getPosition
import org.galdedor.skyseptima.game.utils.getTransform
import org.galdedor.skyseptima.testing.GameDriver
import org.galdedor.skyseptima.testing.GdxHost
import org.lwjgl.glfw.GLFW
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import kotlin.math.round

/** The level editor (J29), opened from the menu's Play with `"editor": true` in save/config.json. */
class EditorStateTest {
    /**
     * Set in openEditor, so stop() checks isInitialized in case the setup failed first.
     */
    private lateinit var d: GameDriver
    private lateinit var ed: EditorState

    @Before fun openEditor() {
        GameDriver.resetSave()
        File(GameDriver.save, "config.json").writeText("""{"editor":true}""")
        d = GameDriver().start()
        d.awaitState(MainMenuState::class)
        d.tap("play!button")
        // The generous timeout covers loading the editor's assets.
        ed = d.awaitState(EditorState::class, 120.0)
    }

    @After fun stop() { if (::d.isInitialized) d.stop() }

    /**
     * Copies the entities into a list, so later changes to the stage don't alter earlier
     * snapshots.
     */
    private fun entities() = d.onGl { ed.stage.entityIterator().asSequence().toList() }

    /**
     * Polls the stage's entity count until it equals n, failing on GdxHost's timeout.
     */
    private fun awaitEntities(n: Int) = GdxHost.await("$n entities") { ed.stage.size == n }

    /** Screen pixels (y down) of a world point, and back. */
    private fun screen(x: Float, y: Float) = d.onGl { Vector2(x, y).also { ed.stage.coordsToScreen(it) } }.let { it.x.toInt() to it.y.toInt() }
    /**
     * The !! fails the test for an entity without a position.
     */
    private fun screen(e: GameEntity) = d.onGl { e.getPosition()!!.let { it.x to it.y } }.let { (x, y) -> screen(x, y) }
    /**
     * Gives the stage-local world point under a screen pixel.
     */
    private fun world(p: Pair<Int, Int>) = d.onGl { ed.stage.coordsToLocal(Vector2(p.first.toFloat(), p.second.toFloat())) }

    private fun pos(e: GameEntity) = d.onGl { e.getPosition()!!.let { Vector2(it.x, it.y) } }

    /**
     * The node's centre is the sum of its screen offset, its own x and y, and half its size. That
     * point is projected through the UI viewport into window pixels with y up, so y is flipped
     * against the window height: a height of 800 and a projected y of 300 give a tap at 500.
     */
    private fun tap(n: Node) = d.onGl {
        Vector2(n.getScreenX() + n.x + n.width / 2, n.getScreenY() + n.y + n.height / 2)
            .also { ed.ui.viewport.project(it) }.let { it.x.toInt() to Gdx.graphics.height - it.y.toInt() }
    }.let { (x, y) -> d.tapAt(x, y) }

    /** Taps the field, deletes what it holds and types [text]. */
    private fun enter(query: String, text: String) {
        d.tap(query)
        // Each round sends both a forward delete and a backspace, once per character held, so the
        // field ends empty whichever end of the text the cursor is at.
        repeat(d.node<EditText>(query).let { d.onGl { it.text.get().length } }) { d.type("\u007f\b") }
        d.type(text)
        // The field is read back through the editor's own UI to catch a typed text that was
        // rejected or cut short.
        assertEquals(text, d.onGl { ed.ui.querySingle<EditText>(query)!!.text.get() })
    }

    /**
     * Opens the spawn panel, filters the list by id and taps that entity's button. The new entity
     * is the one missing from the earlier snapshot, and single() fails unless exactly one
     * appeared.
     */
    private fun spawn(id: String): GameEntity {
        val before = entities()
        d.tap("spawn")
        enter("spawn-grp.!edittext", id)
        d.tap("entity-$id.!iconbutton")
        awaitEntities(before.size + 1)
        return (entities() - before.toSet()).single()
    }

    @Test fun `entities are spawned from the filtered list, dragged, copied, deleted, placed by the form and mirrored`() {
        d.tap("spawn")
        enter("spawn-grp.!edittext", "platform_1")
        // Collects every row of the group that holds the platform_1 row, hidden rows included.
        val rows = d.onGl { (ed.ui.querySingle<Node>("entity-platform_1")!!.parent as Group).let { g -> (0 until g.size).map { g.nodeAt(it) } } }
        // The filter must leave only the exactly matching row visible.
        assertEquals(listOf("entity-platform_1"), d.onGl { rows.filter { it.visibility.get() == Visibility.VISIBLE }.map { it.id } })
        d.tap("entity-platform_1.!iconbutton")
        awaitEntities(1)
        // Spawning closes the spawn panel.
        assertEquals(Visibility.GONE, d.onGl { ed.ui.querySingle<Node>("spawn-grp")!!.visibility.get() })
        val e = entities().single()

        // A drag from the entity's middle puts it under the pointer, snapped to tenths.
        val (x, y) = screen(e)
        d.drag(x, y, x + 120, y - 80)
        // The expected point is the world point under the release pixel, rounded to tenths: an x
        // of 3.47 becomes round(34.7) / 10 = 3.5.
        val drop = world(x + 120 to y - 80)
        assertEquals(round(drop.x * 10) / 10, pos(e).x, 0.01f)
        assertEquals(round(drop.y * 10) / 10, pos(e).y, 0.01f)

        // Ctrl leaves a copy where the entity was (a press within 400 ms of the last is a double click).
        GdxHost.wait(0.5)
        val moved = pos(e)
        val (mx, my) = screen(e)
        // The entity itself follows the Ctrl drag, and the copy stays where the entity was.
        d.holding(GLFW.GLFW_KEY_LEFT_CONTROL) { d.drag(mx, my, mx - 150, my + 100) }
        awaitEntities(2)
        val copy = (entities() - e).single()
        assertEquals(moved, pos(copy))
        assertNotEquals(moved, pos(e))

        // A right click deletes.
        screen(copy).let { (cx, cy) -> d.tapAt(cx, cy, Buttons.RIGHT) }
        awaitEntities(1)
        assertEquals(listOf(e), entities())

        // A double click opens the X/Y form, whose Save places the entity.
        screen(e).let { (ex, ey) -> d.tapAt(ex, ey); d.tapAt(ex, ey) }
        assertEquals(Visibility.VISIBLE, d.onGl { ed.ui.querySingle<Node>("edit-grp")!!.visibility.get() })
        // The form is filled from the entity's x as Float.toString prints it.
        assertEquals(pos(e).x.toString(), d.onGl { ed.ui.querySingle<EditText>("x-pos")!!.text.get() })
        enter("x-pos", "2.5")
        enter("y-pos", "4")
        // Save is the last button of the form.
        tap(d.onGl { ed.ui.query("edit-grp.!button").last() })
        assertEquals(Vector2(2.5f, 4f), pos(e))
        assertEquals(Visibility.GONE, d.onGl { ed.ui.querySingle<Node>("edit-grp")!!.visibility.get() })

        // R mirrors the entity under the pointer, its hitbox too, and back.
        screen(e).let { (ex, ey) -> d.pointTo(ex, ey) }
        // R acts on the entity under the pointer, which is why the pointer is moved first without
        // a click.
        d.key(Input.Keys.R)
        // A mirrored entity has a transform reflect of -1 and a mirrored physics body.
        assertEquals(-1 to true, d.onGl { e.getTransform()!!.reflect to e.getPhysic()!!.body.isMirror })
        d.key(Input.Keys.R)
        assertEquals(1 to false, d.onGl { e.getTransform()!!.reflect to e.getPhysic()!!.body.isMirror })
    }

    @Test fun `height and BPM take only what their rule accepts, the beat plays and stops, reset, clear and hitboxes`() {
        d.tap("zone")
        // The height is applied by the last icon button of the zone panel, and that button is kept
        // to check whether it is disabled.
        val heightButton = d.onGl { ed.ui.query("zone-grp.!iconbutton").last() as Clickable }
        // The height field refuses "1e5": the button turns disabled, and tapping it leaves the
        // text as typed.
        enter("cur-height", "1e5")
        assertTrue(d.onGl { heightButton.isDisabled.get() })
        tap(heightButton)
        assertEquals("1e5", d.onGl { ed.ui.querySingle<EditText>("cur-height")!!.text.get() })
        enter("cur-height", "40")
        tap(heightButton)
        // An accepted height is written back as a Float, so "40" reads "40.0".
        assertEquals("40.0", d.onGl { ed.ui.querySingle<EditText>("cur-height")!!.text.get() })

        d.tap("bpm")
        // The BPM is applied by the first icon button of its panel.
        val bpmButton = d.onGl { ed.ui.query("bpm-grp.!iconbutton").first() as Clickable }
        enter("cur-bpm", "-90")
        tap(bpmButton)
        // After "-90" the beat lasts 0.5 s, which is 120 BPM. After "90" it lasts 60 / 90 ≈ 0.667
        // s.
        assertEquals(0.5f, d.onGl { ed.dj.track.beatDuration }, 1e-4f)
        enter("cur-bpm", "90")
        tap(bpmButton)
        assertEquals(60f / 90, d.onGl { ed.dj.track.beatDuration }, 1e-4f)

        // A cat gets a path point by Ctrl-dragging its start marker; playing moves it along the
        // path, reset puts it back on its start.
        val cat = spawn("cat_1")
        val (sx, sy) = screen(cat)
        // A Ctrl drag from a cat adds exactly one point to its movement path.
        d.holding(GLFW.GLFW_KEY_LEFT_CONTROL) { d.drag(sx, sy, sx + 150, sy) }
        assertEquals(1, d.onGl { cat.getMovement()!!.path.size })
        // The same button starts and stops playing.
        d.tap("play")
        assertTrue(d.onGl { ed.isActing })
        // Waits until the track is past 0.3 and the cat's x has left its movement start.
        GdxHost.await("the beat going and the cat jumping") { ed.dj.track.position > 0.3f && cat.getMovement()!!.movementStart?.let { it.x != cat.getPosition()!!.x } == true }
        d.tap("play")
        // Stopping also rewinds the track to 0.
        assertEquals(false to 0f, d.onGl { ed.isActing to ed.dj.track.position })
        // Copies the start, because the component's vector may change later.
        val start = d.onGl { Vector2(cat.getMovement()!!.movementStart!!) }
        assertNotEquals(start, pos(cat))
        d.tap("reset")
        assertEquals(start, pos(cat))

        // Hitbox drawing starts on, and the debug button switches it off.
        assertTrue(d.onGl { ed.stage.debug })
        d.tap("debug")
        assertFalse(d.onGl { ed.stage.debug })
        d.tap("clear")
        awaitEntities(0)
    }

    @Test fun `a level saved under a typed name as JSON loads back with the same objects`() {
        val a = spawn("platform_1")
        // The platform is dragged away from where the cat will spawn.
        screen(a).let { (x, y) -> d.drag(x, y, x + 100, y - 200) }
        val b = spawn("cat_1")
        screen(b).let { (x, y) -> d.pointTo(x, y) }
        d.key(Input.Keys.R)
        // Captures each entity as id, x, y and reflect, so the comparison ignores order and
        // identity.
        fun objects() = d.onGl { ed.stage.entityIterator().asSequence().map { listOf(it.id, it.getPosition()!!.x, it.getPosition()!!.y, it.getTransform()!!.reflect) }.toSet() }
        val saved = objects()

        d.tap("file")
        // The path is relative to the working directory, and the parser reads it back from the
        // same local files.
        enter("cur-save", "save/edited.json")
        tap(d.onGl { ed.ui.query("file-grp.!iconbutton").last() })
        val level = d.onGl { Parser().parseLvl(Gdx.files.local("save/edited.json")) }
        // Only the types of the saved objects are checked here; positions are checked after
        // loading.
        assertEquals(setOf("platform_1", "cat_1"), level.root.map { it.type }.toSet())

        d.tap("clear")
        awaitEntities(0)
        // The load button is the first icon button of the file panel, and the save button is the
        // last.
        val load = d.onGl { ed.ui.query("file-grp.!iconbutton").first() }
        enter("cur-load", "save/none.json")
        tap(load)
        // Loading a file that doesn't exist leaves the stage empty.
        assertEquals(0, d.onGl { ed.stage.size })
        enter("cur-load", "save/edited.json")
        tap(load)
        awaitEntities(2)
        // The loaded level gives back the same ids, positions and mirroring as before saving.
        assertEquals(saved, objects())
    }
}
