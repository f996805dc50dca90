/*
 * Shows the current DisplayMode as an icon-and-text button and, when it is clicked, opens an
 * AlignmentDialog directly below the button. The dialog is built on the first click, owned by the
 * panel's window, and reused afterwards. Its results come back through a ResultForwarder bound to
 * this panel, while setItem changes the shown mode and getItem reports it.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.diagram.DisplayMode;

public final class DropDownPanel extends JPanel implements ActionListener {

    private PopupArrowButton button;
    private DisplayMode item;
    private boolean showText;
    private boolean showIcons;
    /**
     * Created lazily in actionPerformed; null until the first click.
     */
    private AlignmentDialog dialog;

    public DropDownPanel() {
        this(true, true);
    }

    public DropDownPanel(boolean showIcons, boolean showText) {
        super(new GridBagLayout());

        this.showIcons = showIcons;
        this.showText = showText;

        // Until setItem is called the panel shows DisplayMode.DEFAULT.
        item = DisplayMode.DEFAULT;

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;

        button = new PopupArrowButton(item.getIcon());
        button.setArrowOnly(true);
        button.setText(item.getName());
        button.setBorder(new EmptyBorder(3, 3, 3, 26));
        button.addActionListener(this);
        button.setToolTipText(null);
        add(button, gbc);
    }

    public void setItem(DisplayMode item) {
        this.item = item;
        button.setIcon(item.getIcon());
        button.setText(item.getName());
    }

    public DisplayMode getItem() {
        return item;
    }

    public void actionPerformed(ActionEvent evt) {
        // The window ancestor, showIcons and showText are read only on the first click, so the
        // panel must already be in a window by then and later clicks reuse those settings.
        if (dialog == null) {
            Window w = SwingUtilities.getWindowAncestor(this);
            dialog = new AlignmentDialog(w, showIcons, showText);
            dialog.setResultListener(new ResultForwarder(this));
        }

        // Position the dropdown
        Dimension buttonSize = button.getSize();
        Point buttonPoint = button.getLocation();
        buttonPoint.y += buttonSize.height;
        // The button's location is relative to this panel, so the conversion uses this panel as
        // the source; the result is the button's lower-left corner in screen coordinates.
        SwingUtilities.convertPointToScreen(buttonPoint, this);

        // Packing before placing lets the dialog size itself to its content each time it opens.
        dialog.pack();
        dialog.setLocation(buttonPoint);
        dialog.show();
    }

}
