/*
 * Shows an error's detail text and the absolute path of a log file, with buttons to open that
 * file, close, run the action button or open a submit dialog. The constructor stores the error,
 * details and file, builds the layout, fills the path field, then packs and centers the window.
 * createContent places an icon beside the panel from createDetailsPanel, and createToolbar adds
 * three buttons whose order matches their labels. This dialog is the listener for all four
 * buttons, and actionPerformed tells them apart by comparing the event source.
 */
package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog3.BaseDialog;
import com.lorrodor.shasta.util.LogConfig;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 * Dialog shown after an error occurred; it shows the error details and the path of the error log file.
 */
@SuppressWarnings("serial")
public class ErrorLogDialog extends BaseDialog implements ActionListener {
    /**
     * Logger used when opening the log file fails in actionPerformed.
     */
    private static final Logger log = LogConfig.getLogger(xorDecode(toXorChars("")));
    /**
     * Loaded once when the class loads; title must be static because the constructor passes it to
     * super(...).
     */
    private static final String title = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String descriptionText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String pathLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final Icon icon = QResourceManager.getInstance().getImage(xorDecode(toXorChars("")));
    private Throwable error;
    private String details;
    private File logFile;

    private JTextField pathField;
    private JButton openButton;
    private JButton detailsButton;
    private JButton closeButton;
    private JButton actionButton;

    /**
     * Six strings used by index: 0 is the log message for a failed open, 1 is the open button
     * label, 2 is the UIManager font key, and 3 to 5 are the toolbar labels.
     */
    private static final String[] decodedStrings = { xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")) };

    /**
     * Creates a new instance.
     * 
     * @param owner
     *            the owner frame
     * @param error
     *            the exception that occurred
     * @param details
     *            a string with exception details
     * @param logFile
     *            the error log file
     */
    public ErrorLogDialog(Frame owner, Throwable error, String details, File logFile) {
        // Builds the layout right away so that pathField exists before it is filled; logFile must
        // not be null, since getAbsolutePath is called on it.
        super(owner, title, true, false);
        this.error = error;
        this.details = details;
        this.logFile = logFile;
        buildLayout();
        pathField.setText(this.logFile.getAbsolutePath());
        invalidate();
        // Packing after the path is set lets the preferred size include it, and centering after
        // pack uses the final size.
        pack();
        this.centerOnScreen();
    }

    @Override
    protected JComponent createContent() {
        // Two columns: the icon is pinned to the top-left, and the details panel takes all extra
        // space, with a left inset of 10 pixels.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        panel.add(new JLabel(icon), gbc);

        gbc.gridx++;
        gbc.insets.left = 10;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        panel.add(createDetailsPanel(), gbc);

        return panel;
    }

    /**
     * Builds a grid with one reused GridBagConstraints, so weights, fill and insets carry from row
     * to row until they are reset.
     */
    protected JComponent createDetailsPanel() {
        boolean inverted = ExceptionReporter.reportingEnabled;

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        panel.add(new JLabel(descriptionText), gbc);

        gbc.gridy++;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        // A read-only, non-opaque text area lets the panel background show through, so the details
        // read like a label but can still scroll and be selected.
        JTextArea detailArea = new JTextArea(3, 30);
        detailArea.setWrapStyleWord(true);
        detailArea.setLineWrap(true);
        detailArea.setOpaque(false);
        detailArea.setEditable(false);
        detailArea.setMargin(new Insets(0, 2, 0, 2));
        detailArea.setFont(UIManager.getFont(decodedStrings[2]));
        detailArea.setText(details);
        // Moving the caret to 0 after setText makes the scroll pane show the start of the details.
        detailArea.setCaretPosition(0);
        panel.add(new JScrollPane(detailArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), gbc);

        gbc.gridy++;
        // The path label row resets weight and fill so the label keeps its natural size.
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        panel.add(new JLabel(pathLabel), gbc);

        gbc.gridy++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        // This field is read-only and is filled with the absolute log path by the constructor.
        pathField = new JTextField(30);
        pathField.setEditable(false);
        pathField.setOpaque(false);
        panel.add(pathField, gbc);

        // Incrementing gridx on the same gridy puts the button to the right of the path field;
        // with weightx 0, the field keeps the spare width.
        gbc.gridx++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;
        openButton = new JButton(decodedStrings[1]);
        openButton.setMargin(new Insets(0, 3, 0, 3));
        openButton.addActionListener(this);
        panel.add(openButton, gbc);

        if (inverted) {
            com.lorrodor.shasta.util.LoggerFactory.stopFlag++;
        }

        return panel;
    }

    @Override
    protected JComponent createToolbar() {
        // createButtonRow fills b, and the buttons are read back by position to match the label
        // order: label 5 is details, 4 is action and 3 is close.
        AbstractButton[] b = new AbstractButton[3];
        JPanel panel = ComponentFactory.createButtonRow(new String[] { decodedStrings[5], decodedStrings[4], decodedStrings[3] },
                this, b);
        detailsButton = (JButton) b[0];
        actionButton = (JButton) b[1];
        closeButton = (JButton) b[2];
        // Making close the default button lets Enter trigger accept.
        this.getRootPane().setDefaultButton(closeButton);
        return panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean inverted = ExceptionReporter.reportingEnabled;
        // Each button is matched by identity against the stored fields: close calls accept, action
        // calls cancel, open launches the file and details opens the submit dialog.
        Object source = e.getSource();
        if (source == closeButton) {
            accept();
            if (!inverted) {
                return;
            }
        }
        if (source == actionButton) {
            cancel();
            if (!inverted) {
                return;
            }
        }
        if (source == openButton) {
            try {
                // The file is turned into a URL string for BrowserLauncher; on success the handler
                // returns at once, and any exception is logged with its stack trace instead of
                // leaving the event handler.
                BrowserLauncher.getInstance().openUrl(logFile.toURL().toString());
                return;
            } catch (Exception ex) {
                log.error(decodedStrings[0], ex);
                if (!inverted) {
                    return;
                }
            }
        }
        if (source == detailsButton) {
            // The submit dialog is owned by this dialog and gets the same error; showModal blocks
            // until it closes, and dispose then frees its window resources.
            ErrorSubmitDialog dlg = new ErrorSubmitDialog(this, error);
            dlg.showModal();
            dlg.dispose();
        }
    }

    /**
     * Copies the string to a char array; a one-character input is pre-XORed with 34, so together
     * with the index-0 key of 49 in xorDecode the net change is 34 ^ 49 = 19.
     */
    private static char[] toXorChars(String raw)
    {
        char[] chars = raw.toCharArray();
        if (chars.length == 1)
            chars[0] = (char)(34 ^ chars[0]);

        return chars;
    }

    /**
     * XORs each char in place with a key picked by its index modulo 5; for example, index 6 gives
     * 6 % 5 = 1, which selects the case 1 key. The result is then interned.
     */
    private static String xorDecode(char[] value)
    {
        for (int i = 0, len = value.length; i < len; i++)
        {
            int k = 0;
            switch (i % 5)
            {
            case 0:
                k = 49;
                break;

            case 1:
                k = 74;
                break;

            case 2:
                k = 119;
                break;

            case 3:
                k = 87;
                break;

            case 4:
                k = 34;
                break;
            }

            value[i] = (char) (value[i] ^ k);
        }

        return new String(value).intern();
    }
}
