/*
 * Boots and runs the game. create() reads a startup config synchronously, then shows a logo while
 * a coroutine loads physics, settings, profiles, music and the UI skin into one shared
 * AssetManager and builds the StateManager. The isInitialized flag separates the two phases: while
 * it is false, render and resize only touch the logo, and once it is set they delegate to the
 * current state. Optional FPS logging and a profiling overlay are switched on from the same config
 * and drawn after each frame.
 */
package org.galdedor.skyseptima

import com.badlogic.gdx.Application
import com.badlogic.gdx.ApplicationAdapter
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.assets.AssetErrorListener
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver
import com.badlogic.gdx.assets.loaders.resolvers.LocalFileHandleResolver
import com.badlogic.gdx.graphics.FPSLogger
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.badlogic.gdx.physics.box2d.Box2D

import app.render.RenderDispatch

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.galdedor.skyseptima.engine.resources.music.Mixer
import org.galdedor.skyseptima.engine.ui.skin.Skin
import org.galdedor.skyseptima.engine.ui.skin.SkinLoader
import org.galdedor.skyseptima.engine.utils.toInternalFile
import org.galdedor.skyseptima.game.graphics.LogoBackground
import org.galdedor.skyseptima.game.graphics.parallax.Parallax
import org.galdedor.skyseptima.game.graphics.parallax.ParallaxLoader
import org.galdedor.skyseptima.game.graphics.particles.ParticleBank
import org.galdedor.skyseptima.game.graphics.particles.ParticleBankLoader
import org.galdedor.skyseptima.game.graphics.seamless.SeamlessBackground
import org.galdedor.skyseptima.game.graphics.seamless.SeamlessBackgroundLoader
import org.galdedor.skyseptima.game.resources.assets.FontAsset
import org.galdedor.skyseptima.game.resources.assets.IconAsset
import org.galdedor.skyseptima.game.resources.assets.MusicAsset
import org.galdedor.skyseptima.game.resources.assets.ParticleAsset
import org.galdedor.skyseptima.game.resources.assets.ShaderAsset
import org.galdedor.skyseptima.game.resources.assets.SoundAsset
import org.galdedor.skyseptima.game.resources.data.levels.dictionary.LevelDictionary
import org.galdedor.skyseptima.game.resources.data.levels.dictionary.LevelDictionaryLoader
import org.galdedor.skyseptima.game.resources.data.localization.Strings
import org.galdedor.skyseptima.game.resources.data.profile.ProfileManager
import org.galdedor.skyseptima.game.resources.data.settings.SettingsFile
import org.galdedor.skyseptima.game.states.StateManager
import org.galdedor.skyseptima.game.states.calibration.AudioCalibrationState
import org.galdedor.skyseptima.game.states.calibration.InputCalibrationState
import org.galdedor.skyseptima.game.states.game.GameState
import org.galdedor.skyseptima.game.states.game.config.GameConfig
import org.galdedor.skyseptima.game.states.game.config.GameConfigLoader
import org.galdedor.skyseptima.game.states.mainMenu.MainMenuState
import org.galdedor.skyseptima.game.states.profiles.ProfileSelectState
import org.galdedor.skyseptima.game.ui.skin.LabelStyle
import org.galdedor.skyseptima.game.ui.skin.Manaskin
import org.galdedor.skyseptima.game.ui.skin.SeamlessBackgroundStyle
import org.galdedor.skyseptima.game.utils.ProfilingRenderer
import org.galdedor.skyseptima.game.utils.config

/**
 * The main game. Holds [StateManager].
 */
class MainGame() : ApplicationAdapter() {
    /**
     * Assigned only near the end of the startup coroutine in create; reading it earlier throws,
     * which is why render and resize check isInitialized first.
     */
    lateinit var stateManager: StateManager
        private set
    lateinit var logo: LogoBackground
    /**
     * Flipped to true once, after the state manager exists and the first states are set, and never
     * reset.
     */
    private var isInitialized = false

    /**
     * Every custom loader resolves packaged internal files except GameConfig, whose local resolver
     * reads the config from app-local storage instead.
     */
    val assetManager = AssetManager().apply {
        val resolver = InternalFileHandleResolver()
        setLoader(LevelDictionary::class.java, LevelDictionaryLoader(resolver))
        setLoader(FreeTypeFontGenerator::class.java, FreeTypeFontGeneratorLoader(resolver))
        setLoader(BitmapFont::class.java, FreetypeFontLoader(resolver))
        setLoader(GameConfig::class.java, GameConfigLoader(LocalFileHandleResolver()))
        setLoader(Skin::class.java, SkinLoader(resolver))
        setLoader(SeamlessBackground::class.java, SeamlessBackgroundLoader(resolver))
        setLoader(ParticleBank::class.java, ParticleBankLoader(resolver))
        setLoader(Parallax::class.java, ParallaxLoader(resolver))
        // Logs (at error level and above) and rethrows every asset loading failure
        setErrorListener(AssetErrorListener { asset, throwable ->
            if (Gdx.app.logLevel >= Application.LOG_ERROR)
                Gdx.app.error("[ERROR]", "Rethrowing asset loader exception for ${asset}.")
            throw throwable
        })
    }

    /**
     * Stays null unless config.logFps is set, so render reaches it through a safe call.
     */
    private var fps: FPSLogger? = null

    /**
     * Created only in profiling mode, and its stage follows the current state through the onChange
     * hook registered in create.
     */
    private var profiling: ProfilingRenderer? = null

    /**
     * Queues fonts, icons, background styles, the skin and the particle bank, blocks until all of
     * them are loaded, then rescales the fonts; the skin parameter receives the UI sound asset and
     * the mixer.
     */
    private fun loadSkin(mixer: Mixer, profilingMode: Boolean) {
        // The DEBUG font is queued only in profiling mode, since in this file only the
        // ProfilingRenderer uses it.
        FontAsset.values().forEach { if(it != FontAsset.DEBUG || profilingMode) it.load(assetManager) }
        IconAsset.values().forEach { it.load(assetManager) }
        SeamlessBackgroundStyle.values().forEach { it.load(assetManager) }

        assetManager.load("manaskin", Skin::class.java, SkinLoader.Parameter(
            "styles/skin/manaskin.atlas",
            "styles/skin/manaskin.atlas",
            LabelStyle.values().toList(),
            ShaderAsset.values().toList(),
            SoundAsset.UI,
            mixer,
            ::Manaskin
        ))
        assetManager.load("particle", ParticleBank::class.java, ParticleBankLoader.Parameter(ParticleAsset.values().toList()))
        // Blocks until every queued asset is loaded, so the toResource lookups below find their
        // fonts.
        assetManager.finishLoading()

        FontAsset.values().forEach {
            // DEBUG is skipped because it may not have been loaded at all, and it keeps its
            // generated size; every other font is drawn at twice its size.
            if(it != FontAsset.DEBUG)
                it.toResource(assetManager).data.setScale(2.0f)
        }
    }

    /**
     * Create the game.
     */
    override fun create() {
        RenderDispatch.initiate()

        // Loading start configuration
        assetManager.load("save/config.json", GameConfig::class.java)
        // Blocks here so the log level and the profiling and FPS flags are known before anything
        // else starts.
        assetManager.finishLoading()
        val config = assetManager.config

        // 3 is the debug log level, 2 the info log level
        Gdx.app.logLevel = if(config.logDebug) 3 else 2
        // With pedantic off, setting a uniform that a shader does not declare is ignored instead
        // of throwing.
        ShaderProgram.pedantic = false
        logo = LogoBackground("styles/pictures/logo.png".toInternalFile())

        // Startup after this point runs in a coroutine, so delay suspends rather than blocks;
        // until the coroutine sets isInitialized, render only draws the logo.
        RenderDispatch.launch {
            logo.fadeIn(0.5f)
            // Waits 500 ms, matching the 0.5 passed to fadeIn, before the heavier loading begins.
            delay(500)
            Box2D.init()

            val bundle = SettingsFile.read()
            // The mixer must exist before loadSkin, which hands it to the skin loader.
            val mixer = Mixer(assetManager)
            val profileManager = ProfileManager()

            MusicAsset.MENU_INTRO.load(assetManager)
            MusicAsset.MENU.load(assetManager)
            // Both music tracks must be fully loaded before mixer.loadMusic asks for them.
            assetManager.finishLoading()

            mixer.loadMusic(MusicAsset.MENU_INTRO)
            mixer.loadMusic(MusicAsset.MENU)

            mixer.musicVolume = bundle.musicVolume
            mixer.soundVolume = bundle.soundVolume

            Strings.sharedLanguage = bundle.language
            profileManager.load()

            loadSkin(mixer, config.profiling)
            stateManager = StateManager(assetManager, mixer, bundle, profileManager)

            Gdx.input.apply {
                setCatchKey(Input.Keys.MENU, true)
                setCatchKey(Input.Keys.BACK, true)
            }

            logo.fadeOut(0.5f)
            delay(500)
            // The main menu replaces whatever was current; then, if no profile exists, profile
            // selection is switched to, and on a first start without a settings file, input
            // calibration and then audio calibration follow.
            stateManager.replaceBy(MainMenuState::class, MainMenuState.Data(true))
            if(profileManager.empty())
                stateManager.switchTo(ProfileSelectState::class, ProfileSelectState.Data(false))

            if(!SettingsFile.isExists()) {
                stateManager.switchTo(InputCalibrationState::class, InputCalibrationState.Data(InputCalibrationState.Mode.FIRST_START))
                stateManager.switchTo(AudioCalibrationState::class, AudioCalibrationState.Data(AudioCalibrationState.Mode.FIRST_START))
            }

            // Set only after stateManager is assigned, so render and resize never touch the unset
            // lateinit.
            isInitialized = true
            if(config.logFps)
                fps = FPSLogger()
            if(config.profiling) {
                profiling = ProfilingRenderer(FontAsset.DEBUG.toResource(assetManager), Gdx.graphics, stateManager)
                // Gives the overlay the stage of a GameState and clears it for any other state.
                stateManager.onChange {
                    profiling?.stage = if(it is GameState) it.stage else null
                }
            }

            // Disposed only after isInitialized is set, from which point render and resize no
            // longer use the logo.
            logo.dispose()
        }
    }

    /**
     * Dispose the game.
     */
    override fun dispose() {
        // AssetManager.dispose unloads and disposes every asset it loaded, including the skin,
        // fonts and music.
        assetManager.dispose()
    }

    /**
     * Render the game.
     */
    override fun render() {
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.15f, 1.0f)
        // Clears the color and depth buffers
        Gdx.gl.glClear(16640)

        if(!isInitialized) {
            // Passes a fixed 0.016 s step, about 1/60 s, instead of the measured frame time.
            logo.draw(0.016f)
        }
        else {
            stateManager.updateCurrent()
            stateManager.renderCurrent()
        }

        // Debug
        fps?.also {
            it.log()
        }

        // Drawn last so the overlay sits on top of the state's frame.
        profiling?.draw()
    }

    /**
     * Resize the game.
     */
    override fun resize(width: Int, height: Int) {
        // Before startup finishes only the logo follows the new size; states receive resize calls
        // after that.
        if(!isInitialized) {
            logo.resize(width, height)
        }
        else {
            stateManager.resize(width, height)
        }
    }
}
