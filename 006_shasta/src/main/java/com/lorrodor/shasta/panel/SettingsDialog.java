/*
 * Wraps a GaugeBar in a two-button dialog, under either a Dialog or a Frame owner, and exposes its
 * selected size. The title is looked up once from resources when the class loads. pane is set only
 * in createContent, so the size accessors need that call to have happened first.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JComponent;

public class SettingsDialog extends TwoButtonDialog {
    private static final String title;
    static {
        final QResourceManager resources = QResourceManager.getInstance();
        char[] chars = "".toCharArray();
        for (int pos = 0; pos < chars.length; pos++) chars[pos] ^= (pos % 5 == 0 ? '>' : pos % 5 == 1 ? '~' : pos % 5 == 2 ? ('Q') : pos % 5 == 3 ? (
                    '\035') : '5');
        title = resources.getString(new String(chars).intern());
    }

    private GaugeBar pane;

    public SettingsDialog(Dialog modal) {
        super(modal, title);
    }

    public SettingsDialog(Frame modeless) {
        super(modeless, title);
    }

    public Dimension getSelectedSize() { return pane.getSelectedSize(); }

    public void setSelectedSize(Dimension size) { pane.applySize(size); }

    @Override
    protected JComponent createContent() {
        // Both flags are false, while BasePage passes its scrollable flag and true.
        pane = new GaugeBar(350, false, false);
        return pane;
    }
}
