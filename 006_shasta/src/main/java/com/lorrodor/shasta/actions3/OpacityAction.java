/*
 * Holds the common logic for actions that change a node's opacity; subclasses choose the selected
 * node and how its opacity is read and written. Two kinds of control are offered: a panel with an
 * icon and a spinner from 0 to 100, and a menu of eleven checkbox items for the values 1.0 down to
 * 0.0. Menu items reach applyOpacity through actionPerformed, and the static applyOpacityTo gives
 * other classes in the package the same entry point. applyOpacity changes the node inside
 * beginEdit/endEdit only when the value differs, and it notifies listeners either way. Each
 * listener is told except the one that caused the change.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.UpdatingMenu;
import com.lorrodor.shasta.ui2.SpinnerChangeListener;
import com.lorrodor.shasta.menu.SpinnerPropertyListener;
import com.lorrodor.shasta.util.TextFormat;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public abstract class OpacityAction extends BaseAction {
    /**
     * Six entries. Slot 3 is the action name, slot 1 the icon, slot 0 the spinner pattern, slot 4
     * the menu number format, slot 2 the property name and slot 5 the client-property key.
     */
    private static final String[] strings;

    // Decodes the masked string table.
    static {
        String[] result = new String[6];
        String[] target = result;
        int index = 0;
        String encoded = "";
        int next = -1;
        // The state machine fills slots in order: the default branch fills slot 0, then states 0
        // through 3 fill slots 1 through 4, and state 4 fills slot 5 and publishes the table.
        while (true) {
            int state = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            char[] buffer = chars;
            for (int pos = 0; (length = length) > pos; pos++) {
                char[] work = buffer;
                int at = pos;
                char ch = work[at];
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 63;
                        break;
                    case 1:
                        key = 117;
                        break;
                    case 2:
                        key = 99;
                        break;
                    case 3:
                        key = 24;
                        break;
                    default:
                        key = 16;
                        break;
                }
                work[at] = (char) (ch ^ key);
            }
            String decoded = new String(buffer).intern();
            int count = length;
            switch (state) {
                case 0:
                    target[index] = decoded;
                    target = result;
                    index = 2;
                    encoded = "";
                    next = 1;
                    continue;
                case 1:
                    target[index] = decoded;
                    target = result;
                    index = 3;
                    encoded = "";
                    next = 2;
                    continue;
                case 2:
                    target[index] = decoded;
                    target = result;
                    index = 4;
                    encoded = "";
                    next = 3;
                    continue;
                case 3:
                    target[index] = decoded;
                    target = result;
                    index = 5;
                    encoded = "";
                    next = 4;
                    continue;
                case 4:
                    target[index] = decoded;
                    strings = result;
                    break;
                default:
                    target[index] = decoded;
                    target = result;
                    index = 1;
                    encoded = "";
                    next = 0;
                    continue;
            }
            break;
        }
    }

    protected OpacityAction() {
        super(strings[3], null);
    }

    protected abstract float getOpacity(Node node);

    protected abstract void setOpacity(Node node, float f);

    protected abstract Node getSelectedElement();

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        // Only checkbox menu items are handled. The value is read back under the strings[5] key,
        // which is the same key createOpacityItem writes.
        if ((e.getSource() instanceof JCheckBoxMenuItem)) {
            JCheckBoxMenuItem check = (JCheckBoxMenuItem) e.getSource();
            applyOpacity(check, (Float) check.getClientProperty(strings[5]));
        }
    }

    @Override
    public void updateState() {
        super.updateState();
        // With nothing selected, no event is sent. Otherwise the current value goes out as both
        // old and new, which refreshes the attached controls.
        Node selected = getSelectedElement();
        if (selected != null) {
            float opacity = getOpacity(selected);
            notifyOpacityChanged(this, opacity, opacity);
        }
    }

    public JComponent createDefaultPanel() {
        return createPanel(2);
    }

    public JComponent createPanel(int defaultInset) {
        JPanel ui = new JPanel(new GridBagLayout());
        ui.setOpaque(false);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        // fill 3 is GridBagConstraints.VERTICAL. The single Insets object is changed after the
        // icon is added, which works because GridBagLayout copies the constraints on each add.
        constraints.fill = 3;
        constraints.insets = new Insets(5, 4, 5, 0);

        JLabel icon = new JLabel(QResourceManager.getInstance().getImage(strings[1]));
        icon.setOpaque(false);
        icon.setToolTipText(getShortDescription());
        ui.add(icon, constraints);

        constraints.gridx++;
        // The gap between the icon and the spinner comes from the caller; createDefaultPanel uses
        // 2.
        constraints.insets.left = defaultInset;
        constraints.insets.right = 4;

        JSpinner spinner = new JSpinner(
                new SpinnerNumberModel(0, 0, 100, 1));
        spinner.setEditor(new JSpinner.NumberEditor(spinner, strings[0]));
        TextFormat.setTooltipRecursively(spinner, getShortDescription());
        spinner.addChangeListener(new SpinnerChangeListener(new OpacityChangeHandler(this), spinner));
        ui.add(spinner, constraints);

        // The SpinnerPropertyListener is registered on this action, so it receives every event
        // that notifyOpacityChanged sends.
        addPropertyChangeListener(new SpinnerPropertyListener(spinner));

        return ui;
    }

    public UpdatingMenu createOpacityMenu() {
        UpdatingMenu menu = new ScaleMenuItem(this, this);
        DecimalFormat format = new DecimalFormat(strings[4]);

        // Eleven entries, from 1.0 down to 0.0 in steps of 0.1, each labelled with the strings[4]
        // format.
        menu.add(createOpacityItem(format, 1.0f));
        menu.add(createOpacityItem(format, 0.9f));
        menu.add(createOpacityItem(format, 0.8f));
        menu.add(createOpacityItem(format, 0.7f));
        menu.add(createOpacityItem(format, 0.6f));
        menu.add(createOpacityItem(format, 0.5f));
        menu.add(createOpacityItem(format, 0.4f));
        menu.add(createOpacityItem(format, 0.3f));
        menu.add(createOpacityItem(format, 0.2f));
        menu.add(createOpacityItem(format, 0.1f));
        menu.add(createOpacityItem(format, 0.0f));

        return menu;
    }

    private JCheckBoxMenuItem createOpacityItem(DecimalFormat fmt, float value) {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(fmt.format(value));
        // The value is stored as a Float because actionPerformed casts the client property back to
        // Float.
        item.putClientProperty(strings[5], new Float(value));
        item.addActionListener(this);
        return item;
    }

    private void applyOpacity(Object source, Object value) {
        Node node = getSelectedElement();
        // The old value is read before any change and compared exactly as a float. Choosing 0.5
        // when the node is already at 0.5 opens no edit, but listeners are still notified.
        float old = getOpacity(node);
        float f = ((Number) value).floatValue();

        if (old != f) {
            // beginEdit comes before setOpacity, and endEdit comes only after the node is
            // announced, so the edit covers both steps.
            beginEdit();
            setOpacity(node, f);
        }

        notifyOpacityChanged(source, old, f);

        if (old != f) {
            DocumentManager.getInstance().notifyUpdated(node);
            endEdit();
        }
    }

    private void notifyOpacityChanged(Object source, float old, float f) {
        int flag = LoggerFactory.stopFlag;
        // Listeners are called directly instead of through PropertyChangeSupport, so an event
        // whose old and new values are equal still reaches them.
        PropertyChangeEvent e = new PropertyChangeEvent(
                source,
                strings[2],
                new Float(old),
                new Float(f));

        PropertyChangeListener[] propertyListeners = getPropertyChangeListeners();
        for (int i = 0; i < propertyListeners.length; i++) {
            PropertyChangeListener pcl = propertyListeners[i];
            // The listener that is the source is skipped, so a control that made the change is not
            // sent its own value back.
            if (pcl != source) {
                pcl.propertyChange(e);
            }
            if (flag != 0) {
                break;
            }
        }
    }

    @Override
    public boolean isApplicable() {
        // Always enabled; the action's enabled state does not depend on the selection.
        return true;
    }

    static void applyOpacityTo(OpacityAction action, Object source, Object value) {
        // Package-level access to the private applyOpacity, with the same source and value rules.
        action.applyOpacity(source, value);
    }
}
