/*
 * Runs a level editor on top of a GameStage: it draws the stage and marks each moving entity's
 * start and path points, and turns mouse and key input into spawning, dragging, copying, mirroring
 * and deleting entities and path points. Clicks in EditorAdapter set draggingEntity or
 * draggingPathRes together with draggingOffset, touchDragged reads them to move things, and
 * touchUp clears them along with isCopied. onCreate wires the UI callbacks for loading and saving
 * JSON levels, zone, background, height, bpm, reset and play. ui.zoneCallback swaps out the whole
 * stage, so any stage reference is only valid until the next zone change. The stage simulates only
 * while isActing is on.
 */
package org.galdedor.skyseptima.game.states.editor

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.Input.Buttons
import com.badlogic.gdx.InputAdapter
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.math.Vector2
import app.render.RenderDispatch
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.galdedor.skyseptima.engine.tools.events.EventConductor
import org.galdedor.skyseptima.engine.ui.common.querySingle
import org.galdedor.skyseptima.engine.ui.widget.EditText
import org.galdedor.skyseptima.engine.ui.widget.Text
import org.galdedor.skyseptima.engine.utils.toLocalFile
import org.galdedor.skyseptima.game.ecs.BeatOrder
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.events.BeatEvent
import org.galdedor.skyseptima.game.events.GameEvent
import org.galdedor.skyseptima.game.gameplay.Combo
import org.galdedor.skyseptima.game.graphics.backgrounds.BackgroundDrawable
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.resources.data.levels.Level
import org.galdedor.skyseptima.game.resources.data.levels.Zone
import org.galdedor.skyseptima.game.resources.data.levels.parser.Parser
import org.galdedor.skyseptima.game.resources.music.Dj
import org.galdedor.skyseptima.game.states.BaseSimpleStateDataless
import org.galdedor.skyseptima.game.states.StatePackage
import org.galdedor.skyseptima.game.states.game.GameStage
import org.galdedor.skyseptima.game.states.game.levels.LevelProxy
import org.galdedor.skyseptima.game.states.mainMenu.MainMenuState
import org.galdedor.skyseptima.game.utils.getMovement
import org.galdedor.skyseptima.game.utils.getPhysic
import org.galdedor.skyseptima.game.utils.getPosition
import org.galdedor.skyseptima.game.utils.getTransform
import org.galdedor.skyseptima.game.utils.manaskin
import org.galdedor.skyseptima.game.utils.toVector2
import kotlin.math.round

class EditorState(statePackage: StatePackage) : BaseSimpleStateDataless(statePackage) {
    companion object {
        /**
         * Side length, in world units, of the square marker drawn at each path point; the same
         * square is used as that point's click area in findPathPoint.
         */
        const val POINT_SIZE = 0.3f
    }

    /**
     * Together with height, this is remembered so setBackground and setHeight can each rebuild the
     * background drawable while keeping the other value.
     */
    private var background = Level.Background(TextureAsset.ZONE1_BACKGROUND, 1)
    private var height: Float = 0.0f
    var zone = Zone.town
    var draggingEntity: GameEntity? = null
    /**
     * Path point under an active left-button drag; set in tap and cleared in touchUp.
     */
    var draggingPathRes: PathPointRes? = null
    /**
     * Set by the first Ctrl copy during a drag so each drag makes at most one copy; touchUp resets
     * it.
     */
    var isCopied = false
    override val ui = EditorUi(assetManager.manaskin, assetManager)
    var stage =
        GameStage(assetManager, zone, mixer, Combo(), skipInitialEntities = true)

    /**
     * Points at a path point of an entity; index -1 means the movement start, and 0 or more
     * indexes into the movement path.
     */
    data class PathPointRes(val entity: GameEntity, val index: Int)

    /**
     * For a path drag this holds cursor minus the point's stored value, so the value is recovered
     * as cursor minus offset. For an entity drag it holds position minus cursor, so the position
     * is recovered as cursor plus offset.
     */
    val draggingOffset = Vector2()
    val dj = Dj(mixer)
    val conductor = EventConductor<GameEvent>(dj.emitter)
    val shapes = ShapeRenderer()
    var isActing = false
    override var isAnimatingUi = false

    /**
     * Clears to dark blue and draws the stage, then the path overlay, then particles and UI
     * through the batch, so the UI ends up on top.
     */
    override fun onRender() {
        Gdx.gl.glClearColor(0f, 0f, 0.15f, 1f)
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT or GL20.GL_DEPTH_BUFFER_BIT)

        stage.viewport.apply()
        stage.draw()

        shapes.projectionMatrix = stage.viewport.camera.combined
        shapes.setAutoShapeType(true)
        shapes.begin(ShapeRenderer.ShapeType.Filled)

        // Draw the movement start and every path point of each moving entity
        for (e in stage.entityIterator()) {
            val movement = e.getMovement() ?: continue
            val pos = e.getPosition() ?: continue
            // The start is copied because the loop below moves this vector with add, and that must
            // not change the entity's movementStart.
            val path = movement.movementStart?.let { Vector2(it) } ?: Vector2(pos.x, pos.y)

            shapes.color = Color.GREEN
            shapes.rect(path.x - POINT_SIZE / 2, path.y - POINT_SIZE / 2, POINT_SIZE, POINT_SIZE)
            shapes.color = Color.RED
            // Each path entry is an offset from the point before it, so the running sum gives the
            // absolute positions. For example, start (1,1) with path [(2,0),(0,3)] draws a line to
            // (3,1), then one to (3,4).
            for (p in movement.path) {
                shapes.set(ShapeRenderer.ShapeType.Line)
                shapes.line(path.x, path.y, path.x + p.x, path.y + p.y)
                shapes.set(ShapeRenderer.ShapeType.Filled)
                path.add(p)
                shapes.rect(path.x - POINT_SIZE / 2, path.y - POINT_SIZE / 2, POINT_SIZE, POINT_SIZE)
            }
        }

        shapes.end()

        val batch = batch
        batch.begin()

        stage.drawParticles(batch)
        ui.draw(batch)
        batch.end()
    }

    /**
     * When hit areas overlap, the entity with the greatest y wins, because entities are sorted by
     * descending position before the first one containing the point is taken; entities without a
     * position sort as y = 0.
     */
    private fun findActorAt(x: Float, y: Float): GameEntity? {
        return stage.entityIterator()
            .asSequence()
            .sortedByDescending { it.getPosition()?.y ?: 0f }
            .firstOrNull { it.contains(x, y) }
    }

    /**
     * The first entity in iteration order that has a matching point wins. Its start is checked
     * before its path points, and a hit on the start gives index -1.
     */
    private fun findPathPoint(x: Float, y: Float): PathPointRes? {
        return stage.entityIterator()
            .asSequence()
            .mapNotNull { e -> e.getMovement()?.path?.let { e to it } }
            .mapNotNull { (e, points) ->
                val pos = e.getMovement()?.movementStart ?: e.getPosition()?.let { Vector2(it.x, it.y) } ?: return@mapNotNull null
                val r = Rectangle(pos.x - POINT_SIZE / 2, pos.y - POINT_SIZE / 2, POINT_SIZE, POINT_SIZE)
                if (r.contains(x, y)) {
                    return@mapNotNull PathPointRes(e, -1)
                }
                // The hit box is shifted by each relative offset in turn, so it follows the same
                // running sum that onRender draws.
                for (i in points.indices) {
                    r.x += points[i].x
                    r.y += points[i].y
                    if (r.contains(x, y)) return@mapNotNull PathPointRes(e, i)
                }
                null
            }
            .firstOrNull()
    }

    private fun initUi() {
        // Each widget receives getters and a formatter for its value; the coordinate text reads
        // the camera position of whatever the current stage is.
        ui.querySingle<EditText>("cur-height")?.text?.transitiveWatch({ height }, { "$it" })
        ui.querySingle<Text>("is-play")?.text?.transitiveWatch({ isActing }, { "Is acting: $it" })
        ui.querySingle<Text>("coords")?.text?.transitiveWatch(
            { stage.camera.position.x },
            { stage.camera.position.y },
            { x: Float, y: Float -> "Coords ($x, $y)" }
        )
        ui.querySingle<Text>("num-entities")?.text?.transitiveWatch(
            { stage.size },
            { "Entities: $it" }
        )
    }

    /**
     * Like setHeight, this throws away every background drawable and builds a single new one from
     * the given background and the stored height.
     */
    fun setBackground(value: Level.Background) {
        stage.backgroundManager.clear()
        stage.backgroundManager
            .add(BackgroundDrawable.create(value, assetManager, 0f, 15f, height))
        background = value
    }

    fun setHeight(value: Float) {
        stage.backgroundManager.clear()
        stage.backgroundManager
            .add(BackgroundDrawable.create(background, assetManager, 0f, 15f, value))
        height = value
    }

    /**
     * Runs the stage's systems 10 and 1 on the entity for three rounds with a zero delta, so time
     * does not move while it is updated after an edit.
     */
    fun updateEntityPosAndAsset(entity: GameEntity) {
        repeat(3) {
            stage.updateSystem(entity, 10, 0f)
            stage.updateSystem(entity, 1, 0f)
        }
    }

    override fun exitRequest() {
        manager.switchTo(MainMenuState::class, MainMenuState.Data(false))
    }

    override fun onCreate() {
        super.onCreate()
        // The adapter is appended to the multiplexer, and it reports most events as handled.
        multiplexer.addProcessor(EditorAdapter())
        ui.spawnCallback = { s, _ ->
            if (Gdx.app.logLevel >= Application.LOG_DEBUG) {
                Gdx.app.debug("EDITOR", "Spawning $s")
            }
            RenderDispatch.launch {
                // The new entity is spawned at the world origin, and it is updated only after the
                // spawn completes on the render dispatcher.
                val e = stage.spawnEntity(s, 0f, 0f).await()
                updateEntityPosAndAsset(e)
            }
        }
        ui.debugCallback = {
            stage.debug = !stage.debug
        }
        val parser = Parser()
        ui.loadCallback = { s ->
            if (Gdx.app.logLevel >= Application.LOG_DEBUG) {
                Gdx.app.debug("EDITOR", "Loading level $s")
            }
            val file = s.toLocalFile()
            if (file.exists()) {
                // A level with a null background texture is given the empty frame, the reverse of
                // what saveCallback does when it writes.
                val lvl = parser.parseLvl(file).let {
                    if (it.background.texture == null) Level(
                        it.zone,
                        Level.Background(TextureAsset.EMPTY_FRAME),
                        it.height,
                        it.root,
                        it.isFinal,
                        it.isStart
                    ) else it
                }
                // The zone is switched first because zoneCallback replaces the stage; the height,
                // background and entities set below must land on the new stage.
                if (zone != lvl.zone) {
                    ui.zoneCallback(lvl.zone)
                }
                // setHeight runs first so that setBackground builds the final drawable with the
                // loaded height as well as the loaded background.
                setHeight(lvl.height)
                setBackground(lvl.background)
                // Blocks the calling thread until the old entities are removed and the level's
                // entities have been added, so the loop below sees all of them.
                runBlocking {
                    stage.clearEntities()
                    stage.addLevel(LevelProxy(lvl))
                }
                stage.entityIterator().forEach { updateEntityPosAndAsset(it) }
            } else {
                if (Gdx.app.logLevel >= Application.LOG_DEBUG) {
                    Gdx.app.debug("EDITOR", "Level $s do not exists")
                }
            }
        }
        // An existing file is overwritten, because writeString is called with append set to false;
        // the existence check only logs.
        ui.saveCallback = { s ->
            if (Gdx.app.logLevel >= Application.LOG_DEBUG) {
                Gdx.app.debug("EDITOR", "Saving level to $s")
            }
            val file = s.toLocalFile()
            if (file.exists()) {
                if (Gdx.app.logLevel >= Application.LOG_DEBUG) {
                    Gdx.app.debug("EDITOR", "Rewriting")
                }
            }
            val lvl = Level(
                zone,
                if (background.texture == TextureAsset.EMPTY_FRAME)
                    Level.Background(null)
                else background,
                height,
                stage.entityIterator().asSequence().map { e ->
                    val movement = e.getMovement()
                    // Moving entities are saved at their movement start rather than where they
                    // currently stand, so playback does not shift the saved layout; entities with
                    // neither value are saved at (0,0).
                    val position = movement?.movementStart ?: (e.getPosition()?.toVector2())
                    ?: Vector2.Zero
                    Level.RootObject(
                        position.x, position.y,
                        e.id,
                        (e.getTransform()?.reflect ?: 0) == -1,
                        path = e.getMovement()?.path ?: listOf()
                    )
                }.toList()
            )
            file.writeString(
                Json { prettyPrint = true; encodeDefaults = true }.encodeToString(Level.serializer(), lvl),
                false
            )
        }
        ui.bpmCallback = { bpm ->
            dj.serveTrack(bpm)
            ui.querySingle<EditText>("cur-bpm")?.text?.set(bpm.toString())
        }
        // Invoked right away so that a 120 bpm track is loaded and its value shown before the
        // first play.
        ui.bpmCallback(120)
        ui.backgroundCallback = { texture, frames ->
            setBackground(Level.Background(texture, frames))
        }
        ui.comboCallback = {
            stage.comboComponent.apply {
                current = it
                // The streak is set to -1 along with the chosen combo.
                streak = -1
            }
        }
        ui.heightCallback = { setHeight(it) }
        ui.actCallback = {
            isActing = !isActing
            if (isActing) {
                dj.track.play()
            } else {
                dj.track.stop()
            }
        }
        ui.clearCallback = {
            runBlocking {
                stage.clearEntities()
                // Refills the stage with an empty level built from the current zone, background
                // and height.
                stage.addLevel(LevelProxy(Level(zone, background, height, listOf())))
            }
        }
        ui.zoneCallback = { zone ->
            if (Gdx.app.logLevel >= Application.LOG_DEBUG) {
                Gdx.app.debug("EDITOR", "Change zone to $zone")
            }
            stage.dispose()
            stage = GameStage(
                assetManager,
                zone,
                mixer,
                Combo(),
                skipInitialEntities = true
            )
            setBackground(
                when (zone) {
                    // Only the town zone gets a real background texture; the other zones start on
                    // the empty frame.
                    Zone.town -> Level.Background(TextureAsset.ZONE1_BACKGROUND)
                    Zone.clouds -> Level.Background(TextureAsset.EMPTY_FRAME)
                    Zone.space -> Level.Background(TextureAsset.EMPTY_FRAME)
                }
            )
            this.zone = zone
            stage.camera.target = null
            stage.debug = true
            stage.director.isProducingRandomBonus = false
        }
        ui.resetCallback = {
            for (e in stage.entityIterator()) {
                // Only entities that have a movement start are reset: each one is put back at its
                // start, and the start is saved before reset() and restored after it.
                e.getMovement()?.apply {
                    val pos = movementStart
                    if (pos != null) {
                        e.getPosition()?.setPosition(pos.x, pos.y)
                        val start = this.movementStart
                        this.reset()
                        this.movementStart = start
                        updateEntityPosAndAsset(e)
                    }
                }
            }
        }
        // Called during creation, this replaces the stage made by the field initializer; the lines
        // below then configure the replacement.
        ui.zoneCallback(Zone.town)
        setHeight(25f)
        // While subscribed, each beat event from the conductor sends a BeatOrder to whichever
        // stage is current at that moment.
        conductor.get(BeatEvent::class).subscribeBy(onNext = {
            stage.sendOrder(BeatOrder)
        })
        stage.levelProvider.isEnabled = false
        stage.levelCleaner.isEnabled = true
        stage.player.position.y = Float.NEGATIVE_INFINITY
        stage.start()
        initUi()
    }

    /**
     * The stage, conductor and shape renderer are released before the base class cleans up.
     */
    override fun onDispose() {
        stage.dispose()
        conductor.dispose()
        shapes.dispose()
        super.onDispose()
    }

    /**
     * While acting is off the stage is frozen; the combo component gets the track's position and
     * beat duration before stage.act runs.
     */
    override fun onUpdate(delta: Float) {
        super.onUpdate(delta)
        if (isActing) {
            dj.act(delta)
            stage.comboComponent.trackPos = dj.track.position
            stage.comboComponent.beatDuration = dj.track.beatDuration
            stage.act(delta)
        }
    }

    inner class EditorAdapter : InputAdapter() {
        /**
         * Time and button of the previous press, which are used to detect a double tap.
         */
        var touchStart = 0L
        var last = 0

        /**
         * A left double tap opens the edit panel for the entity under the cursor. A single press
         * tries path points first and entities second, so a marker on top of an entity takes
         * precedence. The return value tells the multiplexer whether the event was handled; a
         * right double tap does nothing and returns false.
         */
        fun tap(x: Float, y: Float, count: Int, button: Int): Boolean {
            if (count == 2) {
                when (button) {
                    Buttons.LEFT -> {
                        val worldCoords = stage.coordsToLocal(Vector2(x, y))
                        val e = findActorAt(worldCoords.x, worldCoords.y)
                        if (e != null) {
                            ui.openEdit(e)
                            // The panel's edit callback is rebound to this entity, so edits move
                            // only the entity that was opened last.
                            ui.editCallback = { px, py ->
                                e.getPosition()?.apply {
                                    this.x = px
                                    this.y = py
                                }
                                updateEntityPosAndAsset(e)
                            }
                        }
                        // Cancels the drag that the first press of the double tap may have
                        // started.
                        draggingEntity = null
                        return true
                    }
                }
            } else {
                val worldCoords = stage.coordsToLocal(Vector2(x, y))
                val res = findPathPoint(worldCoords.x, worldCoords.y)
                if (res != null) {
                    val m = res.entity.getMovement()
                    if (m != null) {
                        when (button) {
                            Buttons.LEFT -> {
                                draggingPathRes = res
                                // The offset is measured from the point's relative value, so while
                                // dragging that value changes by exactly the cursor's movement.
                                if (res.index >= 0) draggingOffset.set(worldCoords.sub(m.path[res.index]))
                                else draggingOffset.set(
                                    worldCoords.sub(m.movementStart ?: res.entity.getPosition()
                                        ?.let { Vector2(it.x, it.y) }!!)
                                )
                                return true
                            }
                            // Right-clicking the start marker removes nothing and falls through to
                            // the entity check below.
                            Buttons.RIGHT -> {
                                // Remove the point, folding its offset into the next one
                                if (res.index >= 0) {
                                    // Removing index i adds its offset to the next one, so later
                                    // points keep their absolute places. For example, removing
                                    // index 1 from [(1,0),(0,2),(3,0)] gives [(1,0),(3,2)].
                                    // Removing the last point simply drops it.
                                    val n = m.path
                                        .subList(0, res.index)
                                        .toMutableList()
                                    if (res.index < m.path.size - 1) {
                                        // The next point's vector is changed in place before it is
                                        // put into the new list.
                                        val point = m.path[res.index + 1].apply {
                                            add(m.path[res.index])
                                        }
                                        n.add(point)
                                        n.addAll(m.path
                                            .subList(res.index + 2, m.path.size))
                                    }
                                    m.path = n
                                    return true
                                }
                            }
                            else -> return true
                        }
                    }
                }
                val e = findActorAt(worldCoords.x, worldCoords.y)
                if (e != null) {
                    when (button) {
                        Buttons.LEFT -> {
                            // Holding Space skips the entity drag, so dragging pans the camera
                            // instead.
                            if (!Gdx.input.isKeyPressed(Input.Keys.SPACE)) {
                                val px = e.getPosition()?.x ?: 0f
                                val py = e.getPosition()?.y ?: 0f
                                draggingEntity = e
                                draggingOffset.set(px - worldCoords.x, py - worldCoords.y)
                            }
                        }
                        Buttons.RIGHT -> {
                            // Blocks until the entity has been removed from the stage.
                            runBlocking {
                                stage.removeEntity(e)
                            }
                        }
                    }
                    return true
                }
            }
            return false
        }

        /**
         * Stores the press position as the base for the drag deltas in touchDragged.
         */
        override fun touchDown(screenX: Int, screenY: Int, pointer: Int, button: Int): Boolean {
            start.set(screenX.toFloat(), screenY.toFloat())
            val curTime = System.currentTimeMillis()
            // Two presses of the same button within 400 ms count as a double tap
            val count = if (button == last && curTime - touchStart < 400) {
                touchStart = curTime
                last = button
                2
            } else {
                touchStart = curTime
                last = button
                1
            }
            return tap(screenX.toFloat(), screenY.toFloat(), count, button)
        }

        private val start = Vector2()

        /**
         * dx and dy are the previous screen position minus the new one, in pixels, and start is
         * moved along so each call measures only its own step.
         */
        override fun touchDragged(screenX: Int, screenY: Int, pointer: Int): Boolean {
            val scrX = screenX.toFloat()
            val scrY = screenY.toFloat()

            val dx = start.x - scrX
            val dy = start.y - scrY
            start.set(scrX, scrY)

            if (draggingEntity != null || draggingPathRes != null) {
                val worldCoords = stage.coordsToLocal(Vector2(scrX, scrY))
                if (draggingPathRes != null) {
                    val e2 = draggingPathRes!!.entity
                    var index = draggingPathRes!!.index
                    val m = e2.getMovement() ?: return true
                    // Ctrl duplicates the dragged point as a new one right after it
                    if (Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT) && !isCopied) {
                        isCopied = true
                        index++
                        m.path = m.path
                            .subList(0, index).toList() +
                                listOf(Vector2()) +
                                m.path.subList(index, m.path.size).toList()
                        draggingPathRes = PathPointRes(e2, index)
                        draggingOffset.set(worldCoords)
                    }

                    // Snap to a 0.1 grid unless shift is held
                    val (x, y) = if (!Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT)) {
                        // Snaps to a 0.1 grid, for example 1.234 × 10 = 12.34, which rounds to 12,
                        // then × 0.1 gives 1.2.
                        round((worldCoords.x - draggingOffset.x) * 10f) * 0.1f to
                                round((worldCoords.y - draggingOffset.y) * 10f) * 0.1f
                    } else {
                        worldCoords.x - draggingOffset.x to worldCoords.y - draggingOffset.y
                    }

                    if (index >= 0) {
                        val dx = x - m.path[index].x
                        val dy = y - m.path[index].y
                        // Changing a relative value also moves every later absolute point. When
                        // currentPathIndex is at or past this index, the entity is shifted by the
                        // same delta.
                        m.path[index].x = x
                        m.path[index].y = y
                        if (m.currentPathIndex >= index) {
                            e2.getPosition()?.translate(dx, dy)
                        }
                    } else {
                        // Without a movement start the entity's position acts as the start, so it
                        // is set directly.
                        m.movementStart?.let {
                            val dx = x - it.x
                            val dy = y - it.y
                            e2.getPosition()?.translate(dx, dy)
                            it.set(x, y)
                        } ?: e2.getPosition()?.setPosition(x, y)
                    }
                    updateEntityPosAndAsset(e2)
                }
                if (draggingEntity != null) {
                    val e = draggingEntity!!
                    val (x, y) = worldCoords.x + draggingOffset.x to
                            worldCoords.y + draggingOffset.y
                    // Ctrl leaves a copy of the entity at its old place
                    if (Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT) && !isCopied) {
                        isCopied = true
                        RenderDispatch.launch {
                            val e1 = stage.spawnEntity(
                                e.id,
                                e.getPosition()?.x ?: 0f,
                                e.getPosition()?.y ?: 0f,
                                e.getPhysic()?.body?.isMirror ?: false
                            ).await()
                            updateEntityPosAndAsset(e1)
                        }
                    }
                    if (!Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT)) {
                        e.getPosition()?.apply {
                            this.x = round(x * 10f) * 0.1f
                            this.y = round(y * 10f) * 0.1f
                        }
                    } else {
                        e.getPosition()?.apply {
                            this.x = x
                            this.y = y
                        }
                    }
                    updateEntityPosAndAsset(e)
                    // For an entity without path points, the movement start follows the dragged
                    // position so it stays where the entity is.
                    e.getMovement()
                        ?.takeIf { it.path.isEmpty() }
                        ?.movementStart
                        ?.apply {
                            set(e.getPosition()!!.x, e.getPosition()!!.y)
                        }
                }
            } else {
                // Converts the pixel delta into world units. For example, a world width of 20 over
                // 800 pixels turns a dx of 40 into 1 unit. y is negated because screen y grows
                // downward.
                stage.camera.translate(
                    stage.viewport.worldWidth * dx / stage.viewport.screenWidth,
                    -(stage.viewport.worldHeight * dy / stage.viewport.screenHeight)
                )
            }
            return false
        }

        override fun keyDown(keycode: Int): Boolean {
            // R mirrors the entity under the cursor
            if (keycode == Input.Keys.R) {
                // Uses the current pointer position, converted to world coordinates.
                val worldCoords = stage.coordsToLocal(Vector2(Gdx.input.x.toFloat(), Gdx.input.y.toFloat()))
                val e = findActorAt(worldCoords.x, worldCoords.y)
                if (e != null) {
                    // With no transform, reflect counts as 1. isMirror becomes true when reflect
                    // was 1, and reflect then flips sign.
                    val reflect = e.getTransform()?.reflect ?: 1
                    e.getPhysic()?.body?.isMirror = reflect == 1
                    e.getTransform()?.reflect = reflect * -1
                }
            }
            // Every key is reported as handled, so in the multiplexer no processor after this one
            // receives key-down events.
            return true
        }

        /**
         * Ends any path or entity drag and allows the next Ctrl drag to make a copy again.
         */
        override fun touchUp(screenX: Int, screenY: Int, pointer: Int, button: Int): Boolean {
            draggingPathRes = null
            draggingEntity = null
            isCopied = false
            return true
        }
    }
}
