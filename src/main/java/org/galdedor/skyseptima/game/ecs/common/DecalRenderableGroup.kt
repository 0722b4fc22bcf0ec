package org.galdedor.skyseptima.game.ecs.common

import com.badlogic.gdx.graphics.Camera
import com.badlogic.gdx.graphics.g3d.decals.CameraGroupStrategy
import com.badlogic.gdx.graphics.g3d.decals.Decal

/**
 * CameraGroupStrategy with every decal in its blended group, sorted by Decal.value instead of by
 * distance: the highest value is drawn first, so lower values lie in front (see
 * DecalRenderable.Value). The sort is stable, so equal values keep the order they were added in.
 */
class DecalRenderableGroup(camera: Camera) : CameraGroupStrategy(camera, Comparator<Decal> { a, b -> b.value.compareTo(a.value) }) {
    // 1 is CameraGroupStrategy's blended group, the one it sorts.
    override fun decideGroup(decal: Decal) = 1
}
