// Stands in for com.davisor.transformer.TransformerOutputFile (the Davisor document converter, not
// served by any registry): page images written as files. The file's name gives the pages' base name
// and the image format by its extension (png where it has none): page n (from 0) of "slide.png" is
// "slide_page<n>.png", in the output directory of the parameters, else beside the file.
package com.davisor.transformer;

import java.io.File;

public class TransformerOutputFile extends TransformerOutput {

    private final File file;

    public TransformerOutputFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    /** The image format, from the file's extension. */
    public String getFormat() {
        String name = file.isDirectory() ? "" : file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot == name.length() - 1 ? "png" : name.substring(dot + 1).toLowerCase();
    }

    /** The file of page n (from 0), in directory. */
    public File getPageFile(File directory, int n) {
        String name = file.isDirectory() ? "" : file.getName();
        int dot = name.lastIndexOf('.');
        String base = dot < 0 ? name : name.substring(0, dot);
        return new File(directory, base + "_page" + n + "." + getFormat());
    }

    public String describe() {
        return getFormat() + " page images " + file;
    }
}
