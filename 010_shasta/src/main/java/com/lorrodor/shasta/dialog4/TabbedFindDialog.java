/*
 * A page-settings dialog whose title is looked up once from the resource manager. Loading and
 * saving defer entirely to PageSettingsDialog, so the dialog differs only in the panels it
 * supplies.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Allows setting the properties specific for one page
 */
public class TabbedFindDialog extends PageSettingsDialog {

	public TabbedFindDialog(Frame owner, boolean modal) {
		super(owner, title, modal);
	}

	@Override
	public void loadSettings(Node settings) {
        super.loadSettings(settings);
    }

	@Override
    public void saveSettings(Node settings) {
        super.saveSettings(settings);
    }

	/**
	 * Creates a list of user interface panels representing
	 * property windows.
	 */
    @Override
	protected List<JPanel> getPanels() {
		List<JPanel> result = new ArrayList<JPanel>();

        // The info panel comes first and only when the system flag is set, so the list holds three
        // or four panels.
        if (Application.getInstance().hasSystemFlag()) {
          	result.add(createInfoPanel());
        }
		result.add(createTextPanel());
		result.add(createSizePanel());

		// The type panel is also stored in the inherited sizePanel field.
		sizePanel = createTypePanel();
		result.add(sizePanel);

        return result;
	}

	/**
	 * Resolved at class load, before any constructor passes it to super.
	 */
	protected static final String title = QResourceManager.getInstance()
			.getString(decodeString("".toCharArray()));

	//	strings are stored XOR-masked with a five-value key
	private static String decodeString(char[] chars) {
		// XORs each char in place with the key picked by its index modulo 5, then interns the
		// result.
		for (int i = 0, size = chars.length; i < size; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 26;
					break;
				case 1:
					key = 59;
					break;
				case 2:
					key = 100;
					break;
				case 3:
					key = 20;
					break;
				default:
					key = 61;
					break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}
}
