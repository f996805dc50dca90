/*
 * A panel shown at the finish step with a heading and two link texts, built with DialogFactory,
 * and this panel registered as their hyperlink listener. An activated link is matched by its
 * description against linkTargets. The first target switches the owner wizard to another page. The
 * second cancels the wizard and opens the preferences dialog on its third tab. Any other
 * description goes to the shared HyperlinkHandler. The wording of the second link depends on
 * whether the owner is an ActivationDialog.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.actions2.PreferencesAction;
import com.lorrodor.shasta.preferences.PreferencesDialog;
import com.lorrodor.shasta.resource.HyperlinkHandler;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.dialog3.WizardDialog;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class LinksPanel extends IconPanel implements HyperlinkListener
{
	private static final char[] charsXORKey = {
		1, 111, 26, 79, 33
	};
	
	private static final String title = QResourceManager.getInstance().getString( decodeString( prepareChars("") ) ),
									description = QResourceManager.getInstance().getString( decodeString( prepareChars("") ) ),
									heading = QResourceManager.getInstance().getString( decodeString( prepareChars("") ) ),
									firstLinkText = QResourceManager.getInstance().getString( decodeString( prepareChars("") ) ),
									linkTextTrial = QResourceManager.getInstance().getString( decodeString( prepareChars("") ) ),
									linkTextFull = QResourceManager.getInstance().getString( decodeString( prepareChars("") ) );
	
	/**
	 * Index 0 and 1 are link descriptions matched in hyperlinkUpdate, index 2 is the page name
	 * given to showPage, and index 3 is the constraint used to add the built panel to the body.
	 */
	private static final String[] linkTargets = { decodeString( prepareChars("") ), decodeString( prepareChars("") ), decodeString( prepareChars("") ), decodeString( prepareChars("") ) };
	private WizardDialog owner;
	private int width;
	
	public LinksPanel(WizardDialog owner, int width)
	{
		super(title, description);
		
		this.owner = owner;
		this.width = width;
		
		// owner and width must be assigned before buildPanel runs, because it reads both.
		getBody().add( buildPanel(), linkTargets[3] );
	}
	
	private Component buildPanel()
	{
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL; 
		constraints.anchor = GridBagConstraints.NORTHWEST;
		
		Component headingLabel = DialogFactory.createTextArea(heading, width);
		
		result.add(headingLabel, constraints);
		
		// The same constraints object moves down one row at a time, and its insets carry over, so
		// the third row resets the left inset to 0 but keeps the top inset of 10.
		constraints.gridy++;
		constraints.insets.top = 10;
		constraints.insets.left = 10;
		
		Component firstLabel = DialogFactory.createLinkTextSized(firstLinkText, width, this);
		
		result.add(firstLabel, constraints);
		
		constraints.gridy++;
		constraints.insets.top = 10;
		constraints.insets.left = 0;
		
		// An ActivationDialog owner gets the trial text; any other owner, such as
		// ActivationDialog2, gets the full text.
		Component secondLabel = DialogFactory.createLinkTextSized((owner instanceof ActivationDialog) ?
												linkTextTrial : linkTextFull, width, this);
		
		result.add(secondLabel, constraints);
		
		return result;
	}
	
	@Override
	public void hyperlinkUpdate(HyperlinkEvent e)
	{
		// The flag is read once per event, so a change during handling does not affect this event.
		boolean autoComplete = checksDisabled;
		// Only ACTIVATED events are handled; entered and exited events are ignored.
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
		{
			String description = e.getDescription();
			if (description.equals(linkTargets[0]))
			{
				owner.showPage(linkTargets[2]);
				// Returns after switching pages unless the flag is set; when it is set, the event
				// is also tested against the second target and passed to HyperlinkHandler.
				if (!autoComplete) return;
			}
			
			if (description.equals(linkTargets[1]))
			{
				owner.cancel();
				// The wizard is cancelled before the preferences page opens, so the two dialogs
				// are not open together.
				PreferencesAction.INSTANCE.openPage(PreferencesDialog.thirdTabTitle);
				if (!autoComplete) return;
			}
			
			HyperlinkHandler.getInstance().hyperlinkUpdate(e);
		}
	}
	
	// A string shorter than two characters gets an extra XOR on its first character.
	private static char[] prepareChars(String chars)
	{
		char[] result = chars.toCharArray();
		// The extra XOR here uses 33, the last value of this class's key.
		if (result.length == 1) result[0] ^= 33;
		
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
