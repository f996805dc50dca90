/*
 * Form panel for editing a node's start offset and span, with the spinners showing the stored
 * integers divided by 1000. The start row appears only when the rule supports joining, and the end
 * row only when it supports breaking and has a minimum; fields for absent rows stay null.
 * `readFrom` loads the node's values and raises each spinner's minimum to the node's lower bound,
 * rounded down to one decimal. `writeTo` stores the values back multiplied by 1000 and clamped to
 * those same bounds. `getStart` and `getEnd` return 0 for an absent row, and the setters do
 * nothing for it.
 */
package com.lorrodor.shasta.arrange;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.ui2.DoubleSpinnerModel;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.view.Node;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class TrimPanel extends JPanel {

    protected static LookAndFeelMetrics style;
    
    /**
     * The three labels are read from the resource manager once, in the static block below.
     */
    protected static final String startLabel;
    
    protected static final String endLabel;
    
    protected static final String unitLabel;
    
    private SpacingRule settings;
    
    private JSpinner startSpinner;
    
    private JSpinner endSpinner;
    
    /**
     * Number format pattern shared by both spinner editors.
     */
    private static final String numberFormat = decode(toChars(""));
    
    static {
        style = LookAndFeelMetrics.getInstance();
        startLabel = QResourceManager.getInstance().getString(decode(toChars("")));
        endLabel = QResourceManager.getInstance().getString(decode(toChars("")));
        unitLabel = QResourceManager.getInstance().getString(decode(toChars("")));
    }
    
    public TrimPanel(SpacingRule command) {
        super(new GridBagLayout());
        
        // Read once here. It only decides whether construction toggles `BaseAction.toggled` at the
        // end.
        boolean hideMargin = SpacingRule.hits != 0;
        
        settings = command;
        
        GridBagConstraints constraints = new GridBagConstraints();
        // Starts at -1 so the first `gridy++` gives row 0, whichever rows are present.
        constraints.gridy = -1;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        // Every row gets a top inset equal to a menu item's height.
        constraints.insets.top = style.getMenuItemSize().height;
        
        if (settings.supportsJoin()) {
            startSpinner = DialogFactory.createSpinner();
            // Range 0 to 9999 in steps of 1, starting at 0; `readFrom` later raises the minimum.
            startSpinner.setModel(
                new DoubleSpinnerModel(
                    new Double(0), new Double(0), new Double(9999), new Double(1)));
            JSpinner.NumberEditor editor = new JSpinner.NumberEditor(startSpinner, numberFormat);
            ((JSpinner.DefaultEditor) editor).getTextField().setColumns(5);
            startSpinner.setEditor(editor);
            
            // Each row puts the label in column 0, the spinner in column 1 after an icon-text gap,
            // and the unit label in column 2. The unit label has weight 1, so it takes any extra
            // width.
            constraints.gridx = 0;
            constraints.gridy++;
            constraints.weightx = 0;
            constraints.insets.left = 0;
            add(new JLabel(startLabel), constraints);
            constraints.gridx++;
            constraints.insets.left = style.getIconTextGapSize().width;
            add(startSpinner, constraints);
            constraints.gridx++;
            constraints.weightx = 1;
            constraints.insets.left = style.getIconSize().width;
            add(new JLabel(unitLabel), constraints);
        }
        
        if (settings.supportsBreak() && settings.hasMinimum()) {
            endSpinner = DialogFactory.createSpinner();
            endSpinner.setModel(
                new DoubleSpinnerModel(
                    new Double(0), new Double(0), new Double(9999), new Double(1)));
            JSpinner.NumberEditor editor = new JSpinner.NumberEditor(endSpinner, numberFormat);
            ((JSpinner.DefaultEditor) editor).getTextField().setColumns(5);
            endSpinner.setEditor(editor);
            
            constraints.gridx = 0;
            constraints.gridy++;
            constraints.weightx = 0;
            constraints.insets.left = 0;
            add(new JLabel(endLabel), constraints);
            constraints.gridx++;
            constraints.insets.left = style.getIconTextGapSize().width;
            add(endSpinner, constraints);
            constraints.gridx++;
            constraints.weightx = 1;
            constraints.insets.left = style.getIconSize().width;
            add(new JLabel(unitLabel), constraints);
        }
        
        // A glue cell with full weight fills the last row, keeping the rows packed at the top
        // left.
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), constraints);
        // Each construction flips the shared flag again while `SpacingRule.hits` is nonzero.
        if (hideMargin) {BaseAction.toggled = !BaseAction.toggled;}
    }
    
    public void readFrom(Node tree) {
        if (startSpinner != null) {
            double current = tree.computeExtent();
            // Converts the lower bound to spinner units, rounded down to one decimal. For example,
            // an extent of 12345 becomes 123.45, is floored to 123, and gives 12.3.
            current = current / 1000 * 10;
            current = Math.floor(current) / 10;
            SpinnerNumberModel spinnerModel = (SpinnerNumberModel) startSpinner.getModel();
            spinnerModel.setMinimum(current);
            // The minimum is set before the value, and the value comes from the node's own start
            // offset.
            startSpinner.setValue(new Double(tree.getStartOffset() / 1000.0));
        }
        if (endSpinner != null) {
            // Same conversion for the end row, using `getBehaviorOffsetStart` as the lower bound.
            double current = tree.getBehaviorOffsetStart();
            current = current / 1000 * 10;
            current = Math.floor(current) / 10;
            SpinnerNumberModel spinnerModel = (SpinnerNumberModel) endSpinner.getModel();
            spinnerModel.setMinimum(current);
            endSpinner.setValue(new Double(tree.getSpan() / 1000.0));
        }
    }
    
    public void writeTo(Node tree) {
        if (startSpinner != null) {
            // Multiplies by 1000 and truncates toward zero, then keeps the result at least
            // `computeExtent`. Because the minimum was rounded down, 12.3 against an extent of
            // 12345 gives 12300, which is raised to 12345.
            tree.setStartOffset(Math.max(
                (int) ((((Double) startSpinner.getValue()).doubleValue() * 1000)), tree.computeExtent()));
        }
        if (endSpinner != null) {
            // Same clamp for the span, using `getBehaviorOffsetStart` as the floor.
            tree.setSpan(Math.max(
                (int) ((((Double) endSpinner.getValue()).doubleValue() * 1000)), tree.getBehaviorOffsetStart()));
        }
    }
    
    public int getEnd() {
        if (endSpinner != null) {
            // Returns the raw spinner value times 1000, without the clamp that `writeTo` applies.
            return (int) (((Double) endSpinner.getValue()).doubleValue() * 1000);
        } else return 0;
    }
    
    public void setEnd(int value) {
        if (endSpinner != null) {
            endSpinner.setValue(new Double(value / 1000.0d));
        }
    }
    
    public int getStart() {
        if (startSpinner != null) {
            return (int) (((Double) startSpinner.getValue()).doubleValue() * 1000);
        } else return 0;
    }
    
    public void setStart(int value) {
        if (startSpinner != null) {
            startSpinner.setValue(new Double(value / 1000.0d));
        }
    }
    
    // First step of decoding an encoded string literal.
    private static char[] toChars(String string) {
        char[] buffer = string.toCharArray();
        if (buffer.length == 1) {
            buffer[0] ^= 110;
        }
        return buffer;
    }
    
    // XORs each character with a repeating five-value key.
    private static String decode(char[] buffer) {
        for (int i = 0, j = buffer.length; i < j; i++) {
            switch (i % 5) {
                case 0: buffer[i] ^= 97; break;
                case 1: buffer[i] ^= 97; break;
                case 2: buffer[i] ^= 51; break;
                case 3: buffer[i] ^= 105; break;
                default: buffer[i] ^= 110; break;
            }
        }
        // Interned so equal results share one instance.
        return new String(buffer).intern();
    }
}
