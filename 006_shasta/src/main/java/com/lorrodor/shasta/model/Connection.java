/*
 * Mutable link with a name, a target Node and a source Binding, all null until set; the Binding is
 * held by reference, so later changes to it show through.
 */
package com.lorrodor.shasta.model;


import com.lorrodor.shasta.view.Node;
public class Connection {
    
    private String name;
    private Node target;
    private Binding source;
    
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public Node getTarget() { return target; }
    public void setTarget(Node target) { this.target = target; }
    
    public Binding getSource() { return source; }
    public void setSource(Binding source) { this.source = source; }
}
