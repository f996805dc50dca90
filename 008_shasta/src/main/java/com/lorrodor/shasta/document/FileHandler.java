/*
 * Contract for one file format: its name, a DocumentInfo for a file, and conversion between files.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.compat.Task;

import java.io.File;

public interface FileHandler {
    String getFormatName();
    DocumentInfo describe(File file);
    void convert(File inFile, File outFile, Task job) throws Exception;
}
