/*
 * Small helpers for building strings, filling maps with fresh lists and reading nullable flags.
 * The helpers that take an existing builder return its full text, while the build helpers return
 * the builder itself so more can be appended.
 */
package app.render.util

import com.badlogic.gdx.math.Quaternion
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.Flags

/**
 * The result is the builder's whole content, including any text appended before this call, not
 * just left plus right.
 */
fun StringBuilder.appendBoth(left: String, right: String): String {
  this.append(left); this.append(right); return this.toString()
}

fun buildWithStrings(a: String, b: String, c: String): StringBuilder {
  return StringBuilder().append(a).append(b).append(c)
}

fun buildWithInt(a: String, b: Int, c: String): StringBuilder {
  return StringBuilder().append(a).append(b).append(c)
}

fun newBuilder(initial: String): StringBuilder {
  return StringBuilder().append(initial)
}

/**
 * Stores a new empty list under key, replacing any list already there, and returns it so the
 * caller can fill it directly.
 */
fun <K, V> MutableMap<K, ArrayList<V>>.putNewListMap(key: K): ArrayList<V> {
  val list = ArrayList<V>(); this[key] = list; return list
}

fun <K, V> LinkedHashMap<K, ArrayList<V>>.putNewList(key: K): ArrayList<V> {
  val list = ArrayList<V>(); this[key] = list; return list
}

fun String.concatStrings(second: String): String {
  return this + second
}

fun String.concatNumber(number: Int): String {
  return this + number
}

fun String.concatThree(second: String, third: String): String {
  return this + second + third
}

/**
 * For example, "a".concatInt(3, "b") gives "a3b".
 */
fun String.concatInt(third: Int, fourth: String): String {
  return this + third + fourth
}

fun String.concatFive(second: String, third: String, fourth: String, fifth: String): String {
  return this + second + third + fourth + fifth
}

/**
 * qualifiedName is null for local or anonymous classes, and StringBuilder.append then writes
 * "null".
 */
fun Class<*>.appendClassName(builder: StringBuilder, separator: Char): String {
  builder.append(this.kotlin.qualifiedName).append(separator); return builder.toString()
}

fun CharSequence.mapChar(index: Int, transform: (Char) -> Any?): Any? {
  return transform(this[index])
}

// Calls target.idt() first, then returns c - a * b.
fun subtractProduct(a: Float, b: Float, c: Float, target: Quaternion): Float {
  target.idt()
  return c - a * b
}

// Reads the flag and fails with the given expression text when the result is null.
fun Flags.BooleanFlagField.getBooleanFlag(flags: Int, expression: String): Boolean {
  val value = this.get(flags)
  checkNotNull(value) { "$expression must not be null" }
  return value
}
