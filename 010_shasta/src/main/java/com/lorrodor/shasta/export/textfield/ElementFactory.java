package com.lorrodor.shasta.export.textfield;

import com.lorrodor.shasta.diagram.ConnectorViewlet;
import com.lorrodor.shasta.diagram.GroupViewlet;
import com.lorrodor.shasta.diagram.IconViewlet;
import com.lorrodor.shasta.diagram.ItemGroup;
import com.lorrodor.shasta.diagram.MotionPath;
import com.lorrodor.shasta.diagram.MovieItem;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.RepeatedIcon;
import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.diagram.Template;
import com.lorrodor.shasta.diagram.TextIconItem;
import com.lorrodor.shasta.diagram.TextItem;
import com.lorrodor.shasta.diagram.TextNote;
import com.lorrodor.shasta.diagram.ToggleGroup;
import com.lorrodor.shasta.diagram.ToggleItem;
import com.lorrodor.shasta.display.flash.MovieElement;

/**
 * Returns the symbol placement that writes a node into a page movie, or null
 * when the node is hidden or has no placement (as the left-out 003
 * display.shape.HandlerFactory does for the same node types).
 */
public class ElementFactory {

    public static SymbolPlacement create(MovieElement movie, Node node) throws Exception {
        if (!node.isVisible()) {
            return null;
        }
        if (node instanceof ConnectorViewlet) {
            // rectangles, ellipses and polygons
            return new ShapeSymbolClip(movie, node);
        }
        if (node instanceof GroupViewlet) {
            return new SpriteShapeBuilder(movie, node);
        }
        if (node instanceof RichTextViewlet) {
            return new ShapeSprite(movie, node);
        }
        if (node instanceof TextNote) {
            return new TextFieldExporter(movie, node);
        }
        if (node instanceof ToggleItem) {
            return new SingleClipTask(movie, node);
        }
        if (node instanceof IconViewlet) {
            return new PairClipBuilder(movie, node);
        }
        if (node instanceof RepeatedIcon) {
            return new ClipSeriesTask(movie, node);
        }
        if (node instanceof MovieItem) {
            return new MediaClipBuilder(movie, node);
        }
        if (node instanceof TextIconItem) {
            return new ListActionTag(movie, node);
        }
        if (node instanceof TextItem) {
            return new ButtonMovieBuilder(movie, node);
        }
        if (node instanceof Template) {
            return new ButtonLayerBuilder(movie, node);
        }
        if (node instanceof ToggleGroup) {
            return new SoundPageBuilder(movie, node);
        }
        if (node instanceof ItemGroup) {
            return new PageMovieBuilder(movie, node);
        }
        if (node instanceof MotionPath) {
            return new MovieClipBuilder(movie, node);
        }
        return null;
    }
}
