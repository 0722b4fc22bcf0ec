package org.galdedor.skyseptima.engine.utils

import kotlin.reflect.KParameter
import kotlin.reflect.KType

/**
 * Загружает [KType] каждого [KParameter] в коллеции и проверяет, что
 * [this@containsTypesOf] содержит все [KType] из [other].
 */
fun List<KParameter>.containsTypesOf(other: List<KParameter>) =
  map { it.type }.containsAll(other.map { it.type })

/**
 * Проверяет, что [this@equalByType] ссылается точно на одни типы
 * с [other].
 */
fun List<KParameter>.equalByType(other: List<KParameter>) =
  this.size == other.size &&
    map { it.type }.groupingBy { it }.eachCount() == other.map { it.type }.groupingBy { it }.eachCount()
