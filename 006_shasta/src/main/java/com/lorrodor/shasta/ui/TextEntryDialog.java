/*
 * A two-button dialog that shows a wrapped message above a labelled, scrollable multi-line text
 * area for a note. Title, message and label text are read from the resource manager when the class
 * loads. The text area exists only after createContent has run; getNoteText and setNoteText read
 * and replace its contents.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class TextEntryDialog extends TwoButtonDialog {

    private static final String title;

    static {
        QResourceManager resources = QResourceManager.getInstance();

        String key = decode("");
        title = resources.getString(key);
    }

    private static final String messageText;

    static {
        QResourceManager resources = QResourceManager.getInstance();

        String key = decode("");
        messageText = resources.getString(key);
    }

    private static final String fieldLabel;

    static {
        QResourceManager resources = QResourceManager.getInstance();

        String key = decode("");
        fieldLabel = resources.getString(key);
    }

    /**
     * Width limit handed to DialogFactory for the message area.
     */
    private static final int maxWidth = 400;

    /**
     * Created in createTextPanel and null until the content is built.
     */
    private JTextArea noteArea;

    public TextEntryDialog(Frame owner, boolean modal) {
        super(owner, title, modal);
    }

    // Resource keys are stored XOR-masked with a repeating five-value key.
    private static String decode(String encoded) {
        // Each character is XORed with a mask picked by its index modulo 5, so index 9 takes the
        // last mask. The same routine undoes itself, and interning makes equal keys share one
        // String.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 102;
                    break;
                case 3:
                    mask = 116;
                    break;
                default:
                    mask = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public String getNoteText() {
        return noteArea.getText();
    }

    /**
     * JTextArea treats a null text like an empty one and simply clears the area.
     */
    public void setNoteText(String text) {
        noteArea.setText(text);
    }

    @Override
    protected JComponent createContent() {
        JPanel result = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;

        // Row 0 holds the message, stretched across the full width.
        result.add(DialogFactory.createTextArea(messageText, maxWidth), c);

        c.gridy++;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        // The theme's section spacing separates the message from the note panel. weighty stays 0
        // at this level, so the note panel gets its preferred height here, and its own weighty
        // matters only inside it.
        c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;

        result.add(createTextPanel(), c);

        return result;
    }

    protected JPanel createTextPanel() {
        // The label sits at its preferred size on the first row. The text area fills all remaining
        // space in both directions below it.
        JPanel result = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTHWEST;

        result.add(new JLabel(fieldLabel), c);

        c.gridy++;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        // The vertical gap between the label and the area comes from the theme metrics.
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();

        // Five rows by forty columns gives the preferred size. Wrapping keeps lines within the
        // visible width, and the empty border adds one pixel of padding inside the scroll pane.
        noteArea = new JTextArea(5, 40);
        noteArea.setBorder(new EmptyBorder(1, 1, 1, 1));
        noteArea.setLineWrap(true);

        result.add(new JScrollPane(noteArea), c);

        return result;
    }
}
