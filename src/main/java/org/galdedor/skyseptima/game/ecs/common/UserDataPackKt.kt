/*
 * Reads a fixture's user data as a UserDataPack. The cast throws for null or any other type.
 */
@file:JvmName("UserDataPackKt")

package org.galdedor.skyseptima.game.ecs.common

import com.badlogic.gdx.physics.box2d.Fixture

fun Fixture.getUserDataPack(): UserDataPack = userData as UserDataPack
