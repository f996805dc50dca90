/*
 * The retry step, which shows an intro line and two links built with this panel as their listener.
 * hyperlinkUpdate maps each activated link description to an action: one switches the owner to
 * another state, one closes the owner and opens the activation page in preferences, and any other
 * goes to LinkHandler. The third row's text depends on whether the owner is a RegistrationDialog.
 * All labels and keys are decoded at class load.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.core.action.RuntimeFlags;
import com.lorrodor.shasta.preferences.SettingsDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.resource.LinkHandler;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.ui2.wizard.ActivationSource;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public final class LinkPanel extends ActivationPanel4 implements HyperlinkListener
{
	private static final String panelTitle;
	private static final String panelSubtitle;
	private static final String introText;
	private static final String firstLinkText;
    private static final String onlineLinkText;
    private static final String offlineLinkText;
	/**
	 * keys[0] is the state the first matched link switches to, keys[1] and keys[2] are the link
	 * descriptions hyperlinkUpdate matches, and keys[3] is the constraint used to add the content
	 * to the body.
	 */
	private final static String[] keys =
	{
		decrypt(prepareKey("")),
		decrypt(prepareKey("")),
		decrypt(prepareKey("")),
		decrypt(prepareKey("")),
	};
	
	private ActivationSource owner;
    private int seatCount = 0;


	static
	{
		panelTitle = QResourceManager.getInstance().getString(decrypt(prepareKey("")));
		panelSubtitle = QResourceManager.getInstance().getString(decrypt(prepareKey("")));
		introText = QResourceManager.getInstance().getString(decrypt(prepareKey("")));
		firstLinkText = QResourceManager.getInstance().getString(decrypt(prepareKey("")));
		onlineLinkText = QResourceManager.getInstance().getString(decrypt(prepareKey("")));
		offlineLinkText = QResourceManager.getInstance().getString(decrypt(prepareKey("")));
	}

	public LinkPanel(ActivationSource dialog, int panelWidth)
	{
		super(panelTitle, panelSubtitle);
		owner = dialog;
        // Despite its name, seatCount holds the panel width passed in and is used as the text
        // width for every row.
        seatCount = panelWidth;
		getBody().add(buildPanel(), keys[3]);
	}

	private Component buildPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		panel.add(DialogFactory.createLinkTextWidth(introText, seatCount), c);
		
	    // Only the first link row is indented by 10; the next row resets left to 0 but keeps the
	    // 10 top gap.
	    c.gridy++;
		c.insets.top = 10;
		c.insets.left = 10;
		panel.add(DialogFactory.createLinkTextSized(firstLinkText, seatCount, this), c);

		c.gridy++;
	    c.insets.top = 10;
	    c.insets.left = 0;
	    // The owner type alone picks the text; any owner other than a RegistrationDialog gets the
	    // offline text.
	    String linkText = owner instanceof RegistrationDialog 
	    		? onlineLinkText
	    		: offlineLinkText;
		panel.add(DialogFactory.createLinkTextSized(linkText, seatCount, this), c);

		return panel;
	}

	public void hyperlinkUpdate(HyperlinkEvent event)
	{
		// Only activation clicks are handled; entered and exited events are ignored. With
		// fallThrough false, a match returns before LinkHandler sees the event, so only unmatched
		// descriptions reach it.
		if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
		{
			String description = event.getDescription();
			if (description.equals(keys[1]))
			{
				owner.handleState(keys[0]);
				if (!ActivationPanel4.fallThrough)
					return;
			}
			if (description.equals(keys[2]))
			{
				owner.close();
				RuntimeFlags.preferences.showPage(SettingsDialog.activationPage);
				if (!ActivationPanel4.fallThrough)
					return;
			}
			LinkHandler.getInstance().hyperlinkUpdate(event);
		}
	}
	
	// Prepares an obfuscated string constant for decoding
	private static char[] prepareKey(String str) {
        char chars[] = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 't';
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating XOR key
    private static String decrypt(char chars[]) {
        String intern;
        for (int i = 0, count = chars.length; i < count; i++) {
            switch (i % 5) {
			case 0:
				chars[i] ^= '^';
				break;

			case 1:
				chars[i] ^= 'Q';
				break;

			case 2:
				chars[i] ^= 'e';
				break;

			case 3:
				chars[i] ^= 22;
				break;

			default:
				chars[i] ^= 't';
				break;
			}
        }

        intern = new String(chars).intern();
        return intern;
    }

}
