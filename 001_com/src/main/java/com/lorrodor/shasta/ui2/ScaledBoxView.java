/*
 * Box view that draws and lays out its children at the ZoomManager zoom factor when the owning
 * RichEditorKit uses custom views, and at scale 1 otherwise. Painting scales the Graphics, and
 * sizes reported to the container are multiplied by the scale. Layout and hit-testing divide by
 * it, so the children keep working in unscaled units.
 */
package com.lorrodor.shasta.ui2;


import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;

import com.lorrodor.shasta.editor.ZoomManager;

final class ScaledBoxView extends BoxView {

    final RichEditorKit owner;

    public ScaledBoxView(RichEditorKit owner, Element element, int axis) {
        super(element, axis);
        this.owner = owner;
    }

    public double getScale() {
        // The factor is read on each call, so a zoom change shows on the next paint or layout.
        return owner.isUseCustomViews() ? ZoomManager.getInstance().getZoomFactor() : 1.0d;
    }

    public void paint(Graphics g, Shape allocation) {
        // Set up rendering context
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        double uniformScale = getScale();
        // The transform is saved before scaling and restored after super.paint, so the scale does
        // not carry over to later painting on the same Graphics.
        AffineTransform originalTx = g2.getTransform();
        g2.scale(uniformScale, uniformScale);

        // Emit content
        super.paint(g2, allocation);

        // Restore graphics state
        g2.setTransform(originalTx);
    }

    public float getMinimumSpan(int axis) {
        return (float) (super.getMinimumSpan(axis) * getScale());
    }

    public float getMaximumSpan(int axis) {
        return (float) (super.getMaximumSpan(axis) * getScale());
    }

    public float getPreferredSpan(int axis) {
        return (float) (super.getPreferredSpan(axis) * getScale());
    }

    protected void layout(int width, int height) {
        // Inverse of the span scaling: at zoom 2 an 800 by 600 allocation is laid out as 400 by
        // 300, and intValue truncates fractions.
        super.layout(new Double(width / getScale()).intValue(), new Double(height / getScale()).intValue());
    }

    public Shape modelToView(int pos, Shape a, Position.Bias bias) throws BadLocationException {
        double scale = getScale();
        Rectangle result = super.modelToView(pos, a.getBounds(), bias).getBounds();
        // The rectangle from the unscaled children is scaled up to view coordinates, with each int
        // field truncated after multiplying.
        result.x *= scale;
        result.y *= scale;
        result.width *= scale;
        result.height *= scale;

        return result;
    }

    public int viewToModel(float x, float y, Shape a, Position.Bias[] biasReturn) {
        double scale = getScale();
        Rectangle availBounds = a.getBounds();
        // Point and allocation are scaled down to child coordinates before the lookup, for example
        // x 300 at zoom 1.5 becomes 200.
        float realX = (float) (x / scale);
        float realY = (float) (y / scale);
        availBounds.x /= scale;
        availBounds.y /= scale;
        availBounds.width /= scale;
        availBounds.height /= scale;
        int result = super.viewToModel(realX, realY, availBounds, biasReturn);

        return result;
    }

    public int getTotalViewCount() {
        // Counts the views one level below the children by summing each child's own view count;
        // deeper levels are not counted, and with stopFlag set only the first child is counted.
        int result = 0;
        boolean bailFlag = (LoggerFactory.stopFlag != 0);
        int max = getViewCount();
        for (int index = 0; index < max; index++) {
            View view = getView(index);
            result += view.getViewCount();
            if (bailFlag)
                break;
        }
        return result;
    }

}
