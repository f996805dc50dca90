// Stands in for com.davisor.transformer.TransformerParameters (the Davisor document converter, not
// served by any registry): the settings of a conversion.
package com.davisor.transformer;

import java.io.File;

public class TransformerParameters {

    private int canvasWidth;
    private int canvasHeight;
    private String outputDirectory;
    private boolean antialiasing;
    private boolean fontPathPreload;
    private String defaultFontSet;
    private String fontPath;
    private File workDirectory;

    /** The size each page image is fitted into, keeping the page's proportions. */
    public void setCanvasSize(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    /** The directory page images go into. */
    public void setOutputDirectory(String outputDirectory) {
        this.outputDirectory = outputDirectory;
    }

    public String getOutputDirectory() {
        return outputDirectory;
    }

    public void setAntialiasing(boolean antialiasing) {
        this.antialiasing = antialiasing;
    }

    public boolean getAntialiasing() {
        return antialiasing;
    }

    /** Whether the fonts of the font path are all loaded before converting. */
    public void setFontPathPreload(boolean fontPathPreload) {
        this.fontPathPreload = fontPathPreload;
    }

    public boolean getFontPathPreload() {
        return fontPathPreload;
    }

    /** The font set used for text whose font is not at hand. */
    public void setDefaultFontSet(String defaultFontSet) {
        this.defaultFontSet = defaultFontSet;
    }

    public String getDefaultFontSet() {
        return defaultFontSet;
    }

    /** The directory of the fonts documents may name. */
    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public String getFontPath() {
        return fontPath;
    }

    /** The directory for the converter's working files. */
    public void setWorkDirectory(File workDirectory) {
        this.workDirectory = workDirectory;
    }

    public File getWorkDirectory() {
        return workDirectory;
    }
}
