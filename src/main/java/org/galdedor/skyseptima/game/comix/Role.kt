/*
 * Lists the comix roles, each with the texture drawn for it and its width and height; several
 * roles of one character are poses that share a size.
 */
package org.galdedor.skyseptima.game.comix

import org.galdedor.skyseptima.game.resources.assets.TextureAsset

@Suppress("SpellCheckingInspection")
enum class Role(
  val texture: TextureAsset,
  val width: Float,
  val height: Float
) {
  // Bard
  BARD_CHILL(TextureAsset.BARD_CHILL, 126f, 180f),
  BARD_FLY(TextureAsset.BARD_FLY, 126f, 180f),
  BARD_HAPPY(TextureAsset.BARD_HAPPY, 126f, 180f),
  BARD_MOTION(TextureAsset.BARD_MOTION, 126f, 180f),
  BARD_SING(TextureAsset.BARD_SING, 126f, 180f),
  BARD_THINK(TextureAsset.BARD_THINK, 126f, 180f),
  /**
   * BARD_LUTE uses the BARD_PREPARED texture, not one of its own name.
   */
  BARD_LUTE(TextureAsset.BARD_PREPARED, 126f, 180f),

  // Carnival
  CARNIVAL_MALE(TextureAsset.CARNIVAL_MALE, 126f, 180f),
  CARNIVAL_FEMALE(TextureAsset.CARNIVAL_FEMALE, 126f, 180f),

  // Girl
  GIRL_CHILL(TextureAsset.GIRL_CHILL, 126f, 180f),
  GIRL_FRUSTRATED(TextureAsset.GIRL_FRUSTRATED, 126f, 180f),
  GIRL_POINTS(TextureAsset.GIRL_POINTS, 126f, 180f),
  GIRL_PRAY(TextureAsset.GIRL_PRAY, 126f, 180f),
  GIRL_THONK(TextureAsset.GIRL_THONK, 126f, 180f),
  GIRL_HAPPY(TextureAsset.GIRL_HAPPY, 126f, 180f),
  GIRL_MESS(TextureAsset.GIRL_MESS, 126f, 180f),

  // Objects
  STAR(TextureAsset.STAR, 216f, 233f),
  HIDDEN_PATH(TextureAsset.HIDDEN_PATH, 384f, 319f),
  BALCONY(TextureAsset.COMIX_BALCONY, 226f, 191f),
  LUTE(TextureAsset.COMIX_LUTE, 44f, 53f),

  // Sun
  SUN_DEFEATED(TextureAsset.SUN_DEFEATED, 300f, 300f),
  /**
   * SUN_WITH_BARD is 116 taller than SUN_WITHOUT_BARD at the same 300 width.
   */
  SUN_WITH_BARD(TextureAsset.SUN_WITH_BARD, 300f, 450f),
  SUN_WITHOUT_BARD(TextureAsset.SUN_WITHOUT_BARD, 300f, 334f),

  // Puff
  PUFF_LEFT(TextureAsset.PUFF_LEFT, 470f, 170f),
  PUFF_RIGHT(TextureAsset.PUFF_RIGHT, 500f, 170f),

  // Roof derby
  ROOF_DERBY_T(TextureAsset.ROOF_DERBY_T, 110f, 80f),
  ROOF_DERBY_Z(TextureAsset.ROOF_DERBY_Z, 110f, 100f)
}
