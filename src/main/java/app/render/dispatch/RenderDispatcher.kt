package app.render.dispatch

import com.badlogic.gdx.Gdx
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Delay
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlin.coroutines.CoroutineContext

@OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
sealed class RenderDispatcher : MainCoroutineDispatcher(), RenderExecutor, Delay {
  
  /**
   * The context is ignored, and every block is posted, even when already on the rendering thread.
   */
  override fun dispatch(context: CoroutineContext, block: Runnable) {
    execute(block)
  }
  
  /**
   * The delayed resume is delegated to RenderExecutor, which schedules it on the libGDX Timer.
   */
  override fun scheduleResumeAfterDelay(millis: Long, continuation: CancellableContinuation<Unit>) {
    super<RenderExecutor>.scheduleResumeAfterDelay(millis, continuation)
  }
  
  // Posts the task to be run on the rendering thread.
  override fun execute(runnable: Runnable) {
    Gdx.app.postRunnable(runnable)
  }
  
  override fun toString(): String {
    return "KtxRenderingThreadDispatcher"
  }
}
