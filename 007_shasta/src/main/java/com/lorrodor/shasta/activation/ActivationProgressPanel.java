/*
 * Shows a wait page with an indeterminate progress bar while a background worker thread runs a
 * check or refresh. The result comes back through setActivation, which records the activation on
 * the owning ActivationContext, copies its status into the owner's step state, and moves the owner
 * to its done page, or to its error page when there is no result. The status and seat getters read
 * the same stored activation.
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

public class ActivationProgressPanel extends IconStepPanel {
	
	private static final String checkingMessage;

	private static final String activatingMessage;

	private static final String waitingMessage;

	private static final String progressText;

	private ActivationContext owner;

	QActivation activation = null;

	private JProgressBar progressBar;

	private Thread worker;

	private int seatCount;

	private static final String layoutConstraint =xorDecode(toXorChars("")); 
	static {
		checkingMessage = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

		activatingMessage = QResourceManager.getInstance().getString(xorDecode(toXorChars(""))) ;
		waitingMessage = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		progressText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
	}

	/**
	 * The title depends on the owner's concrete type: TrialActivation gets the checking message
	 * and ActivationDialog2 the activating message; any other owner keeps the null title passed to
	 * super.
	 */
	public ActivationProgressPanel(ActivationContext owner, int seatCount) {
		super(null, waitingMessage);
		this.owner = owner;
		this.seatCount = seatCount;
		if (this.owner instanceof TrialActivation) {
			setTitle(checkingMessage);
			if (ActivationManager.flag==0) {
				getContentPanel().add(buildPanel(), layoutConstraint);
				return;
			}
		}
		if (this.owner instanceof ActivationDialog2) {
			setTitle(activatingMessage);
		}
		getContentPanel().add(buildPanel(), layoutConstraint);
	}

	/**
	 * Three rows: explanatory text, the progress bar inset 40 pixels on the top, left and right,
	 * then vertical glue with weighty 1 that takes all spare height so the first two rows stay at
	 * the top.
	 */
	private Component buildPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(ComponentFactory.createTextArea(progressText,seatCount), gbc);
		gbc.gridy++;
		gbc.insets.top = 40;
		gbc.insets.left = 40;
		gbc.insets.right = 40;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		panel.add(progressBar, gbc);
		gbc.gridy++;
		// vertical glue
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0,0,0,0);
		Component vglue = Box.createVerticalGlue();
		panel.add(vglue, gbc);
		return panel;
	}

	/**
	 * A new worker starts only if none exists or the previous one has finished, so repeated calls
	 * never run two workers from this panel at once.
	 */
	protected void startRefresh() {
		if (worker == null || !worker.isAlive()) {
			worker = new RefreshWorker(this, null);
			worker.start();
		}
	}

	protected void startCheck() {
		if (worker == null || !worker.isAlive()) {
			worker = new CheckWorker(this, null);
			worker.start();
		}
	}
	
	/**
	 * A null activation sends the owner to its error step; otherwise the owner gets the
	 * activation, a step state equal to its status, and then the done step, in that order.
	 */
	protected void setActivation(QActivation activation) {
		this.activation = activation;
		if (this.activation == null) {
			owner.showPage(owner.getErrorStep());
			if (ActivationManager.flag==0) {
				return;
			}
		}
		owner.setActivation(activation);
		owner.setStepState(this.activation.getStatus());
		owner.showPage(owner.getDoneStep());
	}

	/**
	 * These return -1 until an activation has been stored, matching the -1 that ActivationDialog2
	 * uses as its initial step state.
	 */
	public int getStatus() {
		return this.activation != null ? this.activation.getStatus() : -1;
	}

	public int getTotalSeats() {
		return this.activation != null ? this.activation.getTotalSeats() : -1;
	}

	public int getUsedSeats() {
		return this.activation != null ? this.activation.getUsedSeats() : -1;
	}
	
	/**
	 * Static accessor for the owner context, visible within the package.
	 */
	static ActivationContext getOwner(ActivationProgressPanel progressPanel) {
		return progressPanel.owner;
	}
	private static char[] toXorChars(String str) {
        char[] res;
        res = str.toCharArray();
        if (res.length == 1) {
            res[0] = (char) (res[0] ^ '\u0012');
        } 
        return res;
    }

    /**
     * Each char is XORed with a five-entry key, repeating the key by index modulo 5; the result is
     * interned.
     */
    private static String xorDecode(char[] str) {
        char[] xor = new char[] { '\u001c', '_', '*', 'n', '\u0012' };
        for (int i = 0, n = str.length; i < n; i++) {
            str[i] = (char) (str[i] ^ xor[i % xor.length]);
        }
        return new String(str).intern();
    }
}
