/*
 * Editor kit with switchable custom views and a scale factor.
 */
package com.lorrodor.shasta.ui2;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

public class EditorKitBase extends RichEditorKit {

    public EditorKitBase() {
        enabled = true;
    }

    /**
     * Returns a view factory to display elements.
     */
    @Override
    public ViewFactory getViewFactory() {
        // A new factory is built on each call, bound to this kit.
        return new ElementViewFactory(this);
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isUseCustomViews() {
        // Custom views are used exactly while the kit is enabled.
        return isEnabled();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    private boolean enabled;

    /**
     * Defaults to 1.0.
     */
    private double scale = 1.0;

}
