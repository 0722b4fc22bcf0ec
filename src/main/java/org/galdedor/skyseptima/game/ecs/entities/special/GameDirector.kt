/*
 * Acts as a single entity that receives gameplay callbacks (coins, player hits, spawns, effects,
 * deaths, restored armor) and turns them into updates to the shared InformationComponent, camera
 * shake, combo state and sounds. It also turns level objects into entities by their type string in
 * construct, and resolves "random_bonus" through a weighted draw over genBonuses. Effects are
 * tracked in ongoingEffects, so a new effect with an existing effectId replaces the old one. When
 * constructed, it renders the localized record label once into an offscreen framebuffer, and every
 * RecordFlag reuses that texture. info is resolved from component id 5, the same id listed in
 * orphanedComponents.
 */
package org.galdedor.skyseptima.game.ecs.entities.special

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.GlyphLayout
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.FrameBuffer

import app.render.RenderDispatch

import kotlinx.coroutines.launch

import kotlin.math.max
import kotlin.random.Random

import org.galdedor.skyseptima.engine.ecs.Behaviour
import org.galdedor.skyseptima.engine.ecs.Processor
import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.engine.ecs.common.getComponentById
import org.galdedor.skyseptima.engine.resources.assets.AssetVariance
import org.galdedor.skyseptima.engine.resources.music.Mixer
import org.galdedor.skyseptima.engine.resources.music.MultiSound
import org.galdedor.skyseptima.engine.utils.nextFloat
import org.galdedor.skyseptima.engine.utils.stackBegin
import org.galdedor.skyseptima.engine.utils.stackEnd
import org.galdedor.skyseptima.game.ecs.behaviours.PhysicBehaviour
import org.galdedor.skyseptima.game.ecs.common.RenderPack
import org.galdedor.skyseptima.game.ecs.components.ArmorComponent
import org.galdedor.skyseptima.game.ecs.components.CoinComponent
import org.galdedor.skyseptima.game.ecs.components.EffectComponent
import org.galdedor.skyseptima.game.ecs.components.InformationComponent
import org.galdedor.skyseptima.game.ecs.components.PlayerComponent
import org.galdedor.skyseptima.game.ecs.components.SpawnerComponent
import org.galdedor.skyseptima.game.ecs.components.StatusComponent
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.ecs.entities.bonus.BonusBaseEntity
import org.galdedor.skyseptima.game.ecs.entities.bonus.CooldownBonus
import org.galdedor.skyseptima.game.ecs.entities.bonus.LeapBonus
import org.galdedor.skyseptima.game.ecs.entities.bonus.MagnetBonus
import org.galdedor.skyseptima.game.gameplay.Combo
import org.galdedor.skyseptima.game.gameplay.instruments.Instrumentary
import org.galdedor.skyseptima.game.gameplay.upgrades.UpgradeRank
import org.galdedor.skyseptima.game.resources.assets.SoundAsset
import org.galdedor.skyseptima.game.resources.assets.TextureAsset
import org.galdedor.skyseptima.game.resources.data.levels.Level
import org.galdedor.skyseptima.game.resources.data.localization.Strings
import org.galdedor.skyseptima.game.states.game.GameStage
import org.galdedor.skyseptima.game.states.game.gameplay.Gameplay
import org.galdedor.skyseptima.game.states.game.levels.RootObjectProxy
import org.galdedor.skyseptima.game.utils.getAsset
import org.galdedor.skyseptima.game.utils.getPhysic
import org.galdedor.skyseptima.game.utils.setFromPack

class GameDirector(
    val instrumentary: Instrumentary,
    mixer: Mixer,
    val combo: Combo,
    val stage: GameStage,
    val genBonuses: () -> Collection<UpgradeRank.BonusGeneration>,
    val gameControl: Gameplay.GameControl? = null,
    fonts: BitmapFont? = null,

    val builder: ComponentResolverBuilder,
): GameEntity(builder), CoinComponent.Consumer, PlayerComponent.Consumer, SpawnerComponent.Spawner,
    EffectComponent.Consumer, StatusComponent.Consumer, ArmorComponent.Consumer {

    /**
     * When true, "random_bonus" objects become a concrete drawn bonus or the placeholder; when
     * false, construct returns the shared randomBonus entity instead.
     */
    var isProducingRandomBonus: Boolean = true

    override val id: String = "director"

    override val behaviours: List<Behaviour> = BEHAVIOURS

    override val processor: List<Processor> = PROCESSORS

    override val orphanedComponents: List<Int> = listOf(5)

    // RANDOM BONUS LOGIC

    private val randomBonus = object : GameEntity(builder) {
        override val orphanedComponents: List<Int> = listOf(3)
        override val behaviours: List<Behaviour> = listOf(PhysicBehaviour)
        override val processor: List<Processor> = listOf()

        override val id: String = "random_bonus"

        // Both lookups use safe calls, so the shape or sprite is skipped when the physic or asset
        // component is absent.
        init {
            getPhysic()?.apply {
                fixtures = BonusBaseEntity.SHAPE
            }

            getAsset()?.setFromPack(
                RenderPack(
                    AssetVariance(TextureAsset.SHEETS_BONUS), 2f, 2f
                )
            )
        }
    }

    /**
     * Returned for "random_bonus" when the draw produces no usable entity.
     */
    private val placeholder = object: GameEntity(builder) {
        override val id: String = "null"
        override val behaviours: List<Behaviour> = listOf()
        override val processor: List<Processor> = listOf()
        override val orphanedComponents: List<Int> = listOf(1)
    }

    /**
     * Makes a cumulative weighted pick where a filler entry with a blank id and weight 1 - max
     * competes with the real bonuses; with A 0.3 and B 0.5 the list is A .3, B .5, blank .5, with
     * a threshold of 1.3, so rand 0.2 gives A, rand 0.6 gives B (running sum 0.8) and rand 1.0
     * gives the blank entry, which yields null.
     */
    private fun randomBonus(): String? {
        val rng = Random
        val bonusGens = genBonuses()
        val max = bonusGens.fold(0f) { prev, new ->
            max(prev, new.chance)
        }
        val list = bonusGens + UpgradeRank.BonusGeneration("", 1f - max)
        if (list.isEmpty()) return null // Something went VERY wrong here
        val threshold = list.fold(0f) { sum, bonusGeneration -> sum + bonusGeneration.chance }
        val rand = rng.nextFloat(0f, threshold)
        val result = list.first()
            .takeIf { it.chance > rand }
            ?: list.reduce { acc, bonusGeneration ->
                UpgradeRank.BonusGeneration(if (acc.chance > rand) acc.id else bonusGeneration.id,
                    bonusGeneration.chance + acc.chance)
            }
        // A blank id becomes null, so a draw that lands on the filler entry makes construct fall
        // back to the placeholder.
        return (result.takeIf { it.id.isNotBlank() } ?: null)?.id
    }

    // EFFECTS
    val ongoingEffects = arrayListOf<EffectComponent>()

    /**
     * Hook called with each newly applied effect just before its apply(); it does nothing by
     * default.
     */
    var addNewEffect: (EffectComponent) -> Unit = {}

    /**
     * Looked up on first use; the !! throws if component 5 is not resolved.
     */
    val info: InformationComponent by lazy {
        getComponentById<InformationComponent>(5)!!
    }

    /**
     * Any ongoing effect with the same effectId is reverted and marked DONE before the new one is
     * applied, so effects of one kind never stack.
     */
    override fun applyEffect(effectComponent: EffectComponent) {
        // Reverts and removes ongoing effects with the same id
        ongoingEffects.removeAll {
            if (it.effectId == effectComponent.effectId) {
                it.revert()
                it.status = EffectComponent.Status.DONE
                true
            } else false
        }
        ongoingEffects += effectComponent
        addNewEffect(effectComponent)
        effectComponent.apply()
    }

    /**
     * Removes and reverts without touching the effect's status.
     */
    override fun revertEffect(effectComponent: EffectComponent) {
        ongoingEffects.remove(effectComponent)
        effectComponent.revert()
    }

    /**
     * The log only appears at LOG_INFO or a more verbose level; the counter is always incremented.
     */
    override fun armorRestored() {
        if (Gdx.app.logLevel >= Application.LOG_INFO) {
            Gdx.app.log("[INFO] ", "Armor restored.")
        }
        info.restoredShields++
    }

    /**
     * Returns null for unknown types, and for leap bonuses when gameControl is null. For
     * "random_bonus" it recurses with the drawn id at the same position; a drawn id that maps to
     * null here also ends as the placeholder.
     */
    fun construct(proxy: RootObjectProxy): GameEntity? = when(proxy.obj.type) {
        "magnet_bonus_1" -> MagnetBonus(stage.player, MagnetBonus.Level.L1, builder)
        "magnet_bonus_2" -> MagnetBonus(stage.player, MagnetBonus.Level.L2, builder)
        "magnet_bonus_3" -> MagnetBonus(stage.player, MagnetBonus.Level.L3, builder)
        "random_bonus" -> {
            if (isProducingRandomBonus) {
                randomBonus()?.let {
                    construct(RootObjectProxy(Level.RootObject(proxy.obj.x, proxy.obj.y, it), proxy.yOffset))
                } ?: placeholder
            } else randomBonus
        }
        "cd_bonus_1" -> CooldownBonus(instrumentary, CooldownBonus.Level.L1, builder)
        "cd_bonus_2" -> CooldownBonus(instrumentary, CooldownBonus.Level.L2, builder)
        "cd_bonus_3" -> CooldownBonus(instrumentary, CooldownBonus.Level.L3, builder)
        "leap_bonus_1" -> gameControl?.let {
            // 60 / bpm is the length of one beat in seconds, for example 0.5 at 120 bpm.
            LeapBonus(it, 60f / stage.zone.bpm, LeapBonus.Level.L1, builder)
        }
        "leap_bonus_2" -> gameControl?.let {
            LeapBonus(it, 60f / stage.zone.bpm, LeapBonus.Level.L2, builder)
        }
        "recordflag" -> {
            // Every flag shares the single texture rendered in recordTextCache.
            RecordFlag(recordTextCache, builder)
        }
        else -> null
    }

    /**
     * The scaled amount is truncated: 7 coins at multiplier 1.5 add 10, not 10.5.
     */
    override fun consumeMoney(money: Int) {
        info.money += (money * info.multiplier).toInt()
    }


    /**
     * Only BAD-team deaths count as kills and play the kill sound.
     */
    override fun entityDied(status: StatusComponent) {
        if (status.team == StatusComponent.Team.BAD) {
            info.kills++
            killSound.play(true)
        }
    }

    /**
     * Spawning is deferred to a RenderDispatch coroutine rather than run inside the current
     * callback.
     */
    override fun spawn(id: String, x: Float, y: Float) {
        RenderDispatch.launch {
            stage.spawnEntity(id, x, y)
        }
    }

    /**
     * The impact must exceed 0.1, which means a speed above 2; speed 10 gives impact 0.5 and a
     * shake of 0.2, and the shake caps at 0.4 from speed 20 upward. The instrument's onHit runs on
     * every hit, however weak.
     */
    override fun whenPlayerHit(with: GameEntity, speed: Float) {
        val impact = speed / 20f
        if (impact > 0.1f) {
            stage.camera.shake(impact.coerceIn(0f, 1f) * 0.4f)
            combo.playerHit()
            (if (with.isSoft) softHitSound else hitSound).play(true)
        }
        stage.player.custom.lastInstrument?.onHit(with)
    }
    /*

    CREATES HIT SOUNDS

     */
    val hitSound: MultiSound = mixer.multiSound(SoundAsset.HIT1, SoundAsset.HIT2)
    /**
     * Each hit picks the soft or the hard set from with.isSoft.
     */
    val softHitSound: MultiSound = mixer.multiSound(SoundAsset.SOFT_HIT1, SoundAsset.SOFT_HIT2)
    val killSound: MultiSound = mixer.multiSound(SoundAsset.KILL1, SoundAsset.KILL2)
    /*

    CREATES RECORD FLAG TEXT

     */
    val recordTextCache: TextureRegion = run {
        // The label text comes from the "game/game" strings under the key "last_record".
        val recordText = STRINGS["last_record"]
        val text = GlyphLayout(fonts, recordText)
        val batch = SpriteBatch()
        // The height is forced to the font's line height, so the buffer holds a full line; fonts!!
        // throws when no font was passed.
        text.height = fonts!!.data.lineHeight
        // The width and height are truncated to whole pixels for the buffer size.
        val fbo = FrameBuffer(Pixmap.Format.RGBA4444, text.width.toInt(), text.height.toInt(), false)
        batch.projectionMatrix.setToOrtho2D(0f, 0f, text.width, text.height)
        // The projection is mirrored vertically before the cached text is drawn into the buffer.
        batch.projectionMatrix.scale(1f, -1f, 1f)
        batch.begin()
        fbo.stackBegin(0f, 0f, 0f, 0f)
        // Clearing the font's shared cache keeps earlier text out of this render.
        fonts.cache.clear()
        fonts.cache.addText(recordText, 0f, 0f)
        fonts.cache.draw(batch)
        batch.end()
        fbo.stackEnd()
        // Only the batch is disposed; the framebuffer stays alive because its texture is returned.
        batch.dispose()
        // The region covers the whole colour buffer of the framebuffer.
        TextureRegion(fbo.colorBufferTexture)
    }

    companion object {
        /**
         * Shared by all directors; both lists are empty, so the director adds no behaviours or
         * processors.
         */
        val STRINGS = Strings("game/game")
        val BEHAVIOURS = listOf<Behaviour>()

        val PROCESSORS = listOf<Processor>()
    }
}
