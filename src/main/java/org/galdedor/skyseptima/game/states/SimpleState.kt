package org.galdedor.skyseptima.game.states

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.InputMultiplexer

import java.lang.reflect.InvocationTargetException

import org.galdedor.skyseptima.engine.states.BaseState
import org.galdedor.skyseptima.engine.utils.containsTypesOf
import org.galdedor.skyseptima.game.gameplay.instruments.Instrument
import org.galdedor.skyseptima.game.gameplay.instruments.Instrumentary
import org.galdedor.skyseptima.game.gameplay.upgrades.UpgradeRank
import org.galdedor.skyseptima.game.resources.data.levels.Zone
import org.galdedor.skyseptima.game.resources.data.profile.Profile
import org.galdedor.skyseptima.game.utils.particleBank

import kotlin.reflect.KClass
import kotlin.reflect.full.primaryConstructor

/**
 * Base class for simple game states.
 */
abstract class SimpleState<T>(
    statePackage: StatePackage,
) : BaseState<T> {
    companion object {
        /**
         * Constructs [state] through its first constructor whose parameters contain the parameter types
         * of the primary constructor of [SimpleState].
         * Parameters of type [StatePackage] receive [statePackage], any other parameter receives [Unit].
         *
         * @throws IllegalArgumentException if no suitable constructor is found.
         */
        fun <T> associatedConstruction(
            state: KClass<out SimpleState<T>>,
            statePackage: StatePackage,
        ): SimpleState<T> {
            val simpleState = state.constructors.firstOrNull {
                it.parameters.containsTypesOf(SimpleState::class.primaryConstructor!!.parameters)
            }
                ?: throw IllegalArgumentException("can't find suitable constructor")
            return try {
                simpleState.callBy(
                    simpleState.parameters.associateWith {
                        if (it.type.classifier == StatePackage::class) {
                            statePackage
                        } else {
                            Unit
                        }
                    }
                ) ?: throw IllegalArgumentException("can't find suitable constructor")
            } catch (exception: InvocationTargetException) {
                // Unwraps the reflection wrapper so callers see the exception thrown by the
                // state's own constructor.
                throw exception.targetException
            }
        }
    }

    /**
     * Reference to settings file that contains data of the settings.
     */
    val settings = statePackage.settings

    /**
     * Reference to game's state manager.
     */
    val manager = statePackage.manager

    /**
     * Reference to game's asset manager.
     */
    val assetManager = statePackage.assetManager

    /**
     * Reference to game's mixer.
     */
    val mixer = statePackage.mixer

    /**
     * Reference to game's particle bank.
     */
    val particleBank = assetManager.particleBank

    /**
     * Reference to game's profile manager.
     */
    val profileManager = statePackage.profileManager

    /**
     * The profile the cached instrumentary was built from; null until a profile is seen.
     */
    private var instrumentaryProfile: Profile? = null

    /**
     * Reference to the player's instrumentary, which is created
     * using the instruments data within their [Profile]
     */
    var instrumentary: Instrumentary = Instrumentary()
        get() {
            // Rebuilt only when currentProfile differs by equals from the cached one. With no
            // profile, an empty Instrumentary is used.
            val current = profileManager.currentProfile
            if (current != instrumentaryProfile) {
                field = current?.instruments?.toInstrumentary() ?: Instrumentary()
                instrumentaryProfile = current
            }
            return field
        }
        private set

    /**
     * Multiplexer to be used when adding an input processor to this state.
     * It becomes the input processor whenever this state resumes.
     */
    val multiplexer = InputMultiplexer()

    /**
     * The [UpgradeRank.ConditionInfo] instance that can check
     * the relative data of the current playable state status.
     */
    val conditionInfo = SimpleStateConditionInfo()

    /**
     * Does nothing by default.
     */
    @Suppress("EmptyFunctionBlock")
    open fun cacheChild() {}

    override fun onDispose() {
    }

    override fun onPause() {
    }

    /**
     * A paused state draws exactly what it draws while active.
     */
    override fun onPausedRender() {
        onRender()
    }

    override fun onResume() {
        // Handed over on every resume, so processors added to the multiplexer while paused also
        // take effect.
        Gdx.input.inputProcessor = multiplexer
    }

    /**
     * Provides the instruments, the zone and the completion of the current profile
     * to the [UpgradeRank.ConditionInfo] checks.
     */
    inner class SimpleStateConditionInfo : UpgradeRank.ConditionInfo {
        /**
         * Reads through the instrumentary getter, so it follows a change of current profile.
         */
        override val instruments: Collection<Instrument>
            get() = instrumentary.instruments

        /**
         * Throws a NullPointerException when there is no current profile; the same holds for
         * isGameComplete.
         */
        override val zone: Zone
            get() = profileManager.currentProfile!!.zone

        override val isGameComplete: Boolean
            get() = profileManager.currentProfile!!.complete
    }
}
