/*
 * A section panel with a read-only field showing the current document's viewlet URL, plus two
 * buttons. One button is handled by OpenPathListener, and the other by OpenParentListener, which
 * opens the containing folder. refresh pulls the URL from the PageDocument held by
 * DocumentController; it must run after construction, because pathField is created in
 * buildContent. The listeners reach the field and the logger through the package-level
 * getPathField and getLog. A static block unmasks CONTENT_KEY and the logger name, then loads the
 * five display texts.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog3.SectionPanel;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ViewletDescriptor;
import com.lorrodor.shasta.document.DocumentController;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

/**
 * Panel showing the current viewlet path with buttons acting on it.
 */
public class PathSettingPanel extends SectionPanel {

	private static Logger LOG;
	private static String TITLE;
	private static String DESCRIPTION;
	private static String PATH_TITLE;
	private static String OPEN_TEXT;
	private static final String OPEN_FOLDER_TEXT;
	private JTextField pathField;
	private static String CONTENT_KEY;

	public PathSettingPanel(int settings) {
		super(TITLE, DESCRIPTION, true);
		getBody().add(buildContent(), CONTENT_KEY);
	}

	protected JComponent buildContent() {
		this.pathField = new JTextField();
		this.pathField.setEditable(false);

		JButton openButton = new JButton(OPEN_TEXT);
		// The listeners keep this panel and read pathField at click time, so they act on whatever
		// text the last refresh set.
		openButton.addActionListener(new OpenPathListener(this));

		JButton browseButton = new JButton(OPEN_FOLDER_TEXT);
		browseButton.addActionListener(new OpenParentListener(this));

		JPanel content = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;

		// The field and both buttons go into one titled row, which fills the width of the content
		// panel.
		JPanel row = buildRow(PATH_TITLE, pathField, openButton, browseButton);
		content.add(row, c);

		return content;
	}

	protected JPanel buildRow(String paramTitle, JTextField field,
			JButton openButton, JButton browseButton) {
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		// The field gets 10-pixel left, right and bottom insets. Because the same constraints
		// object is reused, the buttons keep the right and bottom insets but have their left inset
		// cleared.
		c.insets.left = 10;
		c.insets.right = 10;
		c.insets.bottom = 10;
		panel.add(field, c);

		c.gridx = 1;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.insets.left = 0;

		panel.add(openButton, c);

		c.gridx = 2;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.insets.left = 0;
		panel.add(browseButton, c);

		panel.setBorder(new TitledBorder(paramTitle));
		return panel;
	}

	public void refresh() {
		// The cast requires the controller's current document to be a PageDocument; any other type
		// throws ClassCastException.
		PageDocument doc = (PageDocument) DocumentController.getInstance()
				.getDocument();
		ViewletDescriptor layout = doc.getViewletDescriptor();
		this.pathField.setText(layout.getViewletUrl());
	}

	/**
	 * Static accessor that lets the listeners in this package read the private field.
	 */
	static JTextField getPathField(PathSettingPanel panel) {
		return panel.pathField;
	}

	static Logger getLog() {
		return LOG;
	}

	private static String unmaskString(char[] chars) {
		int number = chars.length;
		char[] decoded = chars;
		int m = 0;

		while ((number = number) > m) {
			char[] buffer = decoded;
			int index = m;
			char c = buffer[m];

			int mask;
			// The mask cycles over five values by position; for example, index 9 gives 9 % 5 = 4,
			// which takes the default of 0x14.
			switch (m % 5) {
			case 0:
				mask = 116;
				break;
			case 1:
				mask = 125;
				break;
			case 2:
				mask = 59;
				break;
			case 3:
				mask = '\u0014';
				break;
			default:
				mask = '\u0014';
			}
			chars = buffer;
			c = chars[index];
			chars[index] =

			(char) (c ^ mask);

			m++;

		}

		return new String(decoded).intern();
	}

	private static char[] toCharsMasked(String string) {
		char[] value = string.toCharArray();
		// A one-character input is pre-XORed with 0x14 before unmaskString runs.
		if (value.length == 1) {
			value[0] = (char) (value[0] ^ '\u0014');
		}
		return value;
	}

	static {
		// decodes the content key and logger name, then loads the texts
		String encoded = "";
		// State -1 reaches the default branch first, which sets CONTENT_KEY. State 0 then sets LOG
		// and loads TITLE, DESCRIPTION, PATH_TITLE, OPEN_TEXT and OPEN_FOLDER_TEXT, in that order.
		int state = -1;

		decode : while (true) {
			String string = unmaskString(toCharsMasked(encoded));
			switch (state) {
			case 0:
				LOG = LogConfig.getLogger(string);

				QResourceManager resources = QResourceManager
						.getInstance();
				String textKey = "";
				int textState = -1;
				// Left only through break decode, so case 0 never falls into the default branch
				// below it.
				while (true) {
					string = unmaskString(toCharsMasked(textKey));
					switch (textState) {
					case 0:
						DESCRIPTION = resources.getString(string);
						resources = QResourceManager.getInstance();
						textKey = "";
						textState = 1;
						break;
					case 1:
						PATH_TITLE = resources.getString(string);
						resources = QResourceManager.getInstance();
						textKey = "";
						textState = 2;
						break;
					case 2:
						OPEN_TEXT = resources.getString(string);
						resources = QResourceManager.getInstance();
						textKey = "";
						textState = 3;
						break;
					case 3:
						OPEN_FOLDER_TEXT = resources.getString(string);
						break decode;
					default:
						TITLE = resources.getString(string);
						resources = QResourceManager.getInstance();
						textKey = "";
						textState = 0;
					}
				}
			default:
				CONTENT_KEY = string;
				encoded = "";
				state = 0;
			}

		}
	}
}
