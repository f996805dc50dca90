// Stands in for com.davisor.transformer.event.TransformerPageEndEvent (the Davisor document converter,
// not served by any registry): a page of the document has been written.
package com.davisor.transformer.event;

import com.davisor.transformer.TransformerArguments;

import java.io.File;

public class TransformerPageEndEvent extends TransformerTaskEvent {

    private final File pageOutputFile;

    public TransformerPageEndEvent(TransformerArguments arguments, File pageOutputFile) {
        super(arguments);
        this.pageOutputFile = pageOutputFile;
    }

    /** The file the page was written to. */
    public File getPageOutputFile() {
        return pageOutputFile;
    }
}
