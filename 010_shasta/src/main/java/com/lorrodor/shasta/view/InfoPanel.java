/*
 * A BasePanel that shows a fixed message above a read-only text field, whose text is later set
 * from an OptionItem. The static block resolves TITLE, DESCRIPTION and MESSAGE through
 * QResourceManager before any constructor runs, so the super call can pass the title and
 * description. CONTENT_KEY is the constraint under which the built content is added to the content
 * panel. Every resource key is produced by toCharsMasked followed by unmaskString.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.panel.BasePanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.lorrodor.shasta.ui.UiFactory;

/**
 * Panel showing a message and a read-only status field.
 */
public class InfoPanel extends BasePanel {

	private static String TITLE;
	private static String DESCRIPTION;
	private static final String MESSAGE;
	/**
	 * Passed unchanged to UiFactory.createTextArea along with the message.
	 */
	private int settings;
	/**
	 * Created inside buildContent, so showStatus relies on the constructor having run buildContent
	 * first.
	 */
	private JTextField statusField;
	private static final String CONTENT_KEY = unmaskString(toCharsMasked(""));

	public InfoPanel(int settings) {
		super(TITLE, DESCRIPTION, true);
		this.settings = settings;
		getContentPanel().add(buildContent(), CONTENT_KEY);
	}

	protected JComponent buildContent() {
		JPanel content = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		// Row 0 holds the message, anchored west and stretched to the full width because weightx
		// is 1.
		content.add(UiFactory.createTextArea(MESSAGE, this.settings), c);

		c.gridy++;
		// The status row reuses the same constraints one row lower, with its top inset increased
		// by the layout spacing height.
		c.insets.top += LayoutMetrics.getSpacing().height;
		this.statusField = new JTextField();
		this.statusField.setEditable(false);
		content.add(this.statusField, c);

		return content;
	}

	/**
	 * Replaces the status text with the option's display text; option must be non-null.
	 */
	public void showStatus(OptionItem option) {
		statusField.setText(option.getDisplayText());
	}

	/**
	 * XORs each character in place and interns the result. The caller's array is modified, and it
	 * is also the data the returned string is built from.
	 */
	private static String unmaskString(char[] chars) {
		int number = chars.length;
		char[] decoded = chars;
		int m = 0;

		while ((number = number) > m) {
			char[] buffer = decoded;
			int index = m;
			char c = buffer[m];

			int mask;
			// The mask repeats every five characters; for example, index 3 gives 3 % 5 = 3, which
			// selects 15.
			switch (m % 5) {
			case 0:
				mask = 89;
				break;
			case 1:
				mask = 69;
				break;
			case 2:
				mask = 102;
				break;
			case 3:
				mask = 15;
				break;
			default:
				mask = 18;
			}
			chars = buffer;
			c = chars[index];
			chars[index] =

			(char) (c ^ mask);

			m++;

		}

		return new String(decoded).intern();
	}

	/**
	 * A one-character input is XORed with 0x12 before unmasking; input of any other length is
	 * returned as its char array unchanged.
	 */
	private static char[] toCharsMasked(String string) {
		char[] value = string.toCharArray();
		if (value.length == 1) {
			value[0] = (char) (value[0] ^ '\u0012');
		}
		return value;
	}

	static {
		// loads the title, description and message texts
		QResourceManager resources = QResourceManager.getInstance();
		String s = "";
		int i = -1;

		// A small state machine: i starts at -1, so the default branch loads TITLE first, then
		// case 0 loads DESCRIPTION, then case 1 loads MESSAGE.
		while (true) {
			String string = unmaskString(toCharsMasked(s));
			switch (i) {
			case 0:
				DESCRIPTION = resources.getString(string);
				resources = QResourceManager.getInstance();
				s = "";
				i = 1;
				continue;
			case 1:
				MESSAGE = resources.getString(string);
				break;
			default:
				TITLE = resources.getString(string);
				resources = QResourceManager.getInstance();
				s = "";
				i = 0;
				continue;
			}
			// Reached only from case 1, whose own break leaves just the switch; this break ends
			// the loop.
			break;
		}
	}
}
