package app.render.dispatch

import com.badlogic.gdx.utils.Timer
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlin.coroutines.resume

/**
 * Runs blocks on its own thread or threads. A delayed resume is scheduled on the libGDX Timer, and
 * the resumed continuation goes back through its own dispatcher.
 */
@OptIn(InternalCoroutinesApi::class)
interface RenderExecutor : Delay {
  fun execute(runnable: Runnable)

  override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
    val task = Timer.schedule(object : Timer.Task() { override fun run() = continuation.resume(Unit) }, timeMillis / 1000f)
    continuation.invokeOnCancellation { task.cancel() }
  }
}
