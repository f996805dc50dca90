package com.lorrodor.shasta.document;

import com.lorrodor.shasta.progress.Job;

import java.io.File;

public interface FileHandler {
    String getFormatName();
    DocumentInfo describe(File file);
    void convert(File inFile, File outFile, Job job) throws Exception;
}
