// Stands in for com.sun.media.jai.codec.TIFFEncodeParam (the JAI image codecs, not served by Maven
// Central): the settings of the TIFF encoder, written by javax.imageio.
package com.sun.media.jai.codec;

public class TIFFEncodeParam extends ImageEncodeParam {

    String getFormatName() {
        return "tiff";
    }
}
