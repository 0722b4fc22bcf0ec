/*
 * Common base type for every sun king AI phase.
 */
package org.galdedor.skyseptima.game.ecs.entities.boss

import org.galdedor.skyseptima.game.ecs.components.AiMachineComponent

abstract class SunKingPhase : AiMachineComponent.Phase
