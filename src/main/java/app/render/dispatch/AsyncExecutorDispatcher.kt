package app.render.dispatch

import com.badlogic.gdx.utils.async.AsyncExecutor
import kotlinx.coroutines.CoroutineDispatcher
import kotlin.coroutines.CoroutineContext

/**
 * Dispatches every block to [executor], which runs it on one of its [threads] threads.
 */
class AsyncExecutorDispatcher(val executor: AsyncExecutor, val threads: Int) : CoroutineDispatcher(), RenderExecutor {
  override fun dispatch(context: CoroutineContext, block: Runnable) = execute(block)

  override fun execute(runnable: Runnable) {
    executor.submit(runnable::run)
  }
}
