package org.galdedor.skyseptima.game.ecs.behaviours

import org.galdedor.skyseptima.engine.ecs.Context
import org.galdedor.skyseptima.engine.ecs.impl.base.BaseBehaviour
import org.galdedor.skyseptima.game.utils.getAsset
import org.galdedor.skyseptima.game.utils.getForm
import org.galdedor.skyseptima.game.utils.getPhysic

object RenderFormBehaviour : BaseBehaviour() {
    override var id: Int = 1

    // ids of the components this behaviour works on; the physic component (2) is optional
    override val usingComponents = setOf(
        4,
        3
    )

    override fun update(delta: Float, context: Context) {
        val form = context.getForm()!!

        // The active form with the highest priority; of equal priorities the first declared wins.
        val active = form.forms.filter { it.activeWhen() }.maxByOrNull { it.priority } ?: return
        if (active == form.current) return
        form.current = active

        // Only what the form sets is replaced: the asset keeps its size, and new shapes make
        // PhysicBehaviour rebuild the fixtures.
        active.asset?.let { asset ->
            context.getAsset()!!.apply { renderable = assetLoader.load(asset) }
        }
        active.physic?.let { shapes ->
            context.getPhysic()?.apply {
                fixtures = shapes
                isCreated = false
            }
        }
    }
}
