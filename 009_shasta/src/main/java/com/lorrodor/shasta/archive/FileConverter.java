/*
 * Contract for a named converter that tests whether it accepts a file and converts one File into a
 * second, given a Task.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.compat.Task;

import java.io.File;

public interface FileConverter
{
    public String getName();
    
    public boolean canConvert( File file );
    
    public void convert( File file, File file2, Task task ) throws Exception;
}
