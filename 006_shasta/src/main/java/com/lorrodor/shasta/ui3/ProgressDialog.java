/*
 * Shows a transfer's progress in a dialog that listens to a BaseFtpClient and turns its events
 * into a progress bar value, a one-line status and an appended log. The constructor registers the
 * dialog as the client's listener and builds the widgets; making the dialog visible starts the
 * client, and onEvent then updates the status, log and bar by event type. One action button
 * cancels the client and closes the dialog, while a toggle button attaches or detaches the log
 * panel inside a holder and repacks with the width held fixed. The text constants are built once
 * at class initialization by two static XOR helpers, and many are then looked up through the
 * resource manager.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.dialog2.BaseDialog;
import com.lorrodor.shasta.ui2.LabelFactory;
import com.lorrodor.shasta.ftp.BaseFtpClient;
import com.lorrodor.shasta.ftp.FtpEventListener;
import com.lorrodor.shasta.ftp.FtpException;
import com.lorrodor.shasta.ftp.TransferEvent;
import com.lorrodor.shasta.util.Dialogs;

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

/**
 * A dialog displaying the progress of some data transfer operation. This
 * dialog shows an overall progress bar and extra information on a collapsible
 * panel.
 */
public class ProgressDialog
    extends BaseDialog
    implements ActionListener, FtpEventListener
{
/* Constants */
    private static final String dialogTitle = QResourceManager.getInstance().getString(xorToString(toXorChars("")));

    /**
     * Static fields initialize in textual order at class load, so the resource manager's
     * getInstance must already work when this class is first used.
     */
    private static final String titleText = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
    private static final String detailsShowLabel = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
    private static final String detailsHideLabel = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
    /**
     * labels[1] is the BorderLayout constraint used when the log panel is attached, and labels[0]
     * is an argument to the abort detail line.
     */
    private static final String[] labels = {
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
    };

    private static final String closeLabel = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
    private static final String cancelLabel = QResourceManager.getInstance().getString(xorToString(toXorChars("")));

    private static final String startMessage = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
    /**
     * Unlike their neighbours, these values skip the getString lookup and are handed as they stand
     * to getFormattedString in onEvent.
     */
    private static final String stepMessage = xorToString(toXorChars(""));
    private static final String attemptMessage = xorToString(toXorChars(""));
    private static final String abortMessage = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
    private static final String elapsedFormat = xorToString(toXorChars(""));
    private static final String abortDetailFormat = xorToString(toXorChars(""));
    private static final String pauseMessage = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
    private static final String resumeMessage = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
    private static final String itemFormat = xorToString(toXorChars(""));

    private static final String sizeFormat = xorToString(toXorChars(""));
    private static final String byteCountFormat = xorToString(toXorChars(""));
    private static final String retryFormat = xorToString(toXorChars(""));
    private static final String retryDetailFormat = xorToString(toXorChars(""));

    private static final String errorMessage = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
    private static final String finishedMessage = QResourceManager.getInstance().getString(xorToString(toXorChars("")));

    /**
     * Width given to the title label, which sets the dialog's starting width.
     */
    private static final int PANEL_WIDTH = 350;

/* Parts */
    private JProgressBar progressBar;
    private JTextField statusField;

    private JPanel detailsHolder;
    private JPanel logPanel;
    private JTextArea logArea;
    private JScrollPane logScroll;

    private JButton toggleButton;
    private JButton actionButton;

/* State */
    private int explicitWidth;

    /**
     * The client whose events drive this dialog; it is started on each setVisible(true) and
     * cancelled whenever the action button is pressed.
     */
    private BaseFtpClient task;

/* Construction */
    public ProgressDialog(final Frame frame, final boolean topWindow,
                          final BaseFtpClient ftp)
    {
        super(frame, dialogTitle, topWindow, false);

        task = ftp;
        task.addListener(this);
        // -1 means no pinned width, so getPreferredSize reports the layout's own width while
        // buildDialog lays things out.
        explicitWidth = -1;

        buildDialog();
        // Pin the width to what the built layout wants, so later pack() calls, such as when the
        // log is toggled, change only the height.
        explicitWidth = getPreferredSize().width;
        setResizable(true);
    }

    @Override
    public Dimension getPreferredSize()
    {
        Dimension size = super.getPreferredSize();
        // Only the width is overridden; the height still follows the content, which is how the
        // dialog grows and shrinks with the log panel.
        if (explicitWidth != -1) {
            size.width = explicitWidth;
        }
        return size;
    }

/* BaseDialog Implementation */
    @Override
    protected JComponent createContentPanel()
    {
        JPanel contentPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        contentPanel.add(LabelFactory.createLabel(titleText, PANEL_WIDTH), c);

        c.gridy++;
        c.insets = new Insets(LayoutSpacing.getSectionSpacing().height, 0, 0, 0);
        contentPanel.add(createProgressPanel(), c);

        c.gridy++;
        c.insets = new Insets(LayoutSpacing.getButtonSpacing(), 0, 0, 0);
        contentPanel.add(createButtonPanel(), c);

        // The details holder takes any extra space
        c.gridy++;
        // Only this last row has vertical weight, so when the dialog is resized or the log is
        // shown, all extra height goes to the details holder.
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        // GridBagLayout copies the constraints on each add, so editing the shared Insets object
        // here changes only the details row, not the button row already added.
        c.insets.top = 2;

        detailsHolder = new JPanel(new BorderLayout());
        contentPanel.add(detailsHolder, c);

        // The log panel is built but not added; detailsHolder stays empty until the toggle button
        // adds it, and that emptiness is the test actionPerformed uses.
        logPanel = createLogPanel();

        return contentPanel;
    }

    private JPanel createProgressPanel()
    {
        JPanel progressPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;

        progressBar = new JProgressBar();
        progressPanel.add(progressBar, c);

        c.gridy++;
        c.insets = new Insets(LayoutSpacing.getRelatedSpacing().height, 0, 0, 0);

        statusField = new JTextField();
        // Read-only, transparent and borderless, the field looks like a plain label while showing
        // the current status.
        statusField.setEditable(false);
        statusField.setOpaque(false);
        statusField.setBorder(new EmptyBorder(0, 0, 0, 0));
        progressPanel.add(statusField, c);

        return progressPanel;
    }

    private JPanel createButtonPanel()
    {
        // Create the button panel
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(Box.createHorizontalGlue());

        toggleButton = new JButton(detailsShowLabel);
        toggleButton.addActionListener(this);
        // A throwaway button with the other label measures that text, so the toggle keeps one size
        // when its label switches between show and hide.
        JButton test = new JButton(detailsHideLabel);
        int width = Math.max(toggleButton.getPreferredSize().width,
                             test.getPreferredSize().width);
        int height = Math.max(toggleButton.getPreferredSize().height,
                              test.getPreferredSize().height);
        toggleButton.setPreferredSize(new Dimension(width, height));
        buttonPanel.add(toggleButton);

        buttonPanel.add(Box.createHorizontalStrut(LayoutSpacing.getButtonSpacing()));

        actionButton = new JButton(cancelLabel);
        actionButton.addActionListener(this);
        // Same sizing trick for the action button, whose text changes from cancel to close when
        // the transfer ends.
        test = new JButton(closeLabel);
        width = Math.max(actionButton.getPreferredSize().width,
                          test.getPreferredSize().width);
        height = Math.max(actionButton.getPreferredSize().height,
                              test.getPreferredSize().height);
        actionButton.setPreferredSize(new Dimension(width, height));
        buttonPanel.add(actionButton);

        // Pressing Enter in the dialog triggers the action button, and so cancels or closes.
        getRootPane().setDefaultButton(actionButton);

        return buttonPanel;
    }

    private JPanel createLogPanel()
    {
        JPanel logPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(LayoutSpacing.getPanelSpacing().height, 0, 0, 0);
        c.anchor = GridBagConstraints.NORTHWEST;

        // 8 rows by 80 columns sets the log's preferred size; with wrapping off, long lines scroll
        // sideways.
        logArea = new JTextArea(8, 80);
        logArea.setBorder(new EmptyBorder(1, 1, 1, 1));
        logArea.setLineWrap(false);
        logArea.setOpaque(false);
        logArea.setEditable(false);
        logArea.setText("");

        logScroll = new JScrollPane(logArea);
        logPanel.add(logScroll, c);

        return logPanel;
    }

/* ActionListener Implementation */
    @Override
    public void actionPerformed(final ActionEvent e)
    {
        // Cancel or close, or hide and (re-)show the details panel
        Object eventSource = e.getSource();

        if (eventSource == actionButton)
        {
            // The client is cancelled whatever the button currently says, including after a
            // finished transfer when it reads close.
            task.cancel();
            closeDialog();
        }

        if (eventSource == toggleButton)
        {
            // An empty holder means the log is hidden; any content means it is shown, and
            // removeAll hides it again.
            if (detailsHolder.getComponentCount() == 0)
            {
                detailsHolder.add(logPanel, labels[1]);

                toggleButton.setText(detailsHideLabel);
            }
            else
            {
                detailsHolder.removeAll();

                toggleButton.setText(detailsShowLabel);
            }

            // Repack so the dialog's height fits the holder's new content; the width stays pinned
            // by getPreferredSize.
            pack();
        }
    }

/* Dialog Implementation */
    @Override
    public void setVisible(final boolean flag)
    {
        if (flag)
        {
            // The client is started on every show, and the status and button label are reset, so
            // each showing begins a fresh run in the cancel state.
            task.start();
            statusField.setText("");
            actionButton.requestFocusInWindow();
            actionButton.setText(cancelLabel);
        }

        super.setVisible(flag);
    }

/* FtpEventListener Implementation */
    // React to transfer events and update the user interface state
    // accordingly
    @Override
    public void onEvent(final TransferEvent event)
    {
        // Event types are plain numbers; any type without a case here is ignored.
        switch (event.getType())
        {
            case 1: // started
                setStatus(startMessage);
                appendLog(startMessage);
                appendLog(QResourceManager.getInstance().getFormattedString(stepMessage, event.getHost()));
                appendLog(QResourceManager.getInstance().getFormattedString(attemptMessage, new Integer(event.getPort())));
                break;

            case 2: // aborted
                setStatus(abortMessage);
                appendLog(abortMessage);
                appendLog(QResourceManager.getInstance().getFormattedString(elapsedFormat, event.getUsername()));
                appendLog(QResourceManager.getInstance().getFormattedString(abortDetailFormat, labels[0]));
                break;

            case 3: // paused
                setStatus(pauseMessage);
                appendLog(pauseMessage);
                appendLog(event.getMessage());
                break;

            case 4: // resumed
                setStatus(resumeMessage);
                appendLog(resumeMessage);
                appendLog(event.getMessage());
                break;

            case 5: // next item
                // The file index is zero-based, so index 0 of 3 files is shown with the arguments
                // 1 and 3.
                setStatus(QResourceManager.getInstance().getFormattedString(
                                    itemFormat, new Object[] {
                                        new Integer(event.getFileIndex() + 1),
                                        new Integer(event.getFileCount())
                                    }));
                appendLog(QResourceManager.getInstance().getFormattedString(sizeFormat, event.getPath()));
                appendLog(QResourceManager.getInstance().getFormattedString(byteCountFormat, new Object[] { new Long(event.getFileLength()) }));
                break;

            case 6: // retry
                setStatus(QResourceManager.getInstance().getFormattedString(
                                    retryFormat, new Object[] {
                                        new Integer(event.getFileIndex() + 1),
                                        new Integer(event.getFileCount())
                                    }));
                appendLog(QResourceManager.getInstance().getFormattedString(retryDetailFormat, event.getPath()));
                appendLog(QResourceManager.getInstance().getFormattedString(byteCountFormat, new Object[] { new Long(event.getFileLength()) }));
                break;

            case 7: // progress
                // A zero total would divide by zero, so an empty transfer shows 0 percent.
                if (event.getTotalBytes() == 0) {
                    setProgress(0);
                }
                else {
                    // Percent is the copied share of the total, truncated: 512 of 2048 bytes gives
                    // 0.25 times 100, which is 25.
                    setProgress((int)(((double)event.getBytesCopied() / (double)event.getTotalBytes()) * 100));
                }
                break;

            case 8: // error
                setStatus(errorMessage);
                appendLog(errorMessage);
                appendLog(QResourceManager.getInstance().getFormattedString(stepMessage, event.getHost()));
                appendLog(QResourceManager.getInstance().getFormattedString(attemptMessage, new Integer(event.getPort())));
                break;

            case 9: // finished
                setStatus(finishedMessage);
                appendLog(finishedMessage);
                actionButton.setText(closeLabel);
                actionButton.repaint();
                // The bar is forced to 100 even if the last progress event truncated below it.
                setProgress(100);
                break;

            case 0: // failed
                // This case calls toString on the event's error, so a failed event must carry a
                // non-null error.
                setStatus(FtpException.unknownError);
                appendLog(FtpException.unknownError);
                appendLog(event.getError().toString());
                actionButton.setText(closeLabel);
                logError(event);
                break;
        }
    }

/* Private Implementation */
    // Set the primary status message
    private final void setStatus(final String status)
    {
        statusField.setText(status);
    }

    // Set the progress bar percent
    private final void setProgress(final int percent)
    {
        progressBar.setValue(percent);
    }

    // Append a log message
    private final void appendLog(final String message)
    {
        logArea.append(message + "\n");
        // Moving the vertical scroll bar to its maximum keeps the newest line in view after each
        // append.
        logScroll.getVerticalScrollBar().setValue(logScroll.getVerticalScrollBar().getMaximum());
    }

    // Log an error
    private void logError(final TransferEvent event)
    {
        String message = null;

        // Only an FtpException supplies its own localized text; any other error falls back to the
        // generic unknown-error message.
        if (event.getError() instanceof FtpException) {
            message = ((FtpException)event.getError()).getLocalizedMessage();
        }
        else {
            message = FtpException.unknownError;
        }

        // The stack trace goes to standard error before the user sees the error dialog.
        event.getError().printStackTrace();

        Dialogs.showError(message);
    }

/* String Decoration */
    // Convert a string to a mangled character array
    private static char[] toXorChars(String plain)
    {
        char[] xorString = plain.toCharArray();

        // Only a one-character input is changed here, by XOR with 74; longer or empty inputs are
        // returned unchanged.
        if (xorString.length == 1) {
            xorString[0] ^= 74;
        }

        return xorString;
    }

    // Convert mangled characters to an interned String
    private static String xorToString(char[] xorString)
    {
        // Each character is XORed with a key that cycles every five positions by index % 5; index
        // 7, for example, has remainder 2 and takes the third key, 66.
        for (int index = 0, length = xorString.length; index < length; index++) {
            xorString[index] = (char)(xorString[index]
                ^ ((index % 5) == 0
                ? 69           : ((index % 5) == 1
                ? 76           : ((index % 5) == 2
                ? 66           : ((index % 5) == 3
                ? 124          : 74)))));
        }

        // Interning makes equal results share one String instance.
        return new String(xorString).intern();
    }
}
