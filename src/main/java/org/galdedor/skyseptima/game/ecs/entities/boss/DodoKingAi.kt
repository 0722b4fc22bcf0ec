/*
 * Travel distances shared by DescendPhase (sideways and down) and AscendPhase (up).
 */
package org.galdedor.skyseptima.game.ecs.entities.boss

const val HOR_DISTANCE = 10F

const val VER_DISTANCE = 15F
