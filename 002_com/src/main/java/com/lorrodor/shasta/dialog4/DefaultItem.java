/*
 * DefaultPanelHandler subclass declared as a PanelListener, adding only a no-argument constructor.
 */
package com.lorrodor.shasta.dialog4;

class DefaultItem
    extends DefaultPanelHandler
    implements PanelListener
{
    DefaultItem() {}

}
