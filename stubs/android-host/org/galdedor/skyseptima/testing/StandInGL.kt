// Stand-in for the device's OpenGL ES 2.0, which this machine lacks (Robolectric makes android.opengl.GLES20
// do nothing and return 0 or null). gl10 is what the GL thread hands the renderer; gl20 takes libGDX's calls:
// shaders compile and link, glGen*/glCreate* give new names, framebuffers are complete, strings are empty
// and everything else does nothing and returns 0. It draws nothing.
package org.galdedor.skyseptima.testing

import com.badlogic.gdx.graphics.GL20
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.nio.IntBuffer
import java.util.concurrent.atomic.AtomicInteger
import javax.microedition.khronos.opengles.GL10

object StandInGL {
    const val VERSION = "OpenGL ES 2.0 stand-in"

    private val names = AtomicInteger()

    val gl10: GL10 = proxy(GL10::class.java) { m, _ -> if (m.name == "glGetString") VERSION else zero(m) }

    val gl20: GL20 = proxy(GL20::class.java) { m, args ->
        when (m.name) {
            "glGetString" -> VERSION
            "glGetShaderInfoLog", "glGetProgramInfoLog" -> ""
            "glGetShaderiv", "glGetProgramiv" ->
                (args!![2] as IntBuffer).put(0, if (args[1] == GL20.GL_COMPILE_STATUS || args[1] == GL20.GL_LINK_STATUS) 1 else 0)
            "glCheckFramebufferStatus" -> GL20.GL_FRAMEBUFFER_COMPLETE
            "glCreateShader", "glCreateProgram", "glGenTexture", "glGenBuffer", "glGenFramebuffer", "glGenRenderbuffer" -> names.incrementAndGet()
            "glGenTextures", "glGenBuffers", "glGenFramebuffers", "glGenRenderbuffers" ->
                (args!![1] as IntBuffer).let { b -> repeat(args[0] as Int) { b.put(b.position() + it, names.incrementAndGet()) } }
            else -> zero(m)
        }.takeIf { m.returnType != Void.TYPE }
    }

    private fun zero(m: Method): Any? = when (m.returnType) {
        Integer.TYPE -> 0
        java.lang.Boolean.TYPE -> false
        java.lang.Float.TYPE -> 0f
        else -> null
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> proxy(type: Class<T>, answer: (Method, Array<Any?>?) -> Any?): T =
        Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, args -> answer(m, args) } as T
}
