// Stands in for com.sun.media.jai.codec.BMPEncodeParam (the JAI image codecs, not served by Maven
// Central): the settings of the BMP encoder, written by javax.imageio.
package com.sun.media.jai.codec;

public class BMPEncodeParam extends ImageEncodeParam {

    String getFormatName() {
        return "bmp";
    }
}
