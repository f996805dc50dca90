package com.lorrodor.shasta.archive2;

import com.lorrodor.shasta.compat.Task;

import java.io.File;

public interface FileFormat {
    /**
     * The file extension associated with this file format.
     *
     * @return file extension for saving/loading info in this format.
     */
    public String getExtension();

    /**
     * Reads a file into an item descriptor.
     * @param source source file to import
     * @return an item descriptor.
     */
    public ItemDescriptor read(File source);

    /**
     * Exports an item descriptor from a file to another file.
     *
     * @param source source file to import
     * @param target file to save the item descriptor to
     * @param async the job the export runs in
     * @throws Exception if an execption occurs while loading the file
     */
    public void export(File source, File target, Task async) throws Exception;
}
