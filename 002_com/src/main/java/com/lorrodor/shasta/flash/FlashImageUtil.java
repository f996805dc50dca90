/*
 * Converts AWT images, cached and view images, colors and fonts into objects of the Flash movie
 * library, and builds shapes, buttons and clips from them. Raster images become shapes by two
 * routes: lossless, with dithering for any scale other than HIGH, or JPEG, with an optional
 * deflate-compressed alpha channel. Every shape-producing method ends in ImageUtil.shapeForImage.
 * Buttons and clips are built by copying action records or frames from template objects, and the
 * button template is looked up by name in frame 1 of the current movie. computePageBounds and
 * renderPage use the same three layout cases for a slide viewlet. A static string table, filled
 * once at class load, supplies the encoder format, the template name and log prefixes.
 */
package com.lorrodor.shasta.flash;

import com.lorrodor.shasta.events.MovieHolder;
import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Font;
import com.cyravik.flash.movie.FontDefinition;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Image;
import com.cyravik.flash.movie.Image.JPEG;
import com.cyravik.flash.movie.Image.Lossless;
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
import com.lorrodor.shasta.cache.CachedImage;
import com.lorrodor.shasta.image.JpegImage;
import com.lorrodor.shasta.image.LosslessImage;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.LabelButton;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Scale;
import com.lorrodor.shasta.view.ShapeStyle;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.sun.media.jai.codec.ImageCodec;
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
import java.util.List;
import java.util.zip.DeflaterOutputStream;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class FlashImageUtil implements Tuning {
  /**
   * Assigned in the static initializer after the string table is complete; used for debug output
   * of the compressed alpha size and the fit scale.
   */
  private static Logger log;
  /**
   * Holds four entries: 0 and 3 are log message prefixes, 1 is the format name handed to
   * ImageCodec, and 2 is the placement name searched for the button template.
   */
  private static final String[] strings;

  // the string table and the logger name are stored XOR-encoded
  static {
    String[] buffer = new String[4];
    String[] buffer1 = buffer;
    int length = 0;
    String data = "";
    int state = -1;
    // State starts at -1, so the default branch fills slot 0 first, then states 0, 1 and 2 fill
    // slots 1, 2 and 3; buffer1 always refers to the same array as buffer.
    for (; ; ) {
      String decoded = xorDecode(xorChars(data));
      // Decoding happens at the top of every pass, so each slot receives the text decoded on the
      // pass that writes it.
      switch (state) {
        case 0:
          buffer1[length] = decoded;
          buffer1 = buffer;
          length = 2;
          data = "";
          state = 1;
          continue;
        case 1:
          buffer1[length] = decoded;
          buffer1 = buffer;
          length = 3;
          data = "";
          state = 2;
          continue;
        case 2:
          buffer1[length] = decoded;
          // The final field is published only after all four slots are written, and the logger is
          // created only after that.
          strings = buffer;
          log = LoggerFactory.getLogger(xorDecode(xorChars("")));
          break;
        default:
          buffer1[length] = decoded;
          buffer1 = buffer;
          length = 1;
          data = "";
          state = 0;
          continue;
      }
      break;
    }
  }

  /**
   * Adds a 3-pixel transparent border on every side, e.g. 100x50 becomes 106x56 with the source
   * drawn at (3,3); null input is returned as is.
   */
  public static BufferedImage padImage(BufferedImage image) {

    if (image == null) {
      return image;
    }

    int padWidth = image.getWidth() + 6;
    int padHeight = image.getHeight() + 6;

    BufferedImage padImage = new BufferedImage(padWidth, padHeight, BufferedImage.TYPE_INT_ARGB);
    padImage.getGraphics().drawImage(image, 3, 3, null);

    // The source is flushed once it has been copied into the padded image.
    image.flush();

    return padImage;
  }

  /**
   * HIGH keeps full color and passes 5 to createLosslessImage; every other scale is first dithered
   * to an indexed palette and passes 3. The shape size comes from the original image, which has
   * the same dimensions as the dithered copy.
   */
  public static Shape toLosslessShape(BufferedImage image, Scale scale, boolean hasAlpha) {
    Lossless losslessImage = null;
    if (scale.equals(Scale.HIGH)) {
      losslessImage = ImageUtil.createLosslessImage(image, 5, hasAlpha);
    } else {
      BufferedImage diterImage = toDitheredImage(image, scale, hasAlpha);
      losslessImage = ImageUtil.createLosslessImage(diterImage, 3, hasAlpha);
    }
    return ImageUtil.shapeForImage(losslessImage, image.getWidth(), image.getHeight());
  }

  public static Shape shapeFromSource(CachedImage source, Scale scale, boolean hasAlpha) {
    // The shape size comes from the wrapper's getWidth3/getHeight3 rather than the source, so it
    // matches what the wrapper reports at this scale.
    LosslessImage image = new LosslessImage(source, scale, hasAlpha);
    return ImageUtil.shapeForImage(image, image.getWidth3(), image.getHeight3());
  }

  public static Shape shapeFromNode(com.lorrodor.shasta.document.CachedImage source, Scale scale, boolean hasAlpha) {
    // Same route as shapeFromSource, for a document-level cached image.
    LosslessImage image = new LosslessImage(source, scale, hasAlpha);
    return ImageUtil.shapeForImage(image, image.getWidth3(), image.getHeight3());
  }


  public static Shape shapeFromView(Node node, Scale scale, boolean hasAlpha) {
    LosslessImage image;
    // Same route, rendering a view node through LosslessImage.
    image = new LosslessImage(node, scale, hasAlpha);
    return ImageUtil.shapeForImage(image, image.getWidth3(), image.getHeight3());
  }

  public static Shape shapeFromLayer(com.lorrodor.shasta.image.cache.CachedImage data, Scale scale, boolean hasAlpha) {
    // Same route, for an image-cache entry.
    LosslessImage image = new LosslessImage(data, scale, hasAlpha);
    return ImageUtil.shapeForImage(image, image.getWidth3(), image.getHeight3());
  }

  public static Shape shapeFromFrame(LabelButton button, Scale scale, boolean hasAlpha, int state) {
    // The button and its state number are handed to LosslessImage unchanged.
    LosslessImage image = new LosslessImage(button, scale, hasAlpha, state);
    return ImageUtil.shapeForImage(image, image.getWidth3(), image.getHeight3());
  }

  public static BufferedImage toDitheredImage(BufferedImage image, Scale scale, boolean hasAlpha) {

    // The stop flag is read once; the loops below run their full range only while it is zero.
    int flag = LoggerFactory.stopFlag;
    // The indexed target uses the default palette, and the dither hint spreads the quantization
    // error; an indexed image has no alpha, so transparency is lost here and restored below.
    BufferedImage ditherImage =
      new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_INDEXED);

    Graphics2D g2d = (Graphics2D) ditherImage.getGraphics();

    g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);

    g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
    g2d.drawImage(image, 0, 0, null);
    g2d.dispose();

    int x = 0;
    int y = 0;
    int width = image.getWidth();
    int height = image.getHeight();
    BufferedImage returnImage = null;

    // Per pixel, alpha comes from the original and RGB from the dithered copy, e.g. original
    // 0x80FF0000 and dithered 0xFFCC0000 give 0x80CC0000.
    if (hasAlpha) {
      returnImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);

      //extract the alpha from the original  image and
      // combine it with the rgb from the dithered image
      // and put it into the resultant buffered image
      for (x = 0; flag == 0 && x < width; x++) {
        for (y = 0; flag != 0 || y < height; y++) {
          int rgb = image.getRGB(x, y);
          int ditherRgb = ditherImage.getRGB(x, y);
          int alpha = rgb & 0xff000000;
          ditherRgb = ditherRgb & 0xffffff;
          int newRgb = ditherRgb | alpha;
          returnImage.setRGB(x, y, newRgb);
          if (flag != 0) {
            break;
          }
        }

        if (flag != 0) {
          break;
        }
      }

    } else {
      // Without alpha, the indexed image itself is returned, so callers get TYPE_BYTE_INDEXED
      // rather than ARGB.
      returnImage = ditherImage;
    }
    return returnImage;

  }

  /**
   * The alpha image must be byte-backed; its samples travel beside the JPEG data rather than
   * inside it.
   */
  public static Shape alphaJpegShape(BufferedImage image, Scale scale, BufferedImage alphaImage) throws Exception {
    Image jpeg = encodeAlphaJpeg(image, scale, alphaImage);
    return ImageUtil.shapeForImage(jpeg, image.getWidth(), image.getHeight());
  }

  public static Shape toJpegShape(BufferedImage image, Scale scale, boolean hasAlpha) throws Exception {
    Image jpeg = encodeJpeg(image, scale, hasAlpha);
    return ImageUtil.shapeForImage(jpeg, image.getWidth(null), image.getHeight(null));
  }

  /**
   * The JpegImage constructor may throw IOException; the size comes from its getWidth2/getHeight2.
   */
  public static Shape shapeFromStream(com.lorrodor.shasta.document.CachedImage cachedImage, Scale scale, boolean hasAlpha) throws IOException {
    JpegImage image;
    image = new JpegImage(cachedImage, scale, hasAlpha);
    return ImageUtil.shapeForImage(image, image.getWidth2(), image.getHeight2());
  }

  public static Image encodeAlphaJpeg(BufferedImage image, Scale scale, BufferedImage alphaImage) throws Exception {
    Image returnImage = null;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // JPEG has no alpha channel, so the image is redrawn into an opaque RGB buffer; the new buffer
    // starts black, so fully transparent pixels come out black.
    BufferedImage okImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);

    okImage.getGraphics().drawImage(image, 0, 0, null);

    JPEGEncodeParam param = new JPEGEncodeParam();
    // The encoder quality is taken directly from the scale.
    param.setQuality(scale.getScale());

    ImageCodec.createImageEncoder(strings[1],
      baos, param).encode(okImage);
    baos.flush();

    ByteArrayOutputStream alphaStream = new ByteArrayOutputStream();
    DeflaterOutputStream zipETC = new DeflaterOutputStream(alphaStream);
    // The cast requires a byte-backed raster, such as TYPE_BYTE_GRAY, or it throws
    // ClassCastException; getData returns a copy of the raster, so the source is not touched.
    byte alphaPixels[] = ((DataBufferByte) alphaImage.getData().getDataBuffer()).getData();

    zipETC.write(alphaPixels);
    // finish must run before toByteArray, otherwise the deflater's remaining output would be
    // missing from the array.
    zipETC.finish();
    zipETC.flush();

    alphaPixels = alphaStream.toByteArray();
    // Logs the compressed alpha length, not the raw sample count.
    log.debug(strings[0] + alphaPixels.length);

    // The JPEG object carries both the encoded colors and the compressed alpha bytes.
    returnImage = new JPEG(baos.toByteArray(), alphaPixels);

    image.flush();

    return returnImage;
  }

  public static Image encodeJpeg(BufferedImage image, Scale scale, boolean hasAlpha) throws Exception {
    Image returnImage = null;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();

    BufferedImage okImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);

    okImage.getGraphics().drawImage(image, 0, 0, null);

    JPEGEncodeParam param = new JPEGEncodeParam();
    param.setQuality(scale.getScale());

    ImageCodec.createImageEncoder(strings[1],
      baos, param).encode(okImage);
    baos.flush();

    // Same encoding as encodeAlphaJpeg but passes null as the alpha data.
    returnImage = new JPEG(baos.toByteArray(), null);

    image.flush();

    return returnImage;
  }

  public static Button addStateImages(Button templateButton, BufferedImage upImage, BufferedImage overImage,
                                      BufferedImage downImage)
    throws Exception {

    int flag = LoggerFactory.stopFlag;
    Button button = new Button(false);

    // All three images are encoded losslessly with alpha, using the same setting as the HIGH
    // scale; each must be non-null.
    Shape upShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(upImage, 5,
      true),
      upImage.getWidth(),
      upImage.getHeight());

    Shape overShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(overImage, 5,
      true),
      overImage.getWidth(),
      overImage.getHeight());

    Shape downShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(downImage, 5,
      true),
      downImage.getWidth(),
      downImage.getHeight());

    //handle the "up image" state
    button.addLayer(
      upShape,
      new Transform(0, 0),
      null,
      1,
      true,      // up state
      true,     // over state
      false,     // down state
      false);    // hit test state

    //handle the "down image" state
    button.addLayer(downShape, new Transform(0, 0), null, 2, false, false, true, false);

    button.addLayer(overShape, new Transform(0, 0), null, 3, false, false, false, true);

    List<Actions> templateActionList = templateButton.getActions();

    // Each template action record is copied byte for byte under the same conditions, so the new
    // button reacts to the same events as the template.
    for (int x = 0; x < templateActionList.size(); x++) {

      Actions templateAction = templateActionList.get(x);
      int conditions = templateAction.getConditions();
      Actions newActions = button.addActions(conditions, 8);
      newActions.copyBytes(templateAction);
      if (flag != 0) {
        break;
      }
    }

    return button;
  }

  /**
   * Template frames are read 1-based up to getFrameCount; e.g. 3 frames with start and stop give
   * 5: an empty frame, three copies, then a stop frame.
   */
  public static MovieClip copyClip(MovieClip template, boolean start, boolean stop) {

    int flag = LoggerFactory.stopFlag;
    MovieClip clip = new MovieClip();

    if (start) {
      clip.appendFrame();
    }

    for (int x = 1; x <= template.getFrameCount(); x++) {
      clip.appendFrame(template.getFrame(x));
      if (flag != 0) {
        break;
      }
    }

    if (stop) {
      // The stop on the appended last frame halts playback there instead of looping back to frame
      // 1.
      clip.appendFrame().stop();
    }

    return clip;
  }

  /**
   * start: insert a one frame pause at the beginning
   */
  public static MovieClip copyMovie(Movie template, boolean start, boolean stop) {
    // Follows copyClip exactly, reading frames from a whole Movie; stop appends a final frame that
    // halts playback.
    int flag = LoggerFactory.stopFlag;
    MovieClip clip = new MovieClip();

    if (start) {
      clip.appendFrame();
    }

    for (int x = 1; x <= template.getFrameCount(); x++) {
      clip.appendFrame(template.getFrame(x));
      if (flag != 0) {
        break;
      }
    }

    if (stop) {
      clip.appendFrame().stop();
    }

    return clip;
  }

  /**
   * ReplicateScaleFilter copies or drops whole pixels without smoothing, e.g. scaling 50 to 100
   * doubles each pixel.
   */
  public static BufferedImage scaleImage(BufferedImage image, int width, int height) {
    ReplicateScaleFilter filter = new ReplicateScaleFilter(width, height);
    FilteredImageSource frc = new FilteredImageSource(image.getSource(), filter);
    java.awt.Image newImage = Toolkit.getDefaultToolkit().createImage(frc);
    // Wrapping in ImageIcon waits for the asynchronously produced toolkit image to load, so the
    // width and height read next are not -1.
    newImage = new ImageIcon(newImage).getImage();
    BufferedImage newBi = new BufferedImage(newImage.getWidth(null), newImage.getHeight(null),
      BufferedImage.TYPE_INT_ARGB);

    Graphics g = newBi.getGraphics();
    g.drawImage(newImage, 0, 0, null);
    g.dispose();

    return newBi;

  }

  /**
   * Only the name and the italic and bold flags come from the AWT font; its point size is not
   * carried over.
   */
  public static Font toFlashFont(java.awt.Font awtFont) {
    FontDefinition fontDef = new FontDefinition(awtFont.getName(), 0, 0, 0,
      true, false, true, awtFont.isItalic(), awtFont.isBold(), false, false, false);
    return new Font(fontDef);
  }

  public static Color toFlashColor(java.awt.Color awtColor) {
    return new Color(awtColor.getRed(), awtColor.getGreen(), awtColor.getBlue());
  }

  public static AlphaColor toFlashAlphaColor(java.awt.Color awtColor, float alpha) {
    // Alpha in 0..1 maps to 0..255 by truncation, e.g. 0.5 gives 127; values outside that range
    // are not clamped.
    return new AlphaColor(awtColor.getRed(), awtColor.getGreen(), awtColor.getBlue(), (int) (alpha * 255));
  }

  /**
   * The target grows by twice the margin in each direction, e.g. 100x50 with margin 5 gives
   * 110x60.
   */
  public static BufferedImage addMargin(BufferedImage source, int marginWidth) {

    //make a image with a height and width larger
    //than the source
    BufferedImage target = new BufferedImage((source.getWidth() + (2 * marginWidth)),
      (source.getHeight() + (2 * marginWidth)),
      BufferedImage.TYPE_INT_ARGB);

    Graphics g = target.getGraphics();

    g.drawImage(source, 1, 1, null);

    return target;
  }

  /**
   * Returns the symbol of the first placement in array order whose name equals the given one, or
   * null when none matches.
   */
  public static Symbol findSymbol(Frame frame, String name) {
    int flag = LoggerFactory.stopFlag;
    Placement[] placementArray = frame.getPlacements();

    for (int x = 0; x < placementArray.length; x++) {
      if (placementArray[x].getName().compareTo(name) == 0) {
        Instance instance = placementArray[x].getInstance();
        return instance.getSymbol();
      }
      if (flag != 0) {
        break;
      }
    }

    return null;

  }

  //======================= static factory ==========================================================

  public static Shape buildBorderShape(Rectangle area, ShapeStyle style) {
    // Fill and outline both use style index 1, the first and only style of each kind defined
    // below.
    Shape borderShape = new Shape();

    // A zero thickness makes the outline fully transparent, so only the fill shows.
    AlphaColor lineColor = new AlphaColor(style.getLineColor().getRed(),
      style.getLineColor().getGreen(),
      style.getLineColor().getBlue(),
      style.getThickness() == 0 ? 0 : 255);

    // Opacity in 0..1 becomes the fill's alpha, e.g. 0.25 gives 63.
    borderShape.defineFillStyle(new AlphaColor(style.getFillColor().getRed(),
      style.getFillColor().getGreen(),
      style.getFillColor().getBlue(),
      (int) (style.getOpacity() * 255)));

    borderShape.setLeftFillStyle(1);

    borderShape.defineLineStyle(style.getThickness(), lineColor);

    borderShape.setLineStyle(1);

    // The path closes at width-1 and height-1, so a 100x40 area gets corners at (99,39) and stays
    // inside its pixels.
    borderShape.move(0.0, 0.0);
    borderShape.line(area.width - 1, 0.0);
    borderShape.line(area.width - 1, area.height - 1);
    borderShape.line(0.0, area.height - 1);
    borderShape.line(0.0, 0.0);

    return borderShape;
  }

  public static Button makeButton(MovieHolder context, Shape upImage) throws Exception {
    // A button with only the up layer and the template's actions.
    return makeLayeredButton(context, upImage, null, null, null);
  }

  public static Button makeLayeredButton(MovieHolder context, Shape upImage,
                                         Shape overImage, Shape downImage, Shape hitImage) throws Exception {
    int flag = LoggerFactory.stopFlag;
    Button button = new Button(true);
    // The template is found by placement name in frame 1 of the context movie; it must exist and
    // be a Button, or the next line throws.
    Symbol buttonSymbol = findSymbol(context.getMovie().getFrame(1), strings[2]);
    List<com.cyravik.flash.movie.Actions> allActions = ((Button) buttonSymbol).getActions();
    // Each template action is copied with its conditions, as in addStateImages.
    for (Actions action : allActions) {
      com.cyravik.flash.movie.Actions templateActions = action;
      int condition = templateActions.getConditions();
      com.cyravik.flash.movie.Actions newActions = button.addActions(condition, 8);
      newActions.copyBytes(templateActions);
      if (flag != 0) {
        break;
      }
    }

    // The up layer always goes at depth 1; the optional layers take depths 2 to 4 only when
    // supplied.
    button.addLayer(upImage,
      new Transform(0, 0),
      null, 1,
      true, false,   //only the "up image" state
      false, false);

    if (overImage != null) {
      button.addLayer(overImage, new Transform(0, 0), null, 2, false, true, false, false);
    }
    if (downImage != null) {
      button.addLayer(downImage, new Transform(0, 0), null, 3, false, false, false, true);
    }
    if (hitImage != null) {
      button.addLayer(hitImage, new Transform(0, 0), null, 4, false, false, true, false);
    }

    return button;
  }

  public static Rectangle computePageBounds(SlideViewlet slideViewlet) {
    int flag = LoggerFactory.stopFlag;
    Rectangle bounds;
    SlideGroup slideList = slideViewlet.getSlideList();
    Dimension contentSize = slideList.getSize();
    Dimension pageSize = slideList.getParent().getSize();
    DisplayMode pageLayout = slideList.getLayout2();

    //position the content in the middle for special case of "fit to page" ...
    if (pageLayout == DisplayMode.STRETCH) {
      // Centers the content scaled to fit; e.g. if fitScale returns 2.0 for 400x300 content on a
      // 1000x600 page, the bounds are 800x600 at (100,0).
      float fitScale = GeometryUtils.fitScale(contentSize, pageSize);
      log.debug(strings[3] + fitScale);
      int scaledWidth = (int) (contentSize.width * fitScale);
      int scaledHeight = (int) (contentSize.height * fitScale);
      int x = (pageSize.width - scaledWidth) / 2;
      int y = (pageSize.height - scaledHeight) / 2;
      bounds = new Rectangle(x, y, scaledWidth, scaledHeight);
      if (flag == 0)
        return bounds;
    }

    if (pageLayout == DisplayMode.TILE) {
      // Tiled content covers the whole page, so the bounds are the page itself.
      bounds = new Rectangle(0, 0, pageSize.width, pageSize.height);
      if (flag == 0)
        return bounds;
    }

    // Any other layout uses the viewlet's own position and size unchanged.
    bounds =
      new Rectangle(slideViewlet.getPosX(),
        slideViewlet.getPosY(),
        slideViewlet.getWidth(),
        slideViewlet.getHeight());

    return bounds;
  }


  /**
   * Paints the viewlet into a new page-sized ARGB image according to the slide group's layout,
   * over the page background.
   */
  public static BufferedImage renderPage(SlideViewlet slideViewlet) {

    int flag = LoggerFactory.stopFlag;
    SlideGroup slideList = slideViewlet.getSlideList();
    Dimension contentSize = slideList.getSize();
    Dimension pageSize = slideList.getParent().getSize();

    Page page = null;
    if (slideList.getParent() instanceof Page) {
      page = (Page) slideList.getParent();
    }

    // The background comes from the parent Page when there is one, otherwise white.
    java.awt.Color color = page != null ? page.getBackground() : java.awt.Color.WHITE;

    BufferedImage output = new BufferedImage(pageSize.width, pageSize.height, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2d = (Graphics2D) output.getGraphics();

    g2d.setBackground(color);
    // clearRect fills with the color just set by setBackground, so the page starts opaque in that
    // color.
    g2d.clearRect(0, 0, pageSize.width, pageSize.height);
    DisplayMode pageLayout = slideList.getLayout2();

    if (pageLayout == DisplayMode.STRETCH) {
      AffineTransform transform = g2d.getTransform();

      float fitScale = GeometryUtils.fitScale(contentSize, pageSize);

      int scaledWidth = (int) ((float) contentSize.getWidth() * fitScale);
      int scaledHeight = (int) ((float) contentSize.getHeight() * fitScale);

      // The offset is divided by fitScale because the translate is applied after the scale and is
      // therefore in content units; e.g. a 1000-wide page, 800 scaled width and scale 2 give
      // 200/2/2 = 50 units, which is 100 page pixels.
      int x = (int) ((pageSize.width - scaledWidth) / 2 / fitScale);
      int y = (int) ((pageSize.height - scaledHeight) / 2 / fitScale);

      g2d.scale(fitScale, fitScale);
      g2d.translate(x, y);
      slideViewlet.paint(g2d);
      // The saved transform is restored so later drawing on g2d is not scaled.
      g2d.setTransform(transform);
      if (flag == 0)
        return output;
    }

    if (pageLayout == DisplayMode.TILE) {
      AffineTransform transform = g2d.getTransform();
      int x = 0, y = 0;

      // Tiles fill the page column by column; content width and height must be positive, or these
      // loops never end.
      while (flag != 0 || x < pageSize.width) {
        while (flag != 0 || y < pageSize.height) {
          slideViewlet.paint(g2d);
          // Compound assignment truncates the double height back to int.
          y += contentSize.getHeight();
          g2d.translate(0, contentSize.getHeight());
          if (flag != 0) {
            break;
          }
        }/*end while - once filled then reset transform*/
        // The transform is reset before moving to the next column so the column's downward
        // translations do not build up.
        g2d.setTransform(transform);
        x += contentSize.getWidth();
        y = 0;
        g2d.translate(x, 0);
        if (flag != 0) {
          break;
        }

      }/*end while*/
      g2d.setTransform(transform);
      if (flag == 0)
        return output;
    }

    // Other layouts paint once with the untransformed graphics.
    slideViewlet.paint(g2d);
    return output;
  }

  /**
   * Only single-character input is XORed here; longer input passes through unchanged for
   * xorDecode.
   */
  private static char[] xorChars(String input) {
    char[] chars = input.toCharArray();
    {
      if (chars.length == 1) {
        char c = chars[0];
        chars[0] = (char) (c ^ 0x6E);
      }
    }
    return chars;
  }

  /**
   * XORs each character in place with a key chosen by its position modulo 5, then interns the
   * result so equal texts share one instance.
   */
  private static String xorDecode(char[] chars) {
    for (int i = 0, length = chars.length; i < length; i++) {
      int operator;
      switch (i % 5) {
        case 0:
          operator = 0x3A;
          break;
        case 1:
          operator = 0x7F;
          break;
        case 2:
          operator = 0x17;
          break;
        case 3:
          operator = 0x7A;
          break;
        default:
          operator = 0x6E;
          break;
      }
      chars[i] = (char) (chars[i] ^ operator);
    }
    return new String(chars).intern();
  }
}
