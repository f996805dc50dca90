/*
 * An inline status strip, with a right-aligned message, a fixed-size progress bar and a cancel
 * image button, that stays hidden until OperationManager has operations. Each panel registers
 * itself with the manager when it is constructed and redraws from whichever operation sent the
 * latest event. When the last operation is removed, it clears and hides everything again. Its
 * button finishes the current operation.
 */
package com.lorrodor.shasta.progress;

import com.lorrodor.shasta.model.TitleCellRenderer;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ImageButton;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

public class ProgressPanel extends JPanel implements ActionListener, ProgressListener {
	public ProgressPanel() {
		super();
		boolean b = Operation.verbose;

		setLayout(new GridBagLayout());
		setOpaque(false);

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1;

		messageLabel = new JLabel("");
		messageLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		add(messageLabel, constraints);

		constraints.gridx++;
		constraints.insets.left = 10;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0;
		constraints.insets.top = 1;

		progressBar = new JProgressBar();
		// Pinning the minimum to the preferred size keeps GridBagLayout from shrinking the bar
		// when space is tight.
		Dimension dimension = progressBar.getPreferredSize();
		progressBar.setPreferredSize(dimension);
		progressBar.setMinimumSize(dimension);
		add(progressBar, constraints);

		constraints.gridx++;
		constraints.insets.top = 0;

		cancelButton = new ImageButton(
				QResourceManager.getInstance().getImage(""),
				QResourceManager.getInstance().getImage(""),
				null, null, null);
		cancelButton.addActionListener(this);

		add(cancelButton, constraints);

		// All three parts stay hidden until an event reports a registered operation.
		messageLabel.setVisible(false);
		progressBar.setVisible(false);
		cancelButton.setVisible(false);

		OperationManager.getInstance().addListener(this);

		if (b) {
			TitleCellRenderer.counter++;
		}
	}

	public void actionPerformed(ActionEvent event) {
		// Ends the newest registered operation with finish, so listeners get type 4 instead of a
		// cancellation.
		if (event.getSource() == cancelButton) {
			Operation operation = OperationManager.getInstance().getCurrentOperation();
			if (operation != null) {
				operation.finish();
			}
		}
	}

	@Override
	public void progressChanged(ProgressEvent event) {
		Operation operation = event.getOperation();

		// Because this counts registered operations instead of checking the event type, the
		// removal event of the last operation falls through to the reset below.
		if (OperationManager.getInstance().getOperationCount() > 0) {
			progressBar.setIndeterminate(operation.isIndeterminate());
			progressBar.setMinimum(operation.getMinimum());
			progressBar.setMaximum(operation.getMaximum());
			progressBar.setValue(operation.getValue());
			messageLabel.setText(operation.getMessage());

			progressBar.setVisible(true);
			messageLabel.setVisible(true);
			// The cancel button shows only for operations flagged as enabled.
			cancelButton.setVisible(operation.isEnabled());

			if (!Operation.verbose) {
				return;
			}
		}

		progressBar.setValue(0);
		messageLabel.setText("");
		progressBar.setVisible(false);
		cancelButton.setVisible(false);
		messageLabel.setVisible(false);
	}

	private JLabel messageLabel;
	private JProgressBar progressBar;
	private JButton cancelButton;
}
