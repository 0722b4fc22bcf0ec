/*
 * Runs the block on a new ActsBuilder and returns its acts.
 */
package org.galdedor.skyseptima.game.comix.common

import org.galdedor.skyseptima.game.comix.Act

fun acts(run: ActsBuilder.() -> Unit): List<Act> = ActsBuilder().apply(run).build()
