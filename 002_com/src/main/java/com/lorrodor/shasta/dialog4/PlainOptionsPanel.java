/*
 * An options panel with no members of its own; all its behaviour comes from DefaultPanelHandler.
 */
package com.lorrodor.shasta.dialog4;

class PlainOptionsPanel extends DefaultPanelHandler
implements PanelListener
{
    public PlainOptionsPanel()
    {
    }
}
