package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog3.SectionPanel;

import javax.swing.Icon;

/**
 * The ActivationIconPanel displays a section panel with the activation icon.
 */
public class ActivationIconPanel extends SectionPanel {
	protected static Icon icon;
	static {
		QResourceManager bundle = QResourceManager.getInstance();
		char[] chars = "".toCharArray();
		for (int i = 0, n = chars.length; i < n; i++) {
			int index = (i % 5);
			int key = 0;
			switch (index) {
			case 0:
				key = 94;
				break;
			case 1:
				key = 103;
				break;
			case 2:
				key = 73;
				break;
			case 3:
				key = 112;
				break;
			default:
				key = 66;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		icon = bundle.getImage(new String(chars).intern());
	}

	/**
	 * constructor
	 * 
	 * @param sTitle
	 *            the title
	 * @param sDescription
	 *            the description
	 */
	public ActivationIconPanel(String sTitle, String sDescription) {
		super(sTitle, sDescription, icon, true);
	}

	/**
	 * constructor
	 * 
	 * @param sTitle
	 *            the title
	 * @param sDescription
	 *            the description
	 * @param isSunkenBorder
	 *            passed on to the section panel
	 */
	public ActivationIconPanel(String sTitle, String sDescription, boolean isSunkenBorder) {
		super(sTitle, sDescription, icon, isSunkenBorder);
	}

	/**
	 * Returns the icon of the panel
	 */
	public Icon getIcon() {
		return icon;
	}
}
