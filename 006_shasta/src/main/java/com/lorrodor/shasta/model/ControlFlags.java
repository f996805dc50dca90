package com.lorrodor.shasta.model;

/**
 * A slide of the document: an item of the MovieContainer, shown for its span of frames,
 * holding the shapes drawn while it plays.
 */
public class ControlFlags extends Node
{
    public ControlFlags()
    {
        super();
    }
}
