package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.actions.PreferencesAction;
import com.lorrodor.shasta.dialog.WizardDialog;
import com.lorrodor.shasta.preferences.PreferenceLabels;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.resource.ResourceDispatcher;
import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class ActivationLinksPanel extends IconStepPanel implements
		HyperlinkListener {

	private final static String titleText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

	private final static String bodyText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
	
	private final static String seatText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

	private final static String helpText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

	private final static String onlineLinkText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

	private final static String offlineLinkText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));


	private final static String[] linkKeys = new String[] { xorDecode(toXorChars("")),
		 xorDecode(toXorChars("")),
		xorDecode(toXorChars("")), xorDecode(toXorChars("")) };

	private WizardDialog owner;

	private int seatCount;
	
	public ActivationLinksPanel(WizardDialog owner, int seatCount) {
		super(titleText, bodyText);
		this.owner = owner;
		this.seatCount = seatCount;
		getContentPanel().add(buildPanel(), linkKeys[0]);
	}

	private Component buildPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		
		panel.add(ComponentFactory.createTextArea(seatText, seatCount), gbc);
		gbc.gridy++;
		gbc.insets.top = 10;
		gbc.insets.left = 10;
		panel.add(ComponentFactory.createHyperlinkArea(helpText, seatCount, this),
				gbc);
		gbc.gridy++;
		gbc.insets.top = 10;
		gbc.insets.left = 0;
		panel.add(ComponentFactory.createHyperlinkArea(
				(owner instanceof TrialActivation) ? onlineLinkText
						: offlineLinkText, seatCount, this), gbc);
		return panel;
	}

	public void hyperlinkUpdate(HyperlinkEvent e) {
		boolean isEnd;
		
		isEnd = ActivationManager.flag==0;
				
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			String key = e.getDescription();
			if (key.equals(linkKeys[3])) {
				owner.showPage(linkKeys[2]);
				if (isEnd) {
					return;
				}
			}
			if (key.equals(linkKeys[1])) {
				owner.cancel();
				PreferencesAction.INSTANCE.openPreferencesAt(PreferenceLabels.ACTIVATION_PAGE);
				if (isEnd) {
					return;
				}
			}
			ResourceDispatcher.getInstance().hyperlinkUpdate(e);
		}
	}
	private static char[] toXorChars(String str) {
        char[] res;
        res = str.toCharArray();
        if (res.length == 1) {
            res[0] = (char) (res[0] ^ '\u0071');
        } 
        return res;
    }

    private static String xorDecode(char[] str) {
        char[] xor = new char[] { 'x', 'R', 'S', '\u0001', 'q' };
        for (int i = 0, n = str.length; i < n; i++) {
            str[i] = (char) (str[i] ^ xor[i % xor.length]);
        }
        return new String(str).intern();
    }
}
