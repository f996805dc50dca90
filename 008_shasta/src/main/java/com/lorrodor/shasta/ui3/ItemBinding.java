package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.view.BaseDocument;

/**
 * A page of the document settings shown by {@link EntryPanel}: it is handed the
 * document, loads its fields from it, writes them back, checks its input and is
 * told when the settings are left.
 */
public interface ItemBinding {
    void setDocument(BaseDocument document);
    void load(BaseDocument document);
    void update(BaseDocument document);
    boolean isValid(BaseDocument document);
    void finish(BaseDocument document);
}
