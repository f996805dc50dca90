// Stands in for com.sun.media.jai.codec.ImageCodec (the JAI image codecs, not served by Maven
// Central): makes encoders that hand the work on to javax.imageio. The format is the one of the
// settings given (JPEG, PNG, TIFF, BMP), else the one named.
package com.sun.media.jai.codec;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public abstract class ImageCodec {

    /** An encoder for the format, writing to dst; null where javax.imageio has no writer for it. */
    public static ImageEncoder createImageEncoder(String name, OutputStream dst, ImageEncodeParam param) {
        String format = param != null ? param.getFormatName() : name;
        if (format == null || !ImageIO.getImageWritersByFormatName(format).hasNext()) {
            return null;
        }
        return new ImageIOEncoder(format, dst, param);
    }

    private static class ImageIOEncoder implements ImageEncoder {
        private final String format;
        private final OutputStream out;
        private final ImageEncodeParam param;

        ImageIOEncoder(String format, OutputStream out, ImageEncodeParam param) {
            this.format = format;
            this.out = out;
            this.param = param;
        }

        public void encode(RenderedImage im) throws IOException {
            Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName(format);
            ImageWriter writer = writers.next();
            boolean opaqueFormat = format.equals("jpeg") || format.equals("bmp");
            boolean alpha = im.getColorModel().hasAlpha();
            if ((opaqueFormat && alpha) || !writer.getOriginatingProvider().canEncodeImage(im)) {
                // drawn again in a layout the writer takes; JPEG and BMP carry no alpha
                int type = opaqueFormat || !alpha ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB;
                BufferedImage copy = new BufferedImage(im.getWidth(), im.getHeight(), type);
                Graphics2D g = copy.createGraphics();
                g.drawRenderedImage(im, new java.awt.geom.AffineTransform());
                g.dispose();
                im = copy;
            }
            ImageWriteParam writeParam = writer.getDefaultWriteParam();
            if (param instanceof JPEGEncodeParam) {
                writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                writeParam.setCompressionQuality(((JPEGEncodeParam) param).getQuality());
            }
            ImageOutputStream ios = ImageIO.createImageOutputStream(out);
            try {
                writer.setOutput(ios);
                writer.write(null, new IIOImage(im, null, null), writeParam);
            } finally {
                writer.dispose();
                ios.flush();
                ios.close();
            }
            out.flush();
        }
    }
}
