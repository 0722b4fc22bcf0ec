/*
 * A list indexed by integer ids, padded with nulls on growth. get returns null for ids past the
 * end.
 */
package org.galdedor.skyseptima.game.ecs.common

@Suppress("unchecked")
class UserDataPack {
	var pack = arrayListOf<Any?>()
	
	operator fun <T> get(id: Int): T? = pack.getOrNull(id) as T?
	
	infix fun <T : Any> getOrNull(id: Int) = pack.getOrNull(id) as? T
	
	infix fun has(id: Int) = id < pack.size && pack[id] != null
	
	fun <T : Any> put(id: Int, data: T) {
		assert(id > -1)
		if (pack.size < id + 1)
			// For example, with size 2, put(5, d) appends 4 nulls to reach size 6, then stores d
			// at index 5.
			pack.addAll(arrayListOf<Any?>().apply { repeat(id + 1 - pack.size) { add(null) } })
		pack[id] = data
	}
}
