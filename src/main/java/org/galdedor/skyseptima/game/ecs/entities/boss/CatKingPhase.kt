package org.galdedor.skyseptima.game.ecs.entities.boss

import org.galdedor.skyseptima.game.ecs.components.AiMachineComponent.Phase

/**
 * Adds no members to Phase.
 */
abstract class CatKingPhase : Phase {


}
