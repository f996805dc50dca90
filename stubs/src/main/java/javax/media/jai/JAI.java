// Stands in for javax.media.jai.JAI (Java Advanced Imaging core, whose jar Maven Central does not
// serve): the two operations the program runs, handed on to javax.imageio. "stream" decodes an image
// from a stream; "encode" writes its source image to (stream, format, encoder settings) through the
// JAI codec stand-in. An operation whose name is not given is told by its arguments.
package javax.media.jai;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncodeParam;
import com.sun.media.jai.codec.ImageEncoder;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public final class JAI {

    private JAI() {
    }

    /** Runs the operation with one parameter: "stream" on an InputStream. */
    public static RenderedOp create(String opName, Object param) {
        return create(opName, new ParameterBlock().add(param));
    }

    public static RenderedOp create(String opName, ParameterBlock args) {
        boolean decode = "stream".equalsIgnoreCase(opName)
                || (args.getNumSources() == 0 && args.getNumParameters() > 0 && args.getObjectParameter(0) instanceof InputStream);
        boolean encode = "encode".equalsIgnoreCase(opName)
                || (args.getNumSources() > 0 && args.getNumParameters() > 0 && args.getObjectParameter(0) instanceof OutputStream);
        try {
            if (decode) {
                BufferedImage image = ImageIO.read((InputStream) args.getObjectParameter(0));
                if (image == null) {
                    throw new IllegalArgumentException("no decoder for the stream");
                }
                return new RenderedOp(image);
            }
            if (encode) {
                RenderedImage source = args.getRenderedSource(0);
                String format = args.getNumParameters() > 1 ? (String) args.getObjectParameter(1) : null;
                ImageEncodeParam param = args.getNumParameters() > 2 ? (ImageEncodeParam) args.getObjectParameter(2) : null;
                ImageEncoder encoder = ImageCodec.createImageEncoder(format, (OutputStream) args.getObjectParameter(0), param);
                if (encoder == null) {
                    throw new IllegalArgumentException("no encoder for format " + format);
                }
                encoder.encode(source);
                return new RenderedOp(PlanarImage.toBufferedImage(source));
            }
        } catch (IOException e) {
            throw new IllegalStateException("operation " + opName + " failed", e);
        }
        throw new IllegalArgumentException("operation not supported: " + opName);
    }
}
