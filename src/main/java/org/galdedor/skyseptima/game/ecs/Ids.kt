/*
 * Declares compile-time integer ids in four prefix groups, B_, C_, P_ and O_, each numbered in
 * consecutive steps of one.
 */
package org.galdedor.skyseptima.game.ecs

const val B_RENDERFORM = 1
const val B_ANIME = 2
const val B_GRAVITY = 3
const val B_MAGNET = 4
const val B_EFFECT = 5
const val B_MOVEMENT = 6
const val B_DEATH_ANIME = 7
const val B_PARTICLE_CREATOR = 8
const val B_DEATH_TIME = 9
const val B_PHYSIC = 10

const val C_POSITION = 1
const val C_PHYSICS = 2
const val C_ASSET = 3
const val C_FORM = 4
const val C_INFO = 5
const val C_STATUS = 6
const val C_EFFECTS = 7
const val C_ARMOR = 8
const val C_TRANSFORM = 9
const val C_ANIME = 10
const val C_COIN = 11
const val C_MAGNET = 12
const val C_PLAYER = 13
const val C_COMBO = 14
const val C_MOVEMENT = 15
const val C_SPAWNER = 16
const val C_DEATH_ANIME = 17
const val C_AI_MACHINE = 18
const val C_PARTICLE = 19
const val C_DEATH_VARIABLE = 20
const val C_TARGET = 21

/**
 * Unlike the other groups, which start at 1, the P_ ids start at 21.
 */
const val P_SLEEP = 21
const val P_COIN = 22
const val P_PLAYER = 23
const val P_MORTALITY = 24
const val P_ARMOR = 25
const val P_DANCER = 26
const val P_SPAWNER = 27
const val P_AI_MACHINE = 28

/**
 * These equal the id of HitOrder, InstrumentActivateOrder, BeatOrder and InstrumentSwapOrder, in
 * that order.
 */
const val O_HIT = 1
const val O_ACTIVATE_INSTRUMENT = 2
const val O_BEAT = 3
const val O_INSTRUMENT_SWAP = 4
