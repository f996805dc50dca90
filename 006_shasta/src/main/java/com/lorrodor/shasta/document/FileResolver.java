package com.lorrodor.shasta.document;

import com.lorrodor.shasta.compat.Task;

import java.io.File;

/**
 * Creates and processes the information associated with a file.
 */
public interface FileResolver {
	
	String getName5();
	
	FileInfo createInfo(File file);

	void process(File file, File language, Task op) throws Exception;
}
