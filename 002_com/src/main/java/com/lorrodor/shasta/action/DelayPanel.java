/*
 * Builds a Swing panel where the user picks one of a node's default SpacingRule entries from a
 * combo box and enters a delay in seconds in a spinner. The constructor fills the combo box with
 * rule names and keeps a name-to-rule map so that a selected name can be turned back into its
 * rule. populate copies an AbstractItem's rule and millisecond value into the controls, and apply
 * writes them back. Both do nothing when the panel was built with a null node. The static
 * package-level accessors give other classes in the package the combo box, the name map and the
 * spinner panel.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.view.Node;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class DelayPanel extends JPanel {
    /**
     * Shared theme values that supply the gaps used in both grid layouts.
     */
    protected static ThemeMetrics layoutMetrics;
    /**
     * The same resource string serves as the titled border and as the spinner's leading label.
     */
    private static final String spinnerLabel;
    private static final String unitLabel;
    private Node item;
    /**
     * Keys are the rule names that were also added to choiceBox, and apply looks up the selected
     * name here. If two rules share a name, the later one replaces the earlier in the map, but the
     * combo box lists the name twice.
     */
    private Map<String, SpacingRule> choicesByName;
    private JComboBox choiceBox;
    private JSpinner delaySpinner;
    private JPanel spinnerPanel;
    /**
     * Format pattern handed to the spinner's NumberEditor.
     */
    private static final String numberFormat = decodeString(decodeChars(""));

    static {
        layoutMetrics = ThemeMetrics.getInstance();
        QResourceManager manager = QResourceManager.getInstance();
        // Decoded constants serve as resource keys, and the displayed text comes from
        // QResourceManager.
        spinnerLabel = manager.getString(decodeString(decodeChars("")));
        manager = QResourceManager.getInstance();
        unitLabel = manager.getString(decodeString(decodeChars("")));
    }

    public DelayPanel(Node item) {
        this.item = item;
        this.choicesByName = new HashMap();
        setLayout(new GridBagLayout());
        setBorder(ComponentFactory.createTitledBorder(spinnerLabel));
        // createSpinnerPanel also assigns delaySpinner, so it has to run before populate or apply
        // can touch the spinner.
        this.spinnerPanel = createSpinnerPanel();
        this.choiceBox = new JComboBox();
        this.choiceBox.setRenderer(new MapCellRenderer(this, null));
        // The renderer and the listener both receive this panel; the listener is notified on every
        // selection change, including those made by addItem and setSelectedItem below.
        this.choiceBox.addActionListener(new VisibilityListener(this));
        if (item != null) {
            // Every default behavior is cast to SpacingRule, so an element of any other type
            // throws ClassCastException here.
            Iterator it = item.getDefaultBehaviors().iterator();
            while (it.hasNext()) {
                SpacingRule layout = (SpacingRule) it.next();
                this.choicesByName.put(layout.getName(), layout);
                this.choiceBox.addItem(layout.getName());
            }
            // Preselects the node's current default rule by its name.
            this.choiceBox.setSelectedItem(item.getDefaultBehavior().getName());
        }
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        // Row 0 holds the combo box: anchor 17 is WEST, fill 2 is HORIZONTAL, and gridwidth 0 is
        // REMAINDER, so it spans the whole row.
        c.anchor = 17;
        c.fill = 2;
        c.weightx = 1.0d;
        c.gridwidth = 0;
        add(this.choiceBox, c);
        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 1;
        c.weightx = 0.0d;
        // Row 1 holds the spinner panel at its natural size (fill 0 is NONE) with a top gap from
        // the theme. The insets object is reused, so the glue row gets the same top gap.
        c.insets.top = layoutMetrics.getTitleSpacing().height;
        c.fill = 0;
        add(this.spinnerPanel, c);
        c.gridy++;
        c.weightx = 1.0d;
        c.weighty = 1.0d;
        c.fill = 1;
        // The glue takes all extra space (fill 1 is BOTH, both weights 1), which keeps the
        // controls packed at the top.
        add(Box.createGlue(), c);
    }

    private JPanel createSpinnerPanel() {
        this.delaySpinner = ComponentFactory.createSpinner();
        // Allows 0 to 9999 seconds in steps of 1, starting at 0. Every value is a Double, which
        // the cast in apply depends on.
        this.delaySpinner.setModel(new SpinnerNumberModel(new Double(0.0d), new Double(0.0d), new Double(9999.0d), new Double(1.0d)));
        JSpinner.NumberEditor editor = new JSpinner.NumberEditor(this.delaySpinner, numberFormat);
        editor.getTextField().setColumns(5);
        this.delaySpinner.setEditor(editor);
        this.delaySpinner.setValue(0.0d);
        JPanel spinner = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = 17;
        c.fill = 2;
        spinner.add(new JLabel(spinnerLabel), c);
        c.gridx++;
        // Label, spinner and unit label share one row. The spinner's gap is the checkbox spacing
        // width, the unit label's gap is the icon width, and only the unit label takes extra
        // width.
        c.insets.left = layoutMetrics.getCheckBoxSpacing().width;
        spinner.add(this.delaySpinner, c);
        c.gridx++;
        c.weightx = 1.0d;
        c.fill = 2;
        c.insets.left = layoutMetrics.getIconSize().width;
        spinner.add(new JLabel(unitLabel), c);
        return spinner;
    }

    /**
     * Does nothing without a node, and leaves both controls unchanged when the action has no rule.
     * The stored value is in milliseconds and is shown in seconds, for example 2500 becomes 2.5.
     */
    public void populate(AbstractItem action) {
        if (this.item == null) {
            return;
        }
        SpacingRule layout = action.getTarget3();
        if (layout != null) {
            this.choiceBox.setSelectedItem(layout.getName());
            this.delaySpinner.setValue(new Double(((double) action.getValue()) / 1000.0d));
        }
    }

    /**
     * The rule comes from choicesByName through the selected name, so no selection gives a null
     * rule. A visible spinner's seconds are multiplied by 1000 and truncated to int, for example
     * 1.25 gives 1250; a hidden spinner stores 0.
     */
    public void apply(AbstractItem action) {
        if (this.item == null) {
            return;
        }
        action.setTarget(this.choicesByName.get(this.choiceBox.getSelectedItem()));
        if (this.delaySpinner.isVisible()) {
            action.setValue((int) (((Double) this.delaySpinner.getValue()).doubleValue() * 1000.0d));
        } else {
            action.setValue(0);
        }
    }

    /**
     * Static accessors give classes in this package the panel's private controls and map.
     */
    static JComboBox getChoiceBox(DelayPanel panel) {
        return panel.choiceBox;
    }

    static Map getChoicesByName(DelayPanel panel) {
        return panel.choicesByName;
    }

    static JPanel getSpinnerPanel(DelayPanel panel) {
        return panel.spinnerPanel;
    }

    /**
     * Only an input of exactly one character is changed here, by an XOR with a space; longer and
     * empty inputs pass through unchanged.
     */
    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ ' ');
        }
        return chars;
    }

    /**
     * XORs each character with one of five keys, picked by its position mod 5, and interns the
     * result so equal constants share one String. A zero-length array yields an empty string.
     */
    private static String decodeString(char[] chars) {
        int len = chars.length;
        for (int i = 0; len > i; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ '&');
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ '@');
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ '+');
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ '~');
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ ' ');
                    break;
            }
        }
        return new String(chars).intern();
    }
}
