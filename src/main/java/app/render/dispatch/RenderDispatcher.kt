package app.render.dispatch

import b.a.m0
import b.a.q1
import b.a.i
import c.b.a.g
import kotlin.coroutines.CoroutineContext

sealed class RenderDispatcher : q1(), RenderExecutor, m0 {
  
  /**
   * The context is ignored, and every block is posted, even when already on the rendering thread.
   */
  override fun a(context: CoroutineContext, block: Runnable) {
    execute(block)
  }
  
  /**
   * The delayed resume is delegated to g.a with this dispatcher.
   */
  override fun a(millis: Long, continuation: i<Unit>) {
    g.a(this, millis, continuation)
  }
  
  // Posts the task to be run on the rendering thread.
  open fun execute(runnable: Runnable) {
    g.a_3.postRunnable(runnable)
  }
  
  override fun toString(): String {
    return "KtxRenderingThreadDispatcher"
  }
}
