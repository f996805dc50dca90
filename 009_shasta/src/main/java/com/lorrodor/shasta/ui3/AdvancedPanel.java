package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.ui5.ToggleablePanel;

/**
 * The fifth card of the document options dialog: the built 003 page of the same place
 * (ui5.SettingsDialog, after the timing page) seen through this dialog's card interface.
 */
class AdvancedPanel extends ToggleablePanel implements EntityEditor {

    AdvancedPanel(int width) {
        super(width);
    }

    public void prepare(PageDocument document) {
        onOpen(document);
    }

    public void loadFrom(PageDocument document) {
        onLoad(document);
    }

    public void saveTo(PageDocument document) {
        onSave(document);
    }

    public boolean isValid(PageDocument document) {
        return onValidate(document);
    }

    public void release(PageDocument document) {
        onClose(document);
    }
}
