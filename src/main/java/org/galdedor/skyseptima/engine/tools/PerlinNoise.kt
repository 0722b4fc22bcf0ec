/*
 * Samples gradient noise: the point's unit lattice cell is found, its eight corners are hashed
 * through the doubled table p, grad turns each hash into a dot product with the offset from that
 * corner, and lerp weighted by fade blends the eight values into one. There is no state beyond the
 * fixed table, so equal inputs give equal outputs.
 */
package org.galdedor.skyseptima.engine.tools

import kotlin.math.floor

/**
 * Improved Perlin noise in three dimensions; its values lie in [-1, 1].
 */
object PerlinNoise {
    private val permutation = intArrayOf(
        151, 160, 137, 91, 90, 15, 131, 13, 201, 95, 96, 53, 194, 233, 7, 225, 140, 36, 103, 30, 69, 142,
        8, 99, 37, 240, 21, 10, 23, 190, 6, 148, 247, 120, 234, 75, 0, 26, 197, 62, 94, 252, 219, 203, 117,
        35, 11, 32, 57, 177, 33, 88, 237, 149, 56, 87, 174, 20, 125, 136, 171, 168, 68, 175, 74, 165, 71,
        134, 139, 48, 27, 166, 77, 146, 158, 231, 83, 111, 229, 122, 60, 211, 133, 230, 220, 105, 92, 41,
        55, 46, 245, 40, 244, 102, 143, 54, 65, 25, 63, 161, 1, 216, 80, 73, 209, 76, 132, 187, 208, 89,
        18, 169, 200, 196, 135, 130, 116, 188, 159, 86, 164, 100, 109, 198, 173, 186, 3, 64, 52, 217, 226,
        250, 124, 123, 5, 202, 38, 147, 118, 126, 255, 82, 85, 212, 207, 206, 59, 227, 47, 16, 58, 17, 182,
        189, 28, 42, 223, 183, 170, 213, 119, 248, 152, 2, 44, 154, 163, 70, 221, 153, 101, 155, 167, 43,
        172, 9, 129, 22, 39, 253, 19, 98, 108, 110, 79, 113, 224, 232, 178, 185, 112, 104, 218, 246, 97,
        228, 251, 34, 242, 193, 238, 210, 144, 12, 191, 179, 162, 241, 81, 51, 145, 235, 249, 14, 239,
        107, 49, 192, 214, 31, 181, 199, 106, 157, 184, 84, 204, 176, 115, 121, 50, 45, 127, 4, 150, 254,
        138, 236, 205, 93, 222, 114, 67, 29, 24, 72, 243, 141, 128, 195, 78, 66, 215, 61, 156, 180
    )

    // The table repeated once, so that p[i + 1] never needs wrapping
    private val p = IntArray(512) { permutation[it and 255] }

    /**
     * With whole y and z, yf, zf, v and w are all 0, so the result reduces to lerp(u, grad(p[aa],
     * xf, 0, 0), grad(p[ba], xf - 1, 0, 0)).
     */
    fun noise(x: Double, y: Long, z: Long): Double = noise(x, y.toDouble(), z.toDouble())

    private fun noise(x: Double, y: Double, z: Double): Double {
        // The unit cube that holds the point, and the point's place inside it
        val xi = floor(x).toInt() and 255
        val yi = floor(y).toInt() and 255
        val zi = floor(z).toInt() and 255
        // Negative input works too: x = -0.3 gives xi = -1 and 255 = 255 and xf = 0.7.
        val xf = x - floor(x)
        val yf = y - floor(y)
        val zf = z - floor(z)
        // fade(0) = 0, fade(0.5) = 0.5 and fade(1) = 1, with zero slope at both ends.
        val u = fade(xf)
        val v = fade(yf)
        val w = fade(zf)
        // Hashes of the cube's eight corners
        val a = p[xi] + yi
        // With xi, yi and zi at most 255, every index used below stays at most 511, inside p.
        val aa = p[a] + zi
        val ab = p[a + 1] + zi
        val b = p[xi + 1] + yi
        val ba = p[b] + zi
        val bb = p[b + 1] + zi
        return lerp(w,
            lerp(v, lerp(u, grad(p[aa], xf, yf, zf), grad(p[ba], xf - 1, yf, zf)),
                lerp(u, grad(p[ab], xf, yf - 1, zf), grad(p[bb], xf - 1, yf - 1, zf))),
            lerp(v, lerp(u, grad(p[aa + 1], xf, yf, zf - 1), grad(p[ba + 1], xf - 1, yf, zf - 1)),
                lerp(u, grad(p[ab + 1], xf, yf - 1, zf - 1), grad(p[bb + 1], xf - 1, yf - 1, zf - 1))))
    }

    private fun fade(t: Double) = t * t * t * (t * (t * 6 - 15) + 10)

    private fun lerp(t: Double, a: Double, b: Double) = a + t * (b - a)

    // Dot product of the offset with one of 12 gradient directions picked by the hash
    private fun grad(hash: Int, x: Double, y: Double, z: Double): Double {
        // For example h = 13 gives u = y and v = z, with bit 0 set and bit 1 clear, so the result
        // is -y + z; h from 12 to 15 repeat earlier directions.
        val h = hash and 15
        val u = if (h < 8) x else y
        val v = if (h < 4) y else if (h == 12 || h == 14) x else z
        return (if (h and 1 == 0) u else -u) + (if (h and 2 == 0) v else -v)
    }
}
