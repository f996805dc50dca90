// Stands in for com.sun.media.jai.codec.ImageEncodeParam (the JAI image codecs, not served by Maven
// Central): the settings of an encoder; each kind names the image format it writes, for javax.imageio.
package com.sun.media.jai.codec;

public abstract class ImageEncodeParam {

    /** The javax.imageio format name of the encoder these settings are for. */
    abstract String getFormatName();
}
