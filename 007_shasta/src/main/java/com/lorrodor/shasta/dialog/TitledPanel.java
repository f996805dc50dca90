/*
 * Stacks a HeaderPanel, a BorderLayout content panel padded by the group insets, and a bottom
 * separator in one GridBag column. Callers put their widgets into getContentPanel, and the setters
 * forward to the header. With glue, the content keeps its preferred height and an empty cell below
 * takes the vertical slack; without glue, the content panel stretches itself. The class also holds
 * the static flag that other classes in this package read, and each constructor call inverts it
 * while BaseAction.invocationCount is nonzero.
 */
package com.lorrodor.shasta.dialog;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.ui2.HeaderPanel;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

public class TitledPanel
        extends JPanel {

    protected static UiMetrics metrics = UiMetrics.getInstance();
    private HeaderPanel header;
    private JPanel contentPanel;

    /**
     * Shared, mutable and read by several classes; when true, their loops stop after one pass and
     * some alternate branches run.
     */
    public static boolean toggleFlag = false;

    public TitledPanel(String title, String message) {
        this(title, message, null, true);
    }

    public TitledPanel(String title, String message, boolean glue) {
        this(title, message, null, glue);
    }

    public TitledPanel(String title, String message, Icon icon) {
        this(title, message, icon, true);
    }

    public TitledPanel(String title, String message, Icon icon, boolean glue) {
        super();

        // Local copy taken first so that the inversion at the end of the constructor does not
        // change this construction.
        boolean toggleFlag = TitledPanel.toggleFlag;

        GridBagConstraints gc = new GridBagConstraints();
        setLayout(new GridBagLayout());

        this.header = new HeaderPanel(title, message, icon);
        this.contentPanel = new JPanel(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(metrics.getGroupInsets()));

        gc.gridx = 0;
        gc.gridy = 0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1.0;
        add(header, gc);
        gc.gridy++;
        // The glue cell below takes weighty 1, so the content panel sits at its preferred height
        // under the header.
        if (glue) {
            add(contentPanel, gc);
            gc.gridy++;
            gc.fill = GridBagConstraints.BOTH;
            gc.weighty = 1.0;
            add(Box.createGlue(), gc);
            if (toggleFlag) {
                gc.fill = GridBagConstraints.BOTH;
                gc.weighty = 1.0;
                add(contentPanel, gc);
            }
        } else {
            // Without glue, the content panel fills both ways and takes all vertical slack.
            gc.fill = GridBagConstraints.BOTH;
            gc.weighty = 1.0;
            add(contentPanel, gc);
        }
        gc.gridy++;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weighty = 0.0;
        // The separator gets weighty 0 so it stays at its own height at the bottom.
        add(new JSeparator(), gc);

        // Inverts the shared flag from the value read at entry, once per constructed panel.
        if (BaseAction.invocationCount != 0) {
            TitledPanel.toggleFlag = !toggleFlag;
        }
    }

    public void setTitle(String title) {
        this.header.setTitle(title);
    }

    public void setMessage(String message) {
        this.header.setText(message);
    }

    public void setTitleIcon(ImageIcon icon) {
        this.header.setIcon(icon);
    }

    public JPanel getContentPanel() {
        return contentPanel;
    }
}
