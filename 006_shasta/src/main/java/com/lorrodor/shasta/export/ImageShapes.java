/*
 * Converts AWT images, colours, fonts and rectangles into Flash movie objects: image shapes,
 * buttons and movie clips. Bitmaps go one of two ways. They are either made lossless, optionally
 * after being reduced to an indexed palette by applyAlphaMask, or they are JPEG-encoded with an
 * optional deflated alpha channel; each result is then wrapped in a shape sized to the source. The
 * button builders layer shapes at fixed depths and copy the action records from an existing
 * button. The frame-copying loops read LoggerFactory.stopFlag once on entry and stop early when it
 * is nonzero.
 */
package com.lorrodor.shasta.export;


import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.util.LoggerFactory;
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
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.structs.AlphaColor;
import com.cyravik.flash.structs.Color;
import com.lorrodor.shasta.d.flash.JpegAlphaImage;
import com.lorrodor.shasta.d.flash.JpegQuality;
import com.lorrodor.shasta.d.imagecache.CachedImage;
import com.lorrodor.shasta.document.ImageFile;
import com.lorrodor.shasta.model.AlignedImage;
import com.lorrodor.shasta.view.ZoomLevel2;
import com.lorrodor.shasta.model.ItemViewlet;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ShapeStyle;
import com.lorrodor.shasta.model.TabButton;
import com.lorrodor.shasta.util.Flags;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.JPEGEncodeParam;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.ReplicateScaleFilter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.zip.DeflaterOutputStream;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class ImageShapes implements Tuning {

	/**
	 * Adds a 3-pixel transparent margin on every side, so a 100x50 image becomes 106x56 with the
	 * original drawn at (3,3); a null input is returned unchanged, and the source is flushed once
	 * copied.
	 */
	public static BufferedImage pad(BufferedImage i){
		if(i==null) return i;
		int newWidth = i.getWidth()+6;
		int newHeight = i.getHeight()+6;
		BufferedImage copy = new BufferedImage(newWidth,newHeight,BufferedImage.TYPE_INT_ARGB);
		copy.getGraphics().drawImage(i, 3, 3, null);
		i.flush();
		return copy;
	}
	/**
	 * NEAR_FULL encodes the bitmap directly with format argument 5. Every other level first goes
	 * through applyAlphaMask, which reduces it to the indexed palette and keeps alpha only when
	 * newAlphaFlag is set, and is then encoded with argument 3. The shape takes the size of the
	 * bitmap actually encoded.
	 */
	public static Shape losslessShape(BufferedImage i, ZoomLevel2 type, boolean newAlphaFlag) {
		Image image = null;
		if(type.equals(ZoomLevel2.NEAR_FULL)){
			image = ImageUtil.createLosslessImage(i, 5, newAlphaFlag);
		}else{
			i = applyAlphaMask(i,type,newAlphaFlag);
			image = ImageUtil.createLosslessImage(i, 3, newAlphaFlag);
		}
		return ImageUtil.shapeForImage(image, i.getWidth(), i.getHeight());
	}

	/**
	 * These wrappers differ only in source type: each builds a JpegQuality from the source, level
	 * and alpha flag, then sizes the shape from the width and height that object reports, not from
	 * the source.
	 */
	public static Shape shapeFromSource(ImageFile mediaFile,
										ZoomLevel2 type, boolean newAlphaFlag) {
		JpegQuality image = new JpegQuality(mediaFile, type,newAlphaFlag);
		return ImageUtil.shapeForImage(image, image.getImageWidth(), image.getImageHeight());
	}
	public static Shape shapeFromSkinImage(com.lorrodor.shasta.cache.CachedImage mediaFile,
										ZoomLevel2 type, boolean newAlphaFlag) {
		JpegQuality image = new JpegQuality(mediaFile, type,newAlphaFlag);
		return ImageUtil.shapeForImage(image, image.getImageWidth(), image.getImageHeight());
	}
	public static Shape shapeFromNode(Node mediaFile,
								   ZoomLevel2 type, boolean newAlphaFlag) {
		JpegQuality image = new JpegQuality(mediaFile, type,newAlphaFlag);
		return ImageUtil.shapeForImage(image, image.getImageWidth(), image.getImageHeight());
	}

	/**
	 * The selected flag is passed to JpegQuality unchanged.
	 */
	public static Shape shapeFromAlignedImage(AlignedImage mediaFile,
								   ZoomLevel2 type, boolean newAlphaFlag, boolean selected) {
		JpegQuality image = new JpegQuality(mediaFile, type,newAlphaFlag,selected);
		return ImageUtil.shapeForImage(image, image.getImageWidth(), image.getImageHeight());
	}

	public static Shape shapeFromCachedImage(CachedImage mediaFile,
								   ZoomLevel2 type, boolean newAlphaFlag) {
		JpegQuality image = new JpegQuality(mediaFile, type,newAlphaFlag);
		return ImageUtil.shapeForImage(image, image.getImageWidth(), image.getImageHeight());
	}

    /**
     * The extra int is passed to the JpegQuality constructor unchanged.
     */
    public static Shape shapeFromTabButton(TabButton mediaFile,
								   ZoomLevel2 type, boolean newAlphaFlag, int type2) {
		JpegQuality image = new JpegQuality(mediaFile, type,newAlphaFlag,type2);
		return ImageUtil.shapeForImage(image, image.getImageWidth(), image.getImageHeight());
	}

	public static BufferedImage applyAlphaMask(
			BufferedImage jpegImage, ZoomLevel2 quality, boolean alphaFlag) {
		// Read once on entry; if it is nonzero, the alpha-merge loop below runs no iterations.
		int breakFlag = LoggerFactory.stopFlag;
		// reduce the colours to an indexed palette
		BufferedImage indexedImage =
			new BufferedImage(jpegImage.getWidth(),
									jpegImage.getHeight(),
									BufferedImage.TYPE_BYTE_INDEXED);
		// Drawing into a TYPE_BYTE_INDEXED image maps every pixel onto that type's fixed palette,
		// and dithering spreads the rounding error across neighbouring pixels. The indexed raster
		// holds no alpha.
		Graphics2D g = (Graphics2D)indexedImage.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,RenderingHints.VALUE_COLOR_RENDER_QUALITY );
		g.setRenderingHint(RenderingHints.KEY_DITHERING,RenderingHints.VALUE_DITHER_ENABLE );
		g.drawImage(jpegImage, 0, 0,null);
		g.dispose();

		int w = jpegImage.getWidth();
		int h = jpegImage.getHeight();

		// Without the alpha flag the opaque indexed image is returned and any transparency in the
		// source is lost.
		if(!alphaFlag){
			return indexedImage;
		}
		// combine the indexed colours with the alpha of the source image
		BufferedImage transparentImage = new BufferedImage(jpegImage.getWidth(),
				jpegImage.getHeight(),
				BufferedImage.TYPE_INT_ARGB);
		// Each pixel takes its RGB from the indexed image and its alpha byte from the source; for
		// example, indexed 0xFF336699 with source alpha 0x80 gives 0x80336699. If breakFlag is
		// nonzero, no pixel is written and the result stays fully transparent.
		for(int x=0;x<w && breakFlag==0;x++){
			for(int y=0;y<h;y++){
				transparentImage.setRGB(x, y, (indexedImage.getRGB(x, y)
						& 0x00ffffff) | (jpegImage.getRGB(x,
						y) & 0xff000000));
			}
		}
		return transparentImage;
	}

	/**
	 * Same as shapeFromJpeg, except that alphaImage supplies a separate alpha channel, compressed
	 * by jpegWithAlpha.
	 */
	public static Shape jpegWithAlphaShape(
		BufferedImage jpegImage, ZoomLevel2 quality, BufferedImage alphaImage) throws Exception {
		Image image =  jpegWithAlpha(jpegImage, quality, alphaImage);
		return ImageUtil.shapeForImage(image, jpegImage.getWidth(), jpegImage.getHeight());
	}
	public static Shape shapeFromJpeg(
		BufferedImage jpegImage, ZoomLevel2 quality, boolean alphaFlag) throws Exception {
		Image image =  jpegImage(jpegImage, quality, alphaFlag);
		return ImageUtil.shapeForImage(image, jpegImage.getWidth(null), jpegImage.getHeight(null));
	}
    
	/**
	 * JpegAlphaImage reads the file with the given level and alpha flag, and its
	 * getWidth2/getHeight2 give the shape size.
	 */
	public static Shape shapeFromSourceStream(ImageFile image,
			ZoomLevel2 type, boolean newAlphaFlag) throws IOException {
		JpegAlphaImage image2 = new JpegAlphaImage(image, type,newAlphaFlag);
		return ImageUtil.shapeForImage(image2, image2.getWidth2(), image2.getHeight2());
	}
	
	/**
	 * Produces a Flash JPEG image from two byte blocks: JPEG data encoded at quality.getScale(),
	 * plus the alphaImage bytes compressed with zlib deflate.
	 */
	public static Image jpegWithAlpha(BufferedImage jpegImage, ZoomLevel2 quality, BufferedImage alphaImage) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Copying onto a TYPE_INT_RGB canvas discards the source alpha before encoding;
		// transparency reaches the output only through alphaImage.
		BufferedImage rgbImage = new BufferedImage(jpegImage.getWidth(null),  jpegImage.getHeight(null), BufferedImage.TYPE_INT_RGB);
		rgbImage.getGraphics().drawImage(jpegImage, 0, 0, null);
		
		JPEGEncodeParam jpegParam = new JPEGEncodeParam();
		jpegParam.setQuality(quality.getScale());
		ImageEncoder theEncoder =
			ImageCodec.createImageEncoder(strings[1],bos,jpegParam);
		
		theEncoder.encode(rgbImage);
		
		bos.flush();
		
		ByteArrayOutputStream bos2 = new ByteArrayOutputStream();
		DeflaterOutputStream dos = new DeflaterOutputStream(bos2);
		// The cast requires alphaImage to have a byte-backed raster, for example TYPE_BYTE_GRAY;
		// any other buffer type throws ClassCastException. The bytes are used raw, one per pixel
		// for such an image.
		byte[] abytes = ((DataBufferByte)alphaImage.getData().
				   getDataBuffer()).getData();
		dos.write(abytes);
		// finish() writes the deflate trailer, so bos2 holds a complete compressed stream before
		// toByteArray is called.
		dos.finish();
		dos.flush();
		byte[] compressedBytes = bos2.toByteArray();
		log.debug(strings[2] + compressedBytes.length);
		Image image = new Image.JPEG(bos.toByteArray(),compressedBytes);
		jpegImage.flush();
		return image;
	}

	/**
	 * Same encoding as jpegWithAlpha but with no alpha block (null); alphaFlag is not read.
	 */
	public static Image jpegImage(BufferedImage jpegImage, ZoomLevel2 quality, boolean alphaFlag) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		BufferedImage rgbImage = new BufferedImage(jpegImage.getWidth(null),  jpegImage.getHeight(null), BufferedImage.TYPE_INT_RGB);
		rgbImage.getGraphics().drawImage(jpegImage, 0, 0, null);
		
		JPEGEncodeParam jpegParam = new JPEGEncodeParam();
		jpegParam.setQuality(quality.getScale());
		ImageEncoder theEncoder =
			ImageCodec.createImageEncoder(strings[1],bos,jpegParam);
		
		theEncoder.encode(rgbImage);
		
		bos.flush();
		
		Image image = new Image.JPEG(bos.toByteArray(),null);
		jpegImage.flush();
		return image;
	}
    /**
     * Builds a new button from three lossless images, all with alpha, placed at depths 1 to 3 with
     * the origin transform. Each layer gets its own pattern of the four state flags. The action
     * records of b are then copied onto it one by one, stopping early if breakFlag is nonzero.
     */
    public static Button buttonWithStates(Button b,BufferedImage up, BufferedImage over, BufferedImage down) throws Exception{
		int breakFlag = LoggerFactory.stopFlag;
		Button b2 = new Button(false);
        Shape upShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(up, 5, true), up.getWidth(), up.getHeight());
        Shape downShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(down, 5, true), down.getWidth(), down.getHeight());
        Shape overShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(over, 5, true), over.getWidth(), over.getHeight());
		b2.addLayer(upShape,
                   new Transform(0,0),
                   null, 1, true, true, false, false);
		b2.addLayer(downShape,
                   new Transform(0,0),
                   null, 2, false, false, true, false);
		b2.addLayer(overShape,
                new Transform(0,0),
                null, 3, false, false, false, true);
		
		Actions actions = null;
		Iterator iter2 = b.getActions().iterator(); 
		while (iter2.hasNext() && breakFlag == 0) {
			actions = (Actions) iter2.next();
			
			actions(b2,actions);
		}
		return b2;
    }

	/**
	 * Adds an action record with the same conditions to the target button and copies the source
	 * record's bytes into it.
	 */
	private static void actions(Button drawing, Actions actions) throws IOException {
		drawing.addActions(actions.getConditions(), 8).copyBytes(actions);
	}
	/**
	 * Decoded once, when the class is initialised. Index 0 names the template button placement, 1
	 * names the encoder format, and 2 to 4 are log message prefixes.
	 */
	private static final String[] strings = { decode(""), decode(""), decode(""), decode(""), decode("") };
	private static final Logger log = Flags.getLogger(decode(""));
	/**
	 * Frames are numbered from 1. An optional empty frame is put in front, and when align is set a
	 * closing frame carrying stop() is added, so a 3-frame clip with both flags gives 5 frames.
	 * clipFromMovie does the same for a whole Movie.
	 */
	public static MovieClip copyClip(
			MovieClip movieClip, boolean addBlank, boolean align) {
		int breakFlag = LoggerFactory.stopFlag;
		MovieClip clip = new MovieClip();
		if(addBlank) clip.appendFrame();
		int i=1;
		while(i <= movieClip.getFrameCount()){
			clip.appendFrame(movieClip.getFrame(i));
			i++;
			// Checked after each copied frame: a nonzero flag returns the partial clip, without
			// the trailing stop frame.
			if(breakFlag != 0) return clip;
		}
		if(align){
			Frame f = clip.appendFrame();
			f.stop();
		}
		return clip;
	}
	public static MovieClip clipFromMovie(
			Movie theMovie, boolean addBlank, boolean align) {
		int breakFlag = LoggerFactory.stopFlag;
		MovieClip clip = new MovieClip();
		if(addBlank) clip.appendFrame();
		int i=1;
		while(i <= theMovie.getFrameCount()){
			clip.appendFrame(theMovie.getFrame(i));
			i++;
			if(breakFlag != 0) return clip;
		}
		if(align){
			Frame f = clip.appendFrame();
			f.stop();
		}
		return clip;
	}
	/**
	 * ReplicateScaleFilter resizes by repeating or dropping pixels, with no smoothing; a negative
	 * x or y keeps the aspect ratio.
	 */
	public static BufferedImage scaleImage(BufferedImage image, int x, int y) {
	    ImageFilter filt =
	          new ReplicateScaleFilter(x, y);
	       ImageProducer prod =
	          new FilteredImageSource(image.getSource( ), filt);
	       java.awt.Image scaledImage = Toolkit.getDefaultToolkit().createImage(prod);
	       // Wrapping the image in an ImageIcon waits until the asynchronously produced image is
	       // fully loaded, so the width and height read next are real values rather than -1.
	       java.awt.Image loadedImage = new ImageIcon(scaledImage).getImage();
	       BufferedImage sayTHis = new BufferedImage(loadedImage.getWidth(null),loadedImage.getHeight(null),BufferedImage.TYPE_INT_ARGB);
	       Graphics g = sayTHis.getGraphics();
	       g.drawImage(loadedImage, 0, 0, null);
	       g.dispose();
	       return sayTHis;
	}
	/**
	 * Converts an AWT font to a Flash font.
	 */
	public static Font toFlashFont(java.awt.Font syntaxFont) {
		// Only the font name and the italic and bold flags carry over; the size and the other
		// definition fields are fixed constants.
		FontDefinition flashFont = new FontDefinition(syntaxFont.getName(),0, 0, 0, true, false, true, syntaxFont.isItalic(), syntaxFont.isBold(), false, false, false);
		return new Font(flashFont);
	}
	public static Color toFlashColor(java.awt.Color color) {
		return new Color(color.getRed(),color.getGreen(),color.getBlue());
	}
	public static AlphaColor toFlashAlphaColor(java.awt.Color color, float f) {
		// f is expected in 0..1 and is truncated when scaled, so 0.5 gives alpha 127.
		return new AlphaColor(color.getRed(),color.getGreen(),color.getBlue(),(int)(f*255));
	}

	/**
	 * Returns the symbol of the first placement whose name equals the argument exactly, or null if
	 * none does; a nonzero breakFlag stops the search after the first non-matching placement.
	 */
	public static Symbol findSymbol(Frame frame, String symbol){
		int breakFlag = LoggerFactory.stopFlag;
		Placement[] p = frame.getPlacements();
		for (int i = 0; i < p.length; i++) {
			if(p[i].getName().compareTo(symbol)==0) return p[i].getInstance().getSymbol();
			if(breakFlag != 0) break;
		}
		return null;
	}
	/**
	 * The transparent ARGB canvas grows by i pixels on each side, and the image is drawn at (1,1).
	 */
	public static BufferedImage expandBorder(BufferedImage image, int i) {
		BufferedImage buffy = new BufferedImage(image.getWidth()+(i*2), image.getHeight()+(i*2), BufferedImage.TYPE_INT_ARGB);
		Graphics g = buffy.getGraphics();
		g.drawImage(image, 1, 1, null);
		return buffy;
	}
    /**
     * Fills the rectangle with the fill colour at opacity*255 and traces its outline in the line
     * colour at the given thickness; style index 1 refers to the style just defined.
     */
    public static Shape borderShape(Rectangle rect,ShapeStyle rectSpec){
		Shape s = new Shape();
		// A thickness of 0 makes the outline fully transparent.
		AlphaColor color = new AlphaColor(rectSpec.getLineColor().getRed(),rectSpec.getLineColor().getGreen(),rectSpec.getLineColor().getBlue(),rectSpec.getThickness()==0? 0 : 255);
    	s.defineFillStyle(new AlphaColor(rectSpec.getFillColor().getRed(),rectSpec.getFillColor().getGreen(),rectSpec.getFillColor().getBlue(),(int)(rectSpec.getOpacity()*255f)));
		s.setLeftFillStyle(1);
		s.defineLineStyle(rectSpec.getThickness(), color);
		s.setLineStyle(1);
		// The path stops at width-1 and height-1 so the outline stays within the rectangle's pixel
		// bounds.
		s.move(0,0);
		s.line(rect.width-1, 0);
		s.line(rect.width-1, rect.height-1);
		s.line(0,rect.height-1);
		s.line(0,0);
		return s;
	}
	public static Button buttonFromShape(MovieHolder context, Shape shape) throws Exception{
		return buttonWithLayers(context, shape,null,null,null);
	}
	/**
	 * Copies the action records from the button placed under the name in strings[0] in frame 1 of
	 * the context movie. It then layers shape0 at depth 1, followed by any non-null shapes at
	 * depths 2 to 4, each with its own state flag.
	 */
	public static Button buttonWithLayers(MovieHolder context, Shape shape0, Shape shape1,Shape


		shape2,Shape shape3) throws Exception{
		int breakFlag = LoggerFactory.stopFlag;
		Button button = new Button(true);
		// copy the actions of the template button placed in the movie's first frame
		Button button2 = (Button)findSymbol(context.getMovie().getFrame(1),strings[0]);
		Actions actions = null;
		Iterator iter = button2.getActions().iterator();
		while (iter.hasNext()) {
			actions = (Actions) iter.next();
			button.addActions(actions.getConditions(), 8).copyBytes(actions);
			if(breakFlag != 0) break;
		}
		button.addLayer(shape0,
				   new Transform(0,0),
				   null, 1, true, false, false, false);
		if(shape1!=null)
			  button.addLayer(shape1,
						   new Transform(0,0),
						   null, 2, false, true, false, false);
		if(shape2!=null)
			  button.addLayer(shape2,
						   new Transform(0,0),
						   null, 3, false, false, false, true);
		if(shape3!=null)
			  button.addLayer(shape3,
						   new Transform(0,0),
						   null, 4, false, false, true, false);
		return button;
	}
	/**
	 * The canvas is transparent ARGB of size d, and the AlignedImage paints itself into it
	 * starting at the origin.
	 */
	public static BufferedImage renderToImage(Dimension d,AlignedImage inr){
        BufferedImage image = new BufferedImage(d.width,d.height,BufferedImage.TYPE_INT_ARGB);
        inr.paint(image.getGraphics());
        return image;
	}
	/**
	 * Draws the item's definition image at the item's own position on a transparent canvas of size
	 * d; anything outside d is clipped.
	 */
	public static BufferedImage renderImageAt(Dimension d,ItemViewlet i){
        BufferedImage image = new BufferedImage(d.width,d.height,BufferedImage.TYPE_INT_ARGB);
        image.getGraphics().drawImage(i.getDefinition().getImage(), i.getPosX(), i.getPosY(), null);
        log.debug(strings[4]+d+strings[3]+i.getPosX()+""+i.getPosY());
        return image;
	}
	// XOR-decodes an obfuscated string literal
	private static String decode(String s){
		// toXorChars and fromXorChars work on the same char array, so the special case for a
		// single character is applied before the cyclic key.
		char[] chars = toXorChars(s);
		return fromXorChars(chars);
	}
	private static char[] toXorChars(final String s) {
		char[] chars = s.toCharArray();
		// A one-character string gets an extra XOR with 84 before the cyclic key is applied.
		if(chars.length== 1) chars[0]^= 84;
		return chars;
	}
	private static String fromXorChars(final char[] chars) {
		int i = 0;
		while(i<chars.length){
			// Each char is XORed with a key that repeats every five positions: 73, 50, 45, 77, 84.
			chars[i]^= ((i%5)==0)? 73 : ((i%5)==1)? 50 : ((i%5)==2)? 45 : ((i%5)==3)? 77 : 84;
			i++;
		}
		String s = new String(chars);
		// The result is interned, so equal decoded strings share one instance.
		return s.intern();
	}
}
