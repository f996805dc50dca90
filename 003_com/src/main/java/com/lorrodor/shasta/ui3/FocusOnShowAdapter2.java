/*
 * When the watched component is shown, fetches the path field of the FileOpenDialog through
 * FileOpenDialog.getPathField and requests keyboard focus for it.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class FocusOnShowAdapter2 extends ComponentAdapter
{

    final FileOpenDialog target;

    FocusOnShowAdapter2(final FileOpenDialog adaptee)
    {
        target = adaptee;
    }

    @Override
    public void componentShown(final ComponentEvent e)
    {
        FileOpenDialog.getPathField(target).requestFocus();
    }

}
