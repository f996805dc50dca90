/*
 * Turns diagram nodes, AWT images, fonts and colours into objects of the cyravik flash movie
 * library, and builds buttons and movie clips from them. The sprite methods paint a node or item
 * into a transparent canvas with a 3-pixel margin and pass it to shapeFromImage, which picks
 * lossless compression settings by zoom level and, for any level other than NEAR_FULL, first
 * reduces the image to a palette through copyWithAlpha. The button builders stack shapes as hit,
 * up, over and down layers and copy action blocks from an existing button, while the frame helpers
 * append frames to clips. Every loop here reads LoggerFactory.stopFlag once on entry and, when it
 * is nonzero, ends after its first pass.
 */
package com.lorrodor.shasta.events;

import com.lorrodor.shasta.flash.Tuning;

import com.lorrodor.shasta.util.LoggerFactory;
import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Font;
import com.cyravik.flash.movie.FontDefinition;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Image;
import com.cyravik.flash.movie.ImageUtil;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Placement;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Symbol;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.structs.AlphaColor;
import com.cyravik.flash.structs.Color;
import com.lorrodor.shasta.view.ZoomLevel2;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.view.ShapeStyle;
import com.lorrodor.shasta.diagram.TextIconItem;
import com.lorrodor.shasta.util.DebugLog;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.JPEGEncodeParam;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ReplicateScaleFilter;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class FlashHelper implements Tuning {
    /**
     * Class logger, named through the same two-step decoding used for the strings below.
     */
    private static Logger log = DebugLog.getLogger(decode(prepare("")));
    /**
     * Index 0 is the placement name that buildButtonWithLayers looks up on frame 1, and index 1 is
     * the format name given to ImageCodec in encodeJpeg.
     */
    private static final String[] strings = {decode(prepare("")), decode(prepare(""))};

    /**
     * Returns an ARGB copy with 3 transparent pixels on every side, so a 100x40 image becomes
     * 106x46. A null image is returned as is. The source is flushed once it has been copied.
     */
    public static BufferedImage padImage(BufferedImage image) {
        if (image == null) {
            return image;
        }
        BufferedImage padded = new BufferedImage(image.getWidth() + 6, image.getHeight() + 6, 2);
        padded.getGraphics().drawImage(image, 3, 3, null);
        image.flush();
        return padded;
    }

    /**
     * Moves the node to (3,3) so that it paints inside the margin of a canvas 6 pixels larger than
     * the node, then puts the node back at its old position before the image is turned into a
     * shape.
     */
    public static Shape shapeFromSprite(Node node, ZoomLevel2 style, boolean hasAlpha) {
        int oldX = node.getX();
        int oldY = node.getY();
        node.setX(3);
        node.setY(3);
        BufferedImage image = new BufferedImage(node.getWidth() + 6, node.getHeight() + 6, 2);
        Graphics2D g2d = image.createGraphics();
        // Antialiasing lets the painted edges blend into the transparent margin instead of ending
        // in hard steps.
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        node.paint(g2d);
        g2d.dispose();
        node.setX(oldX);
        node.setY(oldY);
        return shapeFromImage(image, style, hasAlpha);
    }

    /**
     * Same steps as shapeFromSprite, except that state is passed unchanged to item.paint.
     */
    public static Shape shapeFromSpriteFrame(TextIconItem item, ZoomLevel2 style, boolean hasAlpha, int state) {
        int oldX = item.getX();
        int oldY = item.getY();
        item.setX(3);
        item.setY(3);
        BufferedImage bi = new BufferedImage(item.getWidth() + 6, item.getHeight() + 6, 2);
        Graphics2D g2d = bi.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        item.paint(g2d, state);
        g2d.dispose();
        item.setX(oldX);
        item.setY(oldY);
        return shapeFromImage(bi, style, hasAlpha);
    }

    /**
     * NEAR_FULL keeps the full-colour image and uses code 5 with createLosslessImage. Every other
     * level is palette-reduced first and uses code 3. In both cases the shape takes the width and
     * height of the unreduced image.
     */
    public static Shape shapeFromImage(BufferedImage image, ZoomLevel2 style, boolean hasAlpha) {
        Image.Lossless lossless = null;
        if (style.equals(ZoomLevel2.NEAR_FULL)) {
            lossless = ImageUtil.createLosslessImage(image, 5, hasAlpha);
        } else {
            BufferedImage reduced = copyWithAlpha(image, style, hasAlpha);
            lossless = ImageUtil.createLosslessImage(reduced, 3, hasAlpha);
        }
        return ImageUtil.shapeForImage(lossless, image.getWidth(), image.getHeight());
    }

    // Reduces the image to an indexed palette, restoring the source alpha channel when requested.
    public static BufferedImage copyWithAlpha(BufferedImage image, ZoomLevel2 style, boolean hasAlpha) {
        // When the flag is set, the ARGB branch returns at once with an empty, fully transparent
        // image.
        boolean guard = false;
        guard = (LoggerFactory.stopFlag != 0);
        // Type 13 is TYPE_BYTE_INDEXED. Drawing into it with dithering enabled maps every source
        // colour onto its fixed palette.
        BufferedImage indexed = new BufferedImage(image.getWidth(), image.getHeight(), 13);
        Graphics2D g2d = (Graphics2D) indexed.getGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
        g2d.drawImage(image, 0, 0, null);
        g2d.dispose();
        BufferedImage result = null;
        int w = image.getWidth();
        int h = image.getHeight();
        // The indexed image holds no source alpha, so each pixel's palette colour is joined with
        // the original pixel's alpha byte in a new ARGB image.
        if (hasAlpha) {
            result = new BufferedImage(image.getWidth(), image.getHeight(), 2);
            int x = 0;
            while (x < w) {
                if (guard) {
                    return result;
                }
                int y = 0;
                while (y < h) {
                    int rgb = indexed.getRGB(x, y);
                    int rgb2 = image.getRGB(x, y);
                    int color = rgb & 0xffffff;
                    // The arithmetic shift followed by the left shift keeps only the top byte. For
                    // example, a palette pixel 0xFF336699 and a source pixel 0x80123456 give
                    // colour 0x336699 and alpha 0x80000000, which are written as 0x80336699.
                    int alpha = (rgb2 >> 24) << 24;
                    rgb2 = alpha | color;
                    result.setRGB(x, y, rgb2);
                    y++;
                    if (guard) {
                        break;
                    }
                }
                x++;
                if (guard) {
                    return result;
                }
            }
        } else {
            // Without alpha, the palette image itself is the result.
            result = indexed;
        }
        return result;
    }

    public static Shape shapeFromJpeg(BufferedImage image, ZoomLevel2 style, boolean hasAlpha)
            throws Exception {
        // Wraps the JPEG bytes from encodeJpeg in a shape with the source's dimensions.
        return ImageUtil.shapeForImage(encodeJpeg(image, style, hasAlpha), image.getWidth(null), image.getHeight(null));
    }

    public static Image encodeJpeg(BufferedImage image, ZoomLevel2 style, boolean hasAlpha) throws Exception {
        Image.JPEG outImg = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int w = image.getWidth(null);
        int h = image.getHeight(null);
        // Type 1 is TYPE_INT_RGB. JPEG has no alpha, so the image is drawn onto this zero-filled
        // canvas, and fully transparent source pixels come out black.
        BufferedImage rgbImage = new BufferedImage(w, h, 1);
        Graphics gc = rgbImage.getGraphics();
        gc.drawImage(image, 0, 0, null);
        JPEGEncodeParam param = new JPEGEncodeParam();
        // The zoom level's scale is used as the encoder quality.
        param.setQuality(style.getScale());
        ImageEncoder encoder = ImageCodec.createImageEncoder(strings[1], baos, param);
        encoder.encode(rgbImage);
        baos.flush();
        outImg = new Image.JPEG(baos.toByteArray(), null);
        image.flush();
        return outImg;
    }

    /**
     * Builds a button from three pre-rendered images, each compressed losslessly with alpha (code
     * 5). The flag positions match those in buildButtonWithLayers, so the up image also serves as
     * the hit area at depth 1, down sits at depth 2 and over at depth 3. Each action block of
     * source is recreated with its conditions and its bytes copied across.
     */
    public static Button buildStateButton(Button source, BufferedImage up, BufferedImage over,
            BufferedImage down) throws Exception {
        boolean guard = false;
        guard = (LoggerFactory.stopFlag != 0);
        Button button = null;
        button = new Button(false);
        Shape shUp = ImageUtil.shapeForImage(
                ImageUtil.createLosslessImage(up, 5, true),
                up.getWidth(),
                up.getHeight());
        Shape shOver = ImageUtil.shapeForImage(
                ImageUtil.createLosslessImage(over, 5, true),
                over.getWidth(),
                over.getHeight());
        Shape shDown = ImageUtil.shapeForImage(
                ImageUtil.createLosslessImage(down, 5, true),
                down.getWidth(),
                down.getHeight());
        button.addLayer(shUp, new Transform(0, 0), null, 1, true, true, false, false);
        button.addLayer(shDown, new Transform(0, 0), null, 2, false, false, true, false);
        button.addLayer(shOver, new Transform(0, 0), null, 3, false, false, false, true);
        ArrayList acts = source.getActions();
        int i = 0;
        while (i < acts.size()) {
            Actions action = (Actions) acts.get(i);
            Button target = button;
            if (guard) {
                return target;
            }
            target.addActions(action.getConditions(), 8).copyBytes(action);
            i++;
            if (guard) {
                break;
            }
        }
        return button;
    }

    /**
     * Makes a new clip: an optional empty first frame, then source frames 1 through getFrameCount
     * (numbering starts at 1), then an optional frame that calls stop. A 3-frame source with both
     * flags set gives 5 frames.
     */
    public static MovieClip copyClip(MovieClip source, boolean leadingFrame, boolean stopFrame) {
        MovieClip clip = null;
        boolean guard;
        guard = (LoggerFactory.stopFlag != 0);

        clip = new MovieClip();
        if (leadingFrame) {
            clip.appendFrame();
        }

        int i = 1;

        while (i <= source.getFrameCount()) {
            clip.appendFrame(source.getFrame(i));

            i++;
            if (guard) {
                return clip;
            }
        }

        if (stopFrame) {
            clip.appendFrame().stop();
        }

        return clip;
    }

    /**
     * Same frame copying as copyClip, but reads from a whole Movie.
     */
    public static MovieClip copyMovieAsClip(Movie movie, boolean leadingFrame, boolean stopFrame) {
        MovieClip clip = null;
        boolean guard = false;
        guard = (LoggerFactory.stopFlag != 0);

        clip = new MovieClip();
        if (leadingFrame) {
            clip.appendFrame();
        }

        int i = 1;

        while (i <= movie.getFrameCount()) {
            clip.appendFrame(movie.getFrame(i));

            i++;
            if (guard) {
                return clip;
            }
        }

        if (stopFrame) {
            clip.appendFrame().stop();
        }

        return clip;
    }

    public static BufferedImage scaleImage(BufferedImage image, int width, int height) {
        // ReplicateScaleFilter scales by copying pixels, without any smoothing.
        ReplicateScaleFilter filter = new ReplicateScaleFilter(width, height);
        FilteredImageSource source = new FilteredImageSource(image.getSource(), filter);
        java.awt.Image scaled = Toolkit.getDefaultToolkit().createImage(source);
        // The Toolkit image is produced asynchronously. Wrapping it in ImageIcon waits for it to
        // load, so that getWidth and getHeight return real sizes instead of -1.
        scaled = new ImageIcon(scaled).getImage();
        BufferedImage result = new BufferedImage(scaled.getWidth(null), scaled.getHeight(null), 2);
        Graphics gc = result.getGraphics();
        gc.drawImage(scaled, 0, 0, null);
        gc.dispose();
        return result;
    }

    public static Font toFlashFont(java.awt.Font awtFont) {
        // Only the name and the italic and bold flags come from the AWT font. All other arguments
        // are fixed.
        FontDefinition definition = new FontDefinition(
                awtFont.getName(),
                0d, 0d, 0d,
                true, false, true,
                awtFont.isItalic(),
                awtFont.isBold(),
                false, false, false);
        return new Font(definition);
    }

    public static Color toFlashColor(java.awt.Color color) {
        return new Color(color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * Alpha runs from 0 to 1 and is scaled to 0–255 with truncation, so 0.5 gives 127.
     */
    public static AlphaColor toAlphaColor(java.awt.Color color, float alpha) {
        return new AlphaColor(color.getRed(), color.getGreen(), color.getBlue(), (int) (alpha * 255));
    }

    public static BufferedImage padImageBy(BufferedImage image, int padding) {
        // The canvas grows by padding on each side, so 10x10 with padding 3 becomes 16x16.
        BufferedImage paddedImage = new BufferedImage(image.getWidth() + padding * 2, image.getHeight() + padding * 2, 2);
        paddedImage.getGraphics().drawImage(image, 1, 1, null);
        return paddedImage;
    }

    /**
     * Scans the frame's placements in order for an exact name match (compareTo equals 0) and
     * returns the symbol of the first match's instance, or null when there is none.
     */
    public static Symbol findSymbol(Frame frame, String name) {
        boolean guard = false;
        guard = (LoggerFactory.stopFlag != 0);

        Placement[] placements = frame.getPlacements();
        int i = 0;
        while (true) {
            if (i < placements.length) {
                if (placements[i].getName().compareTo(name) == 0) {
                    return placements[i].getInstance().getSymbol();
                }
                i++;
                if (guard) {
                    return null;
                }
                continue;
            } else {
                return null;
            }
        }
    }

    /**
     * Appends one frame, then one more for each value of i from step up to limit. Because i is an
     * int, every i += step truncates. With limit 10 and step 2.5, i takes the values 2, 4, 6, 8
     * and 10, so 6 frames are added in total. Returns the last frame appended.
     */
    public static Frame appendSteppedFrames(MovieClip clip, int limit, double step) {
        Frame res = null;
        boolean guard;
        guard = (LoggerFactory.stopFlag != 0);

        int i = (int) step;

        res = clip.appendFrame();

        while (i <= limit) {
            res = clip.appendFrame();
            i += step;
            if (guard) {
                break;
            }
        }

        return res;
    }

    /**
     * Appends count frames, but always at least one, even when count is zero or negative. Returns
     * the last frame appended.
     */
    public static Frame appendFrames(MovieClip clip, int count) {
        Frame res = null;
        boolean guard = false;
        guard = (LoggerFactory.stopFlag != 0);

        int i = 1;
        res = clip.appendFrame();

        while (i < count) {
            res = clip.appendFrame();
            i++;
            if (guard) {
                break;
            }
        }

        return res;
    }

    /**
     * Takes each instance out of the caller's list and out of the frame, so the list is empty on
     * return unless the stop flag ended the loop early.
     */
    public static void removeInstances(Frame frame, ArrayList<Instance> instances) {
        Iterator it;
        boolean guard = false;
        guard = (LoggerFactory.stopFlag != 0);
        it = instances.iterator();

        while (it.hasNext()) {
            Instance obj = (Instance) it.next();

            it.remove();
            frame.remove(obj);
            if (guard) {
                break;
            }
        }
    }

    /**
     * Style index 1 refers to the first fill style and the first line style defined just above.
     * The outline is given alpha 0 when thickness is 0, and fill opacity from 0 to 1 maps to
     * 0–255. The corners use width-1 and height-1, so a 20x10 rectangle uses 19 and 9.
     */
    public static Shape borderedRectShape(Rectangle bounds, ShapeStyle style) {
        Shape shape = new Shape();
        AlphaColor line = new AlphaColor(style.getLineColor().getRed(),
                style.getLineColor().getGreen(),
                style.getLineColor().getBlue(),
                (style.getThickness() == 0) ? 0 : 0xff);
        shape.defineFillStyle(new AlphaColor(style.getFillColor().getRed(),
                style.getFillColor().getGreen(),
                style.getFillColor().getBlue(),
                (int) (style.getOpacity() * 255)));
        shape.setLeftFillStyle(1);
        shape.defineLineStyle(style.getThickness(), line);
        shape.setLineStyle(1);

        shape.move(0, 0);
        shape.line(bounds.width - 1, 0);
        shape.line(bounds.width - 1, bounds.height - 1);
        shape.line(0, bounds.height - 1);
        shape.line(0, 0);

        return shape;
    }

    /**
     * A button with only a hit layer and no visible state layers.
     */
    public static Button buildButton(MovieHolder options, Shape shape) throws Exception {
        return buildButtonWithLayers(options, shape, null, null, null);
    }

    /**
     * The movie's frame 1 must hold a placement named strings[0] whose symbol is a Button. If no
     * placement matches, findSymbol returns null and the getActions call throws
     * NullPointerException. Every action block of that button is copied onto the new one. After
     * that, the hit shape and whichever state shapes are non-null are layered at depths 1 to 4.
     */
    public static Button buildButtonWithLayers(MovieHolder options, Shape hitShape, Shape upShape, Shape overShape,
            Shape downShape) throws Exception {
        boolean guard = false;
        guard = (LoggerFactory.stopFlag != 0);
        Button res = null;
        Button stateButton = null;
        res = new Button(true);
        stateButton = (Button) findSymbol(options.getMovie().getFrame(1), strings[0]);
        Iterator it = stateButton.getActions().iterator();

        while (it.hasNext()) {
            Actions action = (Actions) it.next();
            Actions added = res.addActions(action.getConditions(), 8);
            added.copyBytes(action);
            if (guard) {
                break;
            }
        }

        res.addLayer(hitShape, new Transform(0, 0), null, 1, true, false, false, false);
        if (upShape != null) {
            res.addLayer(upShape, new Transform(0, 0), null, 2, false, true, false, false);
        }
        if (overShape != null) {
            res.addLayer(overShape, new Transform(0, 0), null, 3, false, false, false, true);
        }
        if (downShape != null) {
            res.addLayer(downShape, new Transform(0, 0), null, 4, false, false, true, false);
        }

        return res;
    }

    // First step of decoding an encoded string constant.
    private static char[] prepare(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x6d;
        }
        return chars;
    }

    // Second step of decoding an encoded string constant: cyclic XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded constants share one String instance.
        return new String(chars).intern();
    }

}
