package com.lorrodor.shasta.document;

import com.lorrodor.shasta.progress.ProgressTask;

import java.io.File;

public interface FileConverter
{
	String getFormatName();
	
	boolean accepts(File file);

	void convert(File target, File dest, ProgressTask task)
	throws Exception;
}
