/*
 * Wizard page that shows the current document's viewlet URL in a read-only field, with two buttons
 * beside it. refresh pulls the URL from the notes of the active document, which must be a
 * PageDocument. The buttons' listeners get this panel and can reach the field and the logger
 * through the static accessors. The layout is one titled row inside a horizontally stretching
 * panel. Labels, button texts and the logger name come from strings built when the class loads.
 */
package com.lorrodor.shasta.account;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.document2.ViewletSettings;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.wizard.PagePanel;

@SuppressWarnings("unused")
public class PathPanel
        extends PagePanel
{
    /**
     * Logger shared with the package's listener classes through getLogger.
     */
    private static Logger logger = LogManager.getLogger(
            decodeString(toXorChars("")));

    private static final String title;
    private static final String description;
    private static final String pathLabel;
    private static final String openButtonText;
    private static final String copyButtonText;

    private JTextField pathField;

    /**
     * Constraint used when adding the built panel to the content area.
     */
    private static String strings = decodeString(toXorChars(""));

    public PathPanel(int mode)
    {
        super(title, description, true);

        getContentArea().add(buildPanel(), strings);
    }


    protected JComponent buildPanel()
    {
        // Read-only, so the field only changes through refresh.
        pathField = new JTextField();
        pathField.setEditable(false);

        // Each listener receives this panel rather than the field, and can read the field through
        // fieldOf when it fires.
        JButton submitButton = new JButton(openButtonText);
        submitButton.addActionListener(new SubmitActionListener(this));

        JButton openButton = new JButton(copyButtonText);
        openButton.addActionListener(new OpenFolderListener(this));

        // Outer panel with a single cell that stretches horizontally and keeps the row at the
        // left.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(buildRow(pathLabel, pathField, submitButton, openButton),
                constraints);

        return panel;
    }


    protected JPanel buildRow(String text, JTextField field, JButton submit,
                              JButton open)
    {
        JPanel row = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        // The field takes all extra width, with 10-pixel margins on the left, right and bottom.
        // The same constraints object is reused, and GridBagLayout copies it on each add, so the
        // buttons keep the right and bottom margins and drop the left one.
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = 10;
        constraints.insets.right = 10;
        constraints.insets.bottom = 10;
        row.add(field, constraints);
        
        constraints.gridx = 1;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = 0;
        row.add(submit, constraints);
        
        // Same settings as the first button; only the column changes.
        constraints.gridx = 2;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = 0;
        row.add(open, constraints);

        // The label text becomes the border title instead of a separate label component.
        row.setBorder(new TitledBorder(text));

        return row;
    }


    /**
     * Casts the current document to PageDocument, so any other document type throws
     * ClassCastException. The field is built in the constructor, so refresh works any time after
     * construction.
     */
    public void refresh()
    {
        ViewletSettings notes =
                ((PageDocument)DocumentManager.getInstance().getDocument()).
                        getNotes();

        pathField.setText(notes.getViewletUrl());
    }


    @SuppressWarnings("unused")
    static JTextField fieldOf(PathPanel handler)
    {
        return handler.pathField;
    }


    @SuppressWarnings("unused")
    static Logger getLogger()
    {
        return logger;
    }


    static
    {
        title = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(
                decodeString(toXorChars("")));
        description = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(
                decodeString(toXorChars("")));
        pathLabel = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(
                decodeString(toXorChars("")));
        openButtonText =
                ResourceManager.getInstance().getString(
                        decodeString(toXorChars("")));
        copyButtonText =
                ResourceManager.getInstance().getString(
                        decodeString(toXorChars("")));
    }


    /**
     * A one-character seed is XORed with a fixed constant. Other lengths are returned unchanged.
     */
    private static char[] toXorChars(String seed)
    {
        char[] target = seed.toCharArray();
        if (target.length == 1)
            target[0] ^= 0x55;

        return target;
    }


    /**
     * XORs each character in place with a key cycling every five positions, then interns the
     * result.
     */
    private static String decodeString(char[] target)
    {
        int c = 0;
        for (int i = 0, n = target.length; i < n; ++i)
        {
            switch (i % 5)
            {
                case 0:
                    c = 38;
                    break;
                case 1:
                    c = 58;
                    break;
                case 2:
                    c = 101;
                    break;
                case 3:
                    c = 60;
                    break;
                default:
                    c = 85;
            }
            target[i] ^= c;
        }
        return new String(target).intern();
    }


}
