/*
 * Edits the stroke width of a ConnectorViewlet, taken from the selection or, failing that, from
 * ShapeAction's current shape. The value can come from a spinner limited to 0 to 50, or from a
 * check-box menu of widths 1 to 10. Both routes end in applyValue, which changes the width inside
 * an edit when it differs and fires a property change to this action's listeners, including the
 * SpinnerUpdater added for each spinner panel. updateState sends the target's current width
 * through the same path.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class IntSettingAction extends com.lorrodor.shasta.action.BaseAction {

    protected IntSettingAction() {
        super(STRINGS[2], null);
    }

    public static IntSettingAction instance;

    /**
     * The instanceof test already rejects null; when the selection is not a connector, the
     * fallback comes from ShapeAction.instance.getShape, and callers still check the result for
     * null.
     */
    protected com.lorrodor.shasta.diagram.ConnectorViewlet getCurrentTarget() {
        com.lorrodor.shasta.diagram.ConnectorViewlet ret;
        Object target = com.lorrodor.shasta.app.SelectionManager.getInstance().getSelection();
        if (target != null && target instanceof com.lorrodor.shasta.diagram.ConnectorViewlet) {
            ret = (com.lorrodor.shasta.diagram.ConnectorViewlet) target;
        } else {
            ret = com.lorrodor.shasta.actions.ShapeAction.instance.getShape();
        }

        return ret;
    }

    @Override
    public void updateState() {
        super.updateState();

        com.lorrodor.shasta.diagram.ConnectorViewlet viewlet = getCurrentTarget();
        if (viewlet != null) {
            int strokeWidth = viewlet.getStrokeWidth();
            applyValue(this, new Integer(strokeWidth));
        }
    }

    public JComponent createPanel() {
        return createSpinnerPanel(2);
    }

    /**
     * Places the icon label, a strut of the given pixel width and the spinner in one GridBag row,
     * each in the next column, with 5-pixel top and bottom insets.
     */
    public JComponent createSpinnerPanel(int distance) {
        JPanel toolBar = new JPanel();
        toolBar.setOpaque(false);
        toolBar.setLayout(new GridBagLayout());
        GridBagConstraints constraint = new GridBagConstraints();
        constraint.fill = GridBagConstraints.VERTICAL;
        constraint.insets = new Insets(5, 0, 5, 0);
        constraint.gridx = 0;
        constraint.gridy = 0;

        JLabel label = new JLabel(QResourceManager.getInstance().getImage(STRINGS[3]));
        label.setOpaque(false);
        label.setToolTipText(getShortDescription());
        toolBar.add(label, constraint);

        constraint.gridx += 1;
        toolBar.add(Box.createHorizontalStrut(distance), constraint);
        constraint.gridx += 1;

        // The spinner starts at 0 and allows 0 to 50 in steps of 1; the target's width is not read
        // here.
        SpinnerNumberModel model = new SpinnerNumberModel(0, 0, 50, 1);
        JSpinner spinner = new JSpinner(model);
        com.lorrodor.shasta.util.DisplayFormat.setTooltipRecursive(spinner, this.getShortDescription());
        // Spinner edits go through a SpinnerValueHandler bound to this action. The SpinnerUpdater
        // added below stays registered on the action, so each panel created adds one more property
        // listener.
        spinner.addChangeListener(new com.lorrodor.shasta.ui2.SpinnerChangeListener(new SpinnerValueHandler(this), spinner));
        toolBar.add(spinner, constraint);
        this.addPropertyChangeListener(new SpinnerUpdater(spinner));

        return toolBar;
    }

    /**
     * Ten check items for widths 1 through 10; larger widths can be set only from the spinner.
     */
    public com.lorrodor.shasta.ui2.UpdatingMenu createValueMenu() {
        com.lorrodor.shasta.ui2.UpdatingMenu nameMenu = new IntCheckMenuItem(this, this);
        nameMenu.add(createValueItem(1));
        nameMenu.add(createValueItem(2));
        nameMenu.add(createValueItem(3));
        nameMenu.add(createValueItem(4));
        nameMenu.add(createValueItem(5));
        nameMenu.add(createValueItem(6));
        nameMenu.add(createValueItem(7));
        nameMenu.add(createValueItem(8));
        nameMenu.add(createValueItem(9));
        nameMenu.add(createValueItem(10));

        return nameMenu;
    }

    /**
     * Stores the width as a client property under STRINGS[0], which actionPerformed reads back;
     * each item fires this action.
     */
    private JCheckBoxMenuItem createValueItem(int value) {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(Integer.toString(value));
        item.putClientProperty(STRINGS[0], new Integer(value));
        item.addActionListener(this);

        return item;
    }

    /**
     * value must be an Integer: another type fails the cast, and null throws NullPointerException
     * on intValue. With no target, nothing happens and no event is fired. beginEdit runs only when
     * the width changes, and endEdit and the document notification run only in that same case,
     * after the listeners have been called.
     */
    public void applyValue(Object source, Object value) {
        int flag = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
        com.lorrodor.shasta.diagram.ConnectorViewlet viewlet = getCurrentTarget();
        if (viewlet == null) {
            return;
        }

        int oldValue = viewlet.getStrokeWidth();
        int newValue = ((Integer) value).intValue();

        if (oldValue != newValue) {
            beginEdit();

            viewlet.setStrokeWidth(newValue);
        }

        // The event is built and delivered even when the width is unchanged. Listeners are called
        // directly here, so nothing suppresses an event whose old and new values are equal.
        PropertyChangeEvent e = new PropertyChangeEvent(source, STRINGS[1], new Integer(oldValue), new Integer(newValue));

        PropertyChangeListener[] listeners = this.getPropertyChangeListeners();
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].propertyChange(e);

            // A nonzero stopFlag, read at the start, returns right after the first listener.
            if (flag != 0) {
                return;
            }
        }

        if (oldValue != newValue) {
            com.lorrodor.shasta.document.DocumentController.getInstance().notifyChangedWith(getCurrentTarget());
            endEdit();
        }
    }

    /**
     * Only check-box menu items are handled; events from any other source are logged and ignored.
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        logExecution();

        if (ae.getSource() instanceof JCheckBoxMenuItem) {
            JCheckBoxMenuItem s = (JCheckBoxMenuItem) ae.getSource();
            Integer value = (Integer) s.getClientProperty(STRINGS[0]);
            applyValue(s, value);
        }
    }

    private static final String[] STRINGS;

    static {
        String[] strings = new String[4];
        String[] array = strings;
        int index = 0;
        String string = "";
        int next = -1;
        while (true) {
            int state = next;
            // Fills the four STRINGS slots in order 0, 1, 2, 3 as the state moves from -1 to 0, 1
            // and 2. Each slot holds the interned result of XOR-ing its source characters with a
            // key that repeats every five positions, and the loop ends after state 2.
            char[] chars = string.toCharArray();
            int length = chars.length;
            for (int i = 0; length > i; ++i) {
                char c = chars[i];
                int n;
                switch (i % 5) {
                    case 0:
                        n = 10;
                        break;
                    case 1:
                        n = 117;
                        break;
                    case 2:
                        n = 125;
                        break;
                    case 3:
                        n = 36;
                        break;
                    default:
                        n = 124;
                }
                chars[i] = (char) (c ^ n);
            }
            String string2 = new String(chars).intern();
            switch (state) {
                case 0:
                    array[index] = string2;
                    array = strings;
                    index = 2;
                    string = "";
                    next = 1;
                    continue;
                case 1:
                    array[index] = string2;
                    array = strings;
                    index = 3;
                    string = "";
                    next = 2;
                    continue;
                case 2:
                    array[index] = string2;
                    break;
                default:
                    array[index] = string2;
                    array = strings;
                    index = 1;
                    string = "";
                    next = 0;
                    continue;
            }
            break;
        }
        STRINGS = strings;
        // Built after STRINGS is assigned because the constructor reads STRINGS[2].
        instance = new IntSettingAction();
    }

}
