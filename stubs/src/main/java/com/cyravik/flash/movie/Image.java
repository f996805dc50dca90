/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.flash.movie;

import com.cyravik.flash.interfaces.SWFTagTypes;
import com.cyravik.flash.structs.AlphaColor;
import com.cyravik.flash.structs.Color;

import java.io.IOException;
import java.io.InputStream;

/** A bitmap symbol; Lossless and JPEG are written by the served images. */
public abstract class Image extends Symbol {

    public Image() {
        super();
    }

    /**
     * A lossless (zlib) bitmap: the served Image.Lossless holds and writes it. It may carry its
     * bitmap data already compressed (colour table and pixels, as the tag takes them), which is
     * then written as it is.
     */
    public static class Lossless extends Image {

        protected final ServedLossless image;
        protected final Color[] colorTable;
        protected final byte[] precompressedData;

        public Lossless(com.anotherbigidea.flash.structs.Color[] colorTable, byte[] imageData, double width,
                        double height, boolean hasAlpha, int format) {
            this(colorTable, imageData, null, width, height, hasAlpha, format);
        }

        /** A bitmap whose compressed data (colour table and pixels, zlib) is given too. */
        public Lossless(com.anotherbigidea.flash.structs.Color[] colorTable, byte[] imageData, byte[] precompressedData,
                        double width, double height, boolean hasAlpha, int format) {
            super();
            this.colorTable = colors(colorTable);
            this.precompressedData = precompressedData;
            image = new ServedLossless(this.colorTable, imageData, width, height, hasAlpha, format);
        }

        private static Color[] colors(com.anotherbigidea.flash.structs.Color[] served) {
            if (served == null || served instanceof Color[]) {
                return (Color[]) served;
            }
            Color[] colors = new Color[served.length];
            for (int i = 0; i < served.length; i++) {
                com.anotherbigidea.flash.structs.Color c = served[i];
                if (c instanceof Color) {
                    colors[i] = (Color) c;
                } else if (c instanceof com.anotherbigidea.flash.structs.AlphaColor) {
                    colors[i] = new AlphaColor(c.getRed(), c.getGreen(), c.getBlue(),
                            ((com.anotherbigidea.flash.structs.AlphaColor) c).getAlpha());
                } else if (c != null) {
                    colors[i] = new Color(c.getRed(), c.getGreen(), c.getBlue());
                }
            }
            return colors;
        }

        public byte[] getImageData() {
            return image.getImageData();
        }

        /** The compressed bitmap data, or null where the bitmap is compressed as it is written. */
        public byte[] getPrecompressedData() {
            return precompressedData;
        }

        public Color[] getColorTable() {
            return colorTable;
        }

        public double getWidth() {
            return image.getWidth();
        }

        public double getHeight() {
            return image.getHeight();
        }

        public boolean hasAlpha() {
            return image.hasAlpha();
        }

        public int getFormat() {
            return image.getFormat();
        }

        @Override
        protected int defineSymbol(Movie movie, SWFTagTypes timelineWriter, SWFTagTypes definitionWriter)
                throws IOException {
            if (precompressedData == null) {
                return image.defineIn(movie, timelineWriter, definitionWriter);
            }
            int id = getNextId(movie);
            int colorTableSize = colorTable == null ? 0 : colorTable.length;
            if (hasAlpha()) {
                definitionWriter.tagDefineBitsLossless2(id, getFormat(), (int) getWidth(), (int) getHeight(),
                        colorTableSize, precompressedData);
            } else {
                definitionWriter.tagDefineBitsLossless(id, getFormat(), (int) getWidth(), (int) getHeight(),
                        colorTableSize, precompressedData);
            }
            return id;
        }
    }

    /** A JPEG bitmap: the served Image.JPEG holds and writes it; with an alpha channel, as DefineBitsJPEG3. */
    public static class JPEG extends Image {

        protected final ServedJPEG image;
        protected final byte[] alphaData;

        public JPEG(InputStream jpegIn) {
            super();
            image = new ServedJPEG(jpegIn);
            alphaData = null;
        }

        public JPEG(byte[] jpegData) {
            this(jpegData, null);
        }

        /** A JPEG with its alpha channel (zlib-compressed, a byte a pixel), or none where alphaData is null. */
        public JPEG(byte[] jpegData, byte[] alphaData) {
            super();
            image = new ServedJPEG(jpegData);
            this.alphaData = alphaData;
        }

        public byte[] getImageData() {
            return image.getImageData();
        }

        public byte[] getAlphaData() {
            return alphaData;
        }

        @Override
        protected int defineSymbol(Movie movie, SWFTagTypes timelineWriter, SWFTagTypes definitionWriter)
                throws IOException {
            if (alphaData == null) {
                return image.defineIn(movie, timelineWriter, definitionWriter);
            }
            int id = getNextId(movie);
            definitionWriter.tagDefineBitsJPEG3(id, image.getImageData(), alphaData);
            return id;
        }
    }

    static class ServedLossless extends com.anotherbigidea.flash.movie.Image.Lossless {
        ServedLossless(com.anotherbigidea.flash.structs.Color[] colorTable, byte[] imageData, double width,
                       double height, boolean hasAlpha, int format) {
            super(colorTable, imageData, width, height, hasAlpha, format);
        }

        int defineIn(Movie movie, com.anotherbigidea.flash.interfaces.SWFTagTypes timelineWriter,
                     com.anotherbigidea.flash.interfaces.SWFTagTypes definitionWriter) throws IOException {
            return define(movie, timelineWriter, definitionWriter);
        }
    }

    static class ServedJPEG extends com.anotherbigidea.flash.movie.Image.JPEG {
        ServedJPEG(InputStream jpegIn) {
            super(jpegIn);
        }

        ServedJPEG(byte[] jpegData) {
            super(jpegData);
        }

        int defineIn(Movie movie, com.anotherbigidea.flash.interfaces.SWFTagTypes timelineWriter,
                     com.anotherbigidea.flash.interfaces.SWFTagTypes definitionWriter) throws IOException {
            return define(movie, timelineWriter, definitionWriter);
        }
    }
}
