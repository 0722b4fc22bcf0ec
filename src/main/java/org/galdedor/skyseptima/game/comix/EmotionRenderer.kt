/*
 * Draws a speech bubble built from left, middle and right textures, with a row of emotion icons
 * centered inside it.
 */
package org.galdedor.skyseptima.game.comix

import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.graphics.g2d.Batch
import org.galdedor.skyseptima.game.resources.assets.TextureAsset

internal class EmotionRenderer(resources: AssetManager) {
  private val textures = Emotion.values().associateWith { it.asset.toTexture(resources) }
  private val left = TextureAsset.SPEECH_LEFT.toTexture(resources)
  private val middle = TextureAsset.SPEECH_MIDDLE.toTexture(resources)
  private val right = TextureAsset.SPEECH_RIGHT.toTexture(resources)

  // Only the heights are scaled; widths and horizontal positions stay fixed
  fun draw(batch: Batch, emotions: List<Emotion>, scale: Float, x: Float, y: Float) {
    batch.draw(left, x, y, HALF_WIDTH, SIZE * scale)
    // One middle piece per icon after the first; with one emotion none is drawn and the two halves
    // meet.
    repeat(emotions.size - 1) {
      batch.draw(middle, x + HALF_WIDTH + MID * it, y, MID, SIZE * scale)
    }
    batch.draw(
      right,
      x + HALF_WIDTH + MID * (emotions.size - 1),
      y,
      HALF_WIDTH,
      SIZE * scale
    )

    // Icons overlap by a quarter of their width; for 3 emotions the bubble is 150 + 200 = 350 wide
    // and the icons span 126 + 189 = 315, so they start 17.5 in.
    val width = SIZE + MID * (emotions.size - 1)
    val emotionsWidth = EMOTION_SIZE + EMOTION_SIZE * 0.75f * (emotions.size - 1)
    emotions.forEachIndexed { index, emotion ->
      batch.draw(
        textures[emotion],
        x + (width - emotionsWidth) * 0.5f + EMOTION_SIZE * 0.75f * index,
        y + OFFSET * scale,
        EMOTION_SIZE,
        EMOTION_SIZE * scale
      )
    }
  }

  companion object {
    const val SIZE = 150f
    const val HALF_WIDTH = SIZE * 0.5f
    const val MID = 100f
    const val OFFSET = 12f
    const val EMOTION_SIZE = 126f
  }
}
