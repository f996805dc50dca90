package com.lorrodor.shasta.progress;

import com.lorrodor.shasta.bb.dialog.ButtonDialog;
import com.lorrodor.shasta.common.CounterHolder;
import com.lorrodor.shasta.resource.ResourceManager;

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
 * Shows the task progress as dialog.
 *
 */
public class ProgressDialog extends ButtonDialog implements TaskListener {
    // Format of the progress percent text.
    private static final String PROGRESS_FORMAT = "";

    private static final int PREFERRED_WIDTH = 300;

    // The labels.
    private JLabel messageLabel;
    private JLabel percentLabel;

    // The progress bar to draw.
    private JProgressBar progressBar;

    /**
     * Creates a new instance of ProgressDialog, specifying the parent and dialog title.
     *
     * @param parent 	The parent dialog object.
     * @param title		The dialog title.
     */
    public ProgressDialog(Dialog parent, String title) {
        // Best thing, forwards the call to super-class constructor.
        super(parent, title, true);
    }

    /**
     * Creates a new instance of ProgressDialog, specifying the parent and dialog title.
     *
     * @param parent 	The parent frame object.
     * @param title		The dialog title.
     */
    public ProgressDialog(Frame parent, String title) {
        // Best thing, forwards the call to super-class constructor.
        super(parent, title, true);
    }

    /**
     * Builds the progress dialog layout, as all of the dialogs.
     */
    protected void buildLayout() {
        // Build the common layout in the super-class.
        super.buildLayout();

        // Set the caption of the action button.
        getActionButton().setText(ResourceManager.getInstance().getString(strings[1]));
    }

    /**
     * Makes the progress dialog visible or invisible on the screen.
     *
     * @param visible		Whether to make it visible or hide it.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            // Add this dialog to global progress.
            TaskManager.getInstance().addListener(this);

            // Should I remove myself ?
            if (Task.verbose != 0) TaskManager.getInstance().removeListener(this);
        }
        else
            // Remove this dialog from list of global progress listeners.
            TaskManager.getInstance().removeListener(this);

        // Finally, one should call super-class method.
        super.setVisible(visible);
    }

    /**
     * This method creates the main component of the progress dialog.
     *
     * @return JComponent instance to add to dialog client area.
     */
    protected JComponent createContentComponent() {
        int verbose = Task.verbose;
        // Set-up the layout components and create the progress component.
        JPanel panel = new JPanel(new GridBagLayout());

        // Layout constraints...
        GridBagConstraints cons = new GridBagConstraints();

        // Upper-left cell must be message label.
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1;

        // The message should occupy the complete horizontal area.
        cons.fill = GridBagConstraints.HORIZONTAL;

        // Create the message label.
        messageLabel = new JLabel(strings[0]);

        // Set the message label's preferred size.
        Dimension d1 = messageLabel.getPreferredSize();
        d1.width = PREFERRED_WIDTH;
        messageLabel.setPreferredSize(d1);
        messageLabel.setMinimumSize(d1);

        // Clear the text.
        messageLabel.setText("");

        // Add the caption.
        panel.add(messageLabel, cons);

        // Try to create the progress bar.
        cons.gridy++;
        cons.insets.top = 10;
        progressBar = new JProgressBar();
        panel.add(progressBar, cons);

        // Last component should be the percent value.
        cons.gridy++;
        cons.insets.top = 5;
        percentLabel = new JLabel("");

        // Set the percent label's preferred size.
        percentLabel.setPreferredSize(d1);
        percentLabel.setMinimumSize(d1);

        // It should be horizontal aligned as centered.
        percentLabel.setHorizontalAlignment(JLabel.CENTER);

        // Add the label to panel.
        panel.add(percentLabel, cons);
        if (CounterHolder.count != 0) {
            verbose++;
            Task.verbose = verbose;
        }
        // The progress dialog content component.
        return panel;
    }

    /**
     * Handles the action button click event.
     *
     * @param e Event arguments.
     */
    public void actionPerformed(ActionEvent e) {
        // Just check the event source.
        if (e.getSource() == getActionButton()) {
            Task task = TaskManager.getInstance().getLastTask();
            if (task != null) task.complete();
            cancel();
        }
    }

    /**
     * Handles progress-related events.
     *
     * @param e Event arguments.
     */
    public void onEvent(ProgressEvent e) {
        int verbose = Task.verbose;
        Task task = e.getTask();

        // When a task is started, enable or disable the action button as the task asks.
        if (e.getType() == 2) {
            // Now, toggle button action if necessary...
            if (task.isEnabled() == getActionButton().isEnabled()) return;
            else getActionButton().setEnabled(task.isEnabled());
            if (verbose == 0) return;
        }

        // Events of complete() and fail() close the dialog.
        if ((e.getType() == 4) || (e.getType() == 6)) {
            // Cancel the dialog now!
            cancel();
            if (verbose == 0) return;
        }

        // Event of Task.cancel(): confirm the dialog once no task is left.
        if (e.getType() == 5) {

            // If there is any task in manager, exit...
            if (TaskManager.getInstance().count() != 0) return;

            // There is no task available in task manager, exit the dialog...
            confirm();
            if (verbose == 0) return;
        }

        // For progress events, we do need to show the progress bar.
        if (e.getType() == 3) {
            // For this event, we have to show the progress bar by setting it's value...
            progressBar.setIndeterminate(task.isIndeterminate());

            // Get the minimum, maximum and current value.
            int minimum = task.getMinimum();
            int maximum = task.getMaximum();
            int value = task.getValue();

            // Set the progress bar value.
            progressBar.setMinimum(minimum);
            progressBar.setMaximum(maximum);
            progressBar.setValue(value);

            // Set the message label's text (by setting the message variable).
            messageLabel.setText(task.getMessage());

            // Show the progress bar and message label.
            progressBar.setVisible(true);
            messageLabel.setVisible(true);

            // Format the progress fraction as text.
            String sval = ResourceManager.getInstance().formatString(PROGRESS_FORMAT, new Double(((float) (value - minimum)) / (maximum - minimum)));

            percentLabel.setText(sval);
        }
    }
    private static String[] strings =  {
            "",
            ""
    };
    static {
        // Decoder class.
        class Deco {
            // Key values...
            private final int[] keys = {0x34, 0x5, 0x3c, 0x54, 0xf};

            // Decoder constructor.
            public Deco() {
            }

            // Run method.
            public void run() {
                for (int i = 0; i < strings.length; i++) {
                    strings[i] = decodeString(toChars(strings[i]));
                }
            }

            private char[] toChars(String string) {
                // Convert input string to series of characters.
                return string.toCharArray();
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
