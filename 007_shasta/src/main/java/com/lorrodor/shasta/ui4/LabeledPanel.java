/*
 * Lays out a titled section. A separator carrying the title spans the top row. Below it, a nested
 * panel puts an icon label on the left and the given component beside it, indented by the shared
 * label spacing. All spacing values come from one shared metrics instance read while building.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.shasta.ui2.LabeledSeparatorPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LabeledPanel extends JPanel {

    private static final UiMetrics settings = UiMetrics.getInstance();

    public LabeledPanel(String title, Icon icon, JComponent c) {
        this(title, icon, c, false);
    }

    public LabeledPanel(String title, Icon icon, JComponent c, boolean fill) {
        build(title, icon, c, true);
    }

    public static int getLabelWidth() {
        // Width of the label spacing from the shared metrics; createFieldPanel also uses it as the
        // left inset between the icon and the component.
        return settings.getLabelSpacing().width;
    }

    protected void build(String title, Icon icon, JComponent c, boolean fill) {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        // Full horizontal weight and fill make both the title row and the field row stretch across
        // the panel's width.
        gbc.weightx = 1.0d;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        {
            add(new LabeledSeparatorPanel(title), gbc);
        }
        gbc.gridy++;
        // With fill, the field row also takes all extra height, so a tall component such as a text
        // area can grow vertically.
        if (fill) {
            gbc.weighty = 1.0d;
            gbc.fill = GridBagConstraints.BOTH;
        }
        add(createFieldPanel(icon, c, fill), gbc);
    }

    private JPanel createFieldPanel(Icon icon, JComponent c, boolean fill) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets.top = 4;
        {
            panel.add(new JLabel(icon), gbc);
        }
        gbc.gridx++;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        // The component's top inset follows the text-field spacing, while the icon keeps its fixed
        // four-pixel top inset.
        gbc.insets.top = settings.getTextFieldSpacing().height;
        gbc.insets.left = getLabelWidth();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0d;
        if (fill) {
            gbc.weighty = 1.0d;
            gbc.fill = GridBagConstraints.BOTH;
        }
        {
            panel.add(c, gbc);
        }
        return panel;
    }

}
