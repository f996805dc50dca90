/*
 * Form that edits a LabeledText through Binder: readFrom copies its label, source and text into
 * two text fields and a notes area, and writeTo copies them back. The layout is a single column of
 * label-above-control pairs, and the scrollable notes area takes all extra height.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import com.lorrodor.shasta.elements.ConfigItem;
import com.lorrodor.shasta.elements.LabeledText;
import com.lorrodor.shasta.resource.ResourceManager;

class ProfileFormPanel extends JPanel implements Binder {
    /**
     * The label texts are fetched from ResourceManager once, when the class loads.
     */
    private static final String titleLabel = ResourceManager.getInstance().getString(decodeText1(""));
    private static final String secondLabel = ResourceManager.getInstance().getString(decodeText1(""));
    private static final String thirdLabel = ResourceManager.getInstance().getString(decodeText1(""));

    private JTextField firstField;
    private JTextField secondField;
    private JTextArea notesArea;

    public ProfileFormPanel() {
        super(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add(new JLabel(titleLabel), gbc);

        gbc.gridy++;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        firstField = new JTextField();
        add(firstField, gbc);

        gbc.gridy++;
        // Label rows reset weight and fill, so labels keep their natural size and stay anchored to
        // the northwest.
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        add(new JLabel(secondLabel), gbc);

        gbc.gridy++;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        secondField = new JTextField();
        add(secondField, gbc);

        gbc.gridy++;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        add(new JLabel(thirdLabel), gbc);

        gbc.gridy++;
        gbc.weightx = 1;
        // Only the last row has vertical weight, so the notes area gets all extra height when the
        // panel grows.
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        // Five rows by forty columns sets the area's preferred size; the margin adds 5 pixels at
        // the sides and 1 pixel above and below.
        notesArea = new JTextArea(5, 40);
        notesArea.setMargin(new Insets(1, 5, 1, 5));
        add(new JScrollPane(notesArea), gbc);
    }

    public void readFrom(ConfigItem pp) {
        // Both methods cast to LabeledText, so any other ConfigItem throws ClassCastException.
        LabeledText item = (LabeledText)pp;
        firstField.setText(item.getLabel());
        secondField.setText(item.getSource());
        notesArea.setText(item.getText());
    }

    public void writeTo(ConfigItem pp) {
        LabeledText item = (LabeledText)pp;
        item.setLabel(firstField.getText());
        item.setSource(secondField.getText());
        item.setText(notesArea.getText());
    }




    // XOR-decodes an obfuscated string constant.
    private static String decodeText1(String string){
        // Each character is XORed with one of five values chosen by its index modulo 5, and
        // interning lets equal keys share one String.
        char[] chars = string.toCharArray();
        for(int i = 0, len = chars.length; i < len; i++)
            chars[i] ^= (char)(i % 5 == 0? 82: i % 5 == 1? 95: i % 5 == 2? 21: i % 5 == 3? 122: 117);

        return new String(chars).intern();
    }
}
