package org.galdedor.skyseptima.game.ecs.entities.boss

import org.galdedor.skyseptima.game.ecs.components.AiMachineComponent.Phase

/**
 * Sealed base type over Phase that adds no members of its own.
 */
sealed class CatKingPhase : Phase {


}
