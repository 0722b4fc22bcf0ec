/*
 * Adds load overloads that take the asset class from the reified type argument, and bulk load and
 * unload calls that hand the manager to each Asset in a collection.
 */
package org.galdedor.skyseptima.engine.utils

import com.badlogic.gdx.assets.AssetLoaderParameters
import com.badlogic.gdx.assets.AssetManager

import org.galdedor.skyseptima.engine.resources.assets.Asset

inline fun <reified T:Any> AssetManager.load(name: String) = load(name, T::class.java)

inline fun <reified T:Any> AssetManager.load(name: String, parameters: AssetLoaderParameters<T>?) = load(name, T::class.java, parameters)

fun <T:Any> Collection<Asset<T>>.load(manager: AssetManager) = forEach { it.load(manager) }

fun <T:Any> Collection<Asset<T>>.unload(manager: AssetManager) = forEach { it.unload(manager) }
