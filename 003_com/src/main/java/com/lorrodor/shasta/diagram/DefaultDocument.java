package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentType;


/**
 * A drawing document whose constructor turns on a visible grid with spacing 65, snap-to-grid and
 * auto-align, and whose type is always DefaultTemplate.INSTANCE.
 */
public class DefaultDocument extends DrawingDocument
{
    public DefaultDocument()
    {
        getGrid().setSpacing(65);
        getGrid().setVisible(true);
        getGrid().setSnapToGrid(true);
        getGrid().setAutoAlign(true);

    }


    @Override
    public DocumentType getType()
    {
        return DefaultTemplate.INSTANCE;
    }
}
