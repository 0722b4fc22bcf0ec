/*
 * Holds an index into an overridable list of ranks and keeps it clamped to that list. Helpers move
 * the index, look up ranks and measure progress through them.
 */
package org.galdedor.skyseptima.game.gameplay

abstract class Rankable<R>
where R: Rankable.Rank
{

	var rankIndex = 0
	open val ranks = emptyList<R>()

	fun rankAdvance(count: Int = 1): Rankable<R> {
		rankIndex = (rankIndex + count).coerceIn(0, ranks.size - 1)
		return this
	}

	fun rankTo(rank: R) {
		ranks.indexOf(rank).also {
			if(it >= 0) rankIndex = it
		}
	}

	fun rankTo(newIndex: Int): Rankable<R> {
		rankAdvance(newIndex - rankIndex)
		return this
	}

	val nextRank get() = ranks.getOrNull(rankIndex + 1)
	// With 5 ranks and index 2, progress is 2/4 = 0.5 and the string is "2/4".
	val progress get() = rankIndex / ranks.size.dec().toFloat()
	fun progressToString() = "$rankIndex/${ranks.size.dec()}"

	val rank get() = ranks[rankIndex]
	val isCompleted get() = progress >= 1f

	interface Rank {
		val cost: Int
	}
}
