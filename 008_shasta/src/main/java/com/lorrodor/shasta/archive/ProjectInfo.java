package com.lorrodor.shasta.archive;

import java.io.File;

/**
 * A converter of an older project format: it tells whether it can still read
 * its format and reads the project's files below a base folder
 * (DocumentExporter; 010 archive.ProjectExporter names the same interface Migrator).
 */
public interface ProjectInfo {

    boolean isSupported();

    void setBaseDir(File dir);
}
