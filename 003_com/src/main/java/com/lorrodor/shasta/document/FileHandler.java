/*
 * Importer contract: accepts tests a file, importFile brings it in under a progress Task, getName
 * labels it.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.progress.Task;

import java.io.File;

public interface FileHandler
    {
    boolean accepts(File f);

    void importFile(File newDocument, File problemFlag, Task task) throws Exception;

    String getName();
    }
