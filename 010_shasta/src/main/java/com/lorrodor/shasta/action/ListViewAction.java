/*
 * Radio-style menu action that shows one named SettingsPanel card and counts as selected while
 * that card is current. Showing and testing both use labels[1], so the menu item's state follows
 * what actionPerformed displays.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.info.SettingsPanel;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class ListViewAction extends GuardedAction {    
    protected ListViewAction() {
        super(labels[0]);
    }
    public static ListViewAction INSTANCE;
    private static final String[] labels;
    static {
    	// Both entries are filled before INSTANCE is constructed because the constructor reads
    	// labels[0].
    	String[] s=new String[2];
    	s[0]=decodeString("".toCharArray());
    	s[1]=decodeString("".toCharArray());
    	labels=s;
            INSTANCE =new ListViewAction();
    }
    @Override
    public void actionPerformed(ActionEvent event) {
    	logDebug();
    	SettingsPanel.getInstance().showCard(labels[1]);
    }
    @Override
    public boolean isSelectedDefault() {
    	return SettingsPanel.getInstance().getCurrentCard().equals(labels[1]);
    }

	@Override
	public JMenuItem createMenuItem() {
		return createRadioButtonMenuItem();
	}

	// Decodes an obfuscated string constant.
	private static String decodeString(char[] chars) {
		// Keys cycle by index mod 5 through 73, 87, 21, 117 and 12, so index 5 uses 73 again.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 73;
					break;
				case 1:
					key = 87;
					break;
				case 2:
					key = 21;
					break;
				case 3:
					key = 117;
					break;
				default:
					key = 12;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
