/*
 * Shows the progress of a copy task in a dialog: it registers itself as the task's listener and
 * turns each CopyEvent into text in a status line, a percentage in a progress bar and lines in a
 * details log. The constructor stores the task and builds the layout, then pins the dialog width
 * to the width measured after building. Showing the dialog starts the task. One button aborts the
 * task and closes the dialog, and the other adds or removes the details log. Most event cases and
 * the details toggle continue or stop depending on Constants.flag.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.copy.AbstractFtpConnection;
import com.lorrodor.shasta.copy.CopyEvent;
import com.lorrodor.shasta.copy.EventHandler;
import com.lorrodor.shasta.copy.FtpException;
import com.lorrodor.shasta.dialog3.BaseDialog;
import com.lorrodor.shasta.ui.UiFactory;
import com.lorrodor.shasta.util.DialogUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class ProgressDialog extends BaseDialog implements ActionListener, EventHandler {
    /**
     * Labels and status texts are read through the resource manager once, when the class is
     * initialised. The format fields below are kept as keys and are resolved with arguments later,
     * through getFormattedString.
     */
    private static final String dialogTitle = QResourceManager.getInstance().getString(xorDecode(toChars("")));
    private static final String headingText = QResourceManager.getInstance().getString(xorDecode(toChars("")));
    private static final String showDetailsLabel = QResourceManager.getInstance().getString(xorDecode(toChars("")));
    private static final String hideDetailsLabel = QResourceManager.getInstance().getString(xorDecode(toChars("")));
    private static final String closeLabel = QResourceManager.getInstance().getString(xorDecode(toChars("")));
    private static final String startLabel = QResourceManager.getInstance().getString(xorDecode(toChars("")));
    private static final String initialStatus = QResourceManager.getInstance().getString(xorDecode(toChars("")));
    private static final String sourceFormat = xorDecode(toChars(""));
    private static final String sizeFormat = xorDecode(toChars(""));
    private static final String stepStatus = QResourceManager.getInstance().getString(xorDecode(toChars("")));
    private static final String stepFormat = xorDecode(toChars(""));
    private static final String stepDetailFormat = xorDecode(toChars(""));
    private static final String pausedStatus = QResourceManager.getInstance().getString(xorDecode(toChars("")));
    private static final String resumedStatus = QResourceManager.getInstance().getString(xorDecode(toChars("")));
    private static final String elapsedFormat = xorDecode(toChars(""));
    private static final String remainingFormat = xorDecode(toChars(""));
    private static final String timeFormat = xorDecode(toChars(""));
    private static final String progressFormat = xorDecode(toChars(""));
    private static final String progressDetailFormat = xorDecode(toChars(""));
    private static final String cancelledStatus = QResourceManager.getInstance().getString(xorDecode(toChars("")));
    private static final String completedStatus = QResourceManager.getInstance().getString(xorDecode(toChars("")));
    private static final int headingWidth = 350;
    private JProgressBar progressBar;
    private JTextField statusField;
    private JPanel detailsContainer;
    private JPanel detailsPanel;
    private JTextArea detailsArea;
    private JScrollPane detailsScroll;
    private JButton detailsButton;
    private JButton actionButton;
    /**
     * Holds -1 while the layout is built, so getPreferredSize gives the natural width. After that
     * it holds the measured width for the life of the dialog.
     */
    private int fixedWidth;
    private AbstractFtpConnection task;
    /**
     * Element 0 is the constraint used to add the details panel to the details container. Element
     * 1 is the argument of the step detail line.
     */
    private static final String[] layoutKeys = new String[]{xorDecode(toChars("")), xorDecode(toChars(""))};

    public ProgressDialog(Frame frame, boolean modal, AbstractFtpConnection task) {
        super(frame, dialogTitle, modal, false);
        this.task = task;
        // The listener is added before any component exists, so events must not reach onProgress
        // until the layout is built.
        this.task.addListener(this);

        fixedWidth = -1;
        buildLayout();

        // Recorded after buildLayout, while fixedWidth is still -1, so this is the unpinned width
        // of the initial layout.
        fixedWidth = getPreferredSize().width;
        setResizable(true);
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        // Later pack() calls size the window from this value, so adding the 80-column details log
        // makes the dialog taller, not wider.
        if (fixedWidth != -1) {
            size.width = fixedWidth;
        }
        return size;
    }

    @Override
    protected JComponent createContent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;

        panel.add(UiFactory.createTextArea(headingText, headingWidth), gbc);

        gbc.gridy++;
        gbc.insets = new Insets(LayoutMetrics.getHeaderGap().height, 0, 0, 0);
        panel.add(createProgressPanel(), gbc);

        gbc.gridy++;
        gbc.insets = new Insets(LayoutMetrics.getButtonGap(), 0, 0, 0);
        panel.add(createButtonPanel(), gbc);

        gbc.gridy++;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets.top = 2;
        // Starts empty. The details panel is placed here only while details are shown.
        detailsContainer = new JPanel(new BorderLayout());
        panel.add(detailsContainer, gbc);

        // Built once and kept off-screen, so the log keeps its text while hidden and while shown.
        detailsPanel = createDetailsPanel();

        return panel;
    }

    private JPanel createProgressPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        progressBar = new JProgressBar();
        panel.add(progressBar, gbc);

        gbc.gridy++;
        gbc.insets = new Insets(LayoutMetrics.getProgressGap().height, 0, 0, 0);
        statusField = new JTextField();
        // A read-only, borderless, transparent field, so the status reads as plain text.
        statusField.setEditable(false);
        statusField.setOpaque(false);
        statusField.setBorder(new EmptyBorder(0, 0, 0, 0));
        panel.add(statusField, gbc);

        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(Box.createHorizontalGlue());
        detailsButton = new JButton(showDetailsLabel);
        detailsButton.addActionListener(this);
        JButton temp = new JButton(hideDetailsLabel);
        // Each button is given the larger size of its two labels. Swapping the text later
        // (show/hide, start/close) then leaves the button row unchanged.
        int width = Math.max(detailsButton.getPreferredSize().width, temp.getPreferredSize().width);
        int height = Math.max(detailsButton.getPreferredSize().height, temp.getPreferredSize().height);
        detailsButton.setPreferredSize(new Dimension(width, height));

        panel.add(detailsButton);

        panel.add(Box.createHorizontalStrut(LayoutMetrics.getButtonGap()));

        actionButton = new JButton(startLabel);
        actionButton.addActionListener(this);
        temp = new JButton(closeLabel);
        width = Math.max(actionButton.getPreferredSize().width, temp.getPreferredSize().width);
        height = Math.max(actionButton.getPreferredSize().height, temp.getPreferredSize().height);
        actionButton.setPreferredSize(new Dimension(width, height));
        panel.add(actionButton);

        // Pressing Enter in the dialog triggers the start/close button.
        getRootPane().setDefaultButton(actionButton);

        return panel;
    }

    private JPanel createDetailsPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(LayoutMetrics.getDetailsGap().height, 0, 0, 0);
        gbc.anchor = GridBagConstraints.NORTHWEST;

        // 8 rows by 80 columns sets the log's preferred size. With line wrap off, long lines
        // scroll sideways.
        detailsArea = new JTextArea(8, 80);
        detailsArea.setBorder(new EmptyBorder(1, 1, 1, 1));
        detailsArea.setLineWrap(false);
        detailsArea.setOpaque(false);
        detailsArea.setEditable(false);
        detailsArea.setText("");
        detailsScroll = new JScrollPane(detailsArea);

        panel.add(detailsScroll, gbc);

        return panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();

        // The same button aborts the task and closes the dialog, whatever its label. When
        // Constants.flag is zero the method ends here. Otherwise control goes on to the details
        // check, which cannot match this source.
        if (source == actionButton) {
            task.abort();

            cancel();

            if (Constants.flag == 0) {
                return;
            }
        }

        if (source == detailsButton) {
            // An empty container means details are hidden, so this branch shows them and switches
            // the label to the hide text.
            if (detailsContainer.getComponentCount() == 0) {
                detailsContainer.add(detailsPanel, layoutKeys[0]);
                detailsButton.setText(hideDetailsLabel);

                // When Constants.flag is nonzero, the panel just added is removed again and the
                // label is restored, so the toggle has no net effect.
                if (Constants.flag != 0) {
                    detailsContainer.removeAll();
                    detailsButton.setText(showDetailsLabel);
                }
            } else {
                detailsContainer.removeAll();
                detailsButton.setText(showDetailsLabel);
            }

            // Repacks so the window height follows the container being filled or emptied.
            pack();
        }
    }

    @Override
    public void setVisible(boolean flag) {
        if (flag) {
            // The task is started before super.setVisible. For a modal dialog, that call blocks
            // until the dialog closes, so starting after it would be too late. The status, focus
            // and button label are reset on each show.
            task.start();
            statusField.setText("");
            actionButton.requestFocusInWindow();
            actionButton.setText(startLabel);
        }

        super.setVisible(flag);
    }

    @Override
    public void onProgress(CopyEvent event) {
        // Each case falls through to the next one only while Constants.flag is set.
        switch (event.getType()) {
            case 1:
                // Type 1 resets the status and writes the tag and level lines. The level is passed
                // boxed as an Integer argument.
                setStatus(initialStatus);

                appendLine(initialStatus);
                appendLine(QResourceManager.getInstance().getFormattedString(sourceFormat, event.getLogTag()));
                appendLine(QResourceManager.getInstance().getFormattedString(sizeFormat, new Integer(event.getLogLevel())));
                if (Constants.flag == 0) {
                    break;
                }

            case 2:
                setStatus(stepStatus);
                appendLine(stepStatus);

                appendLine(QResourceManager.getInstance().getFormattedString(stepFormat, event.getLogFile()));
                // The step detail line is formatted with layoutKeys[1], not with a value from the
                // event.
                appendLine(QResourceManager.getInstance().getFormattedString(stepDetailFormat, layoutKeys[1]));
                if (Constants.flag == 0) {
                    break;
                }

            case 3:
                setStatus(pausedStatus);

                appendLine(pausedStatus);
                appendLine(event.getMessage());
                if (Constants.flag == 0) {
                    break;
                }

            case 4:
                setStatus(resumedStatus);

                appendLine(resumedStatus);
                appendLine(event.getMessage());
                if (Constants.flag == 0) {
                    break;
                }

            case 5:
                // The file index is shifted by one for display. For example, index 0 of a count of
                // 3 passes the arguments 1 and 3.
                setStatus(QResourceManager.getInstance().getFormattedString(elapsedFormat, new Object[]{new Integer(event.getFileIndex() + 1), new Integer(event.getFileCount())}));

                appendLine(QResourceManager.getInstance().getFormattedString(remainingFormat, event.getFilePath()));
                appendLine(QResourceManager.getInstance().getFormattedString(timeFormat, new Object[]{new Long(event.getFileSize())}));
                if (Constants.flag == 0) {
                    break;
                }

            case 6:
                setStatus(QResourceManager.getInstance().getFormattedString(progressFormat, new Object[]{new Integer(event.getFileIndex() + 1), new Integer(event.getFileCount())}));

                appendLine(QResourceManager.getInstance().getFormattedString(progressDetailFormat, event.getFilePath()));
                appendLine(QResourceManager.getInstance().getFormattedString(timeFormat, new Object[]{new Long(event.getFileSize())}));
                if (Constants.flag == 0) {
                    break;
                }

            case 7:
                // With a total of zero the bar is set to 0. When Constants.flag is zero, the break
                // then skips the division below.
                if (event.getTotalBytes() == 0) {
                    setProgress(0);
                    if (Constants.flag == 0) {
                        break;
                    }
                }
                // Converts the copied fraction to a whole percentage, truncated by the int cast.
                // For example, 250 of 1000 bytes gives 0.25 * 100 = 25.
                setProgress((int) ((((double) event.getBytesCopied()) / ((double) event.getTotalBytes())) * 100));
                if (Constants.flag == 0) {
                    break;
                }

            case 8:
                setStatus(cancelledStatus);

                appendLine(cancelledStatus);
                appendLine(QResourceManager.getInstance().getFormattedString(sourceFormat, event.getLogTag()));
                appendLine(QResourceManager.getInstance().getFormattedString(sizeFormat, new Integer(event.getLogLevel())));
                if (Constants.flag == 0) {
                    break;
                }

            case 9:
                setStatus(completedStatus);

                appendLine(completedStatus);
                // On completion the button label changes from start to close, and the bar is
                // forced to 100 regardless of the last percentage.
                actionButton.setText(closeLabel);
                actionButton.repaint();
                setProgress(100);
                if (Constants.flag == 0) {
                    break;
                }

            // Type 0 is the error case. It always ends with break, so it is the last case any
            // fall-through can reach. It logs the error's toString, switches the button to close
            // and shows a notice.
            case 0:
                setStatus(FtpException.defaultMessage);

                appendLine(FtpException.defaultMessage);
                appendLine(event.getError().toString());
                actionButton.setText(closeLabel);
                reportError(event);
                break;

            default:
                break;
        }
    }

    private final void setStatus(String status) {
        statusField.setText(status);
    }

    private final void setProgress(int value) {
        progressBar.setValue(value);
    }

    private final void appendLine(String text) {
        // Each entry ends with a newline. The scroll bar is then moved to its maximum, so the
        // newest line stays in view.
        detailsArea.append(text + "\n");
        detailsScroll.getVerticalScrollBar().setValue(detailsScroll.getVerticalScrollBar().getMaximum());
    }

    private void reportError(CopyEvent event) {
        String message = null;

        // An FtpException supplies its own localized text. Any other error falls back to the
        // shared default message. The stack trace goes to standard error in both cases.
        if (event.getError() instanceof FtpException) {
            message = ((FtpException) event.getError()).getLocalizedMessage();
        } else {
            message = FtpException.defaultMessage;
        }

        event.getError().printStackTrace();

        DialogUtils.showCurrentNotice(message);
    }

    /**
     * Only a one-character input is changed here: it is XORed with 0x27. Longer or empty inputs
     * are returned as their plain char arrays.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x27;
        }
        return chars;
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String xorDecode(char[] chars) {
        // Decodes in place in the given array. The key is chosen by index modulo 5. For example,
        // index 7 gives 7 % 5 = 2, so that char is XORed with 123.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the shared String instance for the decoded text.
        return new String(chars).intern();
    }
}
