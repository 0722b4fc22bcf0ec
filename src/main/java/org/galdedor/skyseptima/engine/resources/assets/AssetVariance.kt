/*
 * Pairs a variadic asset with a mutable variant, computed as rawVariant plus variantOffset, so the
 * defaults give variant 1.
 */
package org.galdedor.skyseptima.engine.resources.assets

data class AssetVariance<T : VariadicAsset<*>>(
    var asset: T,
    var rawVariant: Int = 1,
    var variantOffset: Int = 0,
) {
    val variant: Int
        get() = rawVariant + variantOffset
}
