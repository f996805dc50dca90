// Stands in for com.davisor.transformer.TransformerInputFile (the Davisor document converter, not
// served by any registry): the file a conversion reads, with the stream it opens on it.
package com.davisor.transformer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TransformerInputFile {

    private final File file;
    private InputStream stream;

    public TransformerInputFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    /** The stream on the file, opened on first use and kept until close(). */
    public synchronized InputStream getInputStream() throws IOException {
        if (stream == null) {
            stream = new BufferedInputStream(new FileInputStream(file));
        }
        return stream;
    }

    public synchronized void close() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // closing a file only read from: nothing is lost
            }
            stream = null;
        }
    }
}
