// Stands in for com.sun.media.jai.codec.PNGEncodeParam (the JAI image codecs, not served by Maven
// Central): the settings of the PNG encoder, written by javax.imageio.
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;

public class PNGEncodeParam extends ImageEncodeParam {

    /** The settings that suit the image: javax.imageio picks the PNG colour type from its layout. */
    public static PNGEncodeParam getDefaultEncodeParam(RenderedImage im) {
        return new PNGEncodeParam();
    }

    String getFormatName() {
        return "png";
    }
}
