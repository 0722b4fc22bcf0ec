/*
 * Shows one upgrade with its texts, cost and the player's money, and lets the player buy its next
 * rank. Each Data links to neighbouring entries, so the prev and next buttons replace this state
 * with another instance built from that neighbour. Labels and visibilities are bound in onCreate
 * to watchers keyed on rank index, completion, next cost or money. A blur pass begun in onCreate
 * is closed and reopened around each render and closed before disposal.
 */
package org.galdedor.skyseptima.game.states.upgrade

import com.badlogic.gdx.Gdx
import org.galdedor.skyseptima.engine.ui.Visibility
import org.galdedor.skyseptima.engine.ui.common.querySingle
import org.galdedor.skyseptima.engine.ui.common.stash
import org.galdedor.skyseptima.engine.ui.widget.Button
import org.galdedor.skyseptima.engine.ui.widget.OrderedGroup
import org.galdedor.skyseptima.engine.ui.widget.Text
import org.galdedor.skyseptima.game.gameplay.upgrades.UpgradeBase
import org.galdedor.skyseptima.game.gameplay.upgrades.UpgradeRank
import org.galdedor.skyseptima.game.graphics.BlurRenderer
import org.galdedor.skyseptima.game.resources.assets.ShaderAsset
import org.galdedor.skyseptima.game.states.BaseSimpleState
import org.galdedor.skyseptima.game.states.StatePackage
import org.galdedor.skyseptima.game.utils.manaskin

class UpgradeReviewState(statePackage: StatePackage) : BaseSimpleState<UpgradeReviewState.Data>(statePackage) {

	/**
	 * One entry in a doubly linked chain; a null prev or next marks an end of the chain and
	 * disables the matching button.
	 */
	class Data(
		val upgrade: UpgradeBase<out UpgradeRank>,
		var next: Data? = null,
		var prev: Data? = null
	)

	override val ui = ReviewUi(assetManager.manaskin)

	val blur = BlurRenderer(
		ShaderAsset.BLUR.toResource(assetManager),
		ShaderAsset.TEXTURE_LERP.toResource(assetManager),
		batch = batch,
	)

	override fun exitRequest() {
		manager.back()
	}

	override fun onCreate(data: Data) {
		super.onCreate(data)

		ui.iconAsset = data.upgrade.icon

		ui.querySingle<Text>("title")?.text?.set(data.upgrade.title)
		ui.querySingle<Text>("description")?.text?.set(data.upgrade.description)
		ui.querySingle<Text>("current")?.apply {
			text.transitiveWatch(generate = { data.upgrade.rankIndex }) {
				data.upgrade.toString()
			}
		}
		ui.querySingle<OrderedGroup>("current-grp")?.apply {
			visibility.transitiveWatch(generate = { data.upgrade.rankIndex }) {
				// While the rank index is 0, no rank has been bought, so the current-rank group is
				// hidden.
				if (it > 0) Visibility.VISIBLE else Visibility.GONE
			}
		}
		ui.querySingle<OrderedGroup>("usage-grp")?.stash()
		ui.querySingle<Text>("next-level")?.text?.transitiveWatch(generate = { data.upgrade.rankIndex }) {
			data.upgrade.nextRank?.description ?: ""
		}
		ui.querySingle<OrderedGroup>("next-level-grp")?.visibility?.transitiveWatch(generate = { data.upgrade.isCompleted }) {
			if (it) Visibility.GONE else Visibility.VISIBLE
		}
		ui.querySingle<Text>("count")?.text?.transitiveWatch(generate = { data.upgrade.rankIndex }) {
			data.upgrade.progressToString()
		}
		// A null cost means there is no next rank, so the label reads MAX.
		ui.querySingle<Text>("cost")?.text?.transitiveWatch(generate = { data.upgrade.nextRank?.cost }) {
			it?.toString() ?: "MAX"
		}
		ui.querySingle<Text>("money")?.text?.transitiveWatch(generate = { profileManager.currentProfile?.money }) {
			it.toString()
		}

		ui.querySingle<Button>("buy")?.let {
			it.isDisabled.watch { data.upgrade.isCompleted }
			it.onClick {
				val profile = profileManager.currentProfile ?: return@onClick
				// A click needs a profile and enough money: with 100 money and a next cost of 150
				// it returns without changing anything.
				val rank = data.upgrade.nextRank?.takeIf { profile.money >= it.cost } ?: return@onClick

				// The rank is taken before advancing, so the charged cost is the one just bought,
				// not the rank after it.
				data.upgrade.rankAdvance()
				profile.money -= rank.cost
				profile.save()
			}
		}
		ui.querySingle<Button>("prev")?.let {
			it.isDisabled.watch { data.prev == null }
			it.onClick { data.prev?.let { manager.replaceCurrentBy(UpgradeReviewState::class, it) } }
		}
		ui.querySingle<Button>("exit")?.let {
			it.onClick { manager.back() }
		}
		ui.querySingle<Button>("next")?.let {
			it.isDisabled.watch { data.next == null }
			it.onClick { data.next?.let { manager.replaceCurrentBy(UpgradeReviewState::class, it) } }
		}

		blur.begin()
	}

	override fun onDispose() {
		super.onDispose()
		// The pass left open by the last render or onCreate is ended before the renderer is
		// disposed.
		blur.end()
		blur.dispose()
		Gdx.input.setOnscreenKeyboardVisible(false)
	}

	override fun onRender() {
		// The state's own UI is drawn outside the blur pass, which is then invalidated and
		// restarted for the next frame.
		blur.end()
		super.onRender()
		blur.invalidate()
		blur.begin()
	}
}
