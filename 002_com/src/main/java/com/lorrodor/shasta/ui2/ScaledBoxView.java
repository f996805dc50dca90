/*
 * A box view that draws its content enlarged by the owner's scale factor. Layout runs in unscaled
 * units, while paint, span queries and coordinate mapping convert between those units and screen
 * units, so that every caller sees the scaled size.
 */
package com.lorrodor.shasta.ui2;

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

class ScaledBoxView extends BoxView {
	final EditorKitBase owner;

	public ScaledBoxView(EditorKitBase owner, Element elem, int axis) {
		super(elem, axis);
		this.owner = owner;
	}

	public double getScale() {
		// Gives 1.0 when the owner is not scaled, so every conversion below then leaves values
		// unchanged.
		return owner.isScaled() ? EditorKitBase.getScaleFactor(owner) : 1.0;
	}

	protected void layout(int width, int height) {
		// Turns the given screen size into unscaled units, cutting off the fraction; for example,
		// a width of 600 at scale 1.5 lays out children in 400.
		super.layout(new Double(width / getScale()).intValue(), new Double(height / getScale()).intValue());
	}

	public void paint(Graphics graphics, Shape allocation) {
		Graphics2D g = (Graphics2D) graphics;
		// Fractional metrics keep enlarged text widths from piling up rounding errors as glyphs
		// are placed.
		g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		double scale = getScale();
		AffineTransform old = g.getTransform();
		g.scale(scale, scale);
		super.paint(g, allocation);
		// Restoring the saved transform keeps the scale from reaching whatever paints next with
		// this Graphics.
		g.setTransform(old);
	}

	public Shape modelToView(int position, Shape allocation, Position.Bias bias) throws BadLocationException {
		double scale = getScale();
		allocation = allocation.getBounds();
		Shape shape = super.modelToView(position, allocation, bias);
		Rectangle r = shape.getBounds();
		// The compound assignments truncate back to int; for example, x 10 at scale 1.5 becomes
		// 15.
		r.x *= scale;
		r.y *= scale;
		r.width *= scale;
		r.height *= scale;
		return r;
	}

	public int viewToModel(float x, float y, Shape allocation, Position.Bias[] biasReturn) {
		double scale = getScale();
		Rectangle bounds = allocation.getBounds();
		// Does the reverse of modelToView: a click at x 150 with scale 1.5 is looked up at x 100.
		x /= scale;
		y /= scale;
		bounds.x /= scale;
		bounds.y /= scale;
		bounds.width /= scale;
		bounds.height /= scale;
		int value = super.viewToModel(x, y, bounds, biasReturn);
		return value;
	}

	public float getMaximumSpan(int axis) {
		// The spans are multiplied by the scale so that parent views reserve the enlarged size,
		// matching the division done in layout.
		return (float) (super.getMaximumSpan(axis) * getScale());

	}

	public float getMinimumSpan(int axis) {
		return (float) (super.getMinimumSpan(axis) * getScale());
	}

	public float getPreferredSpan(int axis) {
		return (float) (super.getPreferredSpan(axis) * getScale());
	}

}
