/*
 * Wraps one toolbar component, centered with a 2-pixel inset in a GridBagLayout, so it can sit in
 * the owner's overflow dialog. A press on the ToolbarButton found inside the wrapped component
 * hides that dialog. The exception is a DropDownButton pressed on its arrow. removeListener undoes
 * the listener registration made in the constructor.
 */
package com.lorrodor.shasta.help;

import com.lorrodor.shasta.ui2.DropDownButton;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.util.ComponentUtils;
import com.lorrodor.shasta.view.Node;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

class PopupItemPanel extends JPanel implements ActionListener {

    private Component wrapped;
    final ToolBarPanel owner;
    private ToolbarButton button;

    public PopupItemPanel(ToolBarPanel owner, Component wrapped) {
        super();
        // The static skipFlag is read once at the start of construction, and Node.globalCounter is
        // incremented only when it was set.
        final boolean flag = ToolBarPanel.skipFlag;
        this.owner = owner;
        this.wrapped = wrapped;
        setLayout(new GridBagLayout());
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(2, 2, 2, 2);
        add(this.wrapped, gbc);
        // If no ToolbarButton is found, no listener is attached and pressing inside this panel
        // never hides the dialog.
        button = (ToolbarButton) ComponentUtils.findComponent(this.wrapped, ToolbarButton.class);
        if (button != null) {
            button.addActionListener(this);
        }
        if (flag)
            Node.globalCounter++;
    }

    /**
     * Call this when discarding the panel, so the button no longer holds a reference to it as a
     * listener.
     */
    public void removeListener() {
        if (button != null) {
            button.removeActionListener(this);
        }
    }

    /**
     * The dialog is hidden only while it exists and is showing. For a DropDownButton whose
     * isPointerOutsideArrow returns false, the dialog stays open; any other source hides it.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner.getOverflowDialog() != null && owner.getOverflowDialog().isShowing()
                && (!(e.getSource() instanceof DropDownButton) || ((DropDownButton) e.getSource())
                .isPointerOutsideArrow())) {
            owner.getOverflowDialog().hide();
        }
    }

}
