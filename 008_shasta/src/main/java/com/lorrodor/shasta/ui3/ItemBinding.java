package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.view.Document2;

/**
 * A page of the document settings shown by {@link EntryPanel}: it is handed the
 * document, loads its fields from it, writes them back, checks its input and is
 * told when the settings are left.
 */
public interface ItemBinding {
    void setDocument(Document2 document);
    void load(Document2 document);
    void update(Document2 document);
    boolean isValid(Document2 document);
    void finish(Document2 document);
}
