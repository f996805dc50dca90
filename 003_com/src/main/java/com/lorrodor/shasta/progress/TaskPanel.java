/*
 * A row for embedding in a frame, with a message label, a fixed-size progress bar and a cancel
 * button that show the task of each incoming event. The constructor builds the row with everything
 * hidden and registers the panel with the TaskManager singleton, whose events reach onEvent. While
 * the manager holds any task, the widgets mirror the event's task; the cancel button completes the
 * manager's most recently added task.
 */
package com.lorrodor.shasta.progress;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.TriStateButton;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A simple panel to place in a JFrame to show how the task is doing.
 * It carries a cancel button, a progress bar and a message label.
 */
public class TaskPanel extends JPanel
                implements ActionListener, TaskListener {

    private JLabel messageLabel;
    private JProgressBar progressBar;
    private JButton cancelButton;

    private static final String[] strings;

    // The texts are stored XOR-encoded.
    static {
        String[] values = new String[2];
        values[0] = decode("");
        values[1] = decode("");
        strings = values;
    }

    public TaskPanel() {
        boolean verbose = Task.verbose;
        super.setLayout(new GridBagLayout());
        super.setOpaque(false);
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        // The message label takes all the extra width and right-aligns its text, which keeps the
        // bar and button at the east edge.
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        messageLabel = new JLabel("");
        messageLabel.setHorizontalAlignment(JLabel.RIGHT);
        super.add(messageLabel, gbc);

        gbc.gridx++;
        gbc.insets.left = 10;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.0;
        gbc.insets.top = 1;

        progressBar = new JProgressBar();
        // The bar's preferred size also becomes its minimum, so the layout cannot shrink it when
        // space is short.
        Dimension size = progressBar.getPreferredSize();
        progressBar.setPreferredSize(size);
        progressBar.setMinimumSize(size);
        super.add(progressBar, gbc);

        gbc.gridx++;
        gbc.insets.top = 0;

        // Both button images are fetched from the resource manager with decoded keys; the other
        // three arguments are null.
        cancelButton = new TriStateButton(  QResourceManager.getInstance().getImage(strings[1]),
                                            QResourceManager.getInstance().getImage(strings[0]),
                                            null, null, null);
        cancelButton.addActionListener(this);
        super.add(cancelButton, gbc);

        // Everything starts hidden and appears only when an event arrives while the manager holds
        // a task.
        messageLabel.setVisible(false);
        progressBar.setVisible(false);
        cancelButton.setVisible(false);
        TaskManager.getInstance().addListener(this);
        Node.flag = verbose ? !Node.flag : Node.flag;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Completing the newest task fires type 4 and then, on removal, type 7, which hides the
        // row if no task remains.
        if (e.getSource() == cancelButton) {
            Task task = TaskManager.getInstance().getLastTask();
            if (task != null)
                task.complete();
        }
    }

    @Override
    public void onEvent(TaskEvent event) {
        Task task = event.getTask();
        // The count is checked instead of the event type. A completed or failed task is still
        // registered when its type 4 or 6 fires, so the row keeps showing it. The type 7 fired
        // after its removal finds a count of zero if it was the last task, and the row is hidden.
        if (TaskManager.getInstance().getTaskCount() > 0) {
            progressBar.setIndeterminate(task.isIndeterminate());
            progressBar.setMinimum(task.getMinimum());
            progressBar.setMaximum(task.getMaximum());
            progressBar.setValue(task.getValue());
            messageLabel.setText(task.getMessage());
            progressBar.setVisible(true);
            messageLabel.setVisible(true);
            // The cancel button appears only for enabled tasks, while the bar and label are shown
            // for any task.
            cancelButton.setVisible(task.isEnabled());
            if (!Task.verbose)
                return;
        }
        progressBar.setValue(0);
        messageLabel.setText("");
        progressBar.setVisible(false);
        cancelButton.setVisible(false);
        messageLabel.setVisible(false);
    }

    /**
     * Same XOR scheme as the other decoders, with this class's own five values, and the result is
     * interned.
     */
    private static String decode(final String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0, length = chars.length; index < length; index++)
            chars[index] ^= index % 5 == 0 ? 26 :
                             index % 5 == 1 ? 44 :
                             index % 5 == 2 ? 10 :
                             index % 5 == 3 ? 11 :
                               78;
        return new String(chars).intern();
    }
}
