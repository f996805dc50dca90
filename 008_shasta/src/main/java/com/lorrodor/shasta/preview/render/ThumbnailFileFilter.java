package com.lorrodor.shasta.preview.render;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the page image files of the output directory: those whose names end with the given suffix.
 */
class ThumbnailFileFilter implements FilenameFilter
{
    final ThumbnailGenerator owner;
    private final String suffix;

    ThumbnailFileFilter(ThumbnailGenerator owner, String suffix)
    {
        this.owner = owner;
        this.suffix = suffix;
    }

    @Override
    public boolean accept(File dir, String name)
    {
        return name.endsWith(suffix);
    }
}
