/*
 * Abstract base for properties that own a list of child properties. Setting the context pushes the
 * same ElementNode down to every child. Cloning replaces the children with clones of each one in a
 * fresh list.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.diagram.ElementNode;

import java.util.LinkedList;
import java.util.List;

public abstract
class CompositeProperty extends Property
{
    public abstract 
List<Property> getChildren();
    
    
    public abstract
void setChildren(List<Property> children);
    
    
    public @Override
    void setContext(ElementNode context)
        {
        // Initialize the composite tree
        super.setContext(context);
        // Each child receives the same node as the parent, set after the parent's own.
        for (Property child : getChildren())
            child.setContext(context);
        }

    public @Override
    Object clone()
        {
        CompositeProperty now = (CompositeProperty) super.clone();
        
        // Clone the children list
        List<Property> newKids = new LinkedList<>();
        for (Property p : getChildren())
            newKids.add((Property) p.clone());
        
        // super.clone copies fields shallowly, so the children are swapped for independent clones
        // here.
        now.setChildren(newKids);
        return now;
        }
    }
