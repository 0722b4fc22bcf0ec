/*
 * Extends Asset with a variant count and a separate id for each variant number.
 */
package org.galdedor.skyseptima.engine.resources.assets

interface VariadicAsset<T : Any> : Asset<T> {
    val variance: Int

    fun variadicId(
        variant: Int,
    ): String
}
