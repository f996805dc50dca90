/*
 * A combo box whose updateUI always installs a new ComboBoxUi in place of the look-and-feel
 * delegate. The four constructors only forward to JComboBox's matching ones.
 */
package com.lorrodor.shasta.ui2;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * A combo box that always installs {@link ComboBoxUi} as its UI.
 */
public final class ThemedComboBox extends JComboBox {

    public ThemedComboBox(final ComboBoxModel aModel) {
        super(aModel);
    }

    public ThemedComboBox(final Object[] items) {
        super(items);
    }

    public ThemedComboBox(final Vector<?> items) {
        super(items);
    }

    public ThemedComboBox() {
        super();
    }

    @Override
    public void updateUI() {
        // Because super.updateUI is not called, a look-and-feel change that calls updateUI still
        // ends with ComboBoxUi.
        setUI(new ComboBoxUi());
    }

}
