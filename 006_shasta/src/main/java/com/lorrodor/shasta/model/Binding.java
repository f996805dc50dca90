/*
 * Mutable holder pairing a name with a target Node; both stay null until their setters are called.
 */
package com.lorrodor.shasta.model;


import com.lorrodor.shasta.view.Node;
public class Binding {
    private String name;
    private Node target;
    
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    
    public Node getTarget() { return target; }
    public void setTarget(Node target) { this.target = target; }
}
