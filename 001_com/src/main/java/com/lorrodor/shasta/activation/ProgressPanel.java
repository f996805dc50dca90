/*
 * The waiting step, which shows a message and an indeterminate progress bar while a worker thread
 * runs. startCheck and startWait each start a ConnectThread or WaitThread, handing it this panel.
 * onActivationChanged takes the result: with no activation it switches the owner to its retry
 * state, otherwise it stores the activation and status on the owner and moves to the done state.
 * The getters report the last activation's figures.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public final class ProgressPanel extends ActivationPanel4
{
	/**
	 * The constraint key used to add the built content to the content panel.
	 */
	private static final String constraintKey = decrypt(prepareKey(""));
	private static final String registeringMessage;
	private static final String verifyingMessage;
	private static final String title;
	private static final String waitingText;
	
	QActivation activation = null;
    private JProgressBar progressBar;
    private Thread worker;
	private ActivationModel owner;
    /**
     * This holds the width passed to the constructor and is used as the text width, not a count.
     */
    private int seatCount = 0;

	static
	{
		registeringMessage = QResourceManager.getInstance().getString(decrypt(prepareKey("")));
		verifyingMessage = QResourceManager.getInstance().getString(decrypt(prepareKey("")));
		title = QResourceManager.getInstance().getString(decrypt(prepareKey("")));
		waitingText = QResourceManager.getInstance().getString(decrypt(prepareKey("")));
	}

	public ProgressPanel(ActivationModel dialog, int panelWidth)
	{
		super(null, title);
		owner = dialog;
        seatCount = panelWidth;
		// The headline depends on the owner's type. With fallThrough false, a RegistrationDialog
		// owner adds the content and returns, so each path adds it only once. An owner of neither
		// type keeps the default headline.
		if (owner instanceof RegistrationDialog)
		{
			setHeadline(registeringMessage);
			if (!ActivationPanel4.fallThrough)
			{
				getContentPanel().add(buildPanel(), constraintKey);
				return;
			}
		}
        if (owner instanceof ActivationDialog2)
        	setHeadline(verifyingMessage);
		getContentPanel().add(buildPanel(), constraintKey);
	}

	private Component buildPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(DialogFactory.createLinkTextWidth(waitingText, seatCount), c);
		
	    c.gridy++;
    	c.insets.top = 40;
		c.insets.left = 40;
		c.insets.right = 40;
    	c.weightx = 1.0;
    	c.weighty = 0.0;
    	c.fill = GridBagConstraints.HORIZONTAL;
		progressBar = new JProgressBar();
    	progressBar.setIndeterminate(true);
		panel.add(progressBar, c);

    	c.gridy++;
    	c.weightx = 1.0;
    	c.weighty = 1.0;
    	c.fill = GridBagConstraints.BOTH;
    	c.insets = new Insets(0, 0, 0, 0);
		panel.add(Box.createVerticalGlue(), c);
		
		return panel;
	}

	protected void startCheck()
	{
        // A new thread starts only when none exists or the last one has finished, so repeated
        // calls while a thread runs start no second worker.
        if (worker == null || !worker.isAlive())
        {
            worker = new ConnectThread(this);
            worker.start();
        }
	}
    
    protected void startWait()
    {
        if (worker == null || !worker.isAlive())
        {
            worker = new WaitThread(this);
            worker.start();
        }
    }

	protected void onActivationChanged(QActivation activation)
	{
        // A null activation sends the owner to its retry state. Otherwise the owner receives the
        // activation and its status as the current step, before the done state is entered, so the
        // done panel sees both.
        this.activation = activation;
        if (this.activation == null)
        {
            owner.handleState(owner.getRetryState());
            if (!ActivationPanel4.fallThrough)
            	return;
        }
        owner.setActivation(activation);
    	owner.setCurrentStep(this.activation.getStatus());
        owner.handleState(owner.getDoneState());
	}

	public int getStatus()
	{
        // Each getter returns -1 until an activation has arrived.
        return activation != null ? activation.getStatus() : -1;
	}

	public int getTotalSeats()
	{
        return activation != null ? activation.getTotalSeats() : -1;
	}

	public int getUsedSeats()
	{
        return activation != null ? activation.getUsedSeats() : -1;
	}

	/**
	 * This gives package code that holds only a panel the owning model, without a public getter.
	 */
	static ActivationModel getOwner(ProgressPanel panel)
	{
		return panel.owner;
	}

	// Prepares an obfuscated string constant for decoding
	private static char[] prepareKey(String str) {
        char chars[] = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 'E';
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating XOR key
    private static String decrypt(char chars[]) {
        String intern;
        for (int i = 0, count = chars.length; i < count; i++) {
            switch (i % 5) {
			case 0:
				chars[i] ^= 'c';
				break;

			case 1:
				chars[i] ^= '8';
				break;

			case 2:
				chars[i] ^= ';';
				break;

			case 3:
				chars[i] ^= 'n';
				break;

			default:
				chars[i] ^= 'E';
				break;
			}
        }

        intern = new String(chars).intern();
        return intern;
    }
	
}
