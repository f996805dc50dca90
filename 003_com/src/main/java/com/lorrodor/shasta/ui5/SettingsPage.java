package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.diagram.PageDocument;

/**
 * A page of the settings dialog: it is opened on a document, loads the
 * document's settings, saves them back, checks them, and is closed.
 */
public interface SettingsPage {

    void onOpen(PageDocument document);

    void onLoad(PageDocument document);

    void onSave(PageDocument document);

    boolean onValidate(PageDocument document);

    void onClose(PageDocument document);
}
