/*
 * Shows an activation page of three stacked HTML panes and acts on clicks on their links.
 * buildPanel lays the panes out in one column, choosing the last pane's text by whether the owning
 * License is an ActivationDialog, and the second and third panes send their link events to
 * hyperlinkUpdate. That method handles two link descriptions itself, one by passing a page name to
 * the owner's onPageChanged and one by cancelling the owner and opening preferences, and hands
 * every other activated link to the shared ResourceHyperlinkListener.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.action.common.ResolutionFlags;
import com.lorrodor.shasta.preferences.PreferencesDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.resource.ResourceHyperlinkListener;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui.wizard.License;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/** 
 * Panel of hyperlinks; it handles the activated links itself.
 */
public class HyperlinkPanel extends ActivationPanelBase implements HyperlinkListener {

	private static final String LINK_TITLE = QResourceManager.getInstance()
			.getString(getStr(toChars("")));
	private static final String LINK_HEADER = QResourceManager.getInstance()
			.getString(getStr(toChars("")));
	private static final String LINK_TEXT_ONE = QResourceManager.getInstance()
			.getString(getStr(toChars("")));
	private static final String LINK_TEXT_TWO = QResourceManager.getInstance()
			.getString(getStr(toChars("")));
	private static final String LINK_TEXT_THREE = QResourceManager.getInstance()
			.getString(getStr(toChars("")));
	private static final String LINK_TEXT_FOUR = QResourceManager.getInstance()
			.getString(getStr(toChars("")));
	/**
	 * Index 0 is a page name passed to the owner, 1 and 2 are link descriptions matched in
	 * hyperlinkUpdate, and 3 is the card name the built panel is added under.
	 */
	private static final String linkLabels[] = new String[] {
		getStr(toChars("")),
		getStr(toChars("")),
		getStr(toChars("")),
		getStr(toChars(""))
	};
	

	/**
	 * The dialog this panel belongs to.
	 */
	private License license;
	/**
	 * Receives the dialog's preferred height and is only forwarded to each createHtmlPane call.
	 */
	private int seats;

	/**
	 * Constructs a new hyperlink panel.
	 * 
	 * @param license
	 *            The dialog this panel belongs to.
	 */
	public HyperlinkPanel(License license, int seats) {
		super(LINK_TITLE, LINK_HEADER);
		this.license = license;
		this.seats = seats;
		getContentPanel().add(buildPanel(), 
				linkLabels[3]);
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
		cons.weightx = 1.0;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.anchor = GridBagConstraints.NORTHWEST;
		
		Component pane = ComponentFactory.createHtmlPane(LINK_TEXT_ONE, seats);
		basePanel.add(pane, cons);
		
		cons.gridy++;
		// Only the second row is indented 10 pixels on the left; the third row resets the left
		// inset to 0 but keeps the 10-pixel top gap.
		cons.insets.top = 10;
		cons.insets.left = 10;
		Component comp = ComponentFactory.createHtmlPane(LINK_TEXT_TWO, seats, this);
		basePanel.add(comp, cons);
		
		cons.gridy++;
		cons.insets.top = 10;
		cons.insets.left = 0;		
		// Owners that are an ActivationDialog get LINK_TEXT_THREE; any other License gets
		// LINK_TEXT_FOUR.
		comp = ComponentFactory.createHtmlPane(
				(license instanceof ActivationDialog ? LINK_TEXT_THREE : LINK_TEXT_FOUR), seats, this);
		basePanel.add(comp, cons);
		
		return basePanel;
	}

	/**
	 * Handles activated hyperlinks of this panel.
	 * 
	 * @param e
	 *            The HyperlinkEvent to handle.
	 */
	public void hyperlinkUpdate(HyperlinkEvent e) {
		// Only ACTIVATED events are acted on, so hover events such as ENTERED and EXITED do
		// nothing.
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			String description = e.getDescription();
			if (description.equals(linkLabels[1])) {
				license.onPageChanged(linkLabels[0]);
				if (ActivationPanelBase.bypassFlag == 0) {
					return;
				}
			}

			if (description.equals(linkLabels[2])) {
				// The owner is cancelled first, then the preferences action opens at the tab named
				// by PreferencesDialog.thirdTabTitle; with bypassFlag at 0 the event stops here
				// instead of also reaching the shared listener.
				license.cancel();
				ResolutionFlags.preferencesAction.open(PreferencesDialog.thirdTabTitle);
				if (ActivationPanelBase.bypassFlag == 0) {
					return;
				}
			}

			// other links go to the shared resource handler
			ResourceHyperlinkListener.getInstance().hyperlinkUpdate(e);
		}
	}

	/**
	 * Only a one-character input is XORed, with 0x75, before getStr runs.
	 */
	private static char[] toChars(final String str) {
		final char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x75;
		}
		return chars;
	}

	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String getStr(final char[] chars) {
		// Keys cycle by index modulo 5, so indexes 1 and 2 both use 100 and index 4 uses 117.
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 23;
				break;
			case 1:
				key = 100;
				break;
			case 2:
				key = 100;
				break;
			case 3:
				key = 60;
				break;
			default:
				key = 117;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
