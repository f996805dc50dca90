/*
 * Moves keyboard focus to the check box from InputForm.getOddCheckBox each time the watched
 * component becomes visible.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class FocusOnShowAdapter extends ComponentAdapter {
    FocusOnShowAdapter(InputForm inputForm) {
        this.form = inputForm;
    }

    final InputForm form;

    @Override
    public void componentShown(ComponentEvent event) {
        InputForm.getOddCheckBox(form).requestFocus();
    }

}
