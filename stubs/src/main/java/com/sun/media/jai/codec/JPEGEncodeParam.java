// Stands in for com.sun.media.jai.codec.JPEGEncodeParam (the JAI image codecs, not served by Maven
// Central): the settings of the JPEG encoder, written by javax.imageio.
package com.sun.media.jai.codec;

public class JPEGEncodeParam extends ImageEncodeParam {

    private float quality = 0.75F;

    /** Sets the compression quality, from 0.0 (smallest file) to 1.0 (best image). */
    public void setQuality(float quality) {
        this.quality = quality;
    }

    public float getQuality() {
        return quality;
    }

    String getFormatName() {
        return "jpeg";
    }
}
