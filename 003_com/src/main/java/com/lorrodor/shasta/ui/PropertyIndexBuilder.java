package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.diagram.ActionGroup;
import com.lorrodor.shasta.diagram.DrawingDocument;
import com.lorrodor.shasta.diagram.Node;

import java.util.Collection;
import java.util.Iterator;

public 
class PropertyIndexBuilder
{
    public static 
NameMapper build(DrawingDocument model) {
        NameMapper nameMapper = new NameMapper(model);
        collect(model.getPageSetup(), nameMapper);
        return nameMapper;
        }


    private static 
void collect(Node node, NameMapper mapper)
        {
        Collection agroups = node.getElementNodes();
        
        if (agroups != null) {
            for (Iterator i = agroups.iterator(); i.hasNext(); ) {
                ActionGroup agroup = (ActionGroup) i.next();
                
                // Map text nodes, view settings and code settings
                for (Iterator j = agroup.getActions().iterator(); j.hasNext(); ) {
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
                                mapper.mapMember((Property) child);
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
