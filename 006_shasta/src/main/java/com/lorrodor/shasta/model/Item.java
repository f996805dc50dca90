package com.lorrodor.shasta.model;


import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.layout2.OffsetRule;

/**
 * A node of a slide that, unless given another behavior, lasts from its start
 * to the end of its parent.
 */
public abstract class Item extends Node
{
    public Item()
    {
        setBehavior(new OffsetRule());
    }
}
