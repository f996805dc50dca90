/*
 * Maps a diagram node to the movie element that renders it inside a scene clip by testing the
 * node's runtime type against a fixed sequence of node kinds, then building the matching element
 * from the clip and the node. The first test that matches wins, so the order of the tests decides
 * the result for a node that is an instance of more than one tested type. A hidden node, or a
 * visible node that matches no test, yields null, and callers must handle that. The factory keeps
 * no state, so each call stands on its own.
 */
package com.lorrodor.shasta.display.shape;

import com.lorrodor.shasta.diagram.TextNote;

import com.lorrodor.shasta.diagram.ToggleGroup;
import com.lorrodor.shasta.diagram.EllipseItem;
import com.lorrodor.shasta.diagram.ItemGroup;
import com.lorrodor.shasta.diagram.IconViewlet;
import com.lorrodor.shasta.diagram.ToggleItem;
import com.lorrodor.shasta.diagram.ImageViewlet;
import com.lorrodor.shasta.diagram.MotionPath;
import com.lorrodor.shasta.diagram.TextIconItem;
import com.lorrodor.shasta.diagram.MovieItem;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.PolygonShape;
import com.lorrodor.shasta.diagram.RectangleShape;
import com.lorrodor.shasta.diagram.Template;
import com.lorrodor.shasta.diagram.TextIconItem;
import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.diagram.RepeatedIcon;
import com.lorrodor.shasta.events.ActionVisitor;
import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.movie.scenes.SceneClip;

/**
 * Factory returning the movie element that renders a node, or null when the
 * node is hidden or has no matching element.
 */
public class HandlerFactory implements ActionVisitor, Tuning {
    /**
     * activeSpec must be non-null because isVisible is called on it before any type test; any
     * exception thrown by the chosen element's constructor passes straight to the caller.
     */
    public static MovieElement create(SceneClip activeClip, Node activeSpec) 
        throws Exception {

        // Visibility is checked before the type tests, so a hidden node of any kind produces no
        // element.
        if (!activeSpec.isVisible()) {
            return null;
        }

        if (activeSpec instanceof RectangleShape) {
            return new RectangleSymbol(activeClip, activeSpec);
        }

        if (activeSpec instanceof EllipseItem) {
            return new EllipseSymbol(activeClip, activeSpec);
        }

        if (activeSpec instanceof PolygonShape) {
            return new PolygonSymbol(activeClip, activeSpec);
        }

        if (activeSpec instanceof ImageViewlet) {
            return new AnimatedShapeClip(activeClip, activeSpec);
        }

        if (activeSpec instanceof RichTextViewlet) {
            return new SpriteBuilder(activeClip, activeSpec);
        }

        if (activeSpec instanceof TextNote) {
            return new InputFieldHandler(activeClip, activeSpec);
        }

        if (activeSpec instanceof ToggleItem) {
            return new ObjectInstanceWriter(activeClip, activeSpec);
        }

        if (activeSpec instanceof IconViewlet) {
            return new SingleClipTask(activeClip, activeSpec);
        }

        if (activeSpec instanceof RepeatedIcon) {
            return new RepeatedClipTask(activeClip, activeSpec);
        }

        if (activeSpec instanceof MovieItem) {
            return new MovieElementPlacer(activeClip, activeSpec);
        }

        if (activeSpec instanceof TextIconItem) {
            return new ArrayVariableExporter(activeClip, activeSpec);
        }

        if (activeSpec instanceof TextIconItem) {
            return new SpriteButtonWriter(activeClip, activeSpec);
        }

        // The tests from here on run only for nodes that failed every earlier test.
        if (activeSpec instanceof Template) {
            return new ShapeButtonWriter(activeClip, activeSpec);
        }

        if (activeSpec instanceof ToggleGroup) {
            return new SoundMovieElement(activeClip, activeSpec);
        }

        if (activeSpec instanceof ItemGroup) {
            return new ShapeMovieElement(activeClip, activeSpec);
        }

        if (activeSpec instanceof MotionPath) {
            return new SpriteExporter(activeClip, activeSpec);
        }
        // Reached only by a visible node whose type matches none of the tests above.
        return null;
    }
}
