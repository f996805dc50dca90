/*
 * Contract for a named converter that tests a file and converts it into another file.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.compat.Task;

import java.io.File;

public interface FileConverter
{
	String getFormatName();
	
	boolean accepts(File file);

	void convert(File target, File dest, Task task)
	throws Exception;
}
