// Stands in for com.sun.media.jai.codec.ImageEncoder (the JAI image codecs, not served by Maven
// Central): writes an image to the stream it was made for.
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;

public interface ImageEncoder {

    void encode(RenderedImage im) throws IOException;
}
