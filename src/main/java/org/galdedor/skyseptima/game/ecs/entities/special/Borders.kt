/*
 * Builds a pair of physics walls flanking a corridor of the given width, tied to the player
 * through target and magnetism components. Both fixtures sit at mirrored x positions, so the gap
 * between them depends only on corridor and WIDTH. PhysicBehaviour and MagnetBehaviour are its
 * only behaviours, and it has no processors.
 */
package org.galdedor.skyseptima.game.ecs.entities.special

import org.galdedor.skyseptima.engine.ecs.Behaviour
import org.galdedor.skyseptima.engine.ecs.Processor
import org.galdedor.skyseptima.engine.ecs.common.ComponentResolverBuilder
import org.galdedor.skyseptima.game.ecs.behaviours.MagnetBehaviour
import org.galdedor.skyseptima.game.ecs.behaviours.PhysicBehaviour
import org.galdedor.skyseptima.game.ecs.common.Rectangle
import org.galdedor.skyseptima.game.ecs.components.MagnetismComponent
import org.galdedor.skyseptima.game.ecs.entities.GameEntity
import org.galdedor.skyseptima.game.utils.getMagnetism
import org.galdedor.skyseptima.game.utils.getPhysic
import org.galdedor.skyseptima.game.utils.getTarget

class Borders(
    player: Player,
    corridor: Float,
    builder: ComponentResolverBuilder
) : GameEntity(builder) {

    override val id = ID
    override val behaviours = BEHAVIOURS
    override val processor = PROCESSORS

    init {
        // Each setup call is skipped when its component is absent, so an entity missing magnetism
        // keeps the target but never gets the ONLY_Y mode.
        getTarget()?.target = player
        getMagnetism()?.followingMode = MagnetismComponent.Mode.ONLY_Y
        // For corridor 10, the left wall's x is (-10 - 5 + 1) * 0.5 = -7 and the right's is 7;
        // both are WIDTH wide and 20 tall.
        getPhysic()?.fixtures = listOf(
            Rectangle((-corridor - WIDTH + 1F) * 0.5F, 0F, WIDTH, 20F),
            Rectangle((corridor + WIDTH - 1F) * 0.5F, 0F, WIDTH, 20F),
        )
    }

    companion object {
        const val ID = "borders"
        const val WIDTH = 5F

        val BEHAVIOURS = listOf<Behaviour>(
            PhysicBehaviour,
            MagnetBehaviour
        )
        val PROCESSORS = listOf<Processor>()
    }
}
