/*
 * Builds a NameMapper for a PageDocument by walking the node tree from the document's pages root
 * and passing selected properties to mapMember. Only TextNode, ViewSettings and CodeSettings
 * instances are mapped. They are found either directly under each element node or one level inside
 * a CompositeProperty; composites nested deeper are not unpacked.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.diagram.ElementNode;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.Node;

import java.util.Collection;
import java.util.Iterator;

public 
class PropertyIndexBuilder
{
    public static 
NameMapper build(PageDocument model) {
        NameMapper nameMapper = new NameMapper(model);
        collect(model.getPages(), nameMapper);
        return nameMapper;
        }


    private static 
void collect(Node node, NameMapper mapper)
        {
        // Null means this node has no element nodes, but recursion into its children below still
        // runs.
        Collection agroups = node.getElementNodes();
        
        if (agroups != null) {
            for (Iterator i = agroups.iterator(); i.hasNext(); ) {
                ElementNode agroup = (ElementNode) i.next();
                
                // Map text nodes, view settings and code settings
                for (Iterator j = agroup.getChildren().iterator(); j.hasNext(); ) {
                    Object amntr = j.next();
                    
                    if ((amntr instanceof TextNode) ||
                        (amntr instanceof ViewSettings) ||
                        (amntr instanceof CodeSettings)) {
                        mapper.mapMember((Property) amntr);
                        }
                    
                    // Unpack names from composite structures
                    else if (amntr instanceof CompositeProperty) {
                        CompositeProperty contingent = (CompositeProperty) amntr;
                        
                        for (Iterator k = contingent.getChildren().iterator(); k.hasNext(); ) {
                            Property child = (Property) k.next();
                            
                            if ((child instanceof TextNode) ||
                                (child instanceof ViewSettings) ||
                                (child instanceof CodeSettings)) {
                                mapper.mapMember(child);
                                }
                            }
                        }
                    }
                }
            }
        
        // Recurse
        for (int i = 0; i < node.getChildCount(); i++)
            collect(node.getChild(i), mapper);
        }
    }
