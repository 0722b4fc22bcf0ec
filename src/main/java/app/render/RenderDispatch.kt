package app.render

import app.render.dispatch.RenderThreadDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

/**
 * The scope whose coroutines run on the rendering thread.
 */
object RenderDispatch : CoroutineScope {
  override val coroutineContext: CoroutineContext = RenderThreadDispatcher

  val scope: CoroutineScope get() = this

  // Must be called on the rendering thread before anything is launched.
  fun initiate() = RenderThreadDispatcher.captureMainThread()
}
