/*
 * Walks a Document2 and hands selected elements to a new ScriptBuilder. collect scans the item
 * tree from getItems3 first, then the style's extra layer. At each node, the extra-provider
 * containers are scanned before the children are visited depth first. In each container, only
 * PlainTextItem, WindowSettings and NoteItem elements are registered, and the scan looks one level
 * into GroupNode children.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Document2;

import java.util.Collection;
import java.util.Iterator;

/**
 * A scoop for shortcut elements to scan for the current document.
 */
public final class ShortcutCollector
{
    /**
     * Registration order follows the traversal: tree content first, then the style layer. Both
     * getItems3 and getExtraLayer must return non-null values.
     */
    public static ScriptBuilder collect(Document2 doc)
    {
        ScriptBuilder retVal;
        
        // 1. Create an instance of the builder.
        retVal = new ScriptBuilder( doc );
        
        // 2. Get the content of the document to scan.
        collectFromNode( doc.getItems3(), retVal );
        collectFromSection( doc.getStyle().getExtraLayer(), retVal );
        
        return retVal;
    } /* collect(ViewDocument) */

    /**
     * Scans the containers attached to a node, then its children recursively.
     */
    private static void collectFromNode(Node target, ScriptBuilder retVal)
    {
        int flag = ElementType.flag;
        // A null provider collection is skipped, so such a node only recurses into its children.
        Collection providers = target.getExtraProviders();
        if ( providers != null )
        {
            for ( Iterator providerIter = providers.iterator(); providerIter.hasNext(); )
            {
                collectFromSection( (ContainerNode)providerIter.next(), retVal );
                if ( flag != 0 ) break;
            }
        }
        
        for ( int index = 0; index < target.getChildCount(); index++ )
        {
            // 3. Scan each child node recursively.
            collectFromNode( target.getChildAt(index), retVal );
            if ( flag != 0 ) break;
        }
    } /* collectFromNode(Node,...) */

    /**
     * Registers the matching elements of a container, including those inside its groups.
     */
    private static void collectFromSection(ContainerNode section, ScriptBuilder retVal)
    {
        int flag = ElementType.flag;
        Iterator contentIter;
        
        for ( contentIter = section.getChildren().iterator(); contentIter.hasNext(); )
        {
            ElementType elm = (ElementType)contentIter.next();
            // The item types are tested before GroupNode, so an element that matches both is
            // registered and its children are not scanned.
            if
            (
             ( elm instanceof PlainTextItem ) ||
             ( elm instanceof WindowSettings ) ||
             ( elm instanceof NoteItem )
            )
            {
                retVal.registerElement( elm );
            }
            else if ( elm instanceof GroupNode )
            {
                Iterator gnIter;
                GroupNode gn = (GroupNode)elm;
                // Only the direct children of the group are checked: a GroupNode nested inside a
                // group is neither registered nor opened.
                for ( gnIter = gn.getChildren().iterator(); gnIter.hasNext(); )
                {
                    ElementType subElm = (ElementType)gnIter.next();
                    
                    if
                    (
                     ( subElm instanceof PlainTextItem ) ||
                     ( subElm instanceof WindowSettings ) ||
                     ( subElm instanceof NoteItem )
                    )
                    {
                        retVal.registerElement( subElm );
                    }
                    if ( flag != 0 ) break;
                }
            }
            if ( flag != 0 ) break;
        }
    } /* collectFromSection(ContainerNode,...) */
    
} /* ShortcutCollector */
