/*
 * Shows the progress of an FTP task in a dialog with a header, a progress bar, a one-line status
 * field, a show or hide details button, a cancel or close button and a collapsible log. The dialog
 * registers itself as the task's listener in its constructor and starts the task when it is made
 * visible. Each FtpEvent then updates the status line, the log and the bar according to its
 * TaskState. COMPLETE and ERROR relabel the button to close, and ERROR also shows an error
 * message. Labels are resolved once, at class load.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.dialog2.BaseDialog;
import com.lorrodor.shasta.ftp.FtpException;
import com.lorrodor.shasta.ftp.AbstractFtpTask;
import com.lorrodor.shasta.ftp.FtpEvent;
import com.lorrodor.shasta.ftp.TaskState;
import com.lorrodor.shasta.ftp.FtpListener;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.util.MessageDialogs;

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

public class TransferDialog extends BaseDialog
    implements ActionListener, FtpListener {

    // XOR-decodes an obfuscated string constant
    private static String decodeChars(char[] a) {
        // Each char is XORed in place with one of five keys chosen by its index modulo 5, and the
        // resulting string is interned.
        for (int i = 0, n = a.length; i < n; ++i)
            a[i] ^= (i % 5 == 0) ? (char) 0x68 :
                    (i % 5 == 1) ? (char) 0x69 :
                            (i % 5 == 2) ? (char) 0x05 :
                                    (i % 5 == 3) ? (char) 0x66 : (char) 0x14;
        return new String(a).intern();
    }

    /**
     * Turns a literal into a char array for decodeChars. Only a one-character literal is first
     * XORed with 0x14; empty or longer literals pass through unchanged.
     */
    private static char[] stringToChars(String s) {
        char[] a = s.toCharArray();
        if (a.length == 1)
            a[0] ^= 0x14;
        return a;
    }

    private static final String title;
    private static final String headerText;
    private static final String showDetailsText;
    private static final String hideDetailsText;
    private static final String closeText;
    private static final String cancelText;
    private static final String connectingStatus;
    private static final String hostFormat;
    private static final String portFormat;
    private static final String loginStatus;
    private static final String userFormat;
    private static final String passwordFormat;
    private static final String changeDirStatus;
    private static final String makeDirStatus;
    private static final String uploadFormat;
    private static final String uploadFileFormat;
    private static final String sizeFormat;
    private static final String downloadFormat;
    private static final String downloadFileFormat;
    private static final String disconnectStatus;
    private static final String completeStatus;
    /**
     * Width given to ComponentFactory.createTextArea for the header text.
     */
    private static final int labelWidth = 350;

    static {
        // The plain labels are resolved through the resource manager here. The host, port, user,
        // password, upload, download and size formats are kept as keys and are resolved later by
        // getFormattedString together with event values.
        QResourceManager resources = QResourceManager.getInstance();

        title = resources.getString(decodeChars(stringToChars(
                "")));

        headerText = resources.getString(decodeChars(stringToChars(
                "")));

        showDetailsText = resources.getString(decodeChars(stringToChars(
                "")));

        hideDetailsText = resources.getString(decodeChars(stringToChars(
                "")));

        closeText = resources.getString(decodeChars(stringToChars(
                "")));

        cancelText = resources.getString(decodeChars(stringToChars(
                "")));

        connectingStatus = resources.getString(decodeChars(stringToChars(
                "")));

        hostFormat = decodeChars(stringToChars(
                ""));

        portFormat = decodeChars(stringToChars(
                ""));

        loginStatus = resources.getString(decodeChars(stringToChars(
                "")));

        userFormat = decodeChars(stringToChars(
                ""));

        passwordFormat = decodeChars(stringToChars(
                ""));

        changeDirStatus = resources.getString(decodeChars(stringToChars(
                "")));

        makeDirStatus = resources.getString(decodeChars(stringToChars(
                "")));

        uploadFormat = decodeChars(stringToChars(
                ""));

        uploadFileFormat = decodeChars(stringToChars(
                ""));

        sizeFormat = decodeChars(stringToChars(
                ""));

        downloadFormat = decodeChars(stringToChars(
                ""));

        downloadFileFormat = decodeChars(stringToChars(
                ""));

        disconnectStatus = resources.getString(decodeChars(stringToChars(
                "")));

        completeStatus = resources.getString(decodeChars(stringToChars(
                "")));

    }

    /**
     * Index 1 is the constraint under which the log panel is added to detailsPanel. Index 0 is the
     * argument logged with the password format, in place of any event value.
     */
    private static final String[] cardNames = {
            decodeChars(stringToChars("")),
            decodeChars(stringToChars(""))};

    private JProgressBar progressBar;
    private JTextField statusField;

    private JPanel detailsPanel;
    private JPanel detailsContent;

    private JTextArea logArea;

    private JScrollPane logScroll;

    private JButton detailsButton;
    private JButton closeButton;

    /**
     * Holds -1 until construction has laid out the dialog, then the measured preferred width. From
     * then on getPreferredSize reports that width, so pack keeps it and only the height follows
     * the details panel.
     */
    private int fixedWidth;

    private AbstractFtpTask session;

    public TransferDialog(Frame frame, boolean modal,
                          AbstractFtpTask session) {
        super(frame, title, modal, false);

        this.session = session;
        session.addListener(this);

        // Keeping -1 while initLayout runs makes getPreferredSize report the natural width, which
        // the next statements then pin.
        fixedWidth = -1;

        initLayout();

        // Captured after layout with the details collapsed, so the pinned width is the compact one
        // and showing the log later only adds height.
        fixedWidth = getPreferredSize().width;
        setResizable(true);
    }

    @Override
    public Dimension getPreferredSize() {

        Dimension size = super.getPreferredSize();

        if (fixedWidth != -1)
            size.width = fixedWidth;

        return size;

    }

    @Override
    protected JComponent createContent() {

        // Stacks four rows in one column: header, progress, buttons and the details host. Only the
        // last row has weighty, so any extra height after a resize goes to the log.
        JPanel content = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        content.add(ComponentFactory.createTextArea(headerText, labelWidth), c);

        c.gridy++;
        c.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);
        content.add(createProgressPanel(), c);

        c.gridy++;
        c.insets = new Insets(ThemeMetrics.getInstance().getTitleGap(), 0, 0, 0);
        content.add(createButtonPanel2(), c);

        c.gridy++;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        // GridBagLayout keeps a copy of the constraints at add time, so changing the shared Insets
        // here affects only the details row.
        c.insets.top = 2;
        detailsPanel = new JPanel(new BorderLayout());
        content.add(detailsPanel, c);
        // The log panel is built now but not added; the details button later adds it to
        // detailsPanel and removes it again.
        detailsContent = createLogPanel();

        return content;

    }

    private JPanel createProgressPanel() {

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints pc = new GridBagConstraints();
        pc.gridx = 0;
        pc.gridy = 0;
        pc.weightx = 1.0;
        pc.weighty = 0.0;
        pc.fill = GridBagConstraints.HORIZONTAL;
        pc.anchor = GridBagConstraints.NORTHWEST;

        progressBar = new JProgressBar();
        panel.add(progressBar, pc);

        pc.gridy++;
        pc.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(), 0, 0, 0);

        statusField = new JTextField();
        statusField.setEditable(false);
        statusField.setOpaque(false);
        statusField.setBorder(new EmptyBorder(0, 0, 0, 0));
        panel.add(statusField, pc);

        return panel;

    }

    private JPanel createButtonPanel2() {

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(Box.createHorizontalGlue());

        detailsButton = new JButton(showDetailsText);
        detailsButton.addActionListener(this);
        JButton hide = new JButton(hideDetailsText);
        // Each toggling button is sized to the larger of its two labels, measured with a throwaway
        // button, so switching its text does not resize it. For example, widths of 90 and 110 give
        // 110 for both states.
        int w = Math.max(detailsButton.getPreferredSize().width,
                hide.getPreferredSize().width);
        int h = Math.max(detailsButton.getPreferredSize().height,
                hide.getPreferredSize().height);
        detailsButton.setPreferredSize(new Dimension(w, h));
        panel.add(detailsButton);

        panel.add(Box.createHorizontalStrut(ThemeMetrics.getInstance().getTitleGap()));

        closeButton = new JButton(cancelText);
        closeButton.addActionListener(this);
        JButton close = new JButton(closeText);
        w = Math.max(closeButton.getPreferredSize().width,
                close.getPreferredSize().width);
        h = Math.max(closeButton.getPreferredSize().height,
                close.getPreferredSize().height);
        closeButton.setPreferredSize(new Dimension(w, h));
        panel.add(closeButton);

        // Enter activates the cancel or close button.
        getRootPane().setDefaultButton(closeButton);

        return panel;

    }

    private JPanel createLogPanel() {

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints lc = new GridBagConstraints();
        lc.gridx = 0;
        lc.gridy = 0;
        lc.weightx = 1.0;
        lc.weighty = 1.0;
        lc.fill = GridBagConstraints.BOTH;
        lc.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(), 0, 0, 0);
        lc.anchor = GridBagConstraints.NORTHWEST;

        // Eight rows by eighty columns set the log's preferred size, and with wrapping off, long
        // lines scroll horizontally.
        logArea = new JTextArea(8, 80);
        logArea.setBorder(new EmptyBorder(1, 1, 1, 1));
        logArea.setLineWrap(false);
        logArea.setOpaque(false);
        logArea.setEditable(false);
        logArea.setText("");
        logScroll = new JScrollPane(logArea);
        panel.add(logScroll, lc);

        return panel;

    }

    @Override
    public void actionPerformed(ActionEvent event) {

        Object source = event.getSource();

        // Whatever its label, the button cancels the task before approving the dialog, including
        // after COMPLETE.
        if (source == closeButton) {
            session.cancel();
            approve();
        }

        if (source == detailsButton) {
            // An empty details panel means the log is hidden. pack then resizes to the new height
            // while fixedWidth holds the width.
            if (detailsPanel.getComponentCount() == 0) {
                detailsPanel.add(detailsContent, cardNames[1]);
                detailsButton.setText(hideDetailsText);
            } else {
                detailsPanel.removeAll();
                detailsButton.setText(showDetailsText);
            }
            pack();
        }

    }

    @Override
    public void setVisible(boolean flag) {

        // The task starts before super.setVisible because a modal dialog blocks in that call until
        // it closes. The status is cleared and the button reset to cancel each time the dialog is
        // shown.
        if (flag) {
            session.start();
            statusField.setText("");
            closeButton.requestFocusInWindow();
            closeButton.setText(cancelText);
        }

        super.setVisible(flag);

    }

    @Override
    public void handleEvent(FtpEvent event) {

        // The checks are independent ifs on the event type, and only COMPLETE returns early.
        if (event.getType() == TaskState.CONNECT) {
            setStatus(connectingStatus);
            appendLog(connectingStatus);
            appendLog(QResourceManager.getInstance().
                    getFormattedString(hostFormat, event.getHost()));
            appendLog(QResourceManager.getInstance().
                    getFormattedString(portFormat, new Integer(event.getPort())));
        }

        if (event.getType() == TaskState.LOGIN) {
            setStatus(loginStatus);
            appendLog(loginStatus);
            appendLog(QResourceManager.getInstance().
                    getFormattedString(userFormat, event.getUser()));
            appendLog(QResourceManager.getInstance().
                    getFormattedString(passwordFormat, cardNames[0]));
        }

        if (event.getType() == TaskState.CHANGE_DIRECTORY) {
            setStatus(changeDirStatus);
            appendLog(changeDirStatus);
            appendLog(event.getName());
        }

        if (event.getType() == TaskState.MAKE_DIRECTORY) {
            setStatus(makeDirStatus);
            appendLog(makeDirStatus);
            appendLog(event.getName());
        }

        if (event.getType() == TaskState.UPLOAD) {
            // The zero-based index is shown one-based: index 0 of 3 files is formatted as 1 and 3.
            setStatus(QResourceManager.getInstance().
                    getFormattedString(uploadFormat, new Object[]{
                            new Integer(event.getIndex() + 1),
                            new Integer(event.getCount())}));
            appendLog(QResourceManager.getInstance().
                    getFormattedString(uploadFileFormat, event.getPath()));
            appendLog(QResourceManager.getInstance().
                    getFormattedString(sizeFormat, new Object[]{new Long(event.getFileSize())}));
        }

        if (event.getType() == TaskState.DOWNLOAD) {
            setStatus(QResourceManager.getInstance().
                    getFormattedString(downloadFormat, new Object[]{
                            new Integer(event.getIndex() + 1),
                            new Integer(event.getCount())}));
            appendLog(QResourceManager.getInstance().
                    getFormattedString(downloadFileFormat, event.getPath()));
            appendLog(QResourceManager.getInstance().
                    getFormattedString(sizeFormat, new Object[]{new Long(event.getFileSize())}));
        }

        if (event.getType() == TaskState.PROGRESS) {
            // The percentage comes from the byte counts: 512 of 2048 gives 25. A zero total gives
            // 0 instead of dividing by zero.
            if (event.getTotalBytes() == 0)
                setProgress(0);
            else
                setProgress((int) ((double) event.getBytesDone() / (double) event.getTotalBytes() * 100.0));
        }

        if (event.getType() == TaskState.DISCONNECT) {
            setStatus(disconnectStatus);
            appendLog(disconnectStatus);
            appendLog(QResourceManager.getInstance().
                    getFormattedString(hostFormat, event.getHost()));
            appendLog(QResourceManager.getInstance().
                    getFormattedString(portFormat, new Integer(event.getPort())));
        }

        // Completion fills the bar to 100 and relabels the button to close. An error relabels it
        // too, but leaves the bar where it was and reports the error.
        if (event.getType() == TaskState.COMPLETE) {
            setStatus(completeStatus);
            appendLog(completeStatus);
            closeButton.setText(closeText);
            closeButton.repaint();
            setProgress(100);
            return;
        }

        if (event.getType() == TaskState.ERROR) {
            setStatus(FtpException.unknownError);
            appendLog(FtpException.unknownError);
            appendLog(event.getError().toString());
            closeButton.setText(closeText);
            reportError(event);
        }

    }

    private final void setStatus(String text) {
        statusField.setText(text);
    }

    private final void setProgress(int value) {
        progressBar.setValue(value);
    }

    private final void appendLog(String text) {
        logArea.append(text + "\n");
        // Setting the vertical bar to its maximum keeps the newest line in view.
        logScroll.getVerticalScrollBar().setValue(logScroll.getVerticalScrollBar().getMaximum());
    }

    /**
     * FtpException errors show their localized message, and any other error shows the generic
     * unknown-error text. The stack trace is printed either way before the message is shown.
     */
    private void reportError(FtpEvent event) {

        String message = null;
        if (event.getError() instanceof FtpException)
            message = ((FtpException) event.getError()).getLocalizedMessage();
        else
            message = FtpException.unknownError;
        event.getError().printStackTrace();
        MessageDialogs.showError(message);

    }

}
