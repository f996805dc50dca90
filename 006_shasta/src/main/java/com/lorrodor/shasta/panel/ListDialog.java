/*
 * Shows an ImageListPanel in a two-button dialog of fixed 500 by 325 size and refuses approval
 * while the list check fails. The title is looked up once from resources when the class loads.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JComponent;

public class ListDialog extends TwoButtonDialog {
    private static final String title;
    static {
        final QResourceManager resources = QResourceManager.getInstance();
        char[] chars = "".toCharArray();
        for (int pos = 0; pos < chars.length; pos++) chars[pos] ^= (pos % 5 == 0 ? ('_') : pos % 5 == 1 ? ('U') : pos % 5 == 2 ? ('/') : pos % 5 == 3 ? (
                    '\006') : '?');
        title = resources.getString(new String(chars).intern());
    }

    private ImageListPanel list;

    public ListDialog(Frame owner, boolean vistaCheck) {
        super(owner, title, vistaCheck, false);
        // list is assigned before initLayout; createContent returns this field and would give null
        // if asked earlier.
        list = new ImageListPanel(this, true);
        initLayout();
        setSize(new Dimension(500, 325));
        // Runs after setSize, so the dialog is placed with its 500 by 325 size already set.
        positionDialog();
    }

    @Override
    protected JComponent createContent() { return list; }

    public void setSelectedSize(Dimension size) { list.setDimension(size); }

    public Vector getItems() { return list.getItems(); }

    @Override
    public void approve() {
        // When checkNotEmpty returns false, super.approve is not called.
        if (list.checkNotEmpty() == false) {
            return;
        }
        super.approve();
    }
}
