/*
 * Builds the in-game HUD as one declarative node tree: money, combo and score header, the active
 * effect column, the height bar, the instrument boxes, and the boss and victory panels, all framed
 * by beat visuals and borders. Named nodes are found afterwards with querySingle. The init block
 * ties the visibility of the "normal", "boss" and "victory" groups to isBossMode and isVictory.
 * Callers change what is shown only through showBoss, hideBoss and showVictory, and they feed
 * particles and effect boxes through emitParticles and putEffect. isDistractionFree picks one of
 * two instrument layouts, and both are named "instruments".
 */
package org.galdedor.skyseptima.game.states.game

import com.badlogic.gdx.math.Interpolation
import org.galdedor.skyseptima.engine.tools.animator.IntMutator
import org.galdedor.skyseptima.engine.ui.Group
import org.galdedor.skyseptima.engine.ui.Visibility
import org.galdedor.skyseptima.engine.ui.common.HorAlign
import org.galdedor.skyseptima.engine.ui.common.VerAlign
import org.galdedor.skyseptima.engine.ui.common.query
import org.galdedor.skyseptima.engine.ui.common.querySingle
import org.galdedor.skyseptima.engine.ui.common.stash
import org.galdedor.skyseptima.engine.ui.dsl.group
import org.galdedor.skyseptima.engine.ui.dsl.hgroup
import org.galdedor.skyseptima.engine.ui.dsl.node
import org.galdedor.skyseptima.engine.ui.dsl.progress
import org.galdedor.skyseptima.engine.ui.dsl.vgroup
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.engine.ui.widget.OrderedGroup
import org.galdedor.skyseptima.engine.ui.widget.Progress
import org.galdedor.skyseptima.engine.ui.widget.Text
import org.galdedor.skyseptima.game.ecs.components.EffectComponent
import org.galdedor.skyseptima.game.graphics.particles.ParticleBank
import org.galdedor.skyseptima.game.resources.assets.IconAsset
import org.galdedor.skyseptima.game.resources.assets.ParticleAsset
import org.galdedor.skyseptima.game.resources.data.localization.Strings
import org.galdedor.skyseptima.game.resources.data.settings.BeatOffset
import org.galdedor.skyseptima.game.states.GameViewport
import org.galdedor.skyseptima.game.ui.BaseUi
import org.galdedor.skyseptima.game.ui.SelectGroup
import org.galdedor.skyseptima.game.ui.animation.BottomToTopSlideAnimation
import org.galdedor.skyseptima.game.ui.animation.FadeInAnimation
import org.galdedor.skyseptima.game.ui.animation.FadeOutAnimation
import org.galdedor.skyseptima.game.ui.animation.TopToBottomSlideAnimation
import org.galdedor.skyseptima.game.ui.borders
import org.galdedor.skyseptima.game.ui.field
import org.galdedor.skyseptima.game.ui.icon
import org.galdedor.skyseptima.game.ui.particle
import org.galdedor.skyseptima.game.ui.picture
import org.galdedor.skyseptima.game.ui.skin.IconStyles
import org.galdedor.skyseptima.game.ui.skin.LabelStyle
import org.galdedor.skyseptima.game.ui.skin.PictureStyles
import org.galdedor.skyseptima.game.ui.text
import org.galdedor.skyseptima.game.ui.watchStrings
import org.galdedor.skyseptima.game.ui.widget.BeatVisuals
import org.galdedor.skyseptima.game.ui.widget.EffectBox
import org.galdedor.skyseptima.game.ui.widget.HeightBar
import org.galdedor.skyseptima.game.ui.widget.InstrumentBox
import org.galdedor.skyseptima.game.utils.showWhen

/**
 * The HUD laid out on a 1200f GameViewport. offset goes to BeatVisuals, and particleBank supplies
 * every particle emitter node. isDistractionFree chooses between a right-side column of
 * non-selectable instrument boxes and a bottom panel of selectable ones.
 */
class GameUi(
    val skin: Skin,
    offset: BeatOffset,
    particleBank: ParticleBank,
    isDistractionFree: Boolean = true,
) : BaseUi(GameViewport(1200f)) {
    /**
     * Supplies boss names in showBoss and the level-clear title of the victory panel.
     */
    private val labels = Strings("ui/game")
    /**
     * Only receives instrument boxes when isDistractionFree is false; in the distraction-free
     * layout nothing is connected to it.
     */
    val group: SelectGroup = SelectGroup()

    /** If boss is being faced in ui */
    var isBossMode: Boolean = false
        /**
         * Set only by showBoss and hideBoss; the visibility watchers in init react to it.
         */
        private set
    /** If level was won */
    var isVictory: Boolean = false
        /**
         * Set to true by showVictory and never reset in this class.
         */
        private set

    /**
     * Property initializers run in textual order, so this tree is assigned before the querySingle
     * lookups and the init block below.
     */
    override val rootNode = group {
        fillParent(true, true)
        
        // Beat timing visuals
        node(BeatVisuals(skin, offset, "beat"))

        vgroup {
            fillParent(true, true)
            verticalAlign = VerAlign.BOTTOM

            group {
                isClickable = false
                fillParent(true, true)
                verticalAlign = VerAlign.TOP

                group("normal") {
                    verticalAlign = VerAlign.TOP
                    fillParent(true)
                    picture(skin, PictureStyles.GAME_PANEL)

                    vgroup {
                        fillParent(true)
                        group {
                            fillParent(true)
                            pad(10f, 20f, 50f, 50f)

                            hgroup {
                                horizontalAlign = HorAlign.LEFT
                                fillParent(true)
                                icon(skin, IconAsset.MONEY, IconStyles.NORMAL)
                                // Changes to the money value are interpolated over 1f with pow2
                                // easing through IntMutator, so the number counts up or down
                                // instead of jumping.
                                field(0, skin, LabelStyle.NOR, "money") {
                                    isInvalidatingParent = true
                                    value.withMutation(1f, IntMutator, Interpolation.pow2)
                                }.space(30f)
                            }

                            group {
                                horizontalAlign = HorAlign.CENTER
                                fillParent(true)
                                particle(particleBank, "top-particles")
                                hgroup {
                                    icon(skin, IconAsset.PERFECT_PERFORMANCE, IconStyles.NORMAL)
                                    // The combo counter has no mutation, so its value changes at
                                    // once.
                                    field(0, skin, LabelStyle.BIG_SUN, "combo") { isInvalidatingParent = true }.space(30f)
                                    icon(skin, IconAsset.PERFECT_PERFORMANCE, IconStyles.NORMAL)
                                }
                            }

                            hgroup {
                                horizontalAlign = HorAlign.RIGHT
                                fillParent(true)
                                // The score uses the same counting animation as money.
                                field(0, skin, LabelStyle.NOR, "score") {
                                    isInvalidatingParent = true
                                    value.withMutation(1f, IntMutator, Interpolation.pow2)
                                }.space(30f)
                                icon(skin, IconAsset.TROPHY, IconStyles.NORMAL)
                            }
                        }

                        group {
                            fillParent(true)
                            verticalAlign = VerAlign.TOP

                            group {
                                fillParent(true)
                                horizontalAlign = HorAlign.LEFT
                                // Left empty here; putEffect fills it with EffectBox nodes.
                                vgroup("effects")
                            }

                            node(HeightBar(skin, "height")) { width = 700f }
                        }
                    }
                }

                // Without an else, this column exists only in distraction-free mode; the bottom
                // "instruments" group covers the other case.
                if (isDistractionFree) vgroup("instruments") {
                    pad(top = 140f)
                    fillParent(true)
                    horizontalAlign = HorAlign.RIGHT
                    node(InstrumentBox(skin, false, "shawm", "shawm"))
                    node(InstrumentBox(skin, false, "lyre", "lyre"))
                    node(InstrumentBox(skin, false, "tambourine", "tambourine"))
                }

                group("boss") {
                    picture(skin, PictureStyles.BOSS_PANEL)

                    vgroup {
                        // "BOSS_NAME" is only initial text; showBoss overwrites it with a
                        // localized name.
                        text(skin, LabelStyle.BIG_SUN, "boss-name").text.set("BOSS_NAME")
                        // Its value stays unbound until showBoss attaches a health watcher.
                        progress(skin, "health", "boss-health").space(40f)
                    }
                }.stash()

                group("victory") {
                    fillParent(true, true)
                    picture(skin, PictureStyles.VICTORY)

                    // The title follows the "label_level_clear" entry of labels through
                    // watchStrings.
                    text(skin, stl = LabelStyle.TITLE)
                        .text.watchStrings(labels, "label_level_clear")
                }.stash()
            }

            group {
                fillParent(true)
                verticalAlign = VerAlign.BOTTOM

                icon(skin, IconAsset.CATAPULT, IconStyles.BIG, "catapult")

                hgroup {
                    fillParent(true)

                    particle(particleBank, "bl-particles")
                        .expand(width = true).align(HorAlign.LEFT)
                    particle(particleBank, "br-particles")
                        .expand(width = true).align(HorAlign.RIGHT)
                }

                // The same node name as the distraction-free column, so showVictory fades out
                // whichever layout was built.
                if (!isDistractionFree) group("instruments") {
                    picture(skin, PictureStyles.INSTRUMENTS)

                    hgroup {
                        pad(bottom = 30f)
                        this.space(20f)
                        // Each selectable box is connected with group.connect inside its node
                        // block.
                        node(InstrumentBox(skin, true, "lute", "lute")) { group.connect(this) }
                        node(InstrumentBox(skin, true, "shawm", "shawm")) { group.connect(this) }
                        node(InstrumentBox(skin, true, "lyre", "lyre")) { group.connect(this) }
                        node(InstrumentBox(skin, true, "tambourine", "tambourine")) { group.connect(this) }
                    }
                }
            }
        }

        borders(skin)
    }

    /**
     * The nullable casts yield null when a name is not found, and emitParticles and putEffect then
     * do nothing.
     */
    private val effectGroup = querySingle("effects") as OrderedGroup?
    private val topParticles = querySingle("top-particles") as ParticleBank.Emitter?
    private val bottomLeftParticles = querySingle("bl-particles") as ParticleBank.Emitter?
    private val bottomRightParticles = querySingle("br-particles") as ParticleBank.Emitter?

    init {
        // When isBossMode turns true, the normal panel starts a 0.5f slide-up and targets GONE.
        // When it turns false, the panel targets VISIBLE and has no animation.
        querySingle<Group>("normal")?.let { group ->
            group.visibility.transitiveWatch({ isBossMode }) { visible ->
                if (visible) {
                    group.animate(BottomToTopSlideAnimation(0.5f))
                    Visibility.GONE
                } else Visibility.VISIBLE
            }
            // Becoming visible applies at once, hiding only when the transition has finished
            group.visibility.withMutation(0.5f) { visibility, target, percent ->
                if (percent == 1f || target == Visibility.VISIBLE) target else visibility
            }
        }

        // The boss panel is shown while isBossMode holds. On entry it slides in top-to-bottom, and
        // on exit it slides out bottom-to-top, both over 0.5f.
        querySingle<Group>("boss")?.let { group ->
            group.visibility.showWhen { isBossMode }.onChange { visibility ->
                if (visibility == Visibility.VISIBLE)
                    group.animate(TopToBottomSlideAnimation(0.5f))
                else group.animate(BottomToTopSlideAnimation(0.5f))
            }
        }

        // The fade-in plays only when isVictory turns true; false maps straight to GONE.
        querySingle<Group>("victory")?.let { group ->
            group.visibility.transitiveWatch({ isVictory }) { visible ->
                if (visible) {
                    group.animate(FadeInAnimation(0.5f))
                    Visibility.VISIBLE
                } else {
                    Visibility.GONE
                }
            }
        }
    }

    /**
     * Chooses one of the three named emitters: "top-particles", "bl-particles" or "br-particles".
     */
    enum class ParticlePos { TOP, BOTTOM_LEFT, BOTTOM_RIGHT }

    /**
     * The when expression selects the emitter, and the safe call skips emission when that emitter
     * was not found.
     */
    fun emitParticles(particle: ParticleAsset, pos: ParticlePos, scale: Float = 1.0f) {
        when (pos) {
            ParticlePos.TOP -> topParticles
            ParticlePos.BOTTOM_LEFT -> bottomLeftParticles
            ParticlePos.BOTTOM_RIGHT -> bottomRightParticles
        }?.emit(particle, scale)
    }

    /**
     * Any EffectBox with the same effect id is removed before the new box is appended, so each id
     * shows at most once. For example, re-putting effect id 3 drops the old box and adds a fresh
     * one at the end.
     */
    fun putEffect(effect: EffectComponent) {
        effectGroup?.run {
            query("effect").forEach { node ->
                if ((node as EffectBox).effect.id == effect.id)
                    removeNode(node)
            }
            addNode(EffectBox(effect, skin))
        }
    }

    /**
     * The boss name is looked up under "boss_" plus id and falls back to "unknown"; the default
     * empty id looks up "boss_". healthWatch defaults to a constant 1f, which gives a full bar.
     * Name and health are bound before isBossMode flips, so the panel slides in already filled.
     */
    fun showBoss(id: String = "", healthWatch: () -> Float = { 1f }) {
        (querySingle("boss-name") as Text?)?.text?.set(labels.getOr("boss_${id}", "unknown"))
        (querySingle("boss-health") as Progress?)?.value?.watch(healthWatch)

        isBossMode = true
    }

    /**
     * Sets isVictory, which triggers the victory fade-in, then fades out the boss, normal and
     * instruments groups over the same 0.5f. isBossMode is left unchanged.
     */
    fun showVictory() {
        isVictory = true

        (querySingle("boss") as Group?)?.animate(FadeOutAnimation(0.5f))
        (querySingle("normal") as Group?)?.animate(FadeOutAnimation(0.5f))
        (querySingle("instruments") as Group?)?.animate(FadeOutAnimation(0.5f))
    }

    /**
     * Clearing the flag slides the boss panel out and makes the normal panel visible again through
     * the watchers in init.
     */
    fun hideBoss() {
        isBossMode = false
    }
}
