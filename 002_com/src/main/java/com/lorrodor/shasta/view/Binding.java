/*
 * A plain holder that pairs a name with a Node and an ItemEntry kept as the edge; every field
 * starts null and changes only through its setter.
 */
package com.lorrodor.shasta.view;

/**
 * Holds a name together with a node and an entry.
 */
public class Binding {
    
    private String name;
    private Node node;
    private ItemEntry edge;

    public Binding() {
    }

    public String getName() {
        return name;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public Node getNode() {
        return node;
    }

    public void setNode( Node node ) {
        this.node = node;
    }

    public ItemEntry getEdge() {
        return edge;
    }

    public void setEdge( ItemEntry edge ) {
        this.edge = edge;
    }

}
