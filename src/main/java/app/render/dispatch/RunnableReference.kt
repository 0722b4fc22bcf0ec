/*
 * Wraps a Runnable as a zero-argument Kotlin function whose invoke calls run.
 */
package app.render.dispatch

import kotlin.jvm.internal.FunctionReference

/**
 * Arity 0 and the signature "run()V" describe Runnable.run as the referenced member.
 */
class RunnableReference(runnable: Runnable) :
  FunctionReference(0, runnable, Runnable::class.java, "run", "run()V", 0), () -> Any? {
  override fun invoke() { (receiver as Runnable).run() }
}
