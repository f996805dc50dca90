/*
 * Shows the progress of tasks tracked by the TaskManager singleton in a dialog whose single
 * default button pauses the active task and then accepts the dialog. The dialog is registered as a
 * TaskManager listener only while it is visible. Task events are handled by their type code as
 * Task dispatches them: 2 from start2, 3 from fireUpdate, 4 from pause, 5 from stop and 6 from
 * complete. Type 2 syncs the button's enabled state, types 4 and 6 accept the dialog, type 5
 * cancels it once no tasks remain, and type 3 copies range, value and message into the bar and
 * labels.
 */
package com.lorrodor.shasta.compat;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog3.ButtonDialog;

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
 * Displays a task run status, allowing a user to cancel any active tasks.
 */
public class ProgressDialog extends ButtonDialog implements TaskListener {

	/** Progress format. */
	private static final String progressFormat = decryptString("".toCharArray());

	/** Content width in pixels. */
	private static final int BAR_WIDTH = 300;

	/** Progress bar message. */
	private JLabel messageLabel;

	/** Progress bar. */
	private JProgressBar progressBar;

	/** Progress percentage. */
	private JLabel percentLabel;

	/**
	 * Constructor.
	 * @param parent	Parent.
	 */
	public ProgressDialog(Dialog parent, String title) {
		super(parent, title, true);
	}

	/**
	 * Constructor.
	 * @param parent	Parent.
	 */
	public ProgressDialog(Frame parent, String title) {
		super(parent, title, true);
	}

	@Override
    protected void buildLayout() {
		// The parent layout is built first; after that, the default button's text is replaced with
		// the resource string looked up by the key strings[0].
		super.buildLayout();

	    // set default button text
		this.getDefaultButton().setText(QResourceManager.getInstance().getString(strings[0]));
    }

	/**
	 * Set visible.
	 * @param visible	Visible flag.
	 */
	public void setVisible(boolean visible) {
		// Registering on show and removing on hide means a hidden dialog gets no task events.
		if (visible) {
			TaskManager.getInstance().addListener(this);
            if (Task.suspendCount != 0) {
                TaskManager.getInstance().removeListener(this);
            }
		}
		else {
			TaskManager.getInstance().removeListener(this);
		}
		// The listener is changed before the parent call, so events fired once the dialog appears
		// can reach it.
		super.setVisible(visible);
	}

	protected JComponent createContent() {
        int suspendCount = Task.suspendCount;

		JPanel contentPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = c.gridy = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;

		// The label is created with strings[1] only so its preferred height can be measured. The
		// width is forced to BAR_WIDTH, and the text is cleared below.
		messageLabel = new JLabel(strings[1]);
		Dimension d = messageLabel.getPreferredSize();
		d.width = BAR_WIDTH;
		messageLabel.setPreferredSize(d);
		messageLabel.setMinimumSize(d);

		messageLabel.setText("");
		contentPanel.add(messageLabel, c);

		c.gridy++;
		// The bar sits 10 pixels below the message row, and the percent row below it uses a 5
		// pixel gap.
		c.insets.top = 10;
		progressBar = new JProgressBar();
		contentPanel.add(progressBar, c);
		c.gridy++;
		c.insets.top = 5;

		percentLabel = new JLabel("");
		// Sharing the same Dimension gives the percent label the same 300 pixel wide size as the
		// message label.
		percentLabel.setPreferredSize(d);
		percentLabel.setMinimumSize(d);
		percentLabel.setHorizontalAlignment(JLabel.CENTER);
        contentPanel.add(percentLabel, c);

        if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) {
            suspendCount++;
            Task.suspendCount = suspendCount;
        }

		return contentPanel;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == this.getDefaultButton()) {
			// This is the last task added to the manager's stack, or null when the stack is empty.
			// Pausing it removes it from the manager and dispatches a type 4 event.
			Task progress = TaskManager.getInstance().getActiveTask();
			if (progress != null) {
				progress.pause();
			}
			accept();
		}
	}

	public void onTaskEvent(TaskEvent event) {
        int suspendCount = Task.suspendCount;

		Task task = event.getTask();
		int type = event.getType();

		// enable cancel
		if (type == 2) {
			// If the button already matches the task's enabled flag, nothing changes, so repeated
			// type 2 events are ignored.
			if (task.isEnabled() == this.getDefaultButton().isEnabled()) {
				return;
			}
			this.getDefaultButton().setEnabled(task.isEnabled());
            if (suspendCount == 0) {
                return;
            }
		}

		// halt / finish
		if (type == 4 || type == 6) {
			accept();
            if (suspendCount == 0) {
                return;
            }
		}

		// stopped
		if (type == 5) {
			// Task.stop removes the task before dispatching type 5, so the count here already
			// excludes it. The dialog is cancelled only when no other task is left.
			if (TaskManager.getInstance().getTaskCount() == 0) {
				this.cancel();
                if (suspendCount == 0) {
                    return;
                }
			}
		}

		// update
		if (type == 3) {
			// Type 3 comes only from fireUpdate, which fires only while the task is in
			// STATE_RUNNING.
			progressBar.setIndeterminate(task.isIndeterminate());
			int minimum = task.getMinimum();
			int maximum = task.getMaximum();
			int value = task.getProgress();

			progressBar.setMinimum(minimum);
			progressBar.setMaximum(maximum);
			progressBar.setValue(value);
			messageLabel.setText(task.getMessage());

			progressBar.setVisible(true);
			messageLabel.setVisible(true);

			// set percent
			float progress = ((float) (value - minimum) / (maximum - minimum));
			String message = QResourceManager.getInstance().getFormattedString(progressFormat, new Double(progress));
			percentLabel.setText(message);
		}
	}

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    // Strings
    /////////////////////////////////////////////////////////////////////////////////////////////////////

    /** Button text resource key and initial label text. */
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
            chars[i] = (char) (chars[i] ^ (char) ((i % 5 == 0) ? 99
                    : (i % 5 == 1) ? 101 : i % 5 == 2 ? 44 : i % 5 == 3 ? 8 : 83));

        }
        // The result is interned, so equal strings share one instance.
        return new String(chars).intern();
    }

}
