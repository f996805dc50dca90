/*
 * A fixed-size, non-resizable 580 by 350 dialog whose body is a RecordListPanel. addListener loads
 * the given ItemGroup into the panel and removeListener stores the panel's records back into it.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.diagram.ItemGroup;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JComponent;

public class OptionsDialog2 extends TwoButtonDialog2 {

    private static final String title;

    static {
        title = QResourceManager.getInstance().getString(""); //$NON-NLS-1$
    }

    private static final Dimension size = new Dimension(580, 350);

    /**
     * Set only by createMainComponent, so addListener and removeListener depend on that method
     * having run.
     */
    private RecordListPanel panel;

    public OptionsDialog2(Dialog parent) {
        super(parent, title);
        setSize(size);
        setResizable(false);
    }

    public OptionsDialog2(Frame parent) {
        super(parent, title);
        setSize(size);
        setResizable(false);
    }

    @Override
    protected JComponent createMainComponent() {
        panel = new RecordListPanel();
        return panel;
    }

    public void addListener(ItemGroup document) {
        panel.loadDocument(document);
    }

    public void removeListener(ItemGroup document) {
        panel.storeRecords(document);
    }
}
