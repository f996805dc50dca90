/*
 * Builds a titled panel for choosing one of a node's SpacingRule behaviours from a combo box and
 * for entering a delay in a spinner, then copies those choices to and from a ValueEntry. The
 * constructor fills the combo with rule names and itemsById with a map from name back to rule.
 * loadFrom divides the entry's value by 1000 for the spinner. saveTo multiplies by 1000 and
 * truncates to int, or writes zero when the spinner is not visible. The static accessors expose
 * the combo, map and delay panel to MapCellRenderer and VisibilityListener, which receive this
 * panel when they are built.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.view.Node;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class LinkEditorPanel extends JPanel
{
    // Key for the XOR-encoded string literals; initialised before the fields that decode with it.
    private static final char[] XOR_KEY = { 'U', '5', 'c', '\n', 'X' };

    /**
     * Pattern handed to the spinner's NumberEditor to format the delay.
     */
    private static final String format = decodeString(decodeChars(""));

    protected static ThemeMetrics layoutMetrics = ThemeMetrics.getInstance();
    private static final String nameText = QResourceManager.getInstance().getString(
            decodeString(decodeChars("")));
    private static final String unitText = QResourceManager.getInstance()
            .getString(decodeString(decodeChars("")));
    private Node item;
    /**
     * Maps each name shown in the combo back to its SpacingRule. If two rules share a name, the
     * later one replaces the earlier in the map while the combo lists the name twice.
     */
    private Map<String, SpacingRule> itemsById;
    private JComboBox itemCombo;
    private JSpinner delaySpinner;
    private JPanel delayPanel;

    public LinkEditorPanel(Node item)
    {
        this.item = item;

        this.itemsById = new HashMap<String, SpacingRule>();

        setLayout(new GridBagLayout());
        setBorder(ComponentFactory.createTitledBorder(nameText));

        // The delay panel is created before the combo gets its VisibilityListener. addItem on the
        // empty combo selects the first name and fires an action event, so delayPanel already
        // exists when the listener first runs.
        this.delayPanel = createDelayPanel();

        this.itemCombo = new JComboBox();
        this.itemCombo.setRenderer(new MapCellRenderer(this));
        this.itemCombo.addActionListener(new VisibilityListener(this));
        // With a null node the combo stays empty, and loadFrom and saveTo both return without
        // changes.
        if (item != null)
        {
            for (SpacingRule constraint : item.getDefaultBehaviors())
            {
                this.itemsById.put(constraint.getName(), constraint);
                this.itemCombo.addItem(constraint.getName());
            }
            // Selects the default behaviour by name. On this non-editable combo, a name that is
            // not in the list leaves the current selection unchanged.
            this.itemCombo.setSelectedItem(item.getDefaultBehavior().getName());
        }

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        // Anchor 17 is GridBagConstraints.WEST, fill 2 is HORIZONTAL and gridwidth 0 is REMAINDER,
        // so the combo spans the whole first row and stretches with the panel.
        constraints.anchor = 17;
        constraints.fill = 2;
        constraints.weightx = 1.0D;
        constraints.gridwidth = 0;

        add(this.itemCombo, constraints);

        // Second row: the delay panel keeps its preferred size (fill 0 is NONE) and sits below the
        // combo with the theme's vertical gap above it.
        constraints.gridx = 0;
        constraints.gridy += 1;
        constraints.gridwidth = 1;
        constraints.weightx = 0.0D;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        constraints.fill = 0;
        add(this.delayPanel, constraints);

        // The glue cell has both weights at 1 and fill 1 (BOTH), so it takes up the spare space
        // and holds the two rows at the top.
        constraints.gridy += 1;
        constraints.weightx = 1.0D;
        constraints.weighty = 1.0D;
        constraints.fill = 1;
        add(Box.createGlue(), constraints);
    }

    private JPanel createDelayPanel()
    {
        this.delaySpinner = ComponentFactory.createSpinner();
        // The spinner accepts 0 to 9999 in steps of 1 and starts at 0. The model holds Double
        // values, which saveTo relies on when it casts getValue to Double.
        this.delaySpinner.setModel(new SpinnerNumberModel(new Double(0.0D), new Double(0.0D), new Double(9999.0D),
                new Double(1.0D)));

        JSpinner.NumberEditor numberEditor = new JSpinner.NumberEditor(this.delaySpinner, format);
        JTextField textField = numberEditor.getTextField();
        // Five columns fix the editor's preferred width no matter how wide the formatted value is.
        textField.setColumns(5);

        this.delaySpinner.setEditor(numberEditor);
        this.delaySpinner.setValue(Double.valueOf(0.0D));

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = 17;
        constraints.fill = 2;
        panel.add(new JLabel(nameText), constraints);

        constraints.gridx += 1;
        // The name label has no inset. The spinner gets the line gap on its left, and the unit
        // label gets the icon width.
        constraints.insets.left = ThemeMetrics.getInstance().getLineGap();
        panel.add(this.delaySpinner, constraints);

        constraints.gridx += 1;
        // Only the unit label takes extra horizontal weight, so the name label and spinner stay at
        // their preferred widths.
        constraints.weightx = 1.0D;
        constraints.fill = 2;
        constraints.insets.left = layoutMetrics.getIconSize().width;
        panel.add(new JLabel(unitText), constraints);

        return panel;
    }

    public void loadFrom(com.lorrodor.shasta.ui.ValueEntry action)
    {
        if (this.item == null)
        {
            return;
        }
        // Without a profile on the entry, neither the combo nor the spinner changes. Example: a
        // value of 2500 appears in the spinner as 2.5.
        if (action.getProfile() != null)
        {
            this.itemCombo.setSelectedItem(action.getProfile().getName());
            this.delaySpinner.setValue(new Double(action.getValue() / 1000.0D));
        }
    }

    public void saveTo(com.lorrodor.shasta.ui.ValueEntry action)
    {
        if (this.item == null)
        {
            return;
        }
        // A selected name that is not in itemsById yields a null profile. An empty combo has a
        // null selection, which also maps to null.
        action.setProfile(this.itemsById.get(this.itemCombo.getSelectedItem()));
        if (this.delaySpinner.isVisible())
        {
            // Example: 2.5 in the spinner is stored as 2500, and the cast truncates, so 0.0015
            // becomes 1. When the spinner itself is not visible, 0 is stored whatever it shows.
            action.setValue((int) (((Double) this.delaySpinner.getValue()).doubleValue() * 1000.0D));
        }
        else
        {
            action.setValue(0);
        }
    }

    // Accessors used by the combo box renderer and listener.
    static JComboBox getItemCombo(LinkEditorPanel panel)
    {
        return panel.itemCombo;
    }

    static Map getItemsById(LinkEditorPanel panel)
    {
        return panel.itemsById;
    }

    static JPanel getDelayPanel(LinkEditorPanel panel)
    {
        return panel.delayPanel;
    }

    // XORs each character with the repeating key.
    private static String decodeString(char[] chars)
    {
        int i = 0;
        for (int length = chars.length; length > i; i++)
            chars[i] = (char) (chars[i] ^ XOR_KEY[(i % XOR_KEY.length)]);
        // Decoding overwrites the given array; interning returns the pooled instance for the
        // resulting text.
        return new String(chars).intern();
    }

    // Single-character literals get an extra XOR before decoding.
    private static char[] decodeChars(String string)
    {
        char[] chars = string.toCharArray();
        if (chars.length == 1)
            chars[0] = (char)(chars[0] ^ 88);
        return chars;
    }
}
