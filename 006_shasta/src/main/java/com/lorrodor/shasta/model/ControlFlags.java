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

    /**
     * The image the slide is aligned on, kept as one of its children.
     */
    public AlignedImage getAlignedImage()
    {
        return (AlignedImage) findChild(AlignedImage.class);
    }
}
