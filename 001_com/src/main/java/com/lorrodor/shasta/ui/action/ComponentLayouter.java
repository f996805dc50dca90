package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

final class ComponentLayouter {

    /** Reference to caller task */
    private Task owner;

    /** Components to analyze */
    private List<Page> components;

    /** Page bounds in pixels */
    private Dimension pageSize;

    /** Viewport settings in pixels */
    private Rectangle viewport;

    /**
     * Default constructor
     *
     * @param owner
     *            Reference to caller task
     * @param components
     *            Elements to layout
     * @param pageSize
     *            Page bounds in pixels
     * @param viewport
     *            Viewport settings in pixels
     */
    public ComponentLayouter(Task owner,
                             List<Page> components,
                             Dimension pageSize,
                             Rectangle viewport) {
        this.owner = owner;
        this.components = components;
        this.pageSize = pageSize;
        this.viewport = viewport;
    }

    /**
     * Recalculates coordinates and sizes of contained elements
     */
    public void layoutComponents() {
        for (Page page : components) {

            SlideGroup theme = page.getOverlayBox();
            boolean isLocal = (theme != null);
            Dimension size = isLocal ? theme.getSize() : pageSize;

            int dx = - viewport.x;
            int dy = - viewport.y;

            int rx = viewport.width - size.width;
            int ry = viewport.height - size.height;
            int translateX = 0;
            int translateY = 0;
            float scaleFactor = 1.0f;

            if (page.getOverlayBox() != null) {
                Rectangle absRect = page.getOverlayBox().getBounds();
                if (!absRect.intersects(viewport)) {
                    page.detachBox();
                }
            }

            for (Node node : page.getChildren()) {
                layoutNode(node,
                           viewport,
                           dx, dy,
                           scaleFactor,
                           translateX,
                           translateY);
            }

            if (owner != null) {
                owner.incrementProgress();
                String message = MessageFormat.format(ResizeAction.getSuccessMessage(),
                                                      owner.getProgress(),
                                                      owner.getMaximum());
                owner.setMessage(message);
            }
        }
    }

    /**
     * Recalculates coordinates and sizes of node and its descendent
     *
     * @param node Given node
     * @param viewport New viewport settings
     * @param parentOffsetX X-offset from delta caused by changed page size
     * @param parentOffsetY Y-offset from delta caused by changed page size
     * @param scaleFactor Scale factor applied to the position
     * @param translateX Horizontal offset subtracted from the position
     * @param translateY Vertical offset subtracted from the position
     */
    private void layoutNode(Node node,
                            Rectangle viewport,
                            int parentOffsetX,
                            int parentOffsetY,
                            float scaleFactor,
                            int translateX,
                            int translateY) {

        boolean apply = !(node instanceof ConnectorTool);
        boolean recurse = !(node instanceof SlideGroup)
                    && !(node instanceof PageLayout);

        if (node instanceof SlideGroup) {
            layoutPage((SlideGroup) node, viewport);
            apply = false;
        }

        if (apply) {
            int elementX = node.getPosX();
            int elementY = node.getPosY();
            int elementWidth = node.getWidth();
            int elementHeight = node.getHeight();

            // substract initial offset
            int absoluteX = elementX - translateX;
            int absoluteY = elementY - translateY;

            // shift by anchor point and rescale
            if (node instanceof TextViewlet
                        && ((TextViewlet) node).isBlockKind()) {

                Point anchorPoint = ((TextViewlet) node).computeAnchorPoint();
                int x2 = Math.round((absoluteX + anchorPoint.x) * scaleFactor);
                int y2 = Math.round((absoluteY + anchorPoint.y) * scaleFactor);
                absoluteX = x2 - anchorPoint.x;
                absoluteY = y2 - anchorPoint.y;

            } else if (node instanceof CurvePoint) {

                Point anchorPoint = ((CurvePoint) node).getPosition();
                int x2 = Math.round((absoluteX + anchorPoint.x) * scaleFactor);
                int y2 = Math.round((absoluteY + anchorPoint.y) * scaleFactor);
                absoluteX = x2 - anchorPoint.x;
                absoluteY = y2 - anchorPoint.y;

            } else {
                absoluteX = Math.round(absoluteX * scaleFactor);
                absoluteY = Math.round(absoluteY * scaleFactor);
            }

            // shift by new page offset
            absoluteX += parentOffsetX;
            absoluteY += parentOffsetY;

            // check if the rectangle is not placed outside viewport
            if (absoluteX + elementWidth > viewport.width) {
                absoluteX = viewport.width - elementWidth;
            }
            if (absoluteY + elementHeight > viewport.height) {
                absoluteY = viewport.height - elementHeight;
            }
            if (absoluteX < 0) {
                absoluteX = 0;
            }
            if (absoluteY < 0) {
                absoluteY = 0;
            }

            if ((absoluteX + elementWidth > viewport.width
                        || absoluteY + elementHeight > viewport.height)
                    && node instanceof PageLayout) {
                // the element does not lie completely
                // in the viewport
                recurse = true;
                apply = false;
            }

            if (apply) {
                node.setPosX(absoluteX);
                node.setPosY(absoluteY);
            }
        }

        if (recurse) {
            for (Node child : node.getChildren()) {
                layoutNode(child,
                           viewport,
                           parentOffsetX,
                           parentOffsetY,
                           scaleFactor,
                           translateX,
                           translateY);
            }
        }
    }

    /**
     * Layout page items according to new viewport
     *
     * @param page Examined page
     * @param rectangle New viewport settings
     */
    private void layoutPage(SlideGroup page, Rectangle rectangle) {

        // we only consider images here
        Document2 graph = (Document2) DocumentManager.getInstance().getDocument();

        Point location = page.getLocation();
        DisplayMode alignment = page.getLayout2();

        if (alignment == DisplayMode.NONE) {
            return;
        }
        if (alignment == DisplayMode.STRETCH) {
            Dimension docSize = new Dimension(graph.getWidth(), graph.getHeight());
            Dimension elementSize = page.getSize();
            // adjust rectangle to ratio and stretch
            float refactored = GeometryUtils.fitScale(elementSize, docSize);
            rectangle = GeometryUtils.unscaleRectangle(rectangle, refactored);
        } else {
            page.setLayout2(DisplayMode.NONE);
            // remove individual page bounds
            page.setLocation(new Point(Math.max(location.x - rectangle.x, 0),
                                       Math.max(location.y - rectangle.y, 0)));
        }

        // iterate contained images, collect those
        // not intersecting with provided rectangle
        // and crop the others to the rectangle
        List<SlideViewlet> candidates = new ArrayList<SlideViewlet>();

        for (Node element : page.getChildren()) {
            SlideViewlet viewlet = (SlideViewlet) element;
            // share coordinate system of containing page
            Rectangle area = viewlet.getBounds();
            area.x += location.x;
            area.y += location.y;

            boolean intersects = area.intersects(rectangle);
            if (!intersects) {
                candidates.add(viewlet);
                continue;
            }

            // limit rectangle area to visible window
            Rectangle subRect = area.intersection(rectangle);

            // crop the image to the visible portion as well
            viewlet.setImage(graph.addImage(
                    viewlet.getImage().getImage().getSubimage(
                            subRect.x - area.x,
                            subRect.y - area.y,
                            subRect.width,
                            subRect.height),
                    viewlet.getImage().getName()
            ));

            // make sure rectangle only contains remaining portion of element
            subRect.x -= rectangle.x;
            subRect.y -= rectangle.y;
            // substract offset of the page rectangle
            subRect.x -= page.getPosX();
            subRect.y -= page.getPosY();
            viewlet.setBounds(subRect);

            viewlet.deactivateTree();
        }

        // remove images not intersecting with page rect
        for (SlideViewlet candidate : candidates) {
            page.removeChild(candidate);
        }

        page.updateBounds();
    }
}
