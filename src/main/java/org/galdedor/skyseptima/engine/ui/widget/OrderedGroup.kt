/*
 * Lays out child nodes in a single row or column, giving each child a Cell that holds its measured
 * size, its share of the spacing, its expand flags and its alignment. validateLayout measures the
 * visible cells and shares the leftover main-axis space among expanding cells. It then totals
 * nodesWidth/nodesHeight and stores per-cell x/y offsets in offsetArray, which nodeGlobalOffsetX/Y
 * combine with group alignment and padding. The group's own size comes from the parent when
 * fillParent is set, otherwise from fixedWidth/fixedHeight or the measured nodes plus padding. The
 * builder extensions and pad only change settings and call invalidate, so positions reflect them
 * after the next validateLayout.
 */
package org.galdedor.skyseptima.engine.ui.widget

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import kotlin.math.max
import org.galdedor.skyseptima.engine.ui.Group
import org.galdedor.skyseptima.engine.ui.Node
import org.galdedor.skyseptima.engine.ui.Visibility
import org.galdedor.skyseptima.engine.ui.common.Expand
import org.galdedor.skyseptima.engine.ui.common.HorAlign
import org.galdedor.skyseptima.engine.ui.common.Order
import org.galdedor.skyseptima.engine.ui.common.Padding
import org.galdedor.skyseptima.engine.ui.common.Spacing
import org.galdedor.skyseptima.engine.ui.common.VerAlign

class OrderedGroup(var order: Order, id: String? = null, stl: String? = null): Group(id, stl) {
	companion object {
		const val CLS = "orderedgroup"
	}

	override val cls = CLS

	/**
	 * When set, replaces the measured nodesWidth in the group's own width before padding is added;
	 * ignored while fillParent.width takes the size from the parent.
	 */
	var fixedWidth: Float? = null

	var fixedHeight: Float? = null

	// Inner x/y offset pairs, two entries per cell
	val offsetArray = ArrayList<Float>()

	/**
	 * One cell per added node, in add order; the offset and content-size methods use a cell's
	 * index as the node index.
	 */
	val cellsArray = ArrayList<Cell>()

	val padding = Padding()

	val defaultCellSpace = Spacing()

	val defaultCellExpand = Expand()

	@Suppress("DuplicatedCode")
	inner class Cell(
		val node: Node,
		var x: Float = 0f,
		var y: Float = 0f,
		var contentWidth: Float = 0f,
		var contentHeight: Float = 0f,
		var paddingWidth: Float = 0f,
		var paddingHeight: Float = 0f,
		val space: Spacing = defaultCellSpace.copy(),
		val expand: Expand = defaultCellExpand.copy(),
		var horAlign: HorAlign = HorAlign.CENTER,
		var verAlign: VerAlign = VerAlign.CENTER
	) {
		// Full slot size on each axis: measured content plus the spacing share stored as padding.
		val width: Float get() = contentWidth + paddingWidth
		val height: Float get() = contentHeight + paddingHeight
	}

	override val width: Float get() {
		val parentValue = if (fillParent.width) (parent as? Group)?.contentWidthFor(this) else null

		return parentValue ?: getFullNodesWidth()
	}

	override val height: Float get() {
		val parentValue = if (fillParent.height) (parent as? Group)?.contentHeightFor(this) else null

		return parentValue ?: getFullNodesHeight()
	}

	override val contentWidth get() = width - padding.left - padding.right

	override val contentHeight get() = height - padding.top - padding.bottom

	/**
	 * Member extensions, callable only in this group's scope; they change the first cell holding
	 * the node, change no cell if the node isn't a child, and still invalidate either way.
	 */
	fun <N: Node> N.align(horAlign: HorAlign = HorAlign.CENTER, verAlign: VerAlign = VerAlign.CENTER): N {
		cellsArray.firstOrNull { it.node == this }?.let {
			it.horAlign = horAlign
			it.verAlign = verAlign
		}

		invalidate()

		return this
	}

	infix fun <N: Node> N.space(space: Float): N {
		cellsArray.firstOrNull { it.node == this }?.space?.set(space, space)

		invalidate()

		return this
	}

	fun <N: Node> N.space(before: Float = 0f, after: Float = 0f): N {
		cellsArray.firstOrNull { it.node == this }?.space?.set(before, after)

		invalidate()

		return this
	}

	fun <N: Node> N.expand(width: Boolean = false, height: Boolean = false): N {
		cellsArray.firstOrNull { it.node == this }?.expand?.set(width, height)

		invalidate()

		return this
	}

	private fun getFullNodesWidth() = (fixedWidth ?: nodesWidth) + padding.left + padding.right

	private fun getFullNodesHeight() = (fixedHeight ?: nodesHeight) + padding.bottom + padding.top

	// Nearest cell from index in the direction of shift that isn't GONE, or null past the ends
	private fun findVisibleCell(index: Int, shift: Int): Cell? {
		// The loop also ends on null past either end, because a null visibility never equals GONE.
		var indexToGet = index

		var result: Cell?

		do {
			indexToGet += shift

			result = cellsArray.getOrNull(indexToGet)
		} while (result?.node?.visibility?.get() == Visibility.GONE)

		return result
	}

	/**
	 * A child filling its parent gets its cell's content width along a row and the group's whole
	 * content width across a column; a node without a cell falls back to contentWidth.
	 */
	override fun contentWidthFor(node: Node): Float =
		if (order != Order.VERTICAL) cellsArray.getOrNull(indexOf(node))?.contentWidth ?: contentWidth
		else contentWidth

	override fun contentHeightFor(node: Node): Float =
		if (order != Order.HORIZONTAL) cellsArray.getOrNull(indexOf(node))?.contentHeight ?: contentHeight
		else contentHeight

	override fun nodeInnerOffsetX(index: Int) = offsetArray.getOrNull(index * 2) ?: 0f

	override fun nodeInnerOffsetY(index: Int) = offsetArray.getOrNull(index * 2 + 1) ?: 0f

	/**
	 * Across a column each cell is aligned on its own against contentWidth; along a row the whole
	 * run shifts by the free space, e.g. width 200 with a full nodes width of 150 moves every cell
	 * 25 right when centred.
	 */
	override fun nodeGlobalOffsetX(index: Int) = when (order) {
		Order.VERTICAL -> when (horizontalAlign) {
			HorAlign.CENTER -> (contentWidth - cellsArray[index].width) * 0.5f + nodeInnerOffsetX(index) + padding.left
			HorAlign.RIGHT -> contentWidth - cellsArray[index].width + nodeInnerOffsetX(index) + padding.left
			else -> padding.left + nodeInnerOffsetX(index)
		}
		Order.HORIZONTAL -> when (horizontalAlign) {
			HorAlign.CENTER -> (width - getFullNodesWidth()) * 0.5f + nodeInnerOffsetX(index) + padding.left
			HorAlign.RIGHT -> width - getFullNodesWidth() + nodeInnerOffsetX(index) + padding.left
			else -> padding.left + nodeInnerOffsetX(index)
		}
	}

	/**
	 * Mirrors the X case with the axes swapped; Y grows from padding.bottom, so TOP adds the spare
	 * height.
	 */
	override fun nodeGlobalOffsetY(index: Int) = when (order) {
		Order.HORIZONTAL -> when (verticalAlign) {
			VerAlign.CENTER -> (contentHeight - cellsArray[index].height) * 0.5f + nodeInnerOffsetY(index) + padding.bottom
			VerAlign.TOP -> contentHeight - cellsArray[index].height + nodeInnerOffsetY(index) + padding.bottom
			else -> padding.bottom + nodeInnerOffsetY(index)
		}
		Order.VERTICAL -> when (verticalAlign) {
			VerAlign.CENTER -> (height - getFullNodesHeight()) * 0.5f + nodeInnerOffsetY(index) + padding.bottom
			VerAlign.TOP -> height - getFullNodesHeight() + nodeInnerOffsetY(index) + padding.bottom
			else -> padding.bottom + nodeInnerOffsetY(index)
		}
	}

	/**
	 * The new cell starts with CENTER alignment and the default spacing and expand values.
	 */
	override fun addNode(node: Node) {
		super.addNode(node)

		cellsArray.add(Cell(node))
	}

	override fun drawDebug(renderer: ShapeRenderer, offsetX: Float, offsetY: Float) {
		renderer.color = Color.GOLD
		renderer.rect(offsetX + x + padding.left, offsetY + y + padding.bottom,
			contentWidth, contentHeight
		)

		// Cell rectangles start at the node offset minus the cell's own x/y, so they also cover
		// the spacing shares around each visible node.
		renderer.color = Color.MAROON
		cellsArray.indices.forEach { index ->
			cellsArray[index]
				.takeIf { it.node.visibility.get() != Visibility.GONE }
				?.let {
					renderer.rect(
						offsetX + x + nodeGlobalOffsetX(index) - it.x, offsetY + y + nodeGlobalOffsetY(index) - it.y,
						it.width, it.height
					)
				}
		}

		super.drawDebug(renderer, offsetX, offsetY)
	}


	override fun validateLayout() {
		offsetArray.clear()

		val cellsCount = cellsArray.size

		// Number of main-axis expanders and the main-axis size taken by all other visible cells.
		var expandsCount = 0
		var occupiedSpace = 0f

		cellsArray.indices.forEach { index ->
			val current = cellsArray[index]

			val previous = findVisibleCell(index, -1)
			val next = findVisibleCell(index, 1)

			// Offsets and spacing are rebuilt from zero each pass; GONE cells end with zero size
			// so they add nothing to the totals below.
			current.x = 0f
			current.y = 0f

			current.paddingWidth = 0f
			current.paddingHeight = 0f

			if (current.node.visibility.get() == Visibility.GONE) {
				current.contentWidth = 0f
				current.contentHeight = 0f

				return@forEach
			}

			var isExpanded = false

			current.node.let { mayHasFillParent ->
				if (mayHasFillParent is Group && (mayHasFillParent.fillParent.width ||  mayHasFillParent.fillParent.height)) {
					// A child filling its parent on an axis starts at zero there, so the expand
					// pass sizes it from the available space; on the main axis it also counts as
					// expanding.
					current.contentWidth = 0f.takeIf {
						mayHasFillParent.fillParent.width
							.also {
								isExpanded = isExpanded || (it && order == Order.HORIZONTAL)
							}
					} ?: mayHasFillParent.width

					current.contentHeight = 0f.takeIf {
						mayHasFillParent.fillParent.height
							.also {
								isExpanded = isExpanded || (it && order == Order.VERTICAL)
							}
					} ?: mayHasFillParent.height
				} else {
					current.contentWidth = mayHasFillParent.width
					current.contentHeight = mayHasFillParent.height
				}
			}

			// Each side takes half the larger of the two facing spaces, so the gap between
			// neighbours is the full maximum: after 10 and next before 4 give 5 on each side, 10
			// in all. The outer sides of the first and last visible cells get none.
			val spaceBefore = if (previous != null) 0.5f * max(current.space.before, previous.space.after) else 0f

			val spaceAfter = if (next != null) 0.5f * max(current.space.after, next.space.before) else 0f

			when (order) {
				Order.VERTICAL -> {
					// Columns are stacked from the bottom, so the after-space lies below the cell
					// and lifts its content.
					current.y += spaceAfter
					current.paddingHeight = spaceBefore + spaceAfter
				}
				Order.HORIZONTAL -> {
					current.x += spaceBefore
					current.paddingWidth = spaceBefore + spaceAfter
				}
			}

			if (isExpanded || (order == Order.VERTICAL && current.expand.height) || (order == Order.HORIZONTAL && current.expand.width)) {
				expandsCount += 1
			} else
				occupiedSpace += if (order == Order.VERTICAL) current.height else current.width
		}

		// Avoids dividing by zero; with no expanders the share is simply the leftover space and
		// nothing reads it.
		if (expandsCount == 0)
			expandsCount = 1

		// Reads contentWidth/contentHeight as they stand now; without fillParent or a fixed size
		// these come from nodesWidth/nodesHeight of the previous pass, since those are reset only
		// below. Example: a row 300 wide with 100 occupied and two expanders gives 100 to each.
		val expandedSpace =
			(if (order == Order.VERTICAL) contentHeight else contentWidth)
				.minus(occupiedSpace)
				.div(expandsCount)

		cellsArray.forEach { cell ->
			if (cell.node.visibility.get() == Visibility.GONE) return@forEach

			val isExpandedWidth = cell.expand.width || (cell.node as? Group)?.fillParent?.width ?: false
			val isExpandedHeight = cell.expand.height || (cell.node as? Group)?.fillParent?.height ?: false

			if (!isExpandedWidth && !isExpandedHeight) return@forEach

			when (order) {
				Order.VERTICAL -> {
					if (isExpandedWidth)
						cell.contentWidth = max(contentWidth, cell.contentWidth)

					if (isExpandedHeight)
						// The cell's full height, content plus spacing, becomes the share unless
						// its content is already larger.
						cell.contentHeight = max(expandedSpace, cell.contentHeight) - cell.paddingHeight
				}
				Order.HORIZONTAL -> {
					if (isExpandedWidth)
						cell.contentWidth = max(expandedSpace, cell.contentWidth) - cell.paddingWidth

					if (isExpandedHeight)
						cell.contentHeight = max(contentHeight, cell.contentHeight)
				}
			}

			// Only expanding cells are aligned inside their slot; the others keep their spacing
			// offset.
			when (cell.horAlign) {
				HorAlign.CENTER -> cell.x += (cell.width - cell.node.width) * 0.5f
				HorAlign.RIGHT -> cell.x += cell.width - cell.node.width
				else -> {}
			}

			when (cell.verAlign) {
				VerAlign.CENTER -> cell.y += (cell.height - cell.node.height) * 0.5f
				VerAlign.TOP -> cell.y += cell.height - cell.node.height
				else -> {}
			}
		}

		nodesWidth = 0f
		nodesHeight = 0f

		// GONE cells have zero size here and leave the totals unchanged.
		cellsArray.forEach {
			when (order) {
				Order.VERTICAL -> {
					nodesWidth = max(nodesWidth, it.width)
					nodesHeight += it.height
				}
				Order.HORIZONTAL -> {
					nodesWidth += it.width
					nodesHeight = max(nodesHeight, it.height)
				}
			}
		}

		var posOffset = 0f

		// Vertical groups are laid out from the last cell upwards
		val indices = if (order == Order.VERTICAL) (cellsCount - 1 downTo 0) else (0 until cellsCount)

		indices.forEach { index ->
			val cell = cellsArray[index]

			posOffset += when (order) {
				Order.VERTICAL -> {
					// Pairs are pushed as y then x in reverse index order, so reversing the whole
					// list at the end gives x,y pairs in index order, as nodeInnerOffsetX/Y
					// expect. The last cell sits lowest, at offset 0.
					offsetArray.add(posOffset + cell.y)
					offsetArray.add(cell.x)

					cell.height
				}
				Order.HORIZONTAL -> {
					offsetArray.add(posOffset + cell.x)
					offsetArray.add(cell.y)

					cell.width
				}
			}
		}

		if (order == Order.VERTICAL)
			offsetArray.reverse()
	}

	/**
	 * Arguments follow the padding.set order: top, bottom, left, right.
	 */
	fun pad(top: Float = 0f, bottom: Float = 0f, left: Float = 0f, right: Float = 0f): OrderedGroup {
		padding.set(top, bottom, left, right)

		invalidate()

		return this
	}

	override fun removeNode(node: Node) {
		// Drops every cell for the node, duplicates included, before the node itself is removed.
		cellsArray.removeAll { it.node == node }
		super.removeNode(node)
	}
}
