/*
 * A page panel whose bind and unbind do nothing, so an item shown with it is never read from or
 * written back to.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.ui.ElementType;
//----------------------------------------------------------------------------
final class NoOpEditor extends AbstractPagePanel {

    /**
     * A fixed serial version keeps serialized forms compatible across rebuilds of this class.
     */
    private static final long serialVersionUID = 7739705751126714401L;

    //------------------------------------------------------------------------

    @Override
    public void bindItem(ElementType anItem) {}

    //------------------------------------------------------------------------

    @Override
    public void unbindItem(ElementType anItem) {}
}
