package com.lorrodor.shasta.flash;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.NamedEntry;
import com.lorrodor.shasta.ui.NamedValueEntry;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.util.Collection;
import java.util.Iterator;

/**
 * Reference checking utility.
 * 
 *
 */
public class ReferenceChecker {
    /**
     * Scans the extra providers of every child of the page the given node
     * belongs to. Returns TRUE if one of their entries refers to the node as a
     * NamedEntry and none refers to it as a NamedValueEntry.
     *  
     * @param node the node to test
     */
    public static boolean hasOnlyVersionLink(Node node) {
        boolean[] orphanHasVersionLink = new boolean[1];
        boolean[] orphanHasNodeParentLink = new boolean[1];
        
        // The cast assumes the node has a Page ancestor; a node outside any page fails here before
        // any scan.
        for (Iterator iterator1 = ((Page) node.findAncestor(Page.class)).getChildren().iterator(); iterator1.hasNext(); ) {
        	Collection collection = ((Node) iterator1.next()).getExtraProviders();
            // The interrupt check runs once per page child, so an interrupted scan reports false
            // rather than a partial result.
            if (LoggerFactory.stopFlag != 0) {
                return false;
            }
            if (collection != null && !collection.isEmpty()) {
                for (Iterator iterator3 = collection.iterator(); iterator3.hasNext(); ) {
                    for (Iterator iterator4 = ((ContainerNode) iterator3.next()).getChildren().iterator(); iterator4.hasNext(); ) {
                    	ElementType namedValue = (ElementType) iterator4.next();
                        // An entry that is both a NamedValueEntry and a NamedEntry only counts as
                        // a value link, because this branch is tested first.
                        if (namedValue instanceof NamedValueEntry) {
                            if (((NamedValueEntry) namedValue).getIndex() == node.getNodeId()) {
                            	orphanHasVersionLink = new boolean[] { true };
                            }
                        } else if ((namedValue instanceof NamedEntry) && ((NamedEntry) namedValue).getIndex() == node.getNodeId()) {
                        	orphanHasNodeParentLink = new boolean[] { true };
                        }
                    }
                }
            }
        }
        
        // Both flags only ever go from false to true, so one value link anywhere outweighs any
        // number of plain named links.
        if (orphanHasNodeParentLink[0] && !orphanHasVersionLink[0]) {
            return true;
        }
        else {
            return false;
        }
    }
}
