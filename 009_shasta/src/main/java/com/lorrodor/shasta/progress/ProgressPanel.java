package com.lorrodor.shasta.progress;

import com.lorrodor.shasta.common.CounterHolder;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.widgets.IconButton;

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
 * Shows the progress of the last task in a panel with a cancel button.
 *
 */
public class ProgressPanel extends JPanel implements ActionListener, TaskListener {
    // Label used as message.
    private JLabel messageLabel;

    // Represents the progress bar.
    private JProgressBar progressBar;

    // The cancel button.
    private JButton cancelButton;

    /**
     * Create the standard progress panel.
     */
    public ProgressPanel() {
        // Forward call to super-class constructor.
        super();
        int verbose = Task.verbose;

        // Set up the layout constraints...
        setLayout(new GridBagLayout());

        // Set-up the opaque false...
        setOpaque(false);

        // Layout constraints for holding components.
        GridBagConstraints cons = new GridBagConstraints();

        // Set up the first message component...
        cons.gridx = 0;
        cons.gridy = 0;
        cons.anchor = GridBagConstraints.EAST;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.weightx = 1;

        // Create the message label.
        messageLabel = new JLabel("");

        // It should align it's text to the right.
        messageLabel.setHorizontalAlignment(JLabel.RIGHT);

        // Add message label to panel.
        add(messageLabel, cons);

        // Move beside the progress bar for center position.
        cons.gridx++;

        // We need a little spacing in between...
        cons.insets.left = 10;

        // We have to prevent filling the horizontal factor for the progress bar...
        cons.fill = GridBagConstraints.NONE;

        // The progress bar must occupy small amount of spaces.
        cons.weightx = 0;

        // The progress bar must be aligned as center vertically.
        cons.insets.top = 1;

        // Create the progress bar instance.
        progressBar = new JProgressBar();

        // The size of the progress bar must be it's preferable size.
        Dimension d = progressBar.getPreferredSize();

        // Set the progress bar preferred size as the computed one.
        progressBar.setPreferredSize(d);

        progressBar.setMinimumSize(d);

        // Add the progress bar.
        add(progressBar, cons);

        // Move to right cell for the cancel button.
        cons.gridx++;

        // Now, make sure that the cancel button is zeroed.
        cons.insets.top = 0;

        // Create the cancel button.
        cancelButton = new IconButton(ResourceManager.getInstance().loadIcon(strings[0]),
                ResourceManager.getInstance().loadIcon(strings[1]),
                null,
                null,
                null);

        // Make sure to listen to cancel button events.
        cancelButton.addActionListener(this);

        // Finally, add the cancel button to this panel.
        add(cancelButton, cons);

        // Hide components.
        messageLabel.setVisible(false);
        progressBar.setVisible(false);
        cancelButton.setVisible(false);

        // Add the progress panel to task listeners to
        // listen on task manager events.
        TaskManager.getInstance().addListener(this);
        if (verbose != 0) CounterHolder.count++;
    }

    /**
     * Listens to cancel button click event.
     *
     * @param e Event object.
     */
    public void actionPerformed(ActionEvent e) {
        // Obtain the proper object having the exact state.
        if (e.getSource() == cancelButton) {
            // Gets the last item in task manager and stop the job.
            Task task = TaskManager.getInstance().getLastTask();
            if (task != null) task.complete();
        }
    }

    /**
     * Listens for task events.
     *
     * @param e Task event.
     */
    public void onEvent(ProgressEvent e) {
        // Task object of the event.
        Task task = e.getTask();

        // Any task is running?
        if (TaskManager.getInstance().count() > 0) {
            // Show progress on the screen!
            progressBar.setIndeterminate(task.isIndeterminate());

            progressBar.setMinimum(task.getMinimum());
            progressBar.setMaximum(task.getMaximum());
            progressBar.setValue(task.getValue());
            messageLabel.setText(task.getMessage());

            // Show the progress bar and the message label.
            progressBar.setVisible(true);
            messageLabel.setVisible(true);

            // Based on cancelable criteria, makes the button visible...
            cancelButton.setVisible(task.isEnabled());
            if (Task.verbose == 0) return;
        }

        // If there are no running tasks, this must become invisible!
        progressBar.setValue(0);
        messageLabel.setText("");
        progressBar.setVisible(false);
        cancelButton.setVisible(false);
        messageLabel.setVisible(false);
    }
    private static String[] strings =  {
            "",
            ""
    };
    static {
        // Decoder class.
        class Deco {
            // Key values...
            private final int[] keys = {0x68, 0x15, 0x35, 0x61, 0x57};

            // Decoder constructor.
            public Deco() {
            }

            // Run method.
            public void run() {
                for (int i = 0; i < strings.length; i++) {
                    strings[i] = decodeString(strings[i].toCharArray());
                }
            }

            private String decodeString(char[] sts) {
                for (int i = 0; i < sts.length; i++)
                    sts[i] = (char) (sts[i] ^ keys[i % 5]);

                // At the end, return newly created string.
                return new String(sts).intern();
            }
        }

        // Run decoder class...
        (new Deco()).run();
    }
}
