package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;

final class FilterUntranslatedAction extends BaseAction {
	private static final String actionName = "".intern();

	public FilterUntranslatedAction(QTranslator translator) {
		super();
		this.translator = translator;

		setName(actionName);
	}

	public void actionPerformed(ActionEvent e) {
		translator.translations.removeAll();

		DefaultListModel model = new DefaultListModel();
		for (int i = 0; i < translator.translationList.size(); i++) {
			TranslationEntry curEntry = (TranslationEntry) translator.translationList
					.get(i);

			int type = curEntry.getType();
			if (type == 0) {
				model.addElement(curEntry);
			}
		}

		translator.translations.setModel(model);

		int size = model.size();
		if (size > 0) {
			translator.translations.setSelectedIndex(0);
			translator.translations.ensureIndexIsVisible(0);
		} else {
			translator.selectTranslation(null);
		}
	}

	@Override
	public boolean isApplicable() {
		return translator.translationList != null
				&& translator.translationList.size() > 0;
	}

	final QTranslator translator;
}
