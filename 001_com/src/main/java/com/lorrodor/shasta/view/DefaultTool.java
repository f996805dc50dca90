package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentType;

public final class DefaultTool extends Document2
{
    public DocumentType getType() { return ToolPalette.instance ; }

    public DefaultTool()
    {
        super() ;

        // Initial style settings
        this.getStyle().setGridSize(65) ;
        this.getStyle().setShowGrid(true) ;
        this.getStyle().setSnapToGrid(true) ;
        this.getStyle().setAutoLayout(true) ;
    }
}
