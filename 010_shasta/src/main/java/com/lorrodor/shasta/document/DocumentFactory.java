/*
 * A contract for loaders that describe a file with a DocumentInfo and migrate a source file into a
 * target file, reporting through a Task.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.compat.Task;

import java.io.File;

public interface DocumentFactory {
    String getName4();

    DocumentInfo createInfo(File file);

    void migrate(File source_file, File target_file, Task task) throws Exception;
}
