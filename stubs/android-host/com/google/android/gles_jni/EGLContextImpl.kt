// Stand-in for android-all's EGLContextImpl, which builds the native GLImpl. EGL10 makes one for its
// EGL_NO_CONTEXT when it loads; this one holds the handle alone. Compiled with the tests, before android-all.
package com.google.android.gles_jni

import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.opengles.GL

class EGLContextImpl(@JvmField var mEGLContext: Long) : EGLContext() {
    override fun getGL(): GL? = null
    override fun equals(other: Any?) = other is EGLContextImpl && other.mEGLContext == mEGLContext
    override fun hashCode() = mEGLContext.hashCode()
}
