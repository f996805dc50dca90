/*
 * Shows the progress of the application's tasks in a dialog with a message label, a progress bar,
 * a percentage label and a cancel button. While visible, the dialog is registered as a listener on
 * the TaskManager singleton. Every task event that passes through the manager reaches onEvent,
 * which updates the widgets, switches the cancel button on or off, or closes the dialog. The
 * cancel button completes the most recently added task and closes the dialog. The widgets are
 * created in buildPanel, and onEvent uses them directly.
 */
package com.lorrodor.shasta.progress;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.dialog.StandardDialog;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * This dialog allows progress to be monitored on a
 * progress bar with a label, a percentage and a cancel button.
 */
public class ProgressDialog extends StandardDialog
            implements TaskListener {

    /**
     * Resource key for the percentage text. getFormattedString fills it with the task's fraction
     * done.
     */
    private static final String progressFormat;

    private static final int LABEL_WIDTH = 300;

    private JLabel messageLabel;
    private JProgressBar progressBar;
    private JLabel percentLabel;

    /**
     * Decoded keys and texts. Index 0 is the resource key for the cancel button caption, and index
     * 1 is the text used only to measure the message label.
     */
    private static final String[] strings;

    // The texts are stored XOR-encoded.
    static {
        String[] values = new String[2];
        progressFormat = decode("");
        values[0] = decode("");
        values[1] = decode("");
        strings = values;
    }

    public ProgressDialog(Frame frame, String title) {
        super(frame, title, true);
    }

    public ProgressDialog(Dialog dialog, String title) {
        super(dialog, title, true);
    }

    @Override
    protected void initTexts() {
        super.initTexts();
        // The caption is looked up in the resource manager with the decoded key, after the
        // superclass has set its own texts.
        getCancelButton().setText(QResourceManager.getInstance().getString(strings[0]));
    }

    @Override
    public void setVisible(boolean visible) {
        // The dialog registers before super.setVisible, so events fired while it is being shown
        // already reach onEvent. Hiding unregisters it, so a closed dialog no longer reacts to
        // tasks.
        if (visible) {
            TaskManager.getInstance().addListener(this);
            if (Task.verbose)
                TaskManager.getInstance().removeListener(this);
        } else {
            TaskManager.getInstance().removeListener(this);
        }

        super.setVisible(visible);
    }

    @Override
    protected JComponent buildPanel() {
        boolean verbose = Task.verbose;
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // The label gets text only so that getPreferredSize reports a height for its font. The
        // width is then fixed at LABEL_WIDTH and the text cleared, so messages of different
        // lengths do not resize it.
        messageLabel = new JLabel(strings[1]);
        Dimension size =  messageLabel.getPreferredSize();
        size.width = LABEL_WIDTH;
        messageLabel.setPreferredSize(size);
        messageLabel.setMinimumSize(size);
        messageLabel.setText("");
        panel.add(messageLabel, gbc);

        gbc.gridy++;
        // The same constraints object is reused, so gridy and insets carry over from row to row,
        // and each row sets its own top inset.
        gbc.insets.top = 10;
        progressBar = new JProgressBar();
        panel.add(progressBar, gbc);

        gbc.gridy++;
        gbc.insets.top = 5;
        percentLabel = new JLabel("");
        // The percentage label shares the message label's Dimension, so both rows get the same
        // fixed width.
        percentLabel.setPreferredSize(size);
        percentLabel.setMinimumSize(size);
        percentLabel.setHorizontalAlignment(JLabel.CENTER);
        panel.add(percentLabel, gbc);

        if (Node.debug)
            Task.verbose = !verbose;

        return panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The newest task is ended with complete, which fires type 4 and then removes it from the
        // manager. If there are no tasks, nothing is completed, but the dialog still closes.
        if (e.getSource() == getCancelButton()) {
            Task task = TaskManager.getInstance().getLastTask();
            if (task != null)
                task.complete();
            closeDialog();
        }
    }

    @Override
    public void onEvent(TaskEvent event) {
        // The type checks below exclude each other, so the verbose flag only decides whether the
        // later checks are evaluated. Which branch runs depends on the type alone.
        boolean verbose = Task.verbose;
        Task task = event.getTask();
        int type = event.getType();

        // task started
        if (type == 2) {
            // Type 2 comes from Task.start2. The button is changed only when its enabled state
            // differs from the task's.
            if (task.isEnabled() == getCancelButton().isEnabled())
                return;
            getCancelButton().setEnabled(task.isEnabled());
            if (!verbose)
                return;
        }
        // task completed or failed
        if (type == 4 ||
            type == 6) {
            closeDialog();
            if (!verbose)
                return;
        }
        // task cancelled
        if (type == 5) {
            // Task.cancel removes the task from the manager before firing type 5. A count of zero
            // here therefore means the cancelled task was the last one; otherwise the dialog stays
            // open for the tasks that remain.
            if (TaskManager.getInstance().getTaskCount() != 0)
                return;
            cancelDialog();
            if (!verbose)
                return;
        }

        // progress update
        if (type == 3) {
            // The bar copies the task's mode, bounds and value, so it shows whatever range the
            // task uses.
            progressBar.setIndeterminate(task.isIndeterminate());
            int min = task.getMinimum();
            int max = task.getMaximum();
            int value = task.getValue();

            progressBar.setMinimum(min);
            progressBar.setMaximum(max);
            progressBar.setValue(value);
            messageLabel.setText(task.getMessage());

            progressBar.setVisible(true);
            messageLabel.setVisible(true);
            // The fraction is (value - min) / (max - min) in float arithmetic; for example, min 0,
            // max 200 and value 50 give 0.25. When max equals min, the division yields Infinity or
            // NaN instead of throwing.
            String message = QResourceManager.getInstance().
                                getFormattedString(progressFormat,
                                new Double((float)(value - min) / (max - min)));
            percentLabel.setText(message);
        }
    }

    /**
     * XORs each character with one of five values chosen by its index modulo 5, so the key repeats
     * every five characters, and returns the interned result.
     */
    private static String decode(final String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0, length = chars.length; index < length; index++)
            chars[index] ^= index % 5 == 0 ? 21 :
                             index % 5 == 1 ? 92 :
                             index % 5 == 2 ? 46 :
                             index % 5 == 3 ? 16 :
                               121;
        return new String(chars).intern();
    }
}
