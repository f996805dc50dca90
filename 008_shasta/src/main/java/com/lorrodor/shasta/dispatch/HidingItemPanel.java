/*
 * Wraps one toolbar component in a padded, centered GridBag cell, and if a ToolbarButton is found
 * inside that component, hides the owner toolbar's popup whenever the button fires. The
 * constructor registers this panel as the button's action listener and removeListener undoes it,
 * so a caller dropping the panel should call removeListener to keep the button from still pointing
 * at it.
 */
package com.lorrodor.shasta.dispatch;

import com.lorrodor.shasta.util.WindowUtils;
import com.lorrodor.shasta.toolbar.ToolBar;

import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui2.DropdownArrowButton;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

class HidingItemPanel
        extends JPanel
        implements ActionListener {

        private Component component;
        private ToolbarButton button;
        final ToolBar owner;

        public HidingItemPanel(ToolBar owner, Component component) {
            super();
            this.owner = owner;
            this.component = component;
            setLayout(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = 0;
            c.anchor = GridBagConstraints.CENTER;
            c.insets = new Insets(2, 2, 2, 2);
            add(this.component, c);
            // findComponent returns null when the wrapped component holds no ToolbarButton; then
            // nothing is registered and removeListener does nothing.
            button = (ToolbarButton)
                    WindowUtils.findComponent(this.component, ToolbarButton.class);
            if (button != null) {
                button.addActionListener(this);
            }
        }

        public void removeListener() {
            if (button != null) {
                button.removeActionListener(this);
            }
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            if ((ToolBar.getPopup(owner) != null) && (ToolBar.getPopup(owner).isShowing())) {
                Object object = event.getSource();
                // A DropdownArrowButton keeps the popup open unless its closesPopup returns true;
                // a source of any other type always hides it.
                if (!(object instanceof DropdownArrowButton) || ((DropdownArrowButton)object).closesPopup()) {
                    ToolBar.getPopup(owner).hide();
                }
            }
        }


}
