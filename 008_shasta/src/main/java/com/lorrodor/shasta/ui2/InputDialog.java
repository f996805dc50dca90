package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.view.LabelButton;
import com.lorrodor.shasta.view.Node;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog for entering a name and a value.
 */
public class InputDialog extends AbstractInputDialog {

    /**
     * Title text of the dialog.
     */
    private static final String   title;

    /**
     * Name label text.
     */
    protected final static String nameLabel;
    
    /**
     * Value label text.
     */
    protected final static String valueLabel;

    /**
     * Input field for value.
     */
    protected JTextField                     valueField;

    private static final ThemeMetrics       metrics;
    static {
        // Initialize text of widgets
        QResourceManager manager = QResourceManager.getInstance();
        title = manager.getString(decode(""));
        nameLabel = manager.getString(decode(""));
        valueLabel = manager.getString(decode(""));
        metrics = ThemeMetrics.getInstance();
    }

    public InputDialog(Frame owner, boolean modal) {
        super(owner, title, modal);
    }

    /**
     * Store data to be edited in widget.
     * @param viewlet the viewlet that holds the data
     */
    @Override
    public void loadFrom(Node viewlet) {
        super.loadFrom(viewlet);

        LabelButton label = (LabelButton)viewlet;
        valueField.setText(label.getText3());
    }

    /**
     * Update viewlet properties with data from widget.
     * @param viewlet the viewlet to be updated with the modified data
     */
    @Override
    public void saveTo(Node viewlet) {
        super.saveTo(viewlet);

        LabelButton label = (LabelButton)viewlet;
        label.setText3(valueField.getText());
    }


    /**
     * Create a panel.
     *
     * @return new panel
     */
    @Override
    protected JPanel createPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(borderTitle));
        GridBagConstraints c = new GridBagConstraints();

        // Define name label
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = new Insets(0, 0, 0, 0);
        panel.add(new JLabel(nameLabel), c);
        
        // Define name widget
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = new Insets(0, ThemeMetrics.getInstance().getLineGap(), 0, 0);
        nameField = new JTextField(30);
        panel.add(nameField, c);

        // Define value label
        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(), 0, 0, 0);
        panel.add(new JLabel(valueLabel), c);
        
        // Define value widget
        c.gridx = 1;
        c.gridy = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(), ThemeMetrics.getInstance().getLineGap(), 0, 0);
        valueField = new JTextField(30);
        panel.add(valueField, c);

        return panel;
    }

    // Resource keys are stored XOR-encoded.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
