package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.ui2.ComponentFactory;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.theme.UiMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Creates a labeled panel with a simple icon, supporting both a primary and 
 * secondary label.
 */
public class LabeledPanel2 extends JPanel
{
    protected static ImageIcon warningIcon;

    /**
     * Constructor that creates the panel using an default icon.
     *
     * @param title	the string shown as title.
     * @param label	the descriptive label text.
     */
    public LabeledPanel2(String title, String label)
    {
        this(title, label, null);
    }

    /**
     * Constructor that creates the panel using the supplied icon.
     *
     * @param title	the label value show as title.
     * @param label	the label value associated with the panel.
     * @param icon  the icon image displayed along the right side of the panel.
     */
    public LabeledPanel2(String title, String label, Icon icon)
    {
        int flag = ComponentFactory.guard;
        UiMetrics ui = UiMetrics.getInstance();

        GridBagConstraints constraints;

        titleLabel = new JLabel(title);
        titleLabel.setFont(ui.getBoldFont());

        subtitleLabel = new JLabel(label);
        subtitleLabel.setFont(ui.getDefaultFont());

        if (icon == null){
            iconLabel = new JLabel(warningIcon);
            if (flag != 0)
                iconLabel = new JLabel(icon);
        }
        else
            iconLabel = new JLabel(icon);

        JPanel titlePanel = new JPanel(new GridBagLayout());
        titlePanel.setOpaque(false);

        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = ui.getMenuItemInsets();
        titlePanel.add(titleLabel, constraints);

        constraints.gridy++;
        constraints.insets = ui.getIndentInsets();
        titlePanel.add(subtitleLabel, constraints);

        setLayout(new GridBagLayout());
        setBorder(new EmptyBorder(ui.getNoInsets()));
        setBackground(ui.getBackgroundColor());

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0, 0, 0, 0);
        add(titlePanel, constraints);

        constraints.gridx++;
        constraints.weightx = 0;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = ui.getCompactInsets();
        add(iconLabel, constraints);

        constraints.gridx = 0;
        constraints.gridy++;
        constraints.gridwidth = 2;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        constraints.weighty = 0;
        add(ui.createSeparator(), constraints);

        if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0){
            flag++;
            ComponentFactory.guard = flag;
        }
    }

    /**
     * Assigns the title text.
     *
     * @param title	the string shown as the title.
     */
    public void setTitle(String title)
    {
        titleLabel.setText(title);
    }

    /**
     * Assigns the subtitle text.
     *
     * @param label	the string shown as the label.
     */
    public void setSubtitle(String label)
    {
        subtitleLabel.setText(label);
    }

    /**
     * Assigns an image icon for the label component.
     *
     * @param icon	the image shown as the label icon.
     */
    public void setIcon(ImageIcon icon)
    {
        iconLabel.setIcon(icon);
    }

    private JLabel titleLabel;
    private JLabel subtitleLabel;
    private JLabel iconLabel;

    /**
     * Decodes an obfuscated string literal.
     */
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++){
            int mask;
            switch (i % 5){
                case 0:
                    mask = 50;
                    break;
                case 1:
                    mask = 23;
                    break;
                case 2:
                    mask = 1;
                    break;
                case 3:
                    mask = 76;
                    break;
                default:
                    mask = 66;
                    break;
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    static
    {
        QResourceManager manager = QResourceManager.getInstance();
        warningIcon = manager.getImage(decode("") + Application.getInstance().getLabel() + decode(""));
    }
}
