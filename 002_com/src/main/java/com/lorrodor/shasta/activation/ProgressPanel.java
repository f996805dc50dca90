/*
 * Shows an indeterminate progress page inside an activation wizard and starts one of two
 * background worker threads, never more than one at a time. updateActivation then moves the owner
 * on: a null activation shows the page named by getCompanyName, and any other activation is stored
 * in the owner, becomes the owner's mode and leads to the page named by getEmail. The title
 * depends on whether the owner is the online or the offline dialog. The status and seat getters
 * return values from the stored activation, or -1 when none is set.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressPanel extends ActivationIconPanel {

	private static final String onlineMessage;
	private static final String offlineMessage;
	private static final String panelTitle;
	private static final String progressMessage;

	/**
	 * The activation dialog used by all steps to navigate to the other steps.
	 */
	private ActivationDialog owner;
	/**
	 * Receives the number both dialogs pass as their panel width and hands it, with the progress
	 * message, to ComponentFactory.createHtmlPane.
	 */
	private int seatCount;

	/**
	 * Stays null until updateActivation stores a value; the three getters return -1 while it is
	 * null.
	 */
	QActivation activation = null;

	/** Progess-Indicator */
	private JProgressBar progressBar;

	/** Background worker thread. */
	private Thread worker;

	/**
	 * This field initializer comes before the static block in the source, so it runs first; the
	 * value is the layout constraint used when the built panel is added to the body.
	 */
	private static final String layoutConstraint = unscramble((scrambleChars("")));

	static {
		QResourceManager bundle = QResourceManager.getInstance();
		String mangle = "";
		onlineMessage = bundle.getString(unscramble((scrambleChars(mangle))));

		bundle = QResourceManager.getInstance();
		mangle = "";
		offlineMessage = bundle.getString(unscramble((scrambleChars(mangle))));

		bundle = QResourceManager.getInstance();
		mangle = "";
		panelTitle = bundle.getString(unscramble((scrambleChars(mangle))));

		bundle = QResourceManager.getInstance();
		mangle = "";
		progressMessage = bundle.getString(unscramble((scrambleChars(mangle))));
	}

	/**
	 * Instantiates a new progress panel.
	 * 
	 * @param owner
	 *            the owner
	 * @param seatCount
	 *            the seat count
	 */
	public ProgressPanel(ActivationDialog owner, int seatCount) {
		// The title starts as null and is then chosen from the owner's type; an owner of any other
		// type keeps the null title.
		super(null, panelTitle);
		this.owner = owner;
		this.seatCount = seatCount;
		// For an online owner with the flag false, the panel is added here and the constructor
		// returns. With the flag true, the offline check fails and the panel is added once at the
		// end, so each path adds it exactly once.
		if (this.owner instanceof OnlineActivationDialog) {
			setTitle(onlineMessage);
			if (!ActivationManager.bypassFlag) {
				getBody().add(buildPanel(), layoutConstraint);
				return;
			}
		}
		if (this.owner instanceof OfflineActivationDialog) {
			setTitle(offlineMessage);
		}
		getBody().add(buildPanel(), layoutConstraint);
	}

	/** Construct this panel. */
	private Component buildPanel() {
		// Lays out one column in three rows: the HTML message, the progress bar with 40-pixel top,
		// left and right insets, and a glue row whose weighty of 1 takes the spare height and
		// keeps the first two rows at the top.
		JPanel resultPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		resultPanel.add(ComponentFactory.createHtmlPane(progressMessage, seatCount), c);
		c.gridy++;
		c.insets.top = 40;
		c.insets.left = 40;
		c.insets.right = 40;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		resultPanel.add(progressBar, c);
		// layout glue
		c.gridy++;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		// The insets object was changed in place for the bar row, so a fresh zero Insets keeps
		// those margins off the glue row.
		c.insets = new Insets(0, 0, 0, 0);
		resultPanel.add(Box.createVerticalGlue(), c);
		return resultPanel;
	}

	/** Starts the load worker thread unless one is still running. */
	protected void startStatusPoll() {
		// A new worker is created only when there is none or the last one has finished, so showing
		// the page again while a load is running starts nothing.
		if (worker == null || !worker.isAlive()) {
			worker = new ActivationLoadThread(this);
			worker.start();
		}
	}

	/** Starts the fetch worker thread unless one is still running. */
	protected void startRetryPoll() {
		// The guard uses the same worker field, so a load thread that is still running also
		// prevents a fetch from starting, and the other way round.
		if (worker == null || !worker.isAlive()) {
			worker = new ActivationFetchThread(this);
			worker.start();
		}
	}

	protected void updateActivation(QActivation activation) {
		this.activation = activation;
		if (this.activation == null) {
			// A null activation shows the result step in both dialogs; with the flag false the
			// method stops here.
			getOwner(this).showPage(getOwner(this).getCompanyName());
			if (!ActivationManager.bypassFlag) {
				return;
			}
		}
		// The owner gets the activation, its status as the mode, and then the finish page, because
		// both dialogs return their finish step from getEmail.
		getOwner(this).setActivation(activation);
		getOwner(this).setMode(this.activation.getStatus());
		getOwner(this).showPage(getOwner(this).getEmail());
	}

	/**
	 * Gets the status.
	 * 
	 * @return the status, -1 without activation
	 */
	public int getStatus() {
		return (this.activation != null) ? this.activation.getStatus() : -1;
	}

	/**
	 * Gets the total seats.
	 * 
	 * @return the total seats, -1 without activation
	 */
	public int getTotalSeats() {
		return (this.activation != null) ? this.activation.getTotalSeats() : -1;
	}

	/**
	 * Gets the used seats.
	 * 
	 * @return the used seats, -1 without activation
	 */
	public int getUsedSeats() {
		return (this.activation != null) ? this.activation.getUsedSeats() : -1;
	}

	static ActivationDialog getOwner(ProgressPanel panel) {
		return panel.owner;
	}

	/**
	 * Only a one-character input gets the extra xor with 0x40; combined with unscramble's key 112
	 * (0x70) at position 0, that character is xored with 0x30 in total.
	 */
	private static char[] scrambleChars(String s) {
		char[] chars = s.toCharArray();
		/**
		 * single char strings get an extra xor
		 */
		if (chars.length == 1)
			chars[0] = (char) (0x40 ^ chars[0]);
		return chars;
	}

	private static String unscramble(char[] chars) {
		// The key cycles every five positions through 112, 58, 12, 94 and 64; the array is changed
		// in place and the result is interned.
		for (int i = 0, n = chars.length; i < n; i++) {
			int index = (i % 5);
			int key = 0;
			switch (index) {
			case 0:
				key = 112;
				break;
			case 1:
				key = 58;
				break;
			case 2:
				key = 12;
				break;
			case 3:
				key = 94;
				break;
			default:
				key = 64;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
