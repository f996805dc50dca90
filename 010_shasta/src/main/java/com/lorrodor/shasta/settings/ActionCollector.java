package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ElementNode;
import com.lorrodor.shasta.diagram.PageDocument;

import java.util.Collection;

/**
 * A class that collects actions from a document and populates an emitter
 * object with them.
 */
public class ActionCollector {
    
    /**
     * Collect actions from a document.
     * @param document document where action are declared.
     * @return document emitter.
     */
    public static ScriptEmitter collectActions(PageDocument document) {
        ScriptEmitter emitter = new ScriptEmitter(document);
        collectActionsFrom(document.getPages(), emitter);
        return emitter;
    }
    
    /** Extract actions from a container item into the emitter. 
     * @param container diagram container.
     * @param emitter emitter where actions will be added.
     */
    private static void collectActionsFrom(final Node container,
                                           final ScriptEmitter emitter) {
        Collection<ElementNode> elements = container.getElementNodes();
        if (elements != null) {
            for (ElementNode element : elements) {
                for (Property property : element.getChildren()) {
                    if (property instanceof CdataNode
                        || property instanceof BrowserWindowSettings
                        || property instanceof ParameterNode) {
                        emitter.registerItem(property);
                    } else if (property instanceof CompositeAction) {
                        CompositeAction action = (CompositeAction) property;
                        for (Property child : action.getChildren()) {
                            if (child instanceof CdataNode
                                || child instanceof BrowserWindowSettings
                                || child instanceof ParameterNode) {
                                emitter.registerItem(child);
                            }
                        }
                    }
                }
            }
        }
        
        // now navigate child settings
        for (int i = 0;
             i < container.getChildCount(); ++i) {
            collectActionsFrom(
                 container.getChild(i), emitter);
        }
    }
}
