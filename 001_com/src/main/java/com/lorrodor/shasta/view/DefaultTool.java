/*
 * Document2 subclass whose type is ToolPalette.instance; its constructor sets opacity to 65 and
 * turns on the header, grid and margin.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentType;

public final class DefaultTool extends Document2
{
    public DocumentType getType() { return ToolPalette.instance ; }

    public DefaultTool()
    {
        super() ;

        // Initial style settings
        this.getStyle().setOpacity(65) ;
        this.getStyle().setShowHeader(true) ;
        this.getStyle().setShowGrid(true) ;
        this.getStyle().setShowMargin(true) ;
    }
}
