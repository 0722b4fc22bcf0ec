package unnamed

import java.lang.reflect.Constructor

/**
 * Builds a new exception from [throwable] through a reflected constructor; [mode] selects the
 * constructor shape. Returns null when the constructor call fails.
 */
internal class ReflectiveExceptionWrapper(val mode: Int, val constructor: Any?) : (Throwable) -> Throwable? {
    override fun invoke(throwable: Throwable): Throwable? {
        // This check runs before the try, so a bad mode throws instead of returning null.
        if (mode !in 0..3) throw NullPointerException()
        // A wrong object type fails here and is not turned into null
        val ctor = constructor as Constructor<*>?
        return try {
            when (mode) {
                0 -> ctor!!.newInstance(throwable.message, throwable) as Throwable
                1 -> ctor!!.newInstance(throwable) as Throwable
                // initCause throws if the constructor already set a cause, and the catch then
                // yields null.
                2 -> (ctor!!.newInstance(throwable.message) as Throwable).apply { initCause(throwable) }
                else -> (ctor!!.newInstance() as Throwable).apply { initCause(throwable) }
            }
        } catch (e: Throwable) {
            null
        }
    }
}
