package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.diagram.DrawingDocument;

/**
 * A page of the settings dialog: it is opened on a document, loads the
 * document's settings, saves them back, checks them, and is closed.
 */
public interface SettingsPage {

    void onOpen(DrawingDocument document);

    void onLoad(DrawingDocument document);

    void onSave(DrawingDocument document);

    boolean onValidate(DrawingDocument document);

    void onClose(DrawingDocument document);
}
