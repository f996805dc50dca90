/*
 * Repositions and rescales the content of a list of pages so that content laid out for
 * originalSize fits containerSize under a chosen DisplayMode. For each page, arrange derives an
 * anchor point and a scale from the alignment and the page's overlay box, then passes each child
 * to arrangeItem. arrangeItem recurses through groups, wrapper placeholders and headers. Every
 * change is recorded twice: the state before goes into actions and the state after goes into
 * inverseActions, in matching order, so callers can build undo and redo from the two lists.
 * Progress is reported once per page through the optional Task.
 */
package com.lorrodor.shasta.actions.arrange;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.view.ChartView;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.HeadedPageView;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.ShapeNode;
import com.lorrodor.shasta.view.TextListWidget;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.PreviewMode;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class LayoutCalculator {
	private Task progressView;
	private List<Page> items;
	private Dimension originalSize;
	private Dimension containerSize;
	private DisplayMode alignment;
	/**
	 * Holds the state captured before each change. The lists are package-visible and replaceable,
	 * and PageLayoutAction appends its own page-size entry after arrange.
	 */
	List<LayoutAction> actions;
	/**
	 * Holds the state captured after each change, in the same order as actions.
	 */
	List<LayoutAction> inverseActions;

	public LayoutCalculator(Task progressView, List<Page> items, Dimension originalSize, Dimension containerSize, DisplayMode alignment) {
		this.progressView = progressView;
		this.items = items;
		this.originalSize = originalSize;
		this.containerSize = containerSize;
		this.alignment = alignment;

		actions = new ArrayList<LayoutAction>();
		inverseActions = new ArrayList<LayoutAction>();
	}

	public void arrange() {
		Iterator<Page> docIter = items.iterator();
		while (docIter.hasNext()) {
			Page parentPage = docIter.next();
			// The overlay box is the page's header cell. Without one, the whole original page size
			// is what gets aligned.
			SlideGroup headerCell = parentPage.getOverlayBox();

			Dimension headerSize;
			if (headerCell != null) {
				headerSize = headerCell.getSize();
			}
			else {
				headerSize = originalSize;
			}

			int defaultX = 0;
			int defaultY = 0;

			// This is the free space around the header in the container, and it is negative when
			// the container is smaller. Example: a container 800 wide and a header 600 wide give
			// extraX 200, so TOP anchors x at 100 and TOP_RIGHT anchors it at 200.
			int extraX = containerSize.width - headerSize.width;
			int extraY = containerSize.height - headerSize.height;

			// Each mode places the anchor inside the free space. Modes not tested here, such as
			// TILE, keep the 0,0 default.
			if (alignment == DisplayMode.TOP_LEFT) {
				defaultX = 0;
				defaultY = 0;
			}
			if (alignment == DisplayMode.TOP) {
				defaultX = extraX / 2;
				defaultY = 0;
			}
			if (alignment == DisplayMode.TOP_RIGHT) {
				defaultX = extraX;
				defaultY = 0;
			}
			if (alignment == DisplayMode.RIGHT) {
				defaultX = extraX;
				defaultY = extraY / 2;
			}
			if (alignment == DisplayMode.BOTTOM_RIGHT) {
				defaultX = extraX;
				defaultY = extraY;
			}
			if (alignment == DisplayMode.BOTTOM) {
				defaultX = extraX / 2;
				defaultY = extraY;
			}
			if (alignment == DisplayMode.BOTTOM_LEFT) {
				defaultX = 0;
				defaultY = extraY;
			}
			if (alignment == DisplayMode.LEFT) {
				defaultX = 0;
				defaultY = extraY / 2;
			}
			if (alignment == DisplayMode.CENTER) {
				defaultX = extraX / 2;
				defaultY = extraY / 2;
			}
			if (alignment == DisplayMode.STRETCH) {
				// STRETCH centres the header after scaling it. Example: a 400x300 header in an
				// 800x800 container with a fitScale of 2.0 scales to 800x600, so the anchor
				// becomes 0,100.
				float fitScale = GeometryUtils.fitScale(headerSize, containerSize);
				int width = (int)(headerSize.width * fitScale);
				int height = (int)(headerSize.height * fitScale);
				defaultX = (containerSize.width - width) / 2;
				defaultY = (containerSize.height - height) / 2;
			}

			int groupOffsetX = 0;
			int groupOffsetY = 0;

			// originScale is how far the header was already scaled inside the old page.
			// lockedScale is the scale toward the new container. Both stay 1 for a plain alignment
			// over an unstretched header, so items keep their size.
			float originScale = 1.0f;
			float lockedScale = 1.0f;

			if (alignment == DisplayMode.STRETCH) {
				lockedScale = GeometryUtils.fitScale(originalSize, containerSize);
			}

			if (headerCell != null) {
				// pick up old original position, before we change it
				groupOffsetX = headerCell.getPosX();
				groupOffsetY = headerCell.getPosY();

				// A header that was already stretched was drawn scaled and centred in the old
				// page. Its visible origin is therefore recomputed from its size and originScale
				// rather than read from its stored position.
				if (headerCell.getLayout2() == DisplayMode.STRETCH) {
					originScale = GeometryUtils.fitScale(headerSize, originalSize);

					groupOffsetX = (originalSize.width - (int)(headerCell.getWidth() * originScale)) / 2;
					groupOffsetY = (originalSize.height - (int)(headerCell.getHeight() * originScale)) / 2;
				}

				if (alignment == DisplayMode.STRETCH) {
					// When stretching, the scale comes from the header's own size, replacing the
					// page-based scale set above.
					lockedScale = GeometryUtils.fitScale(headerCell.getSize(), containerSize);

					// figure out where we would be based on the old size
					groupOffsetX = (originalSize.width - (int)(headerCell.getWidth() * originScale)) / 2;
					groupOffsetY = (originalSize.height - (int)(headerCell.getHeight() * originScale)) / 2;
				}
			}

			// the items on this page are scaled relative to the header cell's own scale
			float pageScale = lockedScale / originScale;

			Iterator<Node> items = parentPage.getChildren().iterator();
			while (items.hasNext()) {
				Node pageItem = items.next();

				// pageScale divides out the old stretch. With lockedScale 2.0 and originScale 1.5,
				// items grow by about 1.33, so an already stretched header's content is not scaled
				// twice.
				arrangeItem(pageItem, containerSize, alignment, defaultX, defaultY, pageScale, groupOffsetX, groupOffsetY);

				// A nonzero stopFlag ends the whole arrangement. Later pages are left untouched,
				// and the changes recorded so far stay in the lists.
				if ((LoggerFactory.stopFlag != 0)) {
					return;
				}
			}

			if (progressView != null) {
				// The count advances once per page, and the status text is formatted from the
				// shared pattern with the current and maximum counts.
				progressView.incrementProgress();

				String message = MessageFormat.format(PageLayoutAction.getPageStatusFormat(), progressView.getProgress(), progressView.getMaximum());
				progressView.setMessage(message);
			}

			if ((LoggerFactory.stopFlag != 0)) {
				break;
			}
		}
	}


	/**
	 * Moves and scales one node relative to the group origin, recording before and after state for
	 * each change. It then descends into children, a PreviewMode placeholder or a HeadedPageView
	 * header, all with the same anchor, scale and origin. The node's type and its parent's type
	 * decide whether it moves, resizes or is recursed into.
	 */
	private void arrangeItem(Node item, Dimension containerSize, DisplayMode alignment, int defaultX, int defaultY, float scale, int groupOriginX, int groupOriginY) {
		// Connectors, charts and nodes inside a HeadedPageView are not moved. Shapes, charts and
		// header-view children are resized.
		boolean canMove = !(item instanceof ConnectorTool)
			&& !(item instanceof ChartView)
			&& !(item.getParent() instanceof HeadedPageView);
		// SlideGroup and PageLayout are not recursed into as groups. A PageLayout that overflows
		// the container is switched to grouping further down.
		boolean canGroup = !(item instanceof SlideGroup)
			&& !(item instanceof PageLayout);
		boolean canResize = (item instanceof ShapeNode)
			|| (item instanceof ChartView)
			|| (item.getParent() instanceof HeadedPageView);

		if (item instanceof SlideGroup) {
			SlideGroup headerCell = (SlideGroup)item;
			DisplayMode oldLayout = headerCell.getLayout2();

			// when filling or fitting, the header cell itself is not moved
			if (alignment == DisplayMode.TILE || alignment == DisplayMode.STRETCH) {
				canMove = false;
			}

			// The header's mode and location are captured before the reset and again after it, so
			// undo brings back its old stretch setting.
			actions.add(new ItemStateAction(headerCell, headerCell.getLayout2(), headerCell.getLocation()));

			if (alignment == DisplayMode.STRETCH) {
				// STRETCH pins the header at 0,0 with the stretch mode. Every other alignment
				// switches it to NONE, so the header is then placed like an ordinary item.
				headerCell.setLayout2(DisplayMode.STRETCH);
				headerCell.setPosX(0);
				headerCell.setPosY(0);

				if ((LoggerFactory.stopFlag != 0)) {
					headerCell.setLayout2(DisplayMode.NONE);
				}
			}
			else {
				headerCell.setLayout2(DisplayMode.NONE);
			}

			inverseActions.add(new ItemStateAction(headerCell, headerCell.getLayout2(), headerCell.getLocation()));

			// fix the origin since we reset this cell
			if (canMove) {
				// A header that had been stretched is now a plain layout, so offsets are measured
				// from 0,0 instead of the centred origin computed in arrange.
				if (oldLayout == DisplayMode.STRETCH) {
					groupOriginX = 0;
					groupOriginY = 0;
				}
			}
		}

		moveAndResize:
		if (canMove || canResize) {
			// Despite their names, newW and newH hold x and y. The offset from the group origin is
			// the part that gets scaled.
			int newW = item.getPosX();
			int newH = item.getPosY();
			int newWidth =  item.getWidth();
			int newHeight = item.getHeight();

			// the offset is the amount you have to shift this location to
			// reverse the group movement
			int offsetX = newW - groupOriginX;
			int offsetY = newH - groupOriginY;

			// For block-kind text, the anchor point is scaled instead of the corner and then
			// converted back. Example: offsetX 100, anchor x 20 and scale 0.5 put the anchor at
			// 60, so offsetX becomes 40.
			if (item instanceof TextViewlet && ((TextViewlet)item).isBlockKind()) {
				// we have an editor loc! We need to adjust!
				Point iconLoc = ((TextViewlet)item).computeAnchorPoint();

				// (iconLoc.x + offsetX) is the left side of the editor
				// location after the scale/shift has occured

				int modifiedGLX = Math.round((offsetX + iconLoc.x) * scale);
				int modifiedGLY = Math.round((offsetY + iconLoc.y) * scale);

				offsetX = modifiedGLX - iconLoc.x;
				offsetY = modifiedGLY - iconLoc.y;
			}
			else if (item instanceof CurvePoint) {
				Point center = ((CurvePoint)item).getPosition();

				// the offset is scaled around the curve point's center

				int modifiedGLX = Math.round((offsetX + center.x) * scale);
				int modifiedGLY = Math.round((offsetY + center.y) * scale);

				offsetX = modifiedGLX - center.x;
				offsetY = modifiedGLY - center.y;

				if ((LoggerFactory.stopFlag != 0)) {
					offsetX = Math.round(offsetX * scale);
					offsetY = Math.round(offsetY * scale);
				}
			}
			else {
				// Plain items scale their offset directly, so an offset of 200 at scale 0.75
				// becomes 150.
				offsetX = Math.round(offsetX * scale);
				offsetY = Math.round(offsetY * scale);
			}

			// Only resizable kinds change size. The others keep their width and height and only
			// move.
			if (canResize) {
				newWidth = Math.round(newWidth * scale);
				newHeight = Math.round(newHeight * scale);
			}

			// The final position is the alignment anchor plus the scaled offset.
			newW = defaultX + offsetX;
			newH = defaultY + offsetY;

			int minRight = newW + newWidth;
			int minBottom = newH + newHeight;
			// For wrappers and header views, the extent used for clamping is the union of the
			// visible children's sizes. Chart and text-list children are scaled first.
			if (item instanceof PreviewMode || item instanceof HeadedPageView) {
				Rectangle childBounds = null;

				Iterator<Node> children = item.getChildren().iterator();
				while (children.hasNext()) {
					Node child = children.next();

					if (!child.isVisible()) {
						continue;
					}

					Rectangle childRectangle = child.getBounds();
					if (child instanceof ChartView || child instanceof TextListWidget) {
						childRectangle.width = Math.round(childRectangle.width * scale);
						childRectangle.height = Math.round(childRectangle.height * scale);
					}

					if (childBounds == null) {
						childBounds = childRectangle;

						if ((LoggerFactory.stopFlag != 0)) {
							childBounds = childBounds.union(childRectangle);
						}
					}
					else {
						childBounds = childBounds.union(childRectangle);
					}

					if ((LoggerFactory.stopFlag != 0)) {
						break;
					}
				}

				if (childBounds != null) {
					newWidth = childBounds.width;
					newHeight = childBounds.height;

					minRight = newW + newWidth;
					minBottom = newH + newHeight;
				}
			}

			// keep the item inside the container, moving it left/up as needed
			if (minRight > containerSize.width) {
				newW = containerSize.width - newWidth;
			}
			if (minBottom > containerSize.height) {
				newH = containerSize.height - newHeight;
			}
			// Clamping to 0 comes after the shift left or up, so an item larger than the container
			// starts at the edge and still overflows on the right or bottom.
			if (newW < 0) {
				newW = 0;
			}
			if (newH < 0) {
				newH = 0;
			}

			// An oversized PageLayout is switched to grouping so its children get arranged
			// individually. With stopFlag zero, the block is left before any move or resize of the
			// PageLayout itself.
			if ((newW + newWidth > containerSize.width
					|| newH + newHeight > containerSize.height) && item instanceof PageLayout) {
				// children can be too big to be fully displayed on the page!
				canGroup = true;
				if (!(LoggerFactory.stopFlag != 0)) {
					break moveAndResize;
				}
			}

			// Each change is bracketed: the before state goes into actions and the after state
			// into inverseActions.
			if (canMove) {
				actions.add(new ItemPositionAction(item, item.getLocation()));

				item.setPosX(newW);
				item.setPosY(newH);

				inverseActions.add(new ItemPositionAction(item, item.getLocation()));
			}
			if (canResize) {
				actions.add(new PageSizeEdit(item, item.getSize()));

				item.setWidth(newWidth);
				item.setHeight(newHeight);

				inverseActions.add(new PageSizeEdit(item, item.getSize()));
			}
		}

		if (canGroup) {
			// arrange the children of this item as well
			Iterator<Node> children = item.getChildren().iterator();
			while (children.hasNext()) {
				Node child = children.next();

				arrangeItem(child, containerSize, alignment, defaultX, defaultY, scale, groupOriginX, groupOriginY);

				if ((LoggerFactory.stopFlag != 0)) {
					return;
				}
			}
			if (!(LoggerFactory.stopFlag != 0)) {
				return;
			}
		}

		// a wrapper arranges its wrapped node
		if (item instanceof PreviewMode) {
			// A PreviewMode's placeholder is arranged with the same parameters as the wrapper
			// itself.
			arrangeItem(((PreviewMode)item).getPlaceholder(), containerSize, alignment, defaultX, defaultY, scale, groupOriginX, groupOriginY);
			if (!(LoggerFactory.stopFlag != 0)) {
				return;
			}
		}

		if (item instanceof HeadedPageView) {
			HeadedPageView pageItem = (HeadedPageView)item;
			// The HeadedPageView's header is arranged after the view. The view's own children were
			// only resized because their parent is a HeadedPageView.
			arrangeItem(pageItem.getHeader2(), containerSize, alignment, defaultX, defaultY, scale, groupOriginX, groupOriginY);
		}
	}


	/**
	 * This returns the live list, so entries added by the caller become part of the same sequence.
	 */
	public List<LayoutAction> getActions() {
		return actions;
	}

	public void setActions(List<LayoutAction> actions) {
		this.actions = actions;
	}

	public List<LayoutAction> getInverseActions() {
		return inverseActions;
	}

	public void setInverseActions(List<LayoutAction> inverseActions) {
		this.inverseActions = inverseActions;
	}
}
