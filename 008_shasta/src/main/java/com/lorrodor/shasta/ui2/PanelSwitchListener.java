package com.lorrodor.shasta.ui2;

import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PanelSwitchListener implements ItemListener 
{
	private static final String 
		otherCardName;

	// The card name is stored XOR-masked and unmasked here.
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 36;
					break;
				case 1:
					key = 127;
					break;
				case 2:
					key = 89;
					break;
				case 3:
					key = 104;
					break;
				default:
					key = 72;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		otherCardName = new String(chars).intern();
	}
	
	final ComboPanel owner;
	
	PanelSwitchListener(final ComboPanel owner) {
		this.owner = owner;
	}

	public void itemStateChanged(ItemEvent evt) {
		CardLayout cl = ComboPanel.getCardLayout(owner);
		if (cl != null && evt.getStateChange() == ItemEvent.SELECTED) {
			//the layout and the state of the object is correct
			//now I have two cases to handle: the show default case and
			//the show other case
			if (((String) (evt.getItem())).equals(ComboPanel.getFirstComboDefault())) {
				cl.show(ComboPanel.getCardPanel(owner), ComboPanel.getFirstComboDefault());
			} else {
				cl.show(ComboPanel.getCardPanel(owner), otherCardName);
			}
		}
	}

};
