/*
 * Builds the options dialog from panels in a fixed order: an optional development panel first,
 * then general, display and advanced. The advanced panel is also kept in an inherited field. When
 * an item is refreshed, TextViewlet items also get their wrap setting updated after the superclass
 * has refreshed them.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.Node;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Various options.
 *
 */
public class ToolsDialog extends AbstractInputDialog {
	
	protected static final String TITLE=QResourceManager.getInstance().getString(decode(""));
	
	public ToolsDialog(Frame owner, boolean modal){
		super(owner, TITLE, modal);
	}

	@Override
	public void bindItem(Node memento) {
		super.bindItem(memento);
	}

	@Override
	public void refreshItem(Node viewlet) {
		super.refreshItem(viewlet);
		// This runs after the superclass refresh, so updateWrap sees the item's refreshed state.
		if (viewlet instanceof TextViewlet){
			((TextViewlet)viewlet).updateWrap();
		}
	}

	@Override
	protected List<JPanel> createPanels() {
		List<JPanel> panels=new ArrayList<JPanel>();
		// The development panel is included only in development mode, and when present it is the
		// first panel.
		if (AppConfig.getInstance().isDevelopmentMode()){
			panels.add(createDevelopmentPanel());
		}
		panels.add(createGeneralPanel());
		panels.add(createDisplayPanel());
		// The inherited advancedPanel field is set here, so it points to the current advanced
		// panel only after createPanels has run.
		advancedPanel=createAdvancedPanel();
		panels.add(advancedPanel);
		return panels;
	}
	
	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String decode(String s) {
		char[] chars=s.toCharArray();
		// Each char is XORed with a key chosen by its index mod 5, and the five keys repeat in a
		// cycle.
		for (int i=0;i<chars.length;i++) {
			int key;
			switch (i%5) {
			case 0:
				key=84;
				break;
			case 1:
				key=110;
				break;
			case 2:
				key=31;
				break;
			case 3:
				key=51;
				break;
			default:
				key=14;
				break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars).intern();
	}

}
