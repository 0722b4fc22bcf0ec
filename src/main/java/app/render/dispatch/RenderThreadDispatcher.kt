package app.render.dispatch

import app.render.util.concatStrings
import kotlin.coroutines.CoroutineContext

object RenderThreadDispatcher : RenderDispatcher() {
  // The rendering thread; dispatching is only needed when called from another thread.
  lateinit var mainThread: Thread
  
  /**
   * True means the block must be dispatched because the caller is off the rendering thread. It
   * throws if captureMainThread has not run yet.
   */
  override fun a(context: CoroutineContext): Boolean {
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
