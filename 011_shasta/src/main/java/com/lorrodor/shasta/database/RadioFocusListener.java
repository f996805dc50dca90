/*
 * Selects the URL radio of an ImageSourceDialog whenever the component it listens to gains focus,
 * reaching the radio through the static getUrlRadio accessor.
 */
package com.lorrodor.shasta.database;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class RadioFocusListener extends FocusAdapter {
    final ImageSourceDialog target;

    RadioFocusListener(ImageSourceDialog imageSourceDialog) {
        super();
        this.target = imageSourceDialog;
    }

    @Override
    public void focusGained(FocusEvent e) {
        ImageSourceDialog.getUrlRadio(target).setSelected(true);
    }
}
