package org.galdedor.skyseptima.testing

import com.badlogic.gdx.ApplicationAdapter
import com.badlogic.gdx.ApplicationListener
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * One LWJGL3 window (a real GL context; under xvfb-run where there is no display) for the whole
 * test JVM. The working directory is target/test-run, a copy of the assets folder, so internal
 * files resolve as in the game and local files (save/) land there.
 */
object GdxHost {
    const val WIDTH = 600
    const val HEIGHT = 1000

    private val ready = CountDownLatch(1)
    private var started = false
    @Volatile private var current: ApplicationListener? = null
    @Volatile private var failure: Throwable? = null

    /** How many times the game asked the application to exit. */
    @Volatile var exits = 0
        private set

    @Synchronized
    private fun start() {
        if (started) return
        started = true
        thread(isDaemon = true, name = "gdx-host") {
            // The game's Gdx.app.exit() is counted, not obeyed, so that one window serves every test.
            object : Lwjgl3Application(object : ApplicationAdapter() {
                override fun create() = ready.countDown()
                override fun render() {
                    try { current?.render() } catch (t: Throwable) { failure = t; current = null }
                }
            }, Lwjgl3ApplicationConfiguration().apply {
                setWindowedMode(WIDTH, HEIGHT)
                setForegroundFPS(60)
            }) {
                override fun exit() { exits++ }
            }
        }
        check(ready.await(60, TimeUnit.SECONDS)) { "the GL window did not start" }
    }

    /** Runs [block] on the GL thread and returns its result. */
    fun <T> onGl(block: () -> T): T {
        start()
        rethrow()
        val result = CompletableFuture<T>()
        Gdx.app.postRunnable {
            try { result.complete(block()) } catch (t: Throwable) { result.completeExceptionally(t) }
        }
        return try { result.get(120, TimeUnit.SECONDS) } catch (e: java.util.concurrent.ExecutionException) { throw e.cause!! }
    }

    /** Creates [game] on the GL thread and renders it every frame, in place of the one before. */
    fun play(game: ApplicationListener) = onGl {
        current?.dispose()
        failure = null
        game.create()
        game.resize(Gdx.graphics.width, Gdx.graphics.height)
        current = game
    }

    /** Disposes the game being played, if any. */
    fun stop() = onGl { current?.dispose(); current = null }

    /** Waits, frame by frame, until [condition] (read on the GL thread) holds; fails after [seconds]. */
    fun await(what: String, seconds: Double = 30.0, condition: () -> Boolean) {
        val end = System.nanoTime() + (seconds * 1e9).toLong()
        while (!onGl(condition)) {
            if (System.nanoTime() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(30)
        }
    }

    /** Lets [seconds] of frames pass. */
    fun wait(seconds: Double) { Thread.sleep((seconds * 1000).toLong()); rethrow() }

    private fun rethrow() {
        failure?.let { failure = null; throw AssertionError("the game failed while rendering", it) }
    }
}
