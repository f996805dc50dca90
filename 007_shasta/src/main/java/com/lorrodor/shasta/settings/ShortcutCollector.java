/*
 * Walks a Document2 page and passes every plain text, window options and note element to a single
 * ScriptBuilder through assignLabel. collect first goes recursively through the item tree and then
 * through the style's extra layer. At each tree node, the containers from getExtraProviders are
 * searched before the node's children. Inside a container, matches are taken at the top level and
 * one level down inside GroupNode elements.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.ui.PlainTextItem;
import com.lorrodor.shasta.ui.NoteItem;
import com.lorrodor.shasta.ui.GroupNode;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.Node;

import java.util.Collection;

public final class ShortcutCollector {

    public static ScriptBuilder collect(Document2 page) {
        ScriptBuilder builder = new ScriptBuilder(page);
        collectContainer(page.getItems3(), builder);
        collectNode(page.getStyle().getExtraLayer(), builder);
        return builder;
    }

    /**
     * Pre-order walk: a node's own extra providers reach the builder before anything in its
     * children.
     */
    private static void collectContainer(Node container, ScriptBuilder builder) {
        Collection parts = container.getExtraProviders();
        // A null provider collection is skipped; every entry of a non-null one is cast to
        // ContainerNode.
        if (parts != null) {
            for (Object object : parts) {
                collectNode((ContainerNode)object, builder);
            }
        }
        for (int i=0; i<container.getChildCount(); i++) {
            collectContainer(container.getChildAt(i), builder);
        }
    }

    private static void collectNode(ContainerNode branch, ScriptBuilder builder) {
        for (Object object : branch.getChildren()) {
            ElementType setting = (ElementType)object;
            if (setting instanceof PlainTextItem || setting instanceof WindowOptions || setting instanceof NoteItem) {
                builder.assignLabel(setting);
            } else if (setting instanceof GroupNode) {
                GroupNode scope = (GroupNode)setting;
                for (ElementType child : scope.getChildren()) {
                    if (child instanceof PlainTextItem || child instanceof WindowOptions || child instanceof NoteItem) {
                        builder.assignLabel(child);
                    }
                }
            }
        }
    }
    
}
