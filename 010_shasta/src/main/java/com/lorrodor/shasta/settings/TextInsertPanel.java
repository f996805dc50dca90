/*
 * Edits the text content of a CdataNode in a scrolling text area. populate copies the content in
 * and apply writes the area's text back. An insert button calls insertFromDialog through
 * InsertActionListener. That method shows a ChoiceDialog, created once and then reused, and
 * inserts the chosen key at the caret. Below the button sits a help pane 370 pixels wide.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.UiFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * This panel has a text area and a button that inserts text chosen
 * in a dialog at the caret position.
 */
class TextInsertPanel extends ConfigPanel {
    /** header label. */
    private final static String headerLabel =
            QResourceManager.getInstance().getString(decode(""));
    
    /** Button label. */
    private static final String buttonLabel =
            QResourceManager.getInstance().getString(decode(""));
    
    /** Help text. */
    private static final String helpText =
            QResourceManager.getInstance().getString(decode(""));
    
    /** text area. */
    private JTextArea textArea;
    
    /** dialog. */
    private ChoiceDialog dialog =
            null;
    
    /**
     * Constructor.
     */
    public TextInsertPanel() {
        // Rows in column 0 are the header, the text area, the button and the help pane.
        super(new GridBagLayout());
        
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;

        constraints.anchor = GridBagConstraints.NORTHWEST;
        add(new JLabel(headerLabel), constraints);
        ++constraints.gridy;

        // Only the text area row has weight, so it takes all extra width and height.
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets.top = Metrics.getRowGap().height;
        // The area starts at 5 rows by 40 columns and gets 1-pixel vertical and 5-pixel horizontal
        // margins.
        textArea = new JTextArea(5, 40);
        textArea.setMargin(new Insets(1, 5, 1, 5));

        add(new JScrollPane(textArea), constraints);
        ++constraints.gridy;

        // The weights are reset so the button keeps its natural size, right-aligned under the text
        // area.
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.NORTHEAST;
        constraints.insets.top = Metrics.getTitleGap().height;
        JButton insertButton =
            new JButton(buttonLabel);
        // The listener gets this panel so a click can reach insertFromDialog.
        insertButton.addActionListener(new InsertActionListener(this));
        add(insertButton, constraints);
        ++constraints.gridy;

        // The help pane stretches across the width, below a larger section gap.
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.top = Metrics.getSectionGap().height;
        add(UiFactory.createSizedHtmlPane(
             helpText, 370), constraints);
    }

    /**
     * Show the insertion dialog and paste the chosen text into the editor.
     */
    public void insertFromDialog() {
        // The dialog is created on first use and then reused. The panel's window ancestor must be
        // a JDialog, or the cast fails.
        if (dialog == null) {
            dialog =
                new ChoiceDialog(
                     (JDialog) SwingUtilities.getWindowAncestor(this));
        }

        dialog.setVisible(true);
        
        // The selected key is read as soon as setVisible returns. A null selection leaves the text
        // unchanged.
        String text = dialog.getSelectedKey();
        if (text != null) {
            // Text is inserted at the caret; any selected text is kept, not replaced.
            textArea.insert(
                text, textArea.getCaretPosition());
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void populate(Property owner) {
        // The owner must be a CdataNode; its whole content replaces the text area's text.
        CdataNode cdataNode = (CdataNode) owner;
        textArea.setText(cdataNode.getContent());
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void apply(Property owner) {
        CdataNode cdataNode = (CdataNode) owner;
        // The full text of the area, including inserted text, becomes the node's content.
        cdataNode.setContent(
            textArea.getText());
    }    

    /**
     * Decodes a string constant.
     * @param text encoded text.
     * @return decoded text.
     */
    private static String decode(String text) {
        // Each character is XORed with one of five keys by i mod 5, so index 3 uses key 125; the
        // result is interned.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
