/*
 * Sets up the playing field for one zone and streams its levels: it registers a factory for each
 * component id, builds the director and player on it, and pre-caches a pool of entities from the
 * dictionary levels of this zone. Each level reaching addLevel gets its background, then its root
 * objects are built off the render thread through the pool-backed generator and added to the
 * engine. It also handles any boss and may place a record flag. start launches two looping jobs on
 * a three-thread executor, one adding levels above the player and one cleaning below; stop and
 * dispose cancel them.
 */
package org.galdedor.skyseptima.game.states.game

import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch
import com.badlogic.gdx.math.Vector2

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.utils.async.AsyncExecutor

import app.render.dispatch.AsyncExecutorDispatcher
import app.render.RenderDispatch

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.engine.resources.music.Mixer
import org.galdedor.skyseptima.engine.states.camera.attachableCamera.AttachableCamera
import org.galdedor.skyseptima.engine.states.camera.common.setPosition
import org.galdedor.skyseptima.engine.utils.completeJob
import org.galdedor.skyseptima.game.ecs.common.AsyncAssetLoader
import org.galdedor.skyseptima.game.ecs.components.AiMachineComponent
import org.galdedor.skyseptima.game.ecs.components.AnimationComponent
import org.galdedor.skyseptima.game.ecs.components.ArmorComponent
import org.galdedor.skyseptima.game.ecs.components.AssetComponent
import org.galdedor.skyseptima.game.ecs.components.CoinComponent
import org.galdedor.skyseptima.game.ecs.components.ComboComponent
import org.galdedor.skyseptima.game.ecs.components.DeathAnimationComponent
import org.galdedor.skyseptima.game.ecs.components.DeathVariableComponent
import org.galdedor.skyseptima.game.ecs.components.EffectComponent
import org.galdedor.skyseptima.game.ecs.components.FormComponent
import org.galdedor.skyseptima.game.ecs.components.InformationComponent
import org.galdedor.skyseptima.game.ecs.components.MagnetismComponent
import org.galdedor.skyseptima.game.ecs.components.MovementComponent
import org.galdedor.skyseptima.game.ecs.components.ParticleComponent
import org.galdedor.skyseptima.game.ecs.components.PhysicComponent
import org.galdedor.skyseptima.game.ecs.components.PlayerComponent
import org.galdedor.skyseptima.game.ecs.components.PositionComponent
import org.galdedor.skyseptima.game.ecs.components.SpawnerComponent
import org.galdedor.skyseptima.game.ecs.components.StatusComponent
import org.galdedor.skyseptima.game.ecs.components.TargetComponent
import org.galdedor.skyseptima.game.ecs.components.TransformComponent
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.ecs.entities.special.Borders
import org.galdedor.skyseptima.game.ecs.entities.special.GameDirector
import org.galdedor.skyseptima.game.ecs.entities.special.Ground
import org.galdedor.skyseptima.game.ecs.entities.special.Player
import org.galdedor.skyseptima.game.ecs.entities.special.RecordFlag
import org.galdedor.skyseptima.game.gameplay.Combo
import org.galdedor.skyseptima.game.gameplay.instruments.Instrumentary
import org.galdedor.skyseptima.game.gameplay.upgrades.UpgradeRank
import org.galdedor.skyseptima.game.graphics.backgrounds.BackgroundDrawable
import org.galdedor.skyseptima.game.resources.assets.FontAsset
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.resources.data.levels.Level
import org.galdedor.skyseptima.game.resources.data.levels.Zone
import org.galdedor.skyseptima.game.resources.data.levels.dictionary.LevelDictionary
import org.galdedor.skyseptima.game.states.EntityStage
import org.galdedor.skyseptima.game.states.game.gameplay.Gameplay
import org.galdedor.skyseptima.game.states.game.levels.LevelProxy
import org.galdedor.skyseptima.game.states.game.levels.RootObjectProxy
import org.galdedor.skyseptima.game.states.game.levels.tools.LevelCleaner
import org.galdedor.skyseptima.game.states.game.levels.tools.LevelGenerator
import org.galdedor.skyseptima.game.states.game.levels.tools.LevelProvider
import org.galdedor.skyseptima.game.utils.particleBank
import org.galdedor.skyseptima.game.utils.getTarget

/**
 * The game stage, containing all the game entities, levels, etc.
 */
class GameStage(
    assetManager: AssetManager,

    val zone: Zone,

    mixer: Mixer = Mixer(assetManager),
    combo: Combo = Combo(),
    instrumentary: Instrumentary = Instrumentary(),
    bonusPool: () -> Collection<UpgradeRank.BonusGeneration> = { emptyList() },
    gameControl: Gameplay.GameControl? = null,

    skipInitialEntities: Boolean = false
) : EntityStage(assetManager, GAME_WORLD_WIDTH) {

    // MAINTAIN_DELAY is in milliseconds: the generator loop waits 300 ms between passes and the
    // cleaner loop three times as long, 900 ms.
    companion object {
        const val GAME_WORLD_WIDTH = 15f
        const val MAINTAIN_DELAY: Long = 300
    }


    // game attributes \\

    var isStarted = false
        // Changed only by start and stop, so it reports whether the maintenance loops were
        // launched.
        private set


    // particles management \\

    val comboComponent = ComboComponent()
    // This one emitter is shared by every ParticleComponent the builder creates; act advances it
    // and drawParticles renders it.
    private val particles = assetManager.particleBank.EntityEmitter(0.5f)


    //\\ the entity factory \\//

    // component ids are those of the entity component resolver
    private val componentBuilder = ComponentResolverBuilder().also {
        // One loader, shared by the armor and asset components, is created once while the builder
        // is set up.
        val assetLoader = AsyncAssetLoader(assetManager)
        it.add(18) { AiMachineComponent() }
        // These factories read director when they run, not when registered, so they see the value
        // assigned below.
        it.add(6) { StatusComponent(director) }
        it.add(13) { PlayerComponent(director) }
        it.add(11) { CoinComponent(0, director) }
        it.add(7) { EffectComponent(director) }
        // Every entity given id 14 gets this same instance instead of a fresh component.
        it.add(14) { comboComponent }
        it.add(16) { SpawnerComponent(director) }
        it.add(17) { DeathAnimationComponent() }
        it.add(8) {
            // The two armor texture variants, 1 and 2, are requested again each time an
            // ArmorComponent is built.
            ArmorComponent(
                director,
                arrayOf(
                    assetLoader.load(AssetVariance(TextureAsset.ARMOR, 1)),
                    assetLoader.load(AssetVariance(TextureAsset.ARMOR, 2)))
            )
        }
        it.add(19) { ParticleComponent(particles) }
        it.add(20) { DeathVariableComponent() }
        it.add(21) { TargetComponent() }
        it.add(15) { MovementComponent() }
        it.add(10) { AnimationComponent() }
        it.add(9) { TransformComponent() }
        it.add(4) { FormComponent() }
        it.add(1) { PositionComponent(0f, 0f) }
        it.add(5) { InformationComponent() }
        it.add(12) { MagnetismComponent() }
        it.add(3) { AssetComponent(assetLoader) }
        // The body is created while blocking the calling thread, and its userData points back at
        // the owning entity, so code holding only the body can reach the entity.
        it.add(2) { entity ->
            val body = runBlocking { world.createBody() }
            body.userData = entity
            PhysicComponent(body)
        }
    }

    // The director gets this stage and the same component builder, so entities it builds use the
    // factories above.
    val director: GameDirector = GameDirector(instrumentary, mixer, combo, this, bonusPool, gameControl, FontAsset.FANCY.toResource(assetManager), componentBuilder)

    val player = Player(skipInitialEntities, componentBuilder)

    // The dictionary must already be loaded in the asset manager under this key when the stage is
    // constructed.
    val dictionary: LevelDictionary = assetManager.get("level-dictionary")

    // Only levels whose zone matches this stage are pre-cached, and world.useCache is off only for
    // that pass and back on afterwards.
    private val entitiesPool = GameEntityPool(director, componentBuilder).also { pool ->
        world.useCache = false
        dictionary.levelsPool.filter { it.zone == zone }.let { pool.preCacheFrom(it) }
        world.useCache = true
    }

    private val entityGenerator = GameEntityGenerator(entitiesPool)



    // levels management

    private val executor = AsyncExecutorDispatcher(AsyncExecutor(3, "AsynchExecutor-Thread"), 3)
    // Both jobs start out as completed jobs, so stop and dispose can cancel them before start ever
    // ran.
    private var cleanerJob: Job = completeJob()
    private var generatorJob: Job = completeJob()

    private val generator = LevelGenerator(zone, dictionary)

    val backgroundManager = BackgroundManager(zone, assetManager)
    val levelProvider = LevelProvider(zone, generator)
    val levelCleaner = LevelCleaner(engine, entitiesPool, backgroundManager)

    // Called once for each boss that addLevel spawns; by default it does nothing.
    var onBossSpawn: (GameEntity) -> Unit = {}


    init {

        // With skipInitialEntities the player is still built but none of these four entities enter
        // the engine.
        if (!skipInitialEntities) {
            runBlocking {
                addEntities(listOf(
                    Borders(player, GAME_WORLD_WIDTH, componentBuilder),
                    Ground(zone, GAME_WORLD_WIDTH, componentBuilder),

                    director,

                    player,
                ))
            }
        }

        // The view centre is at y = viewportHeight / 2 - 7.5, so the bottom edge sits at y = -7.5;
        // with a height of 20 the centre is at 2.5. The camera keeps its x and only follows its
        // target upward.
        camera.let { c ->
            c.setPosition(player.position.x, c.viewportHeight * 0.5f - 7.5f)
            c.followX = AttachableCamera.FollowOrder.NOT_FOLLOW
            c.followY = AttachableCamera.FollowOrder.ASCENDING
        }
    }



    //\\  special behaviors \\//

    override fun act(delta: Float) {
        super.act(delta)
        // The shared emitter is advanced here with the same delta as the stage.
        particles.act(delta)
    }

    //\\  generation processes \\//

    var spawnRecordFlagAt: Vector2? = null

    // The background is added for every level, even when levelProvider.genEmpty is set; such
    // levels spawn nothing else. Spawning a boss sets genEmpty, so every later level adds only its
    // background.
    suspend fun addLevel(proxy: LevelProxy) {

        backgroundManager.add(BackgroundDrawable.create(proxy.level.background, assetManager, proxy.yOffset + proxy.level.background.y, GAME_WORLD_WIDTH, proxy.level.height))

        if (levelProvider.genEmpty) {
            return
        }

        if (proxy.level.isFinal) {
            if (Gdx.app.logLevel >= Application.LOG_INFO) {
                Gdx.app.log("[INFO] ", "Approaching finale !")
            }
        }

        // Root object coordinates are shifted by the level's yOffset, and addLevel suspends until
        // they are built and in the engine.
        spawnEntities(proxy.level.root.map {
            RootObjectProxy(it, proxy.yOffset)
        }).await().forEach { entity ->
            if (entity.isBoss) {
                if (Gdx.app.logLevel >= Application.LOG_INFO) {
                    Gdx.app.log("[INFO] ", "Behold the ${entity.id} !")
                }
                onBossSpawn(entity)

                // If the boss has a target component, the player becomes its target.
                entity.getTarget()?.let {
                    if (Gdx.app.logLevel >= Application.LOG_INFO) {
                        Gdx.app.log("[INFO] ", "Target decided.")
                    }
                    it.target = player
                }

                levelProvider.genEmpty = true
            }
        }

        // RECORD FLAG //

        spawnRecordFlagAt?.takeUnless { proxy.level.isStart || proxy.level.isFinal }?.let {
            // The flag is placed only if its y falls inside this level's vertical span and is
            // above 1. With yOffset 40 and height 20, y = 55 qualifies but y = 65 does not; start
            // and final levels never get it.
            if (proxy.level.height + proxy.yOffset >= it.y && it.y >= proxy.yOffset && it.y > 1f) {
                if (Gdx.app.logLevel >= Application.LOG_INFO) {
                    Gdx.app.log("[INFO] ", "Placing record flag at ${it.y}")
                }
                // The sign of x picks the side. With a render width of 1, x is ±(15 - 1) / 2 =
                // ±7.
                spawnEntity(
                    id = "recordflag",
                    x = if (it.x > 0f) (GAME_WORLD_WIDTH - RecordFlag.RENDER.width) * 0.5f
                    else -(GAME_WORLD_WIDTH - RecordFlag.RENDER.width) * 0.5f,
                    y = it.y
                )
            }
        }
    }

    // Adds levels until the provider's value reaches the viewport's world height, filling the
    // first screen before the loops run.
    suspend fun preGenerate() {
        levelProvider.generateLevels {
            it < viewport.worldHeight
        }.forEach {
            addLevel(it)
        }
    }

    // Adds exactly one level, whatever the distance to the player.
    suspend fun forceGenerate() {
        addLevel(levelProvider.generateNextLevel())
    }

    // Adds the provider's empty level, which still contributes its background.
    suspend fun emptyGenerate() {
        addLevel(levelProvider.empty())
    }


    //\\  utils \\//

    val width: Float
        get() = GAME_WORLD_WIDTH

    // Backgrounds are cleared too, since they are kept outside the entity engine.
    override suspend fun clearEntities() {
        super.clearEntities()
        backgroundManager.clear()
    }


    //\\ renderings \\//

    override fun drawBackground(batch: DecalBatch) {
        // The background is drawn from the bottom edge of the view, camera y minus half the
        // viewport height, over the full viewport size.
        backgroundManager.draw(batch, 0f, camera.position.y - camera.viewportHeight * 0.5f, camera.viewportWidth, camera.viewportHeight)
    }

    fun drawParticles(canvas: SpriteBatch) {
        // Using the camera's combined matrix makes particles draw in world coordinates, in line
        // with the entities.
        canvas.projectionMatrix = viewport.camera.combined
        particles.draw(canvas)
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)

        // The camera is re-centred on a resize only when it is not attached to a target.
        if (camera.target == null) {
            camera.setPosition(player.position.x, camera.viewportHeight * 0.5f - 7.5f)
        }
    }


    override fun dispose() {
        // The loops are cancelled before super.dispose() runs.
        generatorJob.cancel()
        cleanerJob.cancel()
        // stop acts only when start has run, and it launches joins of the jobs it finds.
        stop()
        super.dispose()
    }


    //\\ entity factories \\//

    // levels //

    fun spawnEntities(list: List<RootObjectProxy>): Deferred<List<GameEntity>> =
        RenderDispatch.async(executor) {
            // Entities are built and added inside the executor coroutine; callers get the list
            // through the Deferred.
            entityGenerator.generateNewEntities(list).also {
                addEntities(it)
            }
        }

    // entities //

    fun spawnEntity(
        id: String,
        x: Float = camera.position.x,
        y: Float = camera.position.y,
        hasPointingToY: Boolean = false
    ) = spawnEntity(RootObjectProxy(
        Level.RootObject(x, y, id, hasPointingToY)
    ))

    // Same as spawnEntities but for one root object; the entity is in the engine before the
    // Deferred completes.
    fun spawnEntity(proxy: RootObjectProxy): Deferred<GameEntity> =
        RenderDispatch.async(executor) {
            entityGenerator.generateNewEntity(proxy).also {
                addEntity(it)
            }
        }


    //\\ controllers \\//

    fun start() {

        // Calling start again while running does nothing.
        if (isStarted) return
        stop()

        // Each pass adds levels while their distance above the player is below the viewport
        // height: with the player at y 10 and a height of 20, generation goes on while the value
        // is under 30.
        generatorJob = RenderDispatch.launch(executor) {
            while(true) {
                levelProvider.generateLevels {
                    it - player.position.y < viewport.worldHeight
                }.forEach {
                    addLevel(it)
                }
                delay(MAINTAIN_DELAY)
            }
        }

        // Each pass hands the cleaner a bound one viewport height below the player.
        cleanerJob = RenderDispatch.launch(executor) {
            while(true) {
                levelCleaner.clean(player.position.y - viewport.worldHeight)
                delay(MAINTAIN_DELAY * 3)
            }

        }

        isStarted = true
    }

    fun stop() {
        if (!isStarted) return

        // The current jobs are captured first, so the coroutine cancels and joins those two even
        // if start assigns new ones meanwhile.
        val oldGeneratorJob = generatorJob
        val oldCleanerJob = cleanerJob
        RenderDispatch.launch {
            oldGeneratorJob.cancelAndJoin()
            oldCleanerJob.cancelAndJoin()
        }

        // isStarted is cleared at once, before the old jobs have finished joining.
        isStarted = false
    }

    //\\ updaters \\//

    fun updateEntity(entity: GameEntity, delta: Float) = engine.update(entity, delta)
    // Runs only the system with the given id on this entity, where updateEntity runs the engine on
    // the entity as a whole.
    fun updateSystem(entity: GameEntity, systemId: Int, delta: Float) = engine.update(entity, systemId, delta)
}
