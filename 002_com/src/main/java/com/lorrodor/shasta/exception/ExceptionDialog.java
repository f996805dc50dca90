/*
 * Shows an error dialog: an icon beside the message text, the given details in a read-only
 * scrolling area, and the log file path with a button that opens it. The constructor stores the
 * error, details and log file, builds the components through initLayout, fills the path field,
 * then packs and centers. Every button routes to actionPerformed, which tells them apart by event
 * source. The report button opens an ErrorReportDialog for the same error, owned by this dialog.
 */
package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.dialog2.BaseDialog;
import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Node;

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

public class ExceptionDialog extends BaseDialog implements ActionListener {
    /**
     * The static block fixes the indexes: 0 is the open button text, 1 the UIManager font key, 2
     * to 4 the button row, and 5 the log message for a failed open.
     */
    private static final String[] labels;
    private static final Logger log;

    static {
        // The index counter makes the order of the six calls decide each entry's index.
        String[] values = new String[6];
        int i = 0;
        values[i++] = unmask(toChars(""));
        values[i++] = unmask(toChars(""));
        values[i++] = unmask(toChars(""));
        values[i++] = unmask(toChars(""));
        values[i++] = unmask(toChars(""));
        values[i++] = unmask(toChars(""));
        labels = values;

        log = LoggerFactory.getLogger(unmask(toChars("")));

        // These fields are declared further down; Java allows assigning them here because the
        // block does not read them.
        title = QResourceManager.getInstance().getString(unmask(toChars("")));
        messageText = QResourceManager.getInstance().getString(unmask(toChars("")));
        pathLabel = QResourceManager.getInstance().getString(unmask(toChars("")));
        icon = QResourceManager.getInstance().getImage(unmask(toChars("")));
    }

    private static final String title;
    private static final String messageText;
    private static final String pathLabel;

    private static final Icon icon;

    /**
     * error is passed to ErrorReportDialog and logFile to the browser launcher; details only fills
     * the text area.
     */
    private Throwable error;
    private String details;
    private File logFile;

    /**
     * Created in createDetailsPanel, so the constructor can fill it only after initLayout.
     */
    private JTextField pathField;
    private JButton openButton;
    private JButton reportButton;
    private JButton closeButton;
    private JButton confirmButton;

    public ExceptionDialog(Frame parent, Throwable error, String details, File logFile) {
        super(parent, title, true, false);

        this.error = error;
        this.details = details;
        this.logFile = logFile;

        // initLayout has to come first because createDetailsPanel assigns pathField. A null
        // logFile would fail on the next line.
        initLayout();

        pathField.setText(this.logFile.getAbsolutePath());

        invalidate();
        pack();

        centerOnScreen();
    }

    @Override
    protected JComponent createContent() {
        // The icon is pinned top-left in the first column. The details panel, inset 10 pixels,
        // takes all extra width and height.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        panel.add(new JLabel(icon), c);

        c.gridx++;
        c.insets.left = 10;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        panel.add(createDetailsPanel(), c);

        return panel;
    }

    protected JComponent createDetailsPanel() {
        boolean reportingEnabled = ExceptionReporter.reportingEnabled;

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        panel.add(new JLabel(messageText), c);

        c.gridy++;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        c.insets.top = ThemeMetrics.getInstance().getLineGap();

        // Read-only, transparent and wrapped, so it reads like a label that scrolls. The caret
        // moves to 0 after setText so long details open at the top.
        JTextArea detailsArea = new JTextArea(3, 30);
        detailsArea.setWrapStyleWord(true);
        detailsArea.setLineWrap(true);
        detailsArea.setOpaque(false);
        detailsArea.setEditable(false);
        detailsArea.setMargin(new Insets(0, 2, 0, 2));
        detailsArea.setFont(UIManager.getFont(labels[1]));
        detailsArea.setText(details);
        detailsArea.setCaretPosition(0);
        panel.add(new JScrollPane(detailsArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), c);

        c.gridy++;
        c.weightx = 0;
        c.weighty = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = ThemeMetrics.getInstance().getTitleGap();
        panel.add(new JLabel(pathLabel), c);

        c.gridy++;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = ThemeMetrics.getInstance().getLineGap();
        // It cannot be edited but can still be selected for copying; the constructor sets it to
        // the absolute path.
        pathField = new JTextField(30);
        pathField.setEditable(false);
        pathField.setOpaque(false);
        panel.add(pathField, c);

        c.gridx++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.left = ThemeMetrics.getInstance().getTitleGap();
        // Placed one column right of the path field; weightx 0 and fill NONE keep it at its
        // preferred size.
        openButton = new JButton(labels[0]);
        openButton.setMargin(new Insets(0, 3, 0, 3));
        openButton.addActionListener(this);
        panel.add(openButton, c);

        if (reportingEnabled) {
            Node.globalCounter++;
        }

        return panel;
    }

    @Override
    protected JComponent createButtonPanel() {
        // The casts rely on createButtonRow filling this array in label order: index 0 is report,
        // 1 confirm and 2 close.
        AbstractButton[] buttons = new AbstractButton[3];
        JPanel panel = ComponentFactory.createButtonRow(
                new String[] {labels[3], labels[4], labels[2]},
                this,
                buttons
        );
        reportButton = (JButton) buttons[0];
        confirmButton = (JButton) buttons[1];
        closeButton = (JButton) buttons[2];
        // Enter fires close, so the default action cancels rather than approving or reporting.
        getRootPane().setDefaultButton(closeButton);
        return panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // When the shared reporter flag is set, handling continues to the next check.
        boolean reportingEnabled = ExceptionReporter.reportingEnabled;

        Object source = e.getSource();
        if (source == closeButton) {
            cancel();
            if (!reportingEnabled) {
                return;
            }
        }

        if (source == confirmButton) {
            approve();
            if (!reportingEnabled) {
                return;
            }
        }

        if (source == openButton) {
            try {
                // File.toURL gives a file URL for the browser launcher; a successful open returns
                // at once.
                BrowserLauncher.getInstance().openUrl(logFile.toURL().toString());
                return;
            } catch (Exception ex) {
                // A failure to build the URL or open it is logged with labels[5] and the
                // exception, and nothing is shown to the user.
                log.error(labels[5], ex);
                if (!reportingEnabled) {
                    return;
                }
            }
        }

        if (source == reportButton) {
            // The dialog is disposed once showModal returns, so each press builds a fresh one.
            ErrorReportDialog dialog = new ErrorReportDialog(this, error);
            dialog.showModal();
            dialog.dispose();
        }
    }

    // Decodes an obfuscated string literal.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    private static String unmask(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
