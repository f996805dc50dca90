/*
 * Swing action that narrows the translator's list to entries with status 0. actionPerformed clears
 * the list component, walks QTranslator's translation collection in order, collects matches into a
 * fresh DefaultListModel and installs it, then selects and scrolls to row 0, or calls
 * selectTranslation(null) if none matched. The action can be enabled only while the collection
 * exists and holds entries, and its name is a static string built at class load.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action2.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;

class StatusZeroFilter extends BaseAction {

	private static final String actionName;

	final QTranslator translator;

	public StatusZeroFilter(QTranslator translator) {
		this.translator = translator;
		this.setName(actionName);
	}

	@Override
	public boolean canEnable() {
		// Both a null collection and an empty one disable the action.
		return QTranslator.getTranslations(this.translator) != null && QTranslator.getTranslations(this.translator).size() > 0;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// While this flag is zero, the loop scans every entry and the method returns right after
		// selecting the first row when there is a match.
		int flow = LoggerFactory.stopFlag;
		QTranslator.getTranslationList(this.translator).removeAll();
		DefaultListModel model = new DefaultListModel();
		int index = 0;

		int value;
		// Keep only the entries whose status is 0
		while (true) {
			if (index < QTranslator.getTranslations(this.translator).size()) {
				TranslationEntry entry = (TranslationEntry) QTranslator.getTranslations(this.translator).get(index);
				value = entry.getStatus();
				if (flow != 0) {
					break;
				}

				// Statuses 0, 2, 0 give a model of two entries, in their original order.
				if (value == 0) {
					model.addElement(entry);
				}

				++index;
				if (flow == 0) {
					continue;
				}
			}

			// Reached once the index passes the end; value now holds the number of kept entries.
			QTranslator.getTranslationList(this.translator).setModel(model);
			value = model.size();
			break;
		}

		if (value > 0) {
			QTranslator.getTranslationList(this.translator).setSelectedIndex(0);
			QTranslator.getTranslationList(this.translator).ensureIndexIsVisible(0);
			if (flow == 0) {
				return;
			}
		}

		// With no matches the new model is empty, so the selection is cleared instead of pointing
		// at row 0.
		this.translator.selectTranslation(null);
	}

	static {
		// XOR-decodes the stored action name
		String value = "";
		char[] chars = value.toCharArray();
		int length = chars.length;

		// Each char is XORed with 14, 74, 82, 42 or 43 by position modulo 5; the class-load run
		// finishes before the constructor passes the name to setName.
		for (int index = 0; length > index; ++index) {
			char current = chars[index];
			int key;
			switch (index % 5) {
				case 0:
					key = 14;
					break;
				case 1:
					key = 74;
					break;
				case 2:
					key = 82;
					break;
				case 3:
					key = 42;
					break;
				default:
					key = 43;
			}

			chars[index] = (char) (current ^ key);
		}

		value = (new String(chars)).intern();
		actionName = value;
	}
}
