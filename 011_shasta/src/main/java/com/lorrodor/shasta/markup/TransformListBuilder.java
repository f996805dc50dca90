/*
 * Batik transform-list handler that folds SVG transform commands into one AffineTransform in the
 * order the parser reports them. startTransformList must run first, because it creates the
 * transform that every other callback changes, and a new list replaces the previous result.
 */
package com.lorrodor.shasta.markup;

import java.awt.geom.AffineTransform;

import org.apache.batik.parser.DefaultTransformListHandler;
import org.apache.batik.parser.ParseException;

/**
 * <p>This class is the SVG 'transform' attribute handler. It is used
 * to create the AffineTransform object corresponding to a transform
 * attribute in an SVG document</p>
 *
 */
class TransformListBuilder extends DefaultTransformListHandler {
    private AffineTransform transform;

    TransformListBuilder() {
    }

    public AffineTransform getTransform() {
        return transform;
    }

    public void startTransformList() throws ParseException {
        transform = new AffineTransform();
    }

    public void matrix(float a, float b, float c, float d, float e, float f)
            throws ParseException {
        // Concatenating puts the new matrix before the existing one when points are mapped, which
        // keeps the left-to-right SVG meaning of a list.
        transform.concatenate(new AffineTransform(a, b, c, d, e, f));
    }

    public void rotate(float theta) throws ParseException {
        transform.rotate(theta);
    }

    public void rotate(float theta, float cx, float cy) throws ParseException {
        transform.rotate(theta, cx, cy);
    }

    public void translate(float tx) throws ParseException {
        // A one-argument translate moves only along x, so translate(5) acts as translate(5, 0).
        translate(tx, 0f);
    }

    public void translate(float tx, float ty) throws ParseException {
        transform.translate(tx, ty);
    }

    public void scale(float sx) throws ParseException {
        // A single factor scales both axes equally, so scale(2) acts as scale(2, 2).
        scale(sx, sx);
    }

    public void scale(float sx, float sy) throws ParseException {
        transform.scale(sx, sy);
    }

}
