package com.lorrodor.shasta.document;

import com.lorrodor.shasta.progress.ProgressTask;

import java.io.File;

public interface FileFormat {
  public String getName();

  public FileInfo getInfo(File file);

  public void convert(File importFile, File exportFile, ProgressTask task) throws Exception ;
}
