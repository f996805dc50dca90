package com.lorrodor.shasta.filechooser2;

import com.lorrodor.shasta.filechooser.ExtensionFileFilter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** Adjusts the extension of the current file name when the user
*  selects another file type of the choosable file filters.
*/
class FilterChangeListener implements PropertyChangeListener {

    final FilterFileChooser chooser;

    FilterChangeListener(FilterFileChooser chooser) {
        this.chooser = chooser;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        Object source = evt.getNewValue();
        if (source instanceof ExtensionFileFilter) {
            FilterFileChooser.handleFilterChange(chooser,
                    (ExtensionFileFilter) source);
        }
    }
}
