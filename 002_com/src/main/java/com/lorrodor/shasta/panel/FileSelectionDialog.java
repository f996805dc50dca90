package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.ImageEntry;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Dialog of the image import (action7.ImportImagesAction2): the image files to
 * turn into new pages, chosen in an image browser that shows the page size, the
 * length of each new page and whether each new page gets an overlay.
 */
public class FileSelectionDialog extends TwoButtonDialog {

    // title and label resources, hidden like those of the sibling dialogs (empty at run time)
    private static final String[] strings = { "", "", "" };

    private final ImageBrowserPanel browser = new ImageBrowserPanel(this, true);
    private final JSpinner scaleSpinner = new JSpinner(new SpinnerNumberModel(2000, 0, Integer.MAX_VALUE, 100));
    private final JCheckBox flagBox = new JCheckBox(QResourceManager.getInstance().getString(strings[2]));

    public FileSelectionDialog(Frame owner, boolean modal, Dimension size) {
        super(owner, QResourceManager.getInstance().getString(strings[0]), modal, false);
        initLayout();
        setPanelSize(size);
    }

    @Override
    protected JComponent createContent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        panel.add(browser, gbc);

        JPanel options = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
        options.add(new JLabel(QResourceManager.getInstance().getString(strings[1])));
        options.add(scaleSpinner);
        gbc.gridy++;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(options, gbc);

        gbc.gridy++;
        panel.add(flagBox, gbc);
        return panel;
    }

    /** OK only with images in the list (the browser warns when it is empty). */
    @Override
    public void approve() {
        if (browser.hasItems()) {
            super.approve();
        }
    }

    /** The page size the images are fitted to, shown by the browser. */
    public void setPanelSize(Dimension size) {
        browser.applySize(size);
    }

    /** The length of each new page. */
    public void setScale(int scale) {
        scaleSpinner.setValue(Integer.valueOf(scale));
    }

    public double getScale() {
        return ((Number) scaleSpinner.getValue()).doubleValue();
    }

    /** Whether each new page gets an overlay. */
    public void setFlag(boolean flag) {
        flagBox.setSelected(flag);
    }

    public boolean isFlag() {
        return flagBox.isSelected();
    }

    /** The files of the images in the browser's list, in list order. */
    public File[] getFiles() {
        Vector items = browser.getItems();
        File[] files = new File[items.size()];
        for (int i = 0; i < files.length; i++) {
            files[i] = ((ImageEntry) items.get(i)).getFile();
        }
        return files;
    }
}
