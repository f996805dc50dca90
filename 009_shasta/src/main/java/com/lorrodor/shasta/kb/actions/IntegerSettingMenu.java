/*
 * Lets the user view and change the current shape's line style as an integer, through a spinner
 * panel or a menu of check box items. Both controls lead into setValue, which finds the target
 * shape via currentSettings. When the new value differs, setValue writes it inside a
 * beginEdit/endEdit pair, and it fires a property change to every registered listener either way.
 * updateState re-fires the shape's current value so attached controls can pick it up. The static
 * initializer fills the string table before creating the shared instance, because the constructor
 * reads strings[0].
 */
package com.lorrodor.shasta.kb.actions;

import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.command.shape.ShapeAction;
import com.lorrodor.shasta.diagram.ShapeViewlet;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.DisplayFormat;
import com.lorrodor.shasta.widgets.RefreshingMenu;
import com.lorrodor.shasta.widgets.SpinnerChangeListener;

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

public class IntegerSettingMenu extends BaseAction {

    public static IntegerSettingMenu instance;
    private static String[] strings;

    static {
        // Each of the four entries is built by XOR-ing every character with a key that repeats
        // every five positions, then interned. The table has to be assigned before instance is
        // constructed, since the constructor uses strings[0].
        String[] tempStrings = new String[4];
        char[] chars = "".toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (i % 5) == 0 ? 66 :
                        (i % 5) == 1 ? 70 :
                        (i % 5) == 2 ? 13 :
                        (i % 5) == 3 ? 47 : 7;
        }
        tempStrings[0] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (i % 5) == 0 ? 66 :
                        (i % 5) == 1 ? 70 :
                        (i % 5) == 2 ? 13 :
                        (i % 5) == 3 ? 47 : 7;
        }
        tempStrings[1] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (i % 5) == 0 ? 66 :
                        (i % 5) == 1 ? 70 :
                        (i % 5) == 2 ? 13 :
                        (i % 5) == 3 ? 47 : 7;
        }
        tempStrings[2] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (i % 5) == 0 ? 66 :
                        (i % 5) == 1 ? 70 :
                        (i % 5) == 2 ? 13 :
                        (i % 5) == 3 ? 47 : 7;
        }
        tempStrings[3] = new String(chars).intern();
        strings = tempStrings;
        instance = new IntegerSettingMenu();
    }

    protected IntegerSettingMenu() {
        super(strings[0], null);
    }

    /** Falls back to the shape action's shape when the current value is not a ShapeViewlet. */
    protected ShapeViewlet currentSettings() {
        // A ShapeViewlet published through ChangeNotifier takes precedence. The result can still
        // be null when ShapeAction has no current shape, and every caller here checks for that.
        Object value = ChangeNotifier.getInstance().getValue();
        if (value != null && value instanceof ShapeViewlet) {
            return (ShapeViewlet) value;
        }
        return ShapeAction.instance.currentShape();
    }

    /** Re-publishes the current value to the listeners. */
    @Override
    public void updateState() {
        super.updateState();
        ShapeViewlet ss = currentSettings();
        if (ss != null) {
            // The value passed is the one already on the shape, so setValue opens no edit and only
            // fires the property change, letting listeners catch up with the shape.
            setValue(this, new Integer(ss.getLineStyle()));
        }
    }

    /** Returns the spinner panel with the default gap. */
    public JComponent createPanel() {
        return createSpinnerPanel(2);
    }

    /**
     * Lays out an icon label, a horizontal strut of gap pixels and a spinner in a single GridBag
     * row; gridx moves one cell per component while gridy stays 0.
     */
    public JComponent createSpinnerPanel(int gap) {
        JPanel result = new JPanel();
        result.setOpaque(false);
        result.setLayout(new GridBagLayout());
        GridBagConstraints gCons = new GridBagConstraints();
        gCons.fill = GridBagConstraints.VERTICAL;
        // Adds 5 pixels above and below each cell and none at the sides.
        gCons.insets = new Insets(5, 0, 5, 0);
        gCons.gridx = 0;
        gCons.gridy = 0;
        JLabel lbl = new JLabel(ResourceManager.getInstance().loadIcon(strings[1]));
        lbl.setOpaque(false);
        lbl.setToolTipText(getShortDescription());
        result.add(lbl, gCons);

        gCons.gridx++;
        result.add(Box.createHorizontalStrut(gap), gCons);
        gCons.gridx++;
        // The spinner starts at 0 and accepts 0 to 50 in steps of 1, a wider range than the 1 to
        // 10 offered by createMenu.
        SpinnerNumberModel model1 = new SpinnerNumberModel(0, 0, 50, 1);
        JSpinner jsp = new JSpinner(model1);
        DisplayFormat.setTooltipRecursive(jsp, getShortDescription());
        // Spinner changes are routed through SpinnerChangeListener and an IntegerSettingHandler
        // bound to this action.
        jsp.addChangeListener(new SpinnerChangeListener(new IntegerSettingHandler(this), jsp));
        result.add(jsp, gCons);

        // The listener is registered on this action, so every event setValue fires reaches this
        // spinner's listener, including events caused by menu choices.
        addPropertyChangeListener(new SpinnerPropertyListener(jsp));
        return result;
    }

    /** Returns a menu with check box items for the values 1 to 10. */
    public RefreshingMenu createMenu() {
        RefreshingMenu rm = new IntCheckedItemUpdater(this, this);
        rm.add(createMenuItem(1));
        rm.add(createMenuItem(2));
        rm.add(createMenuItem(3));
        rm.add(createMenuItem(4));
        rm.add(createMenuItem(5));
        rm.add(createMenuItem(6));
        rm.add(createMenuItem(7));
        rm.add(createMenuItem(8));
        rm.add(createMenuItem(9));
        rm.add(createMenuItem(10));
        return rm;
    }

    /**
     * Stores the item's number as a client property under strings[2], which actionPerformed reads
     * back; for example, item "3" carries Integer 3.
     */
    private JCheckBoxMenuItem createMenuItem(int value) {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(Integer.toString(value));
        item.putClientProperty(strings[2], new Integer(value));
        item.addActionListener(this);
        return item;
    }

    /**
     * Throws ClassCastException if value is not an Integer. Returns without firing anything when
     * no shape can be resolved.
     */
    public void setValue(Object source, Object value) {
        ShapeViewlet styleSettings = currentSettings();
        if (styleSettings == null) {
            return;
        }
        int oldValue = styleSettings.getLineStyle();
        int newValue = ((Integer) value).intValue();
        // Only a real change opens an edit. Equal values go straight to notifying listeners.
        if (oldValue != newValue) {
            beginEdit();
            styleSettings.setLineStyle(newValue);
        }

        // The event carries the old and new line style, for example 2 and 5, and is built whether
        // or not the value changed.
        PropertyChangeEvent evt = new PropertyChangeEvent(source, strings[3],
          new Integer(oldValue), new Integer(newValue));
        // Because each listener is called directly, the event is delivered even when the old and
        // new values are equal.
        PropertyChangeListener[] listeners = getPropertyChangeListeners();
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].propertyChange(evt);
        }

        if (oldValue != newValue) {
            // The document is notified and the edit closed only after listeners have run, which
            // pairs this step with the beginEdit above.
            DocumentManager.getInstance().notifyUpdated(currentSettings());
            endEdit();
        }
    }

    public void actionPerformed(ActionEvent e) {
        // Only check box menu items are handled; events from any other source are ignored.
        if (e.getSource() instanceof JCheckBoxMenuItem) {
            JCheckBoxMenuItem item = (JCheckBoxMenuItem) e.getSource();
            setValue(item, (Integer) item.getClientProperty(strings[2]));
        }
    }

}
