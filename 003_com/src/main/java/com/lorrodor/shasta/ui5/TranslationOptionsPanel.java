package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.ui2.ModeChoicePanel;

/**
 * The third page of the settings dialog: the built 010 page of the same place
 * (ui2.OptionsDialog's orientation choice) seen through this dialog's page interface.
 */
class TranslationOptionsPanel extends ModeChoicePanel implements SettingsPage {

    TranslationOptionsPanel(int width) {
        super(width);
    }

    public void onOpen(PageDocument document) {
        reset(document);
    }

    public void onLoad(PageDocument document) {
        load(document);
    }

    public void onSave(PageDocument document) {
        save(document);
    }

    public boolean onValidate(PageDocument document) {
        return isValid(document);
    }

    public void onClose(PageDocument document) {
        onUnload(document);
    }
}
