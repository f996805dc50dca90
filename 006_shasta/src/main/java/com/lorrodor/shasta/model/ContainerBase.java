package com.lorrodor.shasta.model;


import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.graph.Node;
import com.lorrodor.shasta.document.NodeType;

public abstract class ContainerBase extends NodeType
{
    public abstract Document2 getModel();
    @Override
    public Node getType()
    {
 return getModel();
    }
}
