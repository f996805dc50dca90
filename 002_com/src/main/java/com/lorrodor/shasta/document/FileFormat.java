/*
 * Contract for a named file format that can describe a file as a FileInfo and convert one file
 * into another while reporting progress to a Task.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.compat.Task;

import java.io.File;

public interface FileFormat {
  public String getName();

  public FileInfo getInfo(File file);

  public void convert(File importFile, File exportFile, Task task) throws Exception ;
}
