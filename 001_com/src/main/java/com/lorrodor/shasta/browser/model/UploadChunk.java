/*
 * Holder for one chunk's bytes, size, name and MIME type; the private constructor allows instances
 * only from inside this class.
 */
package com.lorrodor.shasta.browser.model;

import java.io.ByteArrayOutputStream;

final class UploadChunk {
    public ByteArrayOutputStream data;
    public long size;
    public String name;
    public String mimeType;

    private UploadChunk() {
    }
}
