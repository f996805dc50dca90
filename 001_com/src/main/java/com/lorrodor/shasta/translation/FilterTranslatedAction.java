/*
 * Swing action that narrows the translator's entry list to the entries whose status is 2, then
 * selects the first match or clears the selection through selectTranslation(null).
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;

final class FilterTranslatedAction extends BaseAction {
	private static final String actionName = "".intern();

	public FilterTranslatedAction(QTranslator translator) {
		super();
		this.translator = translator;

		setName(actionName);
	}

	public void actionPerformed(ActionEvent e) {
		translator.entryList.removeAll();

		DefaultListModel model = new DefaultListModel();
		// Scans the whole entries collection on each run and builds a new model, so earlier
		// filtering does not affect the result.
		for (int i = 0; i < translator.entries.size(); i++) {
			TranslationEntry curEntry = translator.entries
					.get(i);

			int type = curEntry.getStatus();
			if (type == 2) {
				model.addElement(curEntry);
			}
		}

		translator.entryList.setModel(model);

		int size = model.size();
		// With no matches nothing can be selected, so the translator is told explicitly that no
		// translation is selected.
		if (size > 0) {
			translator.entryList.setSelectedIndex(0);
			translator.entryList.ensureIndexIsVisible(0);
		} else {
			translator.selectTranslation(null);
		}
	}

	@Override
	public boolean isApplicable() {
		return translator.entries != null
				&& translator.entries.size() > 0;
	}

	final QTranslator translator;
}
