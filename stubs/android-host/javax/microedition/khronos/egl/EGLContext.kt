// Stand-in for the device's EGL entry point (android-all's EGLContext, whose EGLImpl is native code that
// Robolectric never loads). Compiled with the tests so that it comes before android-all on the class path.
// getEGL() gives an EGL10 that finds one config and succeeds at everything else; it draws nothing.
package javax.microedition.khronos.egl

import java.lang.reflect.Proxy
import javax.microedition.khronos.opengles.GL

abstract class EGLContext {
    abstract fun getGL(): GL?

    companion object {
        private val EGL_INSTANCE = Proxy.newProxyInstance(EGL10::class.java.classLoader, arrayOf(EGL10::class.java)) { _, m, args ->
            when (m.name) {
                "eglChooseConfig" -> { (args[4] as IntArray?)?.set(0, 1); true }
                "eglGetConfigAttrib" -> { (args[3] as IntArray?)?.set(0, 8); true }
                "eglGetCurrentContext" -> EGL10.EGL_NO_CONTEXT
                "eglGetCurrentDisplay", "eglGetDisplay" -> EGL10.EGL_NO_DISPLAY
                "eglGetCurrentSurface" -> EGL10.EGL_NO_SURFACE
                "eglGetError" -> EGL10.EGL_SUCCESS
                "eglQueryString" -> ""
                else -> if (m.returnType == java.lang.Boolean.TYPE) true else null
            }
        } as EGL

        @JvmStatic fun getEGL(): EGL = EGL_INSTANCE
    }
}
