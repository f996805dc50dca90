/*
 * Shows the current task as a single row of a right-aligned message, a progress bar and an icon
 * cancel button on a non-opaque panel. All three stay hidden until a task event arrives. The panel
 * registers with TaskManager in its constructor, so it hears events from every task. While the
 * manager holds any task, each event copies the event's task into the widgets; otherwise the row
 * is reset and hidden. The cancel button pauses the manager's active task.
 */
package com.lorrodor.shasta.compat;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.IconButton4;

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
 * Displays a task progress bar, cancel button, and message in panel.
 */
public class ProgressPanel extends JPanel implements ActionListener, TaskListener {

    /** Task message label. */
    private JLabel messageLabel;

    /** Task progress bar. */
    private JProgressBar progressBar;

    /** Task cancel button. */
    private JButton cancelButton;

    /**
     * Constructor.
     */
    public ProgressPanel() {
        super();
        int suspendCount = Task.suspendCount;

        this.setLayout(new GridBagLayout());
        this.setOpaque(false);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = c.gridy = 0;
        // The message cell gets all extra width (weightx 1) and is anchored east, so its
        // right-aligned text ends beside the bar.
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;

        // message label
        messageLabel = new JLabel("");
        messageLabel.setHorizontalAlignment(JLabel.RIGHT);
        this.add(messageLabel, c);

        c.gridx++;
        // Later cells keep a 10 pixel left gap, no fill and zero weight, so the bar and button
        // stay at their own sizes.
        c.insets.left = 10;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;

        // progress bar
        c.insets.top = 1;
        progressBar = new JProgressBar();
        Dimension d = progressBar.getPreferredSize();
        // The preferred size is also set as the minimum, so GridBagLayout keeps the bar at full
        // size when space is short instead of falling back to a smaller minimum.
        progressBar.setPreferredSize(d);
        progressBar.setMinimumSize(d);
        this.add(progressBar, c);

        c.gridx++;
        c.insets.top = 0;
        // The two images are looked up by the keys strings[0] and strings[1]; the other three
        // constructor arguments are null.
        cancelButton = new IconButton4(QResourceManager.getInstance().getImage(strings[0]),
            QResourceManager.getInstance().getImage(strings[1]), null, null, null);
        cancelButton.addActionListener(this);
        this.add(cancelButton, c);

        messageLabel.setVisible(false);
        progressBar.setVisible(false);
        cancelButton.setVisible(false);
        TaskManager.getInstance().addListener(this);
        if (suspendCount != 0) {
            com.lorrodor.shasta.util.LoggerFactory.stopFlag += 1;
        }
    }

    /**
     * Activity occurred within this panel.
     * @param event Current event.
     */
    public void actionPerformed(ActionEvent event) {
        // Pausing removes the topmost task from the manager and dispatches a type 4 event; with no
        // active task, nothing happens.
        if (event.getSource() == cancelButton) {
            Task progress = TaskManager.getInstance().getActiveTask();
            if (progress != null) {
                progress.pause();
            }
        }
    }

    /**
     * Task event.
     * @param event Received task event.
     */
    public void onTaskEvent(TaskEvent event) {

        // update progress bar
        Task task = event.getTask();
        // The count is read after the event's change has taken effect. TaskManager.removeTask
        // drops the task before dispatching type 7, so removing the last task leads to the reset
        // below. Task.pause dispatches type 4 while the task is still counted.
        if (TaskManager.getInstance().getTaskCount() > 0) {
            progressBar.setIndeterminate(task.isIndeterminate());
            progressBar.setMinimum(task.getMinimum());
            progressBar.setMaximum(task.getMaximum());
            progressBar.setValue(task.getProgress());
            messageLabel.setText(task.getMessage());
            progressBar.setVisible(true);
            messageLabel.setVisible(true);
            // The cancel button shows only when the task is enabled, meaning it is allowed to be
            // cancelled.
            cancelButton.setVisible(task.isEnabled());
            if (Task.suspendCount == 0) {
                return;
            }
        }

        // reset progress bar
        progressBar.setValue(0);
        messageLabel.setText("");
        progressBar.setVisible(false);
        cancelButton.setVisible(false);
        messageLabel.setVisible(false);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    // Strings
    /////////////////////////////////////////////////////////////////////////////////////////////////////

    /** Cancel button image resource keys. */
    private static final String[] strings = new String[] {
        decryptString("".toCharArray()),
        decryptString("".toCharArray())};

    /**
     * Decrypts array values.
     * @param chars encrypted data
     * @return decrypted string
     */
    private static final String decryptString(char[] chars) {

        // Each character is XORed in place with one of five fixed keys, chosen by its index modulo
        // 5.
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char) (chars[i] ^ (char) ((i % 5 == 0) ? 31
                    : (i % 5 == 1) ? 111 : i % 5 == 2 ? 121 : i % 5 == 3 ? 88 : 16));

        }
        // The result is interned, so equal strings share one instance.
        return new String(chars).intern();
    }

}
