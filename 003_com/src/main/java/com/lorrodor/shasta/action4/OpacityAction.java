package com.lorrodor.shasta.action4;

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

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.RefreshingMenu;
import com.lorrodor.shasta.ui2.SpinnerChangeListener;
import com.lorrodor.shasta.util.TextFormatter;

/**
 * Base for actions that read and set an opacity on a Node, which the subclass supplies through
 * findTarget, getOpacity and setOpacity. The value can be changed from a panel with a 0 to 100
 * spinner, or from a menu of check-box items from 1.0 down to 0.0. Each menu item carries its
 * value as a client property that actionPerformed reads back. applyOpacity writes a changed value
 * inside a state change and notifies the document. Each apply, changed or not, and each refresh
 * that finds a target is reported as a PropertyChangeEvent to this action's listeners, which keeps
 * the spinner in step.
 */
public abstract class OpacityAction extends BaseAction {
    protected OpacityAction() {
        super(keys[2], null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only check-box menu items are handled here; spinner changes reach applyOpacity through
        // OpacityChangeListener instead.
        Object source = e.getSource();
        if (source instanceof JCheckBoxMenuItem) {
            JCheckBoxMenuItem item = (JCheckBoxMenuItem)source;
            applyOpacity(item, (Float)item.getClientProperty(keys[5]));
            return;
        }
    }

    @Override
    public void refresh() {
        super.refresh();

        Node target = findTarget();
        if (null == target)
            return;

        float opacity = getOpacity(target);
        // Old and new values are equal here. Because listeners are called directly, they still
        // receive the event, which a standard firePropertyChange would suppress for equal values.
        notifyOpacityChanged(this, opacity, opacity);
    }

    protected abstract float getOpacity(Node target);

    protected abstract void setOpacity(Node target, float opacity);

//Find an item to perform editing on
    protected abstract Node findTarget();

    public JComponent createPanel() {
        // Uses a left gap of 2 between the icon and the spinner.
        return createSpinnerPanel(2);
    }

    public JComponent createSpinnerPanel(int centering) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.insets = new Insets(5, 4, 5, 0);

        JLabel label = new JLabel(QResourceManager.getInstance().getImage(keys[0]));
        label.setOpaque(false);
        label.setToolTipText(getShortDescription());
        panel.add(label, constraints);

        constraints.gridx++;
        // centering sets only the gap left of the spinner; the right inset is fixed at 4.
        constraints.insets.left = centering;
        constraints.insets.right = 4;
        // Starts at 0, ranges 0 to 100, step 1.
        JSpinner spinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
        spinner.setEditor(new JSpinner.NumberEditor(spinner, keys[1]));
        TextFormatter.setTooltipRecursively(spinner, getShortDescription());
        spinner.addChangeListener(new SpinnerChangeListener(
            new OpacityChangeListener(this), spinner));
        panel.add(spinner, constraints);

        // Each call to createSpinnerPanel adds another listener to this action, so every panel
        // built this way follows opacity events.
        addPropertyChangeListener(new OpacityPropertyListener(spinner));
        return panel;
    }

    public RefreshingMenu createOpacityMenu() {
        RefreshingMenu opacity = new ZoomMenuSync(this, this);
        DecimalFormat zoomFormat = new DecimalFormat(keys[3]);
        // Eleven items, 1.0 to 0.0 in steps of 0.1, each labelled with the shared DecimalFormat.
        opacity.add(createOpacityItem(zoomFormat, 1.0f));
        opacity.add(createOpacityItem(zoomFormat, 0.9f));
        opacity.add(createOpacityItem(zoomFormat, 0.8f));
        opacity.add(createOpacityItem(zoomFormat, 0.7f));
        opacity.add(createOpacityItem(zoomFormat, 0.6f));
        opacity.add(createOpacityItem(zoomFormat, 0.5f));
        opacity.add(createOpacityItem(zoomFormat, 0.4f));
        opacity.add(createOpacityItem(zoomFormat, 0.3f));
        opacity.add(createOpacityItem(zoomFormat, 0.2f));
        opacity.add(createOpacityItem(zoomFormat, 0.1f));
        opacity.add(createOpacityItem(zoomFormat, 0.0f));
        return opacity;
    }

    private JCheckBoxMenuItem createOpacityItem(DecimalFormat zoomFormat,
        float opacity) {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(zoomFormat.format(opacity));
        item.putClientProperty(keys[5], new Float(opacity));
        // Clicks on the item come back to this action's actionPerformed.
        item.addActionListener(this);
        return item;
    }

    private void applyOpacity(Object target, Object object) {
        Node item = findTarget();
        float current = getOpacity(item);
        float opacity = ((Number)object).floatValue();
        // Exact float comparison: if current is 0.5 and 0.5 is chosen, setOpacity, the document
        // update and the state change are all skipped, but listeners still get the event.
        if (current != opacity) {
            beginStateChange();
            setOpacity(item, opacity);
        }
        // Sent between beginStateChange and endStateChange, so listeners react while the change is
        // still open.
        notifyOpacityChanged(target, current, opacity);
        if (current != opacity) {
            DocumentManager.getInstance().notifyUpdated(item);
            endStateChange();
        }
    }

    private void notifyOpacityChanged(Object target, float fromScale,
        float toScale) {
        boolean halt = ActionFlags.halt;
        PropertyChangeEvent event = new PropertyChangeEvent(target, keys[4],
            new Float(fromScale), new Float(toScale));
        PropertyChangeListener[] listeners = this.getPropertyChangeListeners();
        for (int i = 0 ; i < listeners.length ; i++) {
            // A listener identical to the event's target is skipped, so the component that made
            // the change is not told about it again.
            if (listeners[i] != target)
                listeners[i].propertyChange(event);
            if (halt)
                break;
        }
    }

    @Override
    public boolean canEnable() {
        return true;
    }
    
    /**
     * Package-level entry point that lets code in this package reach the private applyOpacity.
     */
    static void applyOpacityTo(OpacityAction action, Object item,
        Object object) {
        action.applyOpacity(item, object);
    }

    // XOR-decodes an embedded string.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0 ; i < chars.length ; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    static {
        String[] decoded = new String[6];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        decoded[5] = decode("");
        keys = decoded;
    }

    private static final String[] keys;
}
