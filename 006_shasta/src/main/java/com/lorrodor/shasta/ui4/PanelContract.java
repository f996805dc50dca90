package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.view.Document2;

//
// The PanelContract interface enumerates the required methods supported by a
// component so that it can behave as a page in this application.
//
public interface PanelContract
{

    // Panels load their state from a document, store it back, and
    // report whether their input is valid.

    void prepare(Document2 document);

    void load(Document2 document);

    void store(Document2 document);

    boolean isValid(Document2 document);

    void cleanup(Document2 document);

}
