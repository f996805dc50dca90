package com.lorrodor.shasta.fileinfo;

import com.lorrodor.shasta.filechooser.ExtensionFileFilter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * <p>
 * This listener lets a <code>FilterFileChooser</code> adjust its file name
 * when its file filter changes.
 *
 * </p>
 */
@SuppressWarnings("PackageVisibleField")

class FilterChangeListener
        implements PropertyChangeListener {

    /** The <code>FilterFileChooser</code> being managed. */
    final FilterFileChooser chooser;


    /**
     * Creates a new <code>FilterChangeListener</code>.
     *
     * @param chooser the <code>FilterFileChooser</code> being managed
     */

    FilterChangeListener(FilterFileChooser chooser) {
        this.chooser = chooser;
    }


    /**
     * Adjusts the filter file choosers behaviors as the filter changes.
     *
     * @param e the event object supplied by the filter file chooser
     */

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        Object value = e.getNewValue();
        if (value instanceof ExtensionFileFilter) {
            FilterFileChooser.onFilterChanged(
                    chooser, (ExtensionFileFilter) value);
        }
    }
}
