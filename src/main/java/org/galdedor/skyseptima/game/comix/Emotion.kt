/*
 * Lists the emotion icons, each tied to the texture that EmotionRenderer draws for it in a speech
 * bubble; these entries fix which textures that renderer fetches up front.
 */
package org.galdedor.skyseptima.game.comix

import org.galdedor.skyseptima.game.resources.assets.TextureAsset

enum class Emotion(val asset: TextureAsset) {
  CATCH(TextureAsset.EMOTION_CATCH),
  CHECK(TextureAsset.EMOTION_CHECK),
  EQUALS(TextureAsset.EMOTION_EQUALS),
  FRUSTRATION(TextureAsset.EMOTION_FRUSTRATION),
  HEART(TextureAsset.EMOTION_HEART),
  HOUSE(TextureAsset.EMOTION_HOUSE),
  MUSIC(TextureAsset.EMOTION_MUSIC),
  PRESENT(TextureAsset.EMOTION_PRESENT),
  QUESTION(TextureAsset.EMOTION_QUESTION),
  SMILE(TextureAsset.EMOTION_SMILE),
  IDEA(TextureAsset.EMOTION_IDEA)
}
