/*
 * Accepts a file when its name, lower-cased, ends with a dot and the given extension, which the
 * constructor lower-cases once.
 */
package com.lorrodor.shasta.pagerender;

import java.io.File;
import java.io.FileFilter;

final class ExtensionFileFilter implements FileFilter
{
    private String extension;
    final PageRenderer renderer;
    
    public ExtensionFileFilter(final PageRenderer renderer, final String s) {
        super();
        this.renderer = renderer;
        // For example "PNG" gives ".png", which matches "a.Png".
        this.extension = "." + s.toLowerCase();
    }
    
    @Override
	public boolean accept(final File f) {
        if (f.getName().toLowerCase().endsWith(this.extension)) {
            return true;
        }
        return false;
    }
}
