// Stand-in for libgdx-oboe's OboeAndroidApplication, an Android audio backend for libGDX that no registry
// here serves. It adds nothing of its own: the launcher runs on libGDX's AndroidApplication and its audio.
package barsoosayque.libgdxoboe

import com.badlogic.gdx.backends.android.AndroidApplication

open class OboeAndroidApplication : AndroidApplication()
