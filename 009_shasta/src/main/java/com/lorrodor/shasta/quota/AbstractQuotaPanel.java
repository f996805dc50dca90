package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.archive.FileManager;
import com.lorrodor.shasta.dialog.DialogPanel;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

abstract class AbstractQuotaPanel 
extends DialogPanel {
	// Fields
	final QuotaPanel parent;
	
	protected int slot;
	
	protected JLabel titleLabel;
	protected JLabel remainingLabel;
	protected JLabel statusLabel;
	
	protected JLabel spareLabel;
	protected ProgressPanel usedMeter;
	protected ProgressPanel freeMeter;
	protected QUserAccountInfo accountInfo;
	
	// Messages
	private static String[] keys;
	
	// Static initializer
	static {
		// Initialize keys
		keys = new String[] {
			fromXorChars(
				"".toCharArray()),
			fromXorChars(
				"".toCharArray()),
			fromXorChars(
				"".toCharArray()),
			fromXorChars(
				"".toCharArray()),
			fromXorChars(
				"".toCharArray()),
			fromXorChars(
				"".toCharArray()),				
		};
	}
	
	// Constructors
	protected AbstractQuotaPanel(QuotaPanel parent,
		String title, 
		String description,
		int slot) {
		// Initialize to defaults
		super(title, description);
		// Save parent
		this.parent = parent;
		// Init fields
		this.slot = slot;
		// Create content panel
		this.getContentPanel().add(this.buildContent(), 
			keys[5]);
	}
	
	// Configuration methods
	public void updateAccount(QUserAccountInfo accountInfo,
		long serverSpaceAllocated,
		long serverSpaceUsed,
		float serverSpaceUsedRatio,
		boolean usedOverQuota) {
		// Save account info
		this.accountInfo = accountInfo;
		// Update quota title
		String fullName = ResourceManager.getInstance().
			formatString(keys[4], new Object[] {
			this.accountInfo.getFirstName(), 
			this.accountInfo.getLastName()});
		this.titleLabel.setText(fullName);
		// Compute percentage of used quota
		float usedRatio;
		if (accountInfo.getBytesAvailable() == 0) {
			usedRatio = 0.0f;
		} else {
			usedRatio = accountInfo.getBytesUsed() * 1f / 
				accountInfo.getBytesAvailable();
		}
		// Compute percentage of free quota
		float freeRatio = 1.0f - usedRatio;
		freeRatio = (freeRatio < 0) ?
			0.0f : freeRatio;
		// Update labels
		ResourceManager rman = ResourceManager.getInstance();
		this.remainingLabel.setText(rman.formatString(keys[3], 
			new Float(freeRatio)));
		// Check if user is over-quota
		PageDocument document = null;		
		if (usedOverQuota) {
			// Display limit status
			this.statusLabel.setText(QuotaPanel.getLimitText());
			// Check the global step flag
			if (WizardStep.strict != 0) {
				// Update status label
				document = (PageDocument) FileManager.getInstance().
					getDocument();
				String status = rman.
					formatString(keys[2], 
					(Object) document.getFileName());
				this.statusLabel.setText(status);
			}
		} else {
			// Display active status
			document = (PageDocument) FileManager.getInstance().
				getDocument();
			String status = rman.
				formatString(keys[2], 
				(Object) document.getFileName());
			this.statusLabel.setText(status);
		}
		// Update used meter (if any)
		if (this.usedMeter != null) {
			this.usedMeter.setProgress(this.accountInfo.getBytesUsed(), 
				this.accountInfo.getBytesAvailable());
		}	
		// Update free meter (if any)
		if (this.freeMeter != null) {
			this.freeMeter.setProgress(serverSpaceUsed, 
				this.accountInfo.getBytesAvailable());
		}	
	}
	
	// Content building methods
	protected abstract JComponent buildContent();
	
	protected JPanel createInfoPanel() {
		// Create panel
		JPanel panel = new JPanel(new GridBagLayout());
		// Add main title
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.WEST;
		this.titleLabel = new JLabel(keys[0]);
		panel.add(this.titleLabel, constraints);
		// Add remaining title
		constraints.gridwidth = 1;
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.insets.top = 3;
		// Add remaining label
		panel.add(new JLabel(QuotaPanel.getNearFullText()), constraints);
		constraints.gridx++;
		constraints.insets.left = 10;		
		this.remainingLabel = new JLabel(keys[1]);
		panel.add(this.remainingLabel, constraints);
		// Add limit title
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.insets.left = 0;
		// Add limit label
		panel.add(new JLabel(QuotaPanel.getFullText()), constraints);
		constraints.gridx++;
		constraints.insets.left = 10;		
		this.statusLabel = new JLabel(keys[1]);
		panel.add(this.statusLabel, constraints);
		// Return panel
		return panel;
	}
	
	protected JPanel createUsedMeterPanel() {
		// Create progress meter
		this.usedMeter = new ProgressPanel(this.parent, 
			QuotaPanel.getActivationText());
		// Return progress meter
		return this.usedMeter;
	}
	
	protected JPanel createFreeMeterPanel() {
		// Create progress meter
		this.freeMeter = new ProgressPanel(this.parent, 
			QuotaPanel.getHintText());
		// Return progress meter
		return this.freeMeter;
	}

	private static String fromXorChars(char[] chars) {
		// Iterate through characters
		for (int i = 0, n = chars.length; i < n; i++) {
			// Check current position
			switch (i % 5) {
				// Position: 0
				case 0: {
					// Decode character
					chars[i] ^= 'a';
					break;
				}
				// Position: 1
				case 1: {
					// Decode character
					chars[i] ^= '\u001A';
					break;
				}
				// Position: 2
				case 2: {
					// Decode character
					chars[i] ^= 'K';
					break;
				}
				// Position: 3
				case 3: {
					// Decode character
					chars[i] ^= 't';
					break;
				}
				// Position: 4-
				default: {
					// Decode character
					chars[i] ^= '>';
					break;
				}
			}	
		}
		// Return decoded string
		return (new String(chars)).intern();
	}
}
