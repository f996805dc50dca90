/*
 * Maps a scene node to the ClipPlacer subclass that renders it by testing the node's type against
 * a fixed list of model and view classes. createRenderer is static and keeps no state, and each
 * renderer it creates receives the same SceneClip and node it was given.
 */
package com.lorrodor.shasta.clip;

import com.lorrodor.shasta.events.ActionVisitor;
import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.d.movie.SceneClip;
import com.lorrodor.shasta.model.BooleanValue;
import com.lorrodor.shasta.model.ChoiceValue;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.model.EmbeddedMovieElement;
import com.lorrodor.shasta.model.GroupNode;
import com.lorrodor.shasta.model.IconStrip;
import com.lorrodor.shasta.model.IconViewlet;
import com.lorrodor.shasta.model.MultiLineTextBlock;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.model.PolygonShape;
import com.lorrodor.shasta.model.PreviewListener;
import com.lorrodor.shasta.model.RectangleShape;
import com.lorrodor.shasta.model.ShapeElement;
import com.lorrodor.shasta.model.TabButton;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.model.ToggleGroupNode;
import com.lorrodor.shasta.model.ViewletGroup;

/**
 * Master factory that creates the appropriate renderer for a node.
 */
public class RendererFactory implements ActionVisitor, Tuning {


    /**
     * Checks run top to bottom and return on the first match, so a node that is an instance of
     * several listed types gets the earliest one's renderer; reordering the lines can change the
     * result. A null node throws NullPointerException at the visibility check.
     */
    public static ClipPlacer createRenderer(SceneClip sc, Node n) throws Exception
    {
        // Invisible nodes get null, just like unmatched nodes at the end, so callers must expect
        // null.
        if (!n.isVisible()) return null;
        if (n instanceof RectangleShape)     return new RectangleElement(sc, n);
                               if (n instanceof PreviewListener)        return new CircleElement(sc, n);
        if (n instanceof PolygonShape)       return new PolygonElement(sc, n);
        if (n instanceof ViewletGroup)          return new ButtonTranslator(sc, n);
        if (n instanceof TextViewlet)       return new ShapeTweenClip(sc, n);
        if (n instanceof MultiLineTextBlock)     return new InputFieldRenderer(sc, n);
        if (n instanceof IconViewlet)  return new IconRenderer(sc, n);
        if (n instanceof BooleanValue)    return new TextSpriteExporter(sc, n);
                               if (n instanceof IconStrip)      return new TileRowExporter(sc, n);
            if (n instanceof EmbeddedMovieElement)        return new SwfPreviewLoader(sc, n);
        if (n instanceof ChoiceValue) return new ChoiceRenderer(sc, n);
        if (n instanceof TabButton) return new ButtonMovieBuilder(sc, n);
        if (n instanceof ShapeElement)      return new ShapeElementRenderer(sc, n);
        if (n instanceof ToggleGroupNode)      return new SoundMovieBuilder(sc, n);
        if (n instanceof GroupNode)       return new PageMovieBuilder(sc, n);
        if (n instanceof ConnectorTool)      return new MovieTranslator(sc, n);

        return null;
    }
    
}
