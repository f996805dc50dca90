/*
 * A waiting step panel that shows a message and an indeterminate progress bar while a background
 * thread works on activation data, then moves its owner dialog on. startConnect and startRegister
 * start an OnlineActivationThread or an OfflineActivationThread, passing this panel, but only when
 * no earlier worker is still alive. setActivation stores the QActivation it is given. When that
 * value is null, it shows the owner's second panel. Otherwise it records the activation's status
 * as the owner's result and shows the third panel. The status and seat getters report values of
 * the stored activation, or -1 before one is set.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.LabelFactory;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressPanel extends IconPanel
{
	private static final char[] charsXORKey = {
		39, 95, 23, 111, 115
	};
	
	private static final String connectingText = QResourceManager.getInstance().getString( decodeString( prepareChars("") ) ),
									waitingText = QResourceManager.getInstance().getString( decodeString( prepareChars("") ) ),
									layoutConstraint = decodeString( prepareChars("") ),
									title = QResourceManager.getInstance().getString( decodeString( prepareChars("") ) ),
									message = QResourceManager.getInstance().getString( decodeString( prepareChars("") ) );
	
	private ActivationDialogBase parent;
	private int seats;
	protected QActivation activation = null;
	private JProgressBar progressBar;
	private Thread worker;
	
	public ProgressPanel(ActivationDialogBase parent, int size)
	{
		// The title constant goes in as the info text with a null title; the title itself is set
		// below by parent type.
		super(null, title);
		
		this.parent = parent;
		// The size argument is kept in seats and later used as the width of the message label.
		this.seats = size;
		
		// An ActivationDialog parent gets the connecting title, and an ActivationDialog2 parent
		// gets the waiting title; whichever path is taken, buildPanel's result is added exactly
		// once.
		if (parent instanceof ActivationDialog)
		{
			setTitle(connectingText);
			if (!checksDisabled)
			{
				getContentPanel().add(buildPanel(), layoutConstraint);
				return;
			}
		}
		
		if (parent instanceof ActivationDialog2)
			setTitle(waitingText);
		
		getContentPanel().add(buildPanel(), layoutConstraint);
	}
	
	private Component buildPanel()
	{
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
	
		result.add(LabelFactory.createLabel(message, seats), constraints);
		
		constraints.gridy++;
		// These inset changes apply to the progress-bar row; the glue row below replaces the
		// insets object so it has no margins.
		constraints.insets.top = 40;
		constraints.insets.left = 40;
		constraints.insets.right = 40;
		constraints.weightx = 1.0;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
	
		progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);

		result.add(progressBar, constraints);

		constraints.gridy++;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(0,0,0,0);
		
	
		// Glue with weighty 1 takes the extra height, so the label and bar stay at the top.
		Component box = Box.createVerticalGlue();
	
		result.add( box, constraints );
	
		return result;
	}
	
	protected void startConnect()
	{
		// A finished thread is replaced, while a running one is left alone, so repeated calls
		// never run two workers at once.
		if ( worker == null || !worker.isAlive() )
		{
			worker = new OnlineActivationThread(this, null);
			worker.start();
		}
	}
	
	protected void startRegister()
	{
		if ( worker == null || !worker.isAlive() )
		{
			worker = new OfflineActivationThread(this, null);
			worker.start();
		}
	}
	
	protected void setActivation(QActivation activation)
	{
		this.activation = activation;
	
		if (this.activation == null)
		{
			parent.showStep(parent.getSecondPanelKey());
			if (!checksDisabled) return;
		}
	
		// After this, ActivationDialog2.getResult returns the activation's status.
		parent.setResult(this.activation.getStatus());
		parent.showStep(parent.getThirdPanelKey());
	}
	
	public int getStatus()
	{
		// -1 means no activation has been stored yet.
		return (activation != null)? activation.getStatus(): -1;
	}
	
	public int getTotalSeats()
	{
		return (activation != null)? activation.getTotalSeats(): -1;
	}
	
	public int getUsedSeats()
	{
		return (activation != null)? activation.getUsedSeats(): -1;
	}
	
	/**
	 * Gives other code in the package access to the private parent of a given panel.
	 */
	static ActivationDialogBase getParent(ProgressPanel panel)
	{
		return panel.parent;
	}
	
	// A string shorter than two characters gets an extra XOR on its first character.
	private static char[] prepareChars(String chars)
	{
		char[] result = chars.toCharArray();
		// The extra XOR here uses 115, the last value of this class's key.
		if (result.length == 1) result[0] ^= 115;
		
		return result;
	}
	
	// Undoes the XOR string encoding with a rotating five-value key.
	private static String decodeString(char[] chars)
	{
		for (int i = 0, length = chars.length; i < length; i++)
		{
			chars[i] = (char)(chars[i] ^ charsXORKey[i % charsXORKey.length]);
		}
		
		return (new String(chars)).intern();
	}
}
