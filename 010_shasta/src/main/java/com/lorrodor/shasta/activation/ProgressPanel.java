package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.UiFactory;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressPanel extends ActivationPanelBase {

	/** The title of this panel when displayed in an ActivationDialog */
	private static final String PROGRESS_TITLE = QResourceManager.getInstance()
			.getString(getStr(toChars("")));

	/** The title of this panel when displayed in an ActivationDialog2 */
	private static final String PROGRESS_MESSAGE_ONE = QResourceManager.getInstance()
			.getString(getStr(toChars("")));
	private static final String PROGRESS_MESSAGE_TWO = QResourceManager.getInstance()
			.getString(getStr(toChars("")));
	private static final String PROGRESS_LABEL = QResourceManager.getInstance().getString(
			getStr(toChars("")));

	private ActivationController controller;
	private int seats;

	QActivation activation = null;

	private static final String cardName = getStr(toChars(""));

	private JProgressBar progressBar;
	private Thread progressThread;

	public ProgressPanel(ActivationController controller, int seats) {
		super(null, PROGRESS_MESSAGE_TWO);
		this.controller = controller;
		this.seats = seats;

		if (controller instanceof ActivationDialog) {
			setPanelTitle(PROGRESS_TITLE);
			if (ActivationPanelBase.bypassFlag == 0) {
				getContentPanel().add(buildPanel(), cardName);
				return;
			}
		}
		if (controller instanceof ActivationDialog2) {
			setPanelTitle(PROGRESS_MESSAGE_ONE);
		}
		getContentPanel().add(buildPanel(), cardName);
	}

	/**
	 * Builds and returns the top-level panel for this panel.
	 * 
	 * @return Top-level panel for this panel
	 */
	private Component buildPanel() {
		JPanel basePanel = new JPanel(new GridBagLayout());
		GridBagConstraints cons = new GridBagConstraints();

		cons.gridx = 0;
		cons.gridy = 0;
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.fill = GridBagConstraints.HORIZONTAL;

		Component pane = UiFactory.createSizedHtmlPane(PROGRESS_LABEL, seats);
		basePanel.add(pane, cons);

		cons.gridy++;
		cons.insets.top = 40;
		cons.insets.left = 40;
		cons.insets.right = 40;
		cons.weightx = 1.0;
		cons.weighty = 0.0;
		cons.fill = GridBagConstraints.HORIZONTAL;
		progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		basePanel.add(progressBar, cons);

		cons.gridy++;
		cons.weightx = 1.0;
		cons.weighty = 1.0;
		cons.fill = GridBagConstraints.BOTH;
		cons.insets = new Insets(0, 0, 0, 0);
		basePanel.add(Box.createVerticalGlue(), cons);

		return basePanel;
	}

	/**
	 * Starts the progress by creating and starting the <code>progressThread</code>
	 * thread, if it is not still running.
	 */
	protected void startProgress() {
		if (progressThread == null || !progressThread.isAlive()) {
			progressThread = new StartProgressTask(this, null);
			progressThread.start();
		}
	}

	/**
	 * Starts a <code>StopProgressTask</code> as the <code>progressThread</code>,
	 * if no progress thread is running.
	 */
	protected void stopProgress() {
		if (progressThread == null || !progressThread.isAlive()) {
			progressThread = new StopProgressTask(this, null);
			progressThread.start();
		}
	}

	/**
	 * Sets the activation associated with this request and moves the
	 * controller to the matching page.
	 * 
	 * @param activation
	 *            QActivation instance associated with this request.
	 */
	protected void setActivation(QActivation activation) {
		this.activation = activation;
		if (this.activation == null) {
			controller.onPageChanged(controller.getPageFirst());
			if (ActivationPanelBase.bypassFlag == 0) {
				return;
			}
		}
		controller.setCurrentStatus(this.activation.getStatus());
		controller.onPageChanged(controller.getPageLast());
	}

	/**
	 * Returns the status of current activation object.
	 * 
	 * @return Status of the current activation object.
	 */
	public int getStatus() {
		return (activation != null ? activation.getStatus() : -1);
	}

	/**
	 * Returns the total number of seats in this activation.
	 * 
	 * @return Number of total activation seats.
	 */
	public int getTotalSeats() {
		return (activation != null ? activation.getTotalSeats() : -1);
	}

	/**
	 * Returns the number of seats used by this activation.
	 * 
	 * @return Number of used activation seats.
	 */
	public int getUsedSeats() {
		return (activation != null ? activation.getUsedSeats() : -1);
	}

	/**
	 * Gives the progress threads access to the controller.
	 */
	static ActivationController getController(ProgressPanel panel) {
		return panel.controller;
	}

	private static char[] toChars(final String str) {
		final char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x42;
		}
		return chars;
	}

	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String getStr(final char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 124;
				break;
			case 1:
				key = 63;
				break;
			case 2:
				key = 25;
				break;
			case 3:
				key = 95;
				break;
			default:
				key = 66;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
