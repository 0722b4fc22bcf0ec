package org.galdedor.skyseptima.engine.utils

import c.b.a.y.a.a
import c.b.a.y.a.d_2
import c.b.a.y.a.h.b_2

/**
 * Records where a hidden actor sat, so show() can put it back.
 */
class ShowHideUserObject(val parent: d_2, val actor: a, val index: Int, val cell: b_2<*>?)
