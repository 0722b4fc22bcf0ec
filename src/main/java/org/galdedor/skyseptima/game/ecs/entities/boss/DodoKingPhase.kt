/*
 * Sealed phase type that plugs into the AI machine component.
 */
package org.galdedor.skyseptima.game.ecs.entities.boss

import org.galdedor.skyseptima.game.ecs.components.AiMachineComponent

sealed class DodoKingPhase: AiMachineComponent.Phase
