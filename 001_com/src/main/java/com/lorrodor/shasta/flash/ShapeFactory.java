/*
 * Converts images, movie clips, buttons, fonts and colors into objects of the cyravik Flash movie
 * library, and renders slide elements into page-sized bitmaps. Bitmaps become shapes by one of two
 * routes: lossless (optionally colour-reduced by mergeAlpha first) or JPEG, where alpha can be
 * carried as a separate zlib-compressed byte block. Buttons are built by copying the action blocks
 * of an existing button and adding one shape layer per state. All loops check the shared static
 * counter interrupted and stop early once it is nonzero. The string constants the methods use come
 * from the strings table, which is decoded once when the class loads.
 */
package com.lorrodor.shasta.flash;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Font;
import com.cyravik.flash.movie.FontDefinition;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Image;
import com.cyravik.flash.movie.ImageUtil;
import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Placement;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Symbol;
import com.cyravik.flash.structs.AlphaColor;
import com.cyravik.flash.structs.Color;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.image.cache.CachedImage;
import com.lorrodor.shasta.flash.image.JpegImage;
import com.lorrodor.shasta.flash.image.LosslessImage;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.view.ButtonViewlet;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.view.ZoomLevel2;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.SlideGroup;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.JPEGEncodeParam;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.FilteredImageSource;
import java.awt.image.ReplicateScaleFilter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.DeflaterOutputStream;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public final class ShapeFactory implements Tuning {

    /**
     * The logger name is produced by the same decrypt and encodeChars pair that builds the strings
     * table.
     */
    private static Logger log = LoggerFactory.getLogger(decrypt(encodeChars("")));

    /**
     * Returns a copy of src that has a fully transparent margin of gap pixels on every side. For
     * example, a 100x50 source becomes 106x56 with the original drawn at (3,3). A null source is
     * returned as null. The source is flushed afterwards, which releases its cached resources, so
     * callers should not count on it being cheap to draw again.
     */
    public static BufferedImage addBorder(BufferedImage src) {
        final int gap = 3;
        if (src == null) {
            return src;
        }
        final int widthInput = src.getWidth() + (gap * 2);
        final int heightInput = src.getHeight() + (gap * 2);
        final BufferedImage dest = new BufferedImage(widthInput, heightInput, BufferedImage.TYPE_INT_ARGB);
        final Graphics graphics = dest.getGraphics();
        graphics.drawImage(src, gap, gap, null);
        src.flush();
        return dest;
    }

    /**
     * At NEAR_FULL the image is encoded directly with level argument 5. At any other zoom level it
     * first passes through mergeAlpha and is encoded with 3. The resulting shape always takes the
     * original image's width and height.
     */
    public static Shape toLosslessShape(BufferedImage image, ZoomLevel2 zoomLevel, boolean transparent)
    {
        final Image.Lossless losslessImage;
        if(zoomLevel.equals(ZoomLevel2.NEAR_FULL))
        {
            losslessImage =  ImageUtil.createLosslessImage(image, 5, transparent);
        }
        else
        {
            final BufferedImage transparentImageCopy = mergeAlpha(image, zoomLevel, transparent);
            losslessImage = ImageUtil.createLosslessImage(transparentImageCopy, 3, transparent);
        }
        return ImageUtil.shapeForImage(losslessImage, image.getWidth(), image.getHeight());
    }

    /**
     * Each toShape overload wraps its source in a LosslessImage for the given zoom and
     * transparency. It then sizes the shape from that image's getWidth3 and getHeight3, not from
     * the source.
     */
    public static Shape toShape(final com.lorrodor.shasta.document.CachedImage file, final ZoomLevel2 zoomLevel, final boolean transparent)
    {
        final LosslessImage image = new LosslessImage(file, zoomLevel, transparent);
        return ImageUtil.shapeForImage(image, image.getWidth3(), image.getHeight3());
    }

    public static Shape toShape(final com.lorrodor.shasta.cache.CachedImage cachedBitmap, final ZoomLevel2 zoomLevel, final boolean transparent)
    {
        final LosslessImage image = new LosslessImage(cachedBitmap, zoomLevel, transparent);
        return ImageUtil.shapeForImage(image, image.getWidth3(), image.getHeight3());
    }

    public static Shape toShape(final Node node, final ZoomLevel2 zoomLevel, final boolean transparent)
    {
        final LosslessImage image = new LosslessImage(node, zoomLevel, transparent);
        return ImageUtil.shapeForImage(image, image.getWidth3(), image.getHeight3());
    }

    public static Shape toShape(final CachedImage cachedImage, final ZoomLevel2 zoomLevel, final boolean transparent)
    {
        final LosslessImage image = new LosslessImage(cachedImage, zoomLevel, transparent);
        return ImageUtil.shapeForImage(image, image.getWidth3(), image.getHeight3());
    }

    /**
     * The padding is handed to the LosslessImage constructor, so the shape's size comes from the
     * padded image.
     */
    public static Shape toShape(ButtonViewlet viewlet, ZoomLevel2 zoomLevel, boolean transparent, int padding)
    {
        final LosslessImage image = new LosslessImage(viewlet, zoomLevel, transparent, padding);
        return ImageUtil.shapeForImage(image, image.getWidth3(), image.getHeight3());
    }

    /**
     * Draws the image into an indexed-colour copy with dithering and quality colour rendering,
     * which reduces it to the indexed palette. When transparent is false that indexed copy is
     * returned as is and the source alpha is lost. When it is true, a new ARGB image takes the
     * alpha byte of each source pixel and the RGB of the matching indexed pixel. For example,
     * source 0x80FF0000 and indexed 0xFFFE0102 give 0x80FE0102. The zoomLevel argument is not
     * read.
     */
    public static BufferedImage mergeAlpha(BufferedImage image, ZoomLevel2 zoomLevel, boolean transparent)
    {
        final BufferedImage originalImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_INDEXED);
        {
            final Graphics2D g2d = (Graphics2D) originalImage.getGraphics();
            g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
            g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
            g2d.drawImage(image, 0, 0, null);
            g2d.dispose();
        }
        final int width = image.getWidth();
        final int height = image.getHeight();
        final BufferedImage copy = (transparent) ? new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB) : originalImage;
        if (transparent) {
            // alpha from the source image, colors from the indexed copy
            for (int x = 0; x < width && interrupted == 0; x++) {
                for (int y = 0; y < height; y++) {
                    final int rgb1 = image.getRGB(x, y) & 0xff000000;
                    final int rgb2 = originalImage.getRGB(x, y) & 0x00ffffff;
                    copy.setRGB(x, y, (rgb1 | rgb2));
                    if (interrupted != 0) {
                        break;
                    }
                }
            }
        }
        return copy;
    }

    /**
     * JPEG variant whose alpha comes from mergeInput. The shape is sized from srcImage.
     */
    public static Shape toShape(BufferedImage srcImage, ZoomLevel2 zoomLevel, BufferedImage mergeInput) throws Exception {
        return ImageUtil.shapeForImage(toJpegImage(srcImage, zoomLevel, mergeInput), srcImage.getWidth(), srcImage.getHeight());
    }

    /**
     * Sizes the shape from the source image, with no observer passed to getWidth and getHeight.
     */
    public static Shape toJpegShape(BufferedImage image, ZoomLevel2 zoomLevel, boolean transparent) throws Exception {
        return ImageUtil.shapeForImage(toJpegImage(image, zoomLevel, transparent), image.getWidth(null), image.getHeight(null));
    }

    /**
     * Both toJpegShape overloads let JpegImage do the encoding and size the shape from its
     * getWidth2 and getHeight2.
     */
    public static Shape toJpegShape(final com.lorrodor.shasta.document.CachedImage doc, final ZoomLevel2 zoomLevel, final boolean transparent) throws IOException
    {
            final JpegImage jpegImage = new JpegImage(doc, zoomLevel, transparent);
            return ImageUtil.shapeForImage(jpegImage, jpegImage.getWidth2(), jpegImage.getHeight2());
    }

    public static Shape toJpegShape(final CachedImage cachedImage, final ZoomLevel2 zoomLevel, final boolean transparent) throws IOException
    {
            final JpegImage jpegImage = new JpegImage(cachedImage, zoomLevel, transparent);
            return ImageUtil.shapeForImage(jpegImage, jpegImage.getWidth2(), jpegImage.getHeight2());
    }


    /**
     * Flattens the image onto an opaque RGB canvas, so its own alpha is discarded, and
     * JPEG-encodes it using the zoom level's scale as quality. The raw bytes of mergeInput's
     * raster are then deflated and stored beside the JPEG data as the transparency block.
     * mergeInput must be backed by a DataBufferByte, or the cast fails with ClassCastException.
     * The source image is flushed before returning.
     */
    public static Image toJpegImage(BufferedImage image, ZoomLevel2 zoomLevel, BufferedImage mergeInput) throws Exception {
        final ByteArrayOutputStream imageSwf = new ByteArrayOutputStream();
        final BufferedImage jpegImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
        {
            jpegImage.getGraphics().drawImage(image, 0, 0, null);

        }
        final JPEGEncodeParam param = new JPEGEncodeParam();
        param.setQuality(zoomLevel.getScale());
        // strings[1] names the encoder format that ImageCodec looks up.
        final ImageEncoder encoder = ImageCodec.createImageEncoder(strings[1], imageSwf, param);
        encoder.encode(jpegImage);
        imageSwf.flush();

        // the transparency bytes go zlib-compressed next to the JPEG data
        final ByteArrayOutputStream transparencyZLIB = new ByteArrayOutputStream();
        final DeflaterOutputStream deflaterOut = new DeflaterOutputStream(transparencyZLIB);
        final byte[] transparencyBytes = ((DataBufferByte) mergeInput.getData().getDataBuffer()).getData();
        deflaterOut.write(transparencyBytes);
        // finish writes the remaining compressed data and the zlib trailer. Without it,
        // toByteArray would return a truncated stream.
        deflaterOut.finish();
        deflaterOut.flush();
        final byte[] bytes = transparencyZLIB.toByteArray();
        log.debug(strings[5] + bytes.length);
        final Image jpegImageObject = new Image.JPEG(imageSwf.toByteArray(), bytes);
        image.flush();
        return jpegImageObject;
    }

    /**
     * Same encoding as the overload above, but with no transparency block (null). The transparent
     * flag is not read, so any alpha in the source is lost.
     */
    public static Image toJpegImage(BufferedImage image, ZoomLevel2 zoomLevel, boolean transparent) throws Exception {
        final ByteArrayOutputStream imageSwf = new ByteArrayOutputStream();
        final BufferedImage jpegImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
        {
            jpegImage.getGraphics().drawImage(image, 0, 0, null);

        }
        final JPEGEncodeParam param = new JPEGEncodeParam();
        param.setQuality(zoomLevel.getScale());

        final ImageEncoder encoder = ImageCodec.createImageEncoder(strings[1], imageSwf, param);
        encoder.encode(jpegImage);
        imageSwf.flush();

        final Image jpegImageObject = new Image.JPEG(imageSwf.toByteArray(), null);
        image.flush();
        return jpegImageObject;
    }

    /**
     * Builds a new button from three state bitmaps. Each bitmap is made lossless with level
     * argument 5 and transparency on, and placed as a layer at depth 1, 2 or 3 with a different
     * set of the four state flags. Every action block of stdButton is copied in order, with
     * version argument 8. Copying stops early if interrupted becomes nonzero.
     */
    public static Button withStateImages(Button stdButton, BufferedImage up, BufferedImage over, BufferedImage down) throws Exception {
        final Button toggleOverDownButton = new com.cyravik.flash.movie.Button(false);
        final Shape upShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(up, 5, true), up.getWidth(), up.getHeight());
        final Shape overShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(over, 5, true), over.getWidth(), over.getHeight());
        final Shape downShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(down, 5, true), down.getWidth(), down.getHeight());
        toggleOverDownButton.addLayer(upShape, new com.cyravik.flash.movie.Transform(0, 0), null, 1, true, true, false, false);
        toggleOverDownButton.addLayer(downShape, new com.cyravik.flash.movie.Transform(0, 0), null, 2, false, false, true, false);
        toggleOverDownButton.addLayer(overShape, new com.cyravik.flash.movie.Transform(0, 0), null, 3, false, false, false, true);
        final ArrayList actions = stdButton.getActions();
        for (int i = 0; i < actions.size(); i++) {
            final Actions source = (Actions) actions.get(i);
            if (interrupted != 0) {
                break;
            }
            final com.cyravik.flash.movie.Actions out = toggleOverDownButton.addActions(source.getConditions(), 8);
            out.copyBytes(source);
        }
        // When BaseAction.toggled is set, the shared counter is raised, which makes every later
        // loop in this class stop early.
        if (BaseAction.toggled) {
            ++interrupted;
        }
        return toggleOverDownButton;
    }


    /**
     * Copies frames 1 through getFrameCount in order, which are 1-based. With addFirstFrame an
     * empty frame comes first, so the copied frames shift by one. With addStop a final empty frame
     * containing a stop is appended. If interrupted becomes nonzero, the partial copy is returned
     * at once, without the stop frame.
     */
    public static MovieClip copyClip(MovieClip clip, boolean addFirstFrame, boolean addStop) {
        final MovieClip clipCopy = new MovieClip();
        if (addFirstFrame) {
            clipCopy.appendFrame();
        }
        for (int i = 1; i <= clip.getFrameCount(); i++) {
            final Frame frame = clip.getFrame(i);
            clipCopy.appendFrame(frame);
            if (interrupted != 0) {
                return clipCopy;
            }
        }
        if (addStop) {
            final Frame frameLast = clipCopy.appendFrame();
            frameLast.stop();
        }
        return clipCopy;
    }

    /**
     * Same frame-copying rules as copyClip, but it reads from a whole Movie and still returns a
     * MovieClip.
     */
    public static MovieClip copyMovie(Movie movie, boolean addFirstFrame, boolean addStop) {
        final MovieClip movieCopy = new MovieClip();
        if (addFirstFrame) {
            movieCopy.appendFrame();
        }
        for (int i = 1; i <= movie.getFrameCount(); i++) {
            final Frame frame = movie.getFrame(i);
            movieCopy.appendFrame(frame);
            if (interrupted != 0) {
                return movieCopy;
            }
        }
        if (addStop) {
            final Frame frameLast = movieCopy.appendFrame();
            frameLast.stop();
        }
        return movieCopy;
    }

    /**
     * ReplicateScaleFilter resizes by copying whole pixels, with no smoothing. Wrapping the result
     * in an ImageIcon waits for the asynchronous toolkit image to load, so its width and height
     * are known before the ARGB copy is drawn.
     */
    public static BufferedImage scaleImage(final BufferedImage buffered, final int destWidth, final int destHeight) {
        final ReplicateScaleFilter filter = new ReplicateScaleFilter(destWidth, destHeight);
        final FilteredImageSource imageSource = new FilteredImageSource(buffered.getSource(), filter);
        final java.awt.Image otherImage = Toolkit.getDefaultToolkit().createImage(imageSource);
        final ImageIcon findImage = new ImageIcon(otherImage);
        final java.awt.Image displayImage = findImage.getImage();
        final BufferedImage displayBuffered = new BufferedImage(displayImage.getWidth(null), displayImage.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        final Graphics graphics = displayBuffered.getGraphics();
        graphics.drawImage(displayImage, 0, 0, null);
        graphics.dispose();
        return displayBuffered;
    }

    /**
     * Only the name, italic and bold of the AWT font carry over. The size and the other definition
     * fields are fixed constants.
     */
    public static Font toSwfFont(final java.awt.Font javaFont) {
        final FontDefinition javaSwfFontDef = new FontDefinition(javaFont.getName(), 0, 0, 0, true, false, true,
                javaFont.isItalic(), javaFont.isBold(), false, false, false);
        final Font swfFont = new Font(javaSwfFontDef);
        return swfFont;
    }

    public static Color toSwfColor(java.awt.Color color) {
        return new Color(color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * Alpha is expected in 0 to 1 and is truncated to an int. For example, 0.5f gives 127 and 1.0f
     * gives 255.
     */
    public static AlphaColor toSwfAlphaColor(java.awt.Color color, float alpha) {
        return new AlphaColor(color.getRed(), color.getGreen(), color.getBlue(), (int) (alpha * 255));

    }

    /**
     * The canvas grows by padding on each side. For example, padding 4 turns 10x10 into 18x18.
     */
    public static BufferedImage addPadding(BufferedImage original, int padding) {
        final BufferedImage src = new BufferedImage(original.getWidth() + (2 * padding),
                original.getHeight() + (2 * padding), BufferedImage.TYPE_INT_ARGB);
        src.getGraphics().drawImage(original, 1, 1, null);
        return src;
    }

    /**
     * Returns the symbol of the first placement whose name equals string exactly, case-sensitive.
     * It returns null when none matches or when the search is cut short by interrupted.
     */
    public static Symbol findSymbol(final Frame frame, final String string) {
        final Placement[] placements = frame.getPlacements();
        for (int i = 0; i < placements.length; i++) {
            if (placements[i].getName().compareTo(string) == 0) {
                final Symbol symbol = placements[i].getInstance().getSymbol();
                return symbol;
            }
            if (interrupted != 0) {
                break;
            }
        }
        return null;
    }

    /**
     * Button with only an up state. The other layers are skipped because they are null.
     */
    public static Button makeButton(MovieHolder doc, Shape shapeNormal) throws Exception {
        return makeButton(doc, shapeNormal, null, null, null);
    }

    /**
     * Takes the button template from frame 1 of the holder's movie, using the placement named
     * strings[0]. If no such placement exists, the null result fails at getActions. If the symbol
     * is not a Button, the cast throws.
     */
    public static Button makeButton(MovieHolder doc, Shape up, Shape over, Shape hit, Shape down) throws Exception {
        final Movie audioFlds = doc.getMovie();
        final Frame frame = audioFlds.getFrame(1);
        final Button audioButtonObject = (Button) findSymbol(frame, strings[0]);
        return makeButton(audioButtonObject, up, over, hit, down);
    }

    /**
     * Copies every action block of the template into a new button with version argument 8. The up
     * shape is always added at depth 1. The over, hit and down shapes are added at depths 2, 3 and
     * 4 only when they are non-null, each with one state flag set.
     */
    public static Button makeButton(Button audioButtonObject, Shape up, Shape over, Shape hit, Shape down) throws Exception {
        final Button playButton = new Button(false);
        final ArrayList actions = audioButtonObject.getActions();
        for (Iterator i = actions.iterator(); i.hasNext(); ) {
            final Actions source = (Actions) i.next();
            final int flashVersion = 8;
            final com.cyravik.flash.movie.Actions out = playButton.addActions(source.getConditions(), flashVersion);
            out.copyBytes(source);
            if (interrupted != 0) {
                break;
            }
        }
        playButton.addLayer(up, new com.cyravik.flash.movie.Transform(0, 0), null, 1, true, false, false, false);
        if (over != null) {
            playButton.addLayer(over, new com.cyravik.flash.movie.Transform(0, 0), null, 2, false, true, false, false);
        }
        if (hit != null) {
            playButton.addLayer(hit, new com.cyravik.flash.movie.Transform(0, 0), null, 3, false, false, false, true);
        }
        if (down != null) {
            playButton.addLayer(down, new com.cyravik.flash.movie.Transform(0, 0), null, 4, false, false, true, false);
        }
        return playButton;
    }

    /**
     * Returns the page area the element covers. In STRETCH mode the element is scaled by the fit
     * scale and offset so that the fitted image is centred. Each side is then widened by ceil(2 +
     * 2*scale) and the result is clipped to the page bounds. In TILE mode it is the whole page.
     * Otherwise it is the element's box offset by the group's position.
     */
    public static Rectangle getBounds(SlideViewlet imageElement) {
        final SlideGroup parent = imageElement.getSlideList();
        final Dimension originImageDim = parent.getSize();
        final Dimension pageDim = parent.getParent().getSize();
        final Rectangle pageBounds = parent.getParent().getBounds();
        final DisplayMode imageAlignment = parent.getLayout2();
        if (imageAlignment == DisplayMode.STRETCH) {
            // when the image is fit-to-page, the scaled image is centered on the page.
            final float scale = GeometryUtils.fitScale(originImageDim, pageDim);
            // Example assuming a scale of 0.5 for an 800x600 group on a 400x400 page: the fitted
            // size is 400x300, so the offsets are 0 and 50.
            final int fittedWidth = (int) ((float) originImageDim.getWidth() * scale);
            final int fittedHeight = (int) ((float) originImageDim.getHeight() * scale);
            final int fittedTransformX = (int) ((pageDim.getWidth() - fittedWidth) / 2);
            final int fittedTransformY = (int) ((pageDim.getHeight() - fittedHeight) / 2);
            // scale the passed values x, y, width and height to account for the scaling that will occur during the render.
            final int x = (int) Math.floor(((float) imageElement.getPosX()) * scale);
            final int y = (int) Math.floor(((float) imageElement.getPosY()) * scale);
            final int width = (int) Math.ceil(((float) imageElement.getWidth()) * scale);
            final int height = (int) Math.ceil(((float) imageElement.getHeight()) * scale);

            final Rectangle imageBounds = new Rectangle(x, y, width, height);
            imageBounds.translate(fittedTransformX, fittedTransformY);
            imageBounds.grow((int) Math.ceil(2+(2*scale)), (int) Math.ceil(2+(2*scale)));
            final Rectangle intersected = imageBounds.intersection(pageBounds);

            return intersected;
        }
        if (imageAlignment == DisplayMode.TILE) {
          final Rectangle tiledImageBounds = new Rectangle(0, 0, pageDim.width, pageDim.height);
          return tiledImageBounds;
        }
        final Rectangle toBounds = new Rectangle(parent.getPosX() + imageElement.getPosX(), parent.getPosY() + imageElement.getPosY(), imageElement.getWidth(), imageElement.getHeight());
        return toBounds;
    }

    /**
     * Paints the element onto a new transparent ARGB image the size of the parent page. The
     * background is filled first only when the element is hidden. If the group's parent is not a
     * Page, white is used as that background.
     */
    public static BufferedImage renderImage(SlideViewlet exportElement) {
        final SlideGroup parent = exportElement.getSlideList();
        final Dimension originImageDim = parent.getSize();
        final Dimension pageDim = parent.getParent().getSize();
        final Page parentPage = (parent.getParent() instanceof Page) ? (Page) parent.getParent() : null;
        final java.awt.Color pageBackgroundColor = (parentPage != null) ? parentPage.getBackground() : java.awt.Color.WHITE;
        final BufferedImage pageImage = new BufferedImage(pageDim.width, pageDim.height, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g2d = (Graphics2D) pageImage.getGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

        if (exportElement.isHidden()) {
            g2d.setBackground(pageBackgroundColor);
            g2d.clearRect(0, 0, pageDim.width, pageDim.height);
        }
        final DisplayMode imageAlignment = parent.getLayout2();
        if (imageAlignment == DisplayMode.STRETCH) {
            final AffineTransform orig = g2d.getTransform();
            // scale the image to fit the page and center it
            final float scale = GeometryUtils.fitScale(originImageDim, pageDim);
            final int fittedWidth = (int) ((float) originImageDim.getWidth() * scale);
            final int fittedHeight = (int) ((float) originImageDim.getHeight() * scale);
            // The offset is divided by scale because it is applied after g2d.scale, so it is given
            // in unscaled units. With the 0.5 example, (400 - 300) / 2 / 0.5 gives a translateY of
            // 100.
            final int translateX = (int) ((pageDim.width - fittedWidth) / 2 / scale);
            final int translateY = (int) ((pageDim.height - fittedHeight) / 2 / scale);
            g2d.scale(scale, scale);
            g2d.translate(translateX, translateY);
            exportElement.paint(g2d);
            g2d.setTransform(orig);
            return pageImage;
        }
        if (imageAlignment == DisplayMode.TILE) {
            final AffineTransform orig = g2d.getTransform();
            // Paints one copy per tile, top to bottom within each column. After each column the
            // transform is reset and shifted by the running x. The last row or column may run past
            // the page edge and is clipped by the image bounds.
            for (int x = 0; x < pageDim.width; ) {
                for (int y = 0; y < pageDim.height; ) {

                    exportElement.paint(g2d);
                    y += originImageDim.getHeight();
                    g2d.translate(0, originImageDim.getHeight());
                }
                g2d.setTransform(orig);
                x += originImageDim.getWidth();
                g2d.translate(x, 0);
            }
            g2d.setTransform(orig);
        } else {
            exportElement.paint(g2d);
        }

        return pageImage;
    }

    /**
     * Builds one action block that calls a method on a variable with no arguments. The 0.0 pushed
     * first is the argument count the call pops. If the result is false, not turns it true and
     * ifJump skips past the stop. If the result is true, the stop runs. strings[2] names the
     * variable, strings[3] the method and strings[4] the jump label.
     */
    public static Actions[] buildActions() throws IOException {
        final Vector actionList = new Vector();
        final Actions closeButtonActionObject = new Actions(1, 8);
        closeButtonActionObject.push(0.0);
        closeButtonActionObject.push(strings[2]);
        closeButtonActionObject.getVariable();
        closeButtonActionObject.push(strings[3]);
        closeButtonActionObject.callMethod();
        closeButtonActionObject.not();
        closeButtonActionObject.ifJump(strings[4]);
        closeButtonActionObject.stop();
        closeButtonActionObject.jumpLabel(strings[4]);
        closeButtonActionObject.end();
        closeButtonActionObject.done();
        actionList.add(closeButtonActionObject);
        return (Actions[]) actionList.toArray(new Actions[actionList.size()]);
    }

    /**
     * Hands each action of src to target.setActions in order. It stops early once interrupted is
     * nonzero.
     */
    public static void copyActions(final Frame src, final Frame target) {
        final Actions actionsList = src.getActions();
        for (final Object action : actionsList) {
            target.setActions((Actions) action);
            if (interrupted != 0) {
                break;
            }
        }
    }


    /**
     * Only a one-character input is changed, by XOR with 'j'. Longer inputs pass through
     * unchanged. The array returned is a fresh copy that decrypt then changes in place.
     */
    private static char[] encodeChars(String sChars) {
        char[] chars = sChars.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 'j');
        }
        return chars;
    }

    /**
     * XORs each character in place with a key that repeats every five positions (55, 38, 21, 94,
     * 106) and returns the interned result. XOR is its own inverse, so applying the same key twice
     * gives back the input.
     */
    private static String decrypt(final char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (char) (i % 5 == 0 ? 55 : i % 5 == 1 ? 38 : i % 5 == 2 ? 21 : i % 5 == 3 ? 94 : 106));
        }
        return new String(chars).intern();
    }

    /**
     * The strings table is decoded once during class initialisation. It is indexed by the methods
     * above: 0 is the template symbol name, 1 the encoder format, 2 to 4 the action names and
     * label, and 5 a log message prefix.
     */
    private static final String strings[] = {
      decrypt(encodeChars("")),
      decrypt(encodeChars("")),
      decrypt(encodeChars("")),
      decrypt(encodeChars("")),
      decrypt(encodeChars("")),
      decrypt(encodeChars(""))
    };

    /**
     * Shared stop flag for every loop in this class, where any nonzero value means stop. In this
     * class it is only ever incremented, in withStateImages, and never reset.
     */
    static public int  interrupted;

}
