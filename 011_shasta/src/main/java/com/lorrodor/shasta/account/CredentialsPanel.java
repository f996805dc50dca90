/*
 * Wizard page that shows two read-only text fields, each in its own titled row with a button.
 * refresh fills the fields with the viewlet URL and the stats URL from the current PageDocument's
 * settings. Every caption is a ResourceManager lookup whose key is produced by decodeChars and
 * then decodeString when the class loads. The button listeners, CopyAction and
 * SubmitActionListener2, reach the fields through the static getters. refresh relies on the fields
 * that buildContent creates during construction.
 */
package com.lorrodor.shasta.account;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.document2.ViewletSettings;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.wizard.PagePanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class CredentialsPanel extends PagePanel {
    /**
     * These lookups run once during class initialisation, so the six captions stay fixed for as
     * long as the class is loaded.
     */
    private static final String sectionTitle = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String sectionSubtitle = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String firstRowTitle = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String secondRowTitle = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String footerNote = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String buttonCaption = ResourceManager.getInstance().getString(decodeString(decodeChars("")));

    private JTextField firstField;
    private JTextField secondField;
    private JButton firstButton;
    private JButton secondButton;

    /**
     * Creates a new instance of CredentialsPanel
     */
    public CredentialsPanel(StorageDialog owner, int cardIndex) {
        // owner and cardIndex are accepted but not used by this constructor.
        super(sectionTitle, sectionSubtitle, true);
        // decodedStrings is declared last but is a static set during class initialisation, so it
        // is ready before any instance is built. It serves as the layout constraint for the
        // content area.
        getContentArea().add(buildContent(), decodedStrings);
    }

    protected JComponent buildContent() {
        firstField = new JTextField();
        firstField.setEditable(false);

        firstButton = new JButton(buttonCaption);
        firstButton.addActionListener(new CopyAction(this));

        secondField = new JTextField();
        secondField.setEditable(false);

        secondButton = new JButton(buttonCaption);
        secondButton.addActionListener(new SubmitActionListener2(this));

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(buildRow(firstRowTitle, firstField, firstButton), gbc);

        // The second row goes one grid row lower, with the theme's vertical gap above it.
        gbc.gridy++;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(buildRow(secondRowTitle, secondField, secondButton), gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.insets.top = ThemeMetrics.getInstance().getLabelSpacing().height;
        // The footer spans two columns and keeps its preferred width. The weightx and fill values
        // carried over from the rows are reset here.
        gbc.gridwidth = 2;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        panel.add(new JLabel(footerNote), gbc);

        return panel;
    }

    /**
     * Places the field and the button side by side inside a titled border. The field takes all
     * spare width and has 10-pixel left, right and bottom insets. The button keeps its preferred
     * size and has its left inset cleared, so it sits just past the field's right margin.
     */
    protected JPanel buildRow(String title, JTextField field, JButton button) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = 10;
        gbc.insets.right = 10;
        gbc.insets.bottom = 10;
        panel.add(field, gbc);

        gbc.gridx = 1;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 0;
        panel.add(button, gbc);

        panel.setBorder(new TitledBorder(title));
        return panel;
    }

    /**
     * Fills both fields from the current document's settings.
     */
    public void refresh() {
        // The cast is unchecked, so the current document must be a PageDocument or this throws
        // ClassCastException.
        PageDocument page = (PageDocument) DocumentManager.getInstance().getDocument();
        ViewletSettings handler = page.getNotes();
        firstField.setText(handler.getViewletUrl());
        secondField.setText(handler.getStatsUrl());
    }

    /**
     * Static accessors used by this panel's action listeners, which live in other classes of the
     * package.
     */
    static JTextField getFirstField(CredentialsPanel panel) {
        return panel.firstField;
    }

    static JTextField getSecondField(CredentialsPanel panel) {
        return panel.secondField;
    }

    /**
     * Only a one-character input has its single character XORed with 0x2A; arrays of any other
     * length are returned unchanged for decodeString.
     */
    private static char[] decodeChars(String string) {
        char[] array = string.toCharArray();
        if (array.length == 1) {
            array[0] ^= 0x2A;
        }
        return array;
    }

    /**
     * XORs the array in place, choosing the key character from the index mod 5 (for example, index
     * 7 uses the third key character), and interns the resulting string.
     */
    private static String decodeString(char[] array) {
        for (int i = 0, size = array.length; i < size; i++) {
            array[i] ^= (i % 5) == 0 ? 'o' : ((i % 5) == 1 ? '?' : ((i % 5) == 2 ? 'C' : ((i % 5) == 3 ? ')' : '*')));
        }
        return new String(array).intern();
    }

    private static String decodedStrings = decodeString(decodeChars(""));
}
