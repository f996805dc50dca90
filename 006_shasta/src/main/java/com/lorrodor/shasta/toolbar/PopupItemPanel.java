/*
 * A panel that wraps one component inside a StyleSet popup and hides that popup when a related
 * button fires. The constructor centers the component with 2-pixel insets in a GridBagLayout. It
 * registers this panel as an action listener on the StatefulButton that ComponentUtils finds for
 * the component, and detach() removes that registration.
 */
package com.lorrodor.shasta.toolbar;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.model.RuntimeState;
import com.lorrodor.shasta.ui2.DropdownArrowButton;
import com.lorrodor.shasta.ui2.StatefulButton;
import com.lorrodor.shasta.util.ComponentUtils;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

class PopupItemPanel extends JPanel implements ActionListener
{
    private Component component;
    private StatefulButton button;
    /**
     * The StyleSet whose popup actionPerformed may hide.
     */
    final StyleSet owner;

    public PopupItemPanel(final StyleSet owner, final Component component) {
        super();
        final boolean flag = StyleSet.toggleFlag;
        this.owner = owner;
        this.component = component;
        this.setLayout(new GridBagLayout());
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        // 10 is GridBagConstraints.CENTER.
        constraints.anchor = 10;
        constraints.insets = new Insets(2, 2, 2, 2);
        this.add(this.component, constraints);
        // Looked up after the component is added. It may be null, in which case no listener is
        // registered and detach does nothing.
        this.button = (StatefulButton) ComponentUtils.getAncestorOfType(this.component, StatefulButton.class);
        if (this.button != null) {
            this.button.addActionListener(this);
        }
        if (flag) {
            final int counter = LoggerFactory.stopFlag;
            LoggerFactory.stopFlag = counter + 1;
        }
    }

    /**
     * Unregisters this panel so the button no longer calls it.
     */
    public void detach() {
        if (this.button != null) {
            this.button.removeActionListener(this);
        }
    }

    public void actionPerformed(final ActionEvent actionEvent) {
        // Hides the popup only if it exists and is showing. An event from a DropdownArrowButton
        // closes it only when isOutsideArrow() returns true; an event from any other source closes
        // it unconditionally.
        if (StyleSet.getPopup(this.owner) != null && StyleSet.getPopup(this.owner).isShowing() && (!(actionEvent.getSource() instanceof DropdownArrowButton) || ((DropdownArrowButton)actionEvent.getSource()).isOutsideArrow())) {
            StyleSet.getPopup(this.owner).hide();
        }
    }
}
