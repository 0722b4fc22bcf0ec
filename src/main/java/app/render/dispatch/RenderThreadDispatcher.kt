package app.render.dispatch

import app.render.util.concatStrings
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlin.coroutines.CoroutineContext

object RenderThreadDispatcher : RenderDispatcher() {
  // The rendering thread; dispatching is only needed when called from another thread.
  lateinit var mainThread: Thread

  // This dispatcher is already immediate: it dispatches only when called off the rendering thread.
  override val immediate: MainCoroutineDispatcher get() = this
  
  /**
   * True means the block must be dispatched because the caller is off the rendering thread. It
   * throws if captureMainThread has not run yet.
   */
  override fun isDispatchNeeded(context: CoroutineContext): Boolean {
    return Thread.currentThread() !== mainThread
  }
  
  /**
   * Must be called on the rendering thread before any dispatch check.
   */
  fun captureMainThread() {
    mainThread = Thread.currentThread()
  }

  override fun toString(): String {
    return "KtxRenderingThreadDispatcher".concatStrings("(immediate)")
  }
}
