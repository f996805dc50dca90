// Stands in for javax.media.jai.RenderedOp (Java Advanced Imaging core, whose jar Maven Central does
// not serve): the image a JAI operation made.
package javax.media.jai;

import java.awt.image.BufferedImage;

public class RenderedOp extends PlanarImage {

    RenderedOp(BufferedImage image) {
        super(image);
    }
}
