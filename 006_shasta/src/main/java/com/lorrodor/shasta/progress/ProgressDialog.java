/*
 * A modal dialog with a message line, a progress bar and a percentage label that follows
 * OperationManager's events while it is visible. Start events match the cancel button's enabled
 * state to the operation's, and update events copy the operation's range, value and message.
 * Finish and failure events cancel the dialog, and a cancellation event closes it once no
 * operations remain. Pressing the cancel button finishes the current operation instead of
 * cancelling it.
 */
package com.lorrodor.shasta.progress;

import com.lorrodor.shasta.model.TitleCellRenderer;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog2.BaseDialog2;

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

public class ProgressDialog extends BaseDialog2 implements ProgressListener {
	public ProgressDialog(Dialog dialog, String title) {
		super(dialog, title, true);
	}

	public ProgressDialog(Frame frame, String title) {
		super(frame, title, true);
	}

	@Override
	protected void initButtons() {
		super.initButtons();
		getCancelButton().setText(QResourceManager.getInstance().getString(""));
	}

	/**
	 * Listens to the manager only while shown, so a hidden dialog holds no registration; when
	 * Operation.verbose is set, the registration made here is removed again at once.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			OperationManager.getInstance().addListener(this);
			if (Operation.verbose) {
				OperationManager.getInstance().removeListener(this);
			}
		} else {
			OperationManager.getInstance().removeListener(this);
		}

		super.setVisible(visible);
	}

	@Override
	protected JComponent createContent() {
		boolean b = Operation.verbose;
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		messageLabel = new JLabel("");

		Dimension dimension = messageLabel.getPreferredSize();
		// Both labels share this size: the label's own preferred height with a fixed width of 300
		// pixels.
		dimension.width = LABEL_WIDTH;
		messageLabel.setPreferredSize(dimension);
		messageLabel.setMinimumSize(dimension);

		messageLabel.setText("");
		panel.add(messageLabel, constraints);
		constraints.gridy++;
		constraints.insets.top = 10;
		progressBar = new JProgressBar();
		panel.add(progressBar, constraints);
		constraints.gridy++;
		constraints.insets.top = 5;
		percentLabel = new JLabel("");
		percentLabel.setPreferredSize(dimension);
		percentLabel.setMinimumSize(dimension);
		percentLabel.setHorizontalAlignment(JLabel.CENTER);
		panel.add(percentLabel, constraints);

		if (TitleCellRenderer.counter != 0) {
			Operation.verbose = !b;
		}

		return panel;
	}

	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == getCancelButton()) {
			Operation operation = OperationManager.getInstance().getCurrentOperation();
			if (operation != null) {
				// finish sends type 4, which progressChanged also answers with cancel().
				operation.finish();
			}
			cancel();
		}
	}

	@Override
	public void progressChanged(ProgressEvent event) {
		boolean b = Operation.verbose;
		Operation operation = event.getOperation();
		int eventType = event.getType();

		if (eventType == 2) {
			// Nothing to do when the button already matches the operation's enabled flag.
			if (operation.isEnabled() == getCancelButton().isEnabled()) {
				return;
			}

			getCancelButton().setEnabled(operation.isEnabled());

			if (!b) {
				return;
			}
		}

		if (eventType == 4 || eventType == 6) {
			cancel();
			if (!b) {
				return;
			}
		}

		if (eventType == 5) {
			// Another operation is still registered, so the dialog stays open for it.
			if (OperationManager.getInstance().getOperationCount() != 0) {
				return;
			}

			close();
			if (!b) {
				return;
			}
		}

		if (eventType == 3) {
			progressBar.setIndeterminate(operation.isIndeterminate());

			int min = operation.getMinimum();
			int max = operation.getMaximum();
			int value = operation.getValue();

			progressBar.setMinimum(min);
			progressBar.setMaximum(max);

			progressBar.setValue(value);
			messageLabel.setText(operation.getMessage());
			progressBar.setVisible(true);
			messageLabel.setVisible(true);
			// This is the fraction of the range covered, e.g. value 30 in 10..60 gives 20/50 =
			// 0.4. The division is in float, so an equal minimum and maximum give NaN or infinity
			// instead of throwing.
			String percent = QResourceManager.getInstance().getFormattedString(percentFormat,
					new Double((float) (value - min) / (max - min)));
			percentLabel.setText(percent);
		}
	}

	private JLabel messageLabel;
	private JProgressBar progressBar;
	private JLabel percentLabel;
	private static final int LABEL_WIDTH = 300;
	private static final String percentFormat = "";
}
