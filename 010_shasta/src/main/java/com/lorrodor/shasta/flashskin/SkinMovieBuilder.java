/*
 * Builds a Flash movie clip for one item by copying the structure and scripts of a template movie
 * and redrawing its graphics from the skin's images at the item's size. build calls buildClip,
 * which writes item and skin settings into script variables on a first frame. buildClip then asks
 * buildButtonClip and buildFrameClip for replacements of two named template clips and places them
 * on a second frame. Both builders compose AWT images from fixed end pieces and stretched middles,
 * pad them with a one-pixel transparent border, turn them into lossless bitmap shapes, and copy
 * the action blocks of matching template buttons into new ones. All instance and variable names
 * come from the NAMES table, filled once when the class loads, and the finished clip is kept in
 * the movie field until the next build.
 */
package com.lorrodor.shasta.flashskin;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.EditField;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.ImageUtil;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Placement;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.structs.AlphaColor;
import com.lorrodor.shasta.cache.SkinDefinition;
import com.lorrodor.shasta.data.ExportSink;
import com.lorrodor.shasta.data.ExportTarget;
import com.lorrodor.shasta.data.FlashImages;
import com.lorrodor.shasta.data.JobWorker;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.TextIconItem;
import com.lorrodor.shasta.diagram.TextOptions;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The same integer values feed both AWT image sizes and Transform offsets, so a width or height
 * computed here sets both the bitmap size and where later pieces are placed.
 */
public class SkinMovieBuilder implements ExportTarget, ExportSink{

	/**
	 * Null until build runs; each later build overwrites it, so getMovie returns only the most
	 * recent result.
	 */
	private MovieClip movie;
	
	/**
	 * Starts from the item's own width and height, but buildClip may raise them to the skin's
	 * size, so the stored clip can be larger than the item reports.
	 */
	public void build(JobWorker m, TextIconItem textIconItem) throws Exception {
		movie = buildClip(m, textIconItem, textIconItem.getWidth(), textIconItem.getHeight());
	}
	
	public MovieClip getMovie() {
		return movie;
	}
	

	/**
	 * Produces a two-frame clip: frame one holds generated actions that set script variables, and
	 * frame two reuses the template's first-frame handlers and holds the two rebuilt child clips.
	 * width and height are raised to the skin's size when smaller; an item of 120 by 40 with a
	 * skin size of 150 by 30 ends up 150 wide and 40 high.
	 */
	private MovieClip buildClip(JobWorker m, TextIconItem ti, int width, int height) throws Exception {
		SkinDefinition skin = ti.getStyle();
		Dimension size = skin.getSize();
		if (size.height > height)
			height = size.height;
		if (size.width> width)
			width = size.width;
		 
		// The template comes from the job worker; its first frame supplies both the handler
		// actions and the placements whose symbols serve as templates below.
		Frame baseFrame = m.getMovie().getFrame(1);

		Actions handlers = baseFrame.getActions();
		// main clip
		MovieClip clip = new MovieClip();

		// first frame
		Frame frame = clip.appendFrame();

		// init actions with item and skin settings
		{
			// Every variable in this block takes its name from NAMES and its value from the item,
			// the skin or a fixed NAMES entry, so changing a NAMES index changes which variable
			// the script receives.
			Actions act = frame.actions(8);

			act.setActionscriptVariable(NAMES[23], NAMES[27]);
			act.setActionscriptVariable(NAMES[32], ti.getIdentifier());
			// The clamped height is written here, the same height later used to size the rebuilt
			// frame clip.
			act.setActionscriptVariable(NAMES[41], height);

			// Container shapes and all other shapes get opposite values for the two boolean
			// variables, so exactly one of them is true in either case.
			if (ti.getShape() instanceof ContainerShape){
				act.setActionscriptVariable(NAMES[33], NAMES[36]);
				act.setActionscriptVariable(NAMES[39], true);
				act.setActionscriptVariable(NAMES[20], false);
			} else{
				act.setActionscriptVariable(NAMES[33], NAMES[28]);
				act.setActionscriptVariable(NAMES[39], false);
				act.setActionscriptVariable(NAMES[20], true);
			}
			
			// Both arrays exist before the loop pushes into them. Every child text goes into the
			// first array in list order, and only the positions of flagged children go into the
			// second: children A (flagged), B, C (flagged) give texts A, B, C and positions 0 and
			// 2.
			act.createArray(NAMES[26]);
			act.createArray(NAMES[38]);
			LinkedList<TextOptions> texts = ti.getChildren();
			for (int i = 0; i < texts.size(); i++) {
				TextOptions t = texts.get(i);
				act.pushToArray(NAMES[26], t.getText());
				if (t.isFlag()) 
					act.pushToArray(NAMES[38], i);
			}

			act.setActionscriptVariable(NAMES[35], skin.getLabelGap());
			act.setActionscriptVariable(NAMES[24], skin.getLabelWidth());
			
			// Only the top and bottom edges of each inset reach the script; their left and right
			// values are not sent.
			act.setActionscriptVariable(NAMES[40], skin.getContentPadding().top);
			act.setActionscriptVariable(NAMES[22], skin.getContentPadding().bottom);
			
			act.setActionscriptVariable(NAMES[31], skin.getTextInsets().top);
			act.setActionscriptVariable(NAMES[34], skin.getTextInsets().bottom);
			
			act.setActionscriptVariable(NAMES[25], skin.getLabelInsets().top);
			act.setActionscriptVariable(NAMES[21], skin.getLabelInsets().bottom);
			
			act.setActionscriptVariable(NAMES[29], skin.getPressedInsets().top);
			act.setActionscriptVariable(NAMES[30], skin.getPressedInsets().bottom);
			
			act.setActionscriptVariable(NAMES[37], skin.getBorderGap());
			
			// Both end and done are called on the action block before the next frame is appended,
			// so frame one's actions are complete before frame two exists.
			act.end();
			act.done();
			
			// second frame
			frame = clip.appendFrame();
			// frame now points at the second frame, so the two replacement clips placed at the end
			// of this method land on frame two beside the copied handlers, not on frame one.
			frame.setActions(handlers);
		}

		// Scans the template placements by name; if a name appears more than once the last match
		// wins. Each named clip must be present, because its symbol is handed to a builder that
		// reads its first frame.
		Placement[] placements = baseFrame.getPlacements();
		MovieClip buttonRectClip = null;
		MovieClip selectionClip = null;
		for (int i = 0; i < placements.length; i++) {
			Placement p = placements[i];
			if (p.getName().compareTo(NAMES[17]) == 0)
				buttonRectClip = (MovieClip) p.getInstance().getSymbol();
			if (p.getName().compareTo(NAMES[2]) == 0)
				selectionClip = (MovieClip) p.getInstance().getSymbol();
		}
		// Both replacements are built at the clamped size and placed at the origin under the names
		// the template used, so the new clips carry the template's instance names.
		MovieClip buttonReplacer = buildButtonClip(buttonRectClip, skin, width);
		MovieClip selectionReplacer = buildFrameClip(selectionClip, skin, width, height);
		frame.placeMovieClip(selectionReplacer, new Transform(0, 0), null,
				NAMES[2], null);		
		frame.placeMovieClip(buttonReplacer, new Transform(0, 0), null, NAMES[17], null);
		
		return clip;
	}

	/**
	 * Builds a one-frame clip holding a background strip, a button and a text field at the given
	 * width. The strip is three skin images side by side: the first at x 0, the second stretched
	 * to fill the gap, the third flush right. With width 150, a first image 10 wide and a third 12
	 * wide, the middle is scaled to 128 at x 10 and the third is drawn at x 138.
	 */
	private MovieClip buildButtonClip(MovieClip source, SkinDefinition skin, int width) throws Exception {
		MovieClip clip = new MovieClip();

		BufferedImage b1 = skin.getNormalImage();
		BufferedImage b2 = skin.getHoverImage();
		BufferedImage b3 = skin.getPressedImage();

		// The strip's height comes from the first image alone; the middle is scaled only in width
		// and keeps its own height, and the third is drawn unscaled.
		int topHeight = b1.getHeight();
		BufferedImage fullTop = new BufferedImage(width, topHeight,
				BufferedImage.TYPE_INT_ARGB);
		Graphics g = fullTop.getGraphics();
		g.drawImage(b1, 0, 0, null);
		g.drawImage(FlashImages.scaleImage(b2, width - b1.getWidth()
				- b3.getWidth(), b2.getHeight()), b1.getWidth(), 0, null);
		g.drawImage(b3, width - b3.getWidth(), 0, null);

		g.dispose();

		// A new TYPE_INT_ARGB image starts fully transparent, so drawing at 1,1 into an image 2
		// pixels larger each way gives a one-pixel transparent border; the shape size of width + 2
		// by topHeight + 2 matches that padded image.
		BufferedImage withMargin = new BufferedImage(
				fullTop.getWidth() + 2, fullTop.getHeight() + 2,
				BufferedImage.TYPE_INT_ARGB);
		withMargin.getGraphics().drawImage(fullTop, 1, 1, null);

		Shape pattern = ImageUtil.shapeForImage(ImageUtil
				.createLosslessImage(withMargin, 5, true), width + 2,
				topHeight + 2);

		Frame frame = clip.appendFrame();
		// Reuses the template's first-frame actions, then looks up the button template by name;
		// the template must contain that placement, since the button's actions are read below.
		frame.setActions(source.getFrame(1).getActions());
		Placement[] placements = source.getFrame(1).getPlacements();
		Button buttonTemplate = null;
		for (int i = 0; i < placements.length; i++) {
			Placement p = placements[i];
			if (p.getName().compareTo(NAMES[42]) == 0)
				buttonTemplate = (Button) p.getInstance().getSymbol();
		}

		frame.placeSymbol(pattern, 0, 0);

		Button button = new Button(false);

		BufferedImage baseImage = skin.getBaseImage();
		// Pads the base image with the same one-pixel transparent border, and baseWidth subtracts
		// the 2 pixels again to recover the unpadded width.
		BufferedImage withMargin2 = new BufferedImage(baseImage.getWidth() + 2, baseImage.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
		withMargin2.getGraphics().drawImage(baseImage, 1, 1, null);
		
		Shape img = ImageUtil.shapeForImage(ImageUtil
				.createLosslessImage(withMargin2, 5, true), withMargin2
				.getWidth(), withMargin2.getHeight());

		int buttonRight = skin.getMargin().right;
		int buttonTop = skin.getMargin().top;
		int baseWidth = withMargin2.getWidth() - 2;

		// A rectangle covering the whole strip, width by topHeight, filled with a colour whose
		// alpha is 0, so it covers the area without drawing anything visible.
		Shape hitRect = new Shape();
		hitRect.defineFillStyle(new AlphaColor(0, 0, 0, 0));
		hitRect.setLeftFillStyle(1);
		hitRect.move(0, 0);
		hitRect.line(width, 0);
		hitRect.line(width, topHeight);
		hitRect.line(0, topHeight);
		hitRect.line(0, 0);

		// Right-aligns the base image inside the button, leaving the skin's right margin: width
		// 150, base image 20 wide and right margin 4 give x = 150 - 24 = 126, at the skin's top
		// margin.
		button.addLayer(img, new Transform(width - (baseWidth + buttonRight),
				buttonTop), null, 1, false, true, true, true);

		// The two layers sit at depths 1 and 2 and use opposite values for each of the four
		// boolean flags.
		button.addLayer(hitRect, new Transform(0, 0), null, 2, true,
				false, false, false);

		// Each action block of the template button is re-added to the new button with the same
		// conditions and its bytes copied, so the new button keeps the template's scripts with new
		// graphics; a null action list is skipped.
		ArrayList actions = buttonTemplate.getActions();
		if (actions != null) {
			for (int i = 0; i < actions.size(); i++) {
				Actions a = (Actions) actions.get(i);
				com.cyravik.flash.movie.Actions act = button.addActions(
						a.getConditions(), 8);
				act.copyBytes(a);
			}
		}
		
		frame.placeMovieClip(button, new Transform(0, 0), null,
				NAMES[42], null);

		// The field sits inside the text padding: width 150 with left and right padding of 6 gives
		// a field 138 wide at x 6, and its height is the skin's font gap rather than the font
		// size.
		Font font = skin.getFont();
		int fontGap = skin.getFontGap();
		int edgeLeft = skin
				.getTextPadding().left;
		int edgeTop = skin.getTextPadding().top;
		int edgeRight = skin.getTextPadding().right;
		com.cyravik.flash.movie.Font ff = FlashImages
				.toFlashFont(font);
		EditField textField = new EditField("", "", ff, font.getSize(),
				0, 0, width - edgeRight - edgeLeft, fontGap);
		// Every text field built in this class uses this same set of property flags.
		textField.setProperties(false, false, false, true, false, false, false, false);
		frame.placeMovieClip(textField, new Transform(edgeLeft, edgeTop), null,
				NAMES[43], null);

		return clip;
	}
	
	
	
	/**
	 * Builds the selection frame: three bands stacked vertically, an inner clip with flag bars and
	 * four label fields, a column of three buttons at the right edge, and a thin transparent
	 * strip. Images one to three form the top band, four to six the middle and seven to nine the
	 * bottom, each as left piece, stretched middle and right piece. The template's placements are
	 * searched up to three levels deep for the clips and buttons whose actions are copied.
	 */
	private MovieClip buildFrameClip(MovieClip source, SkinDefinition skin, int width, int height) throws Exception {
		MovieClip clip = new MovieClip();

		BufferedImage t1 = skin.getSelectedImage();
		BufferedImage t2 = skin.getSelectedImage2();
		BufferedImage t3 = skin.getSelectedPressedImage();
		BufferedImage t4 = skin.getFocusImage();
		BufferedImage t5 = skin.getDisabledImage();
		BufferedImage t6 = skin.getDisabledSelectedImage();
		BufferedImage t7 = skin.getActiveImage();
		BufferedImage t8 = skin.getCheckedImage();
		BufferedImage t9 = skin.getCheckedDisabledImage();

		// b2 is the middle piece width and h2 the middle band height: with width 150, height 100,
		// a first image 10 wide and 8 high, a third image 12 wide and a seventh 6 high, b2 is 128
		// and h2 is 86. The same b2 serves the middle pieces of all three bands.
		int b2 = width - t1.getWidth() - t3.getWidth();
		int h2 = height - t1.getHeight() - t7.getHeight();

		BufferedImage topBar = new BufferedImage(width, t1.getHeight(),
				BufferedImage.TYPE_INT_ARGB);
		Graphics g = topBar.getGraphics();
		g.drawImage(t1, 0, 0, null);
		g.drawImage(FlashImages.scaleImage(t2, b2, t2.getHeight()), t1.getWidth(), 0, null);
		g.drawImage(t3, width - t3.getWidth(), 0, null);
		g.dispose();

		BufferedImage bottomBar = new BufferedImage(width, h2,
				BufferedImage.TYPE_INT_ARGB);
		g = bottomBar.getGraphics();
		// In the middle band every piece is stretched vertically to h2; the side pieces keep their
		// widths and only the center one is stretched to b2.
		g.drawImage(FlashImages.scaleImage(t4, t4.getWidth(), h2), 0, 0, null);
		g.drawImage(FlashImages.scaleImage(t5, b2, h2), t4.getWidth(), 0, null);
		g.drawImage(FlashImages.scaleImage(t6, t6.getWidth(), h2), width - t6.getWidth(), 0, null);
		g.dispose();

		BufferedImage checkedBar = new BufferedImage(width, t7.getHeight(),
				BufferedImage.TYPE_INT_ARGB);
		g = checkedBar.getGraphics();
		g.drawImage(t7, 0, 0, null);
		g.drawImage(FlashImages.scaleImage(t8, b2, t8.getHeight()), t7.getWidth(), 0, null);
		g.drawImage(t9, width - t9.getWidth(), 0, null);
		g.dispose();

		// Each band gets the one-pixel transparent border, and each shape below is sized to its
		// padded image.
		BufferedImage topWithMargin = new BufferedImage(
				topBar.getWidth() + 2, topBar.getHeight() + 2,
				BufferedImage.TYPE_INT_ARGB);
		topWithMargin.getGraphics().drawImage(topBar, 1, 1, null);
		BufferedImage bottomWithMargin = new BufferedImage(
				bottomBar.getWidth() + 2, bottomBar.getHeight() + 2,
				BufferedImage.TYPE_INT_ARGB);
		bottomWithMargin.getGraphics().drawImage(bottomBar, 1, 1, null);
		BufferedImage checkedWithMargin = new BufferedImage(
				checkedBar.getWidth() + 2, checkedBar.getHeight() + 2,
				BufferedImage.TYPE_INT_ARGB);
		checkedWithMargin.getGraphics().drawImage(checkedBar, 1, 1, null);


		
		Shape pattern1 = ImageUtil.shapeForImage(ImageUtil
				.createLosslessImage(topWithMargin, 5, true), topWithMargin
				.getWidth(), topWithMargin.getHeight());
		Shape pattern2 = ImageUtil.shapeForImage(ImageUtil
				.createLosslessImage(bottomWithMargin, 5, true),
				bottomWithMargin.getWidth(), bottomWithMargin.getHeight());

		Shape pattern3 = ImageUtil.shapeForImage(ImageUtil
				.createLosslessImage(checkedWithMargin, 5, true),
				checkedWithMargin.getWidth(), checkedWithMargin.getHeight());

		Frame main = clip.appendFrame();
		main.setActions(source.getFrame(1).getActions());

		// Colored patterns
		MovieClip tc = new MovieClip();
		Frame tf = tc.appendFrame();
		tf.placeSymbol(pattern1, 0, 0);

		MovieClip bc = new MovieClip();
		Frame bf = bc.appendFrame();
		bf.placeSymbol(pattern2, 0, 0);

		MovieClip cc = new MovieClip();
		Frame cf = cc.appendFrame();
		cf.placeSymbol(pattern3, 0, 0);

		// Each band is placed one pixel higher to cancel its border. Top content lands at y 0 and
		// middle content at the top band height, since the padded top height minus 3 is the top
		// height minus 1. With height 100 and a bottom band 6 high, the padded bottom image goes
		// at 100 - 8 + 1 = 93, so its content spans 94 to 99.
		main.placeMovieClip(tc, new Transform(0, -1), null, NAMES[17], null);
		main.placeMovieClip(bc, new Transform(0, topWithMargin.getHeight() - 3), null, NAMES[14], null);
		main.placeMovieClip(cc, new Transform(0, height
				- checkedWithMargin.getHeight() + 1), null, NAMES[2], null);

		// Main inner clip
		MovieClip mclip = null;
		MovieClip vclip = null;
		
		// The template is searched in steps: mclip and vclip here, then eclip inside mclip, then
		// the flag button inside eclip. Each must be present, since its first frame or actions are
		// read below.
		Placement[] placements = source.getFrame(1).getPlacements();
		for (int i=0;i<placements.length;i++){
			if (placements[i].getName().compareTo(NAMES[12])==0)
				mclip = (MovieClip) placements[i].getInstance().getSymbol();
			if (placements[i].getName().compareTo(NAMES[11])==0)
				vclip = (MovieClip) placements[i].getInstance().getSymbol();
		}

		MovieClip cclip = new MovieClip();
		Frame cclipf = cclip.appendFrame();
		cclipf.setActions(mclip.getFrame(1).getActions());
		
		MovieClip eclip = null;
		placements = mclip.getFrame(1).getPlacements();
		for (int i=0;i<placements.length;i++){
			if (placements[i].getName().compareTo(NAMES[16])==0)
				eclip = (MovieClip)placements[i].getInstance().getSymbol();
		}

		MovieClip textEditButtonClip = new MovieClip();		
		Frame textEditButtonClipFrame = textEditButtonClip.appendFrame();
		textEditButtonClipFrame.setActions(eclip.getFrame(1).getActions());

		Button cr = null;
		placements = eclip.getFrame(1).getPlacements();
		// Unlike the other searches, this one stops at the first matching name.
		for (int i = 0; i < placements.length; i++) {
			Placement p = placements[i];
			if (p.getName().compareTo(NAMES[6]) == 0) {
				cr = (Button) p.getInstance().getSymbol();
				break;
			}
		}

		Button textFlagStateOn = new Button(false);
		Button textFlagStateOff = new Button(false);
		
		// Both flag buttons receive copies of every action block of the template button, so they
		// share scripts and differ only in graphics.
		ArrayList actions = cr.getActions();
		for (int i = 0; i < actions.size(); i++) {
			Actions a = (Actions) actions.get(i);
			com.cyravik.flash.movie.Actions act = textFlagStateOn.addActions(
					a.getConditions(), 8);
			act.copyBytes(a);
			act = textFlagStateOff.addActions(a.getConditions(),
					8);
			act.copyBytes(a);
		}
		// The on width leaves both icon insets free, while the off width leaves the left inset
		// plus the icon spacing: width 150, insets 5 and 7 and spacing 20 give 138 and 125.
		int margin = skin.getIconInsets().left;
		int margin2 = skin.getIconInsets().right;
		int labelGap = skin.getIconSpacing();
		
		int textFlagOnLabelWidth = width - margin - margin2;
		int textFlagOffLabelWidth = width - margin - labelGap;
		
		BufferedImage k1 = skin.getCheckedOnImage();
		BufferedImage k2 = skin.getCheckedOnHoverImage();
		BufferedImage k3 = skin.getCheckedOnPressedImage();
		BufferedImage k4 = skin.getCheckedOffImage();
		BufferedImage k5 = skin.getCheckedOffHoverImage();
		BufferedImage k6 = skin.getCheckedOffPressedImage();
		
		// Four bars are built: on and off widths of the strip from k1 to k3, and on and off widths
		// of the strip from k4 to k6. Each has a left piece, a middle scaled to fill the rest, and
		// a right piece flush right; a bar 138 wide with end pieces 8 and 9 wide gets a middle 121
		// wide. The middle is scaled to the first piece's height.
		BufferedImage textFlagOnBarFull = new BufferedImage(textFlagOnLabelWidth, k1.getHeight(),
				BufferedImage.TYPE_INT_ARGB);
		Graphics textFlagOnG = textFlagOnBarFull.getGraphics();
		textFlagOnG.drawImage(k1, 0, 0, null);
		textFlagOnG.drawImage(FlashImages.scaleImage(k2, textFlagOnLabelWidth - k1.getWidth() - k3.getWidth(), k1.getHeight()), k1.getWidth(), 0, null);
		textFlagOnG.drawImage(k3, textFlagOnLabelWidth - k3.getWidth(), 0, null);
		textFlagOnG.dispose();

		BufferedImage textFlagOffBarFull = new BufferedImage(textFlagOffLabelWidth, k1.getHeight(),
				BufferedImage.TYPE_INT_ARGB);
		// textFlagOnG is reused here to draw the off-width bar.
		textFlagOnG = textFlagOffBarFull.getGraphics();
		textFlagOnG.drawImage(k1, 0, 0, null);
		textFlagOnG.drawImage(FlashImages.scaleImage(k2, textFlagOffLabelWidth - k1.getWidth() - k3.getWidth(), k1.getHeight()), k1.getWidth(), 0, null);
		textFlagOnG.drawImage(k3, textFlagOffLabelWidth - k3.getWidth(), 0, null);
		textFlagOnG.dispose();
		
		BufferedImage textFlagOnBarEmpty = new BufferedImage(textFlagOnLabelWidth, k4.getHeight(),
				BufferedImage.TYPE_INT_ARGB);
		Graphics textFlagOffG = textFlagOnBarEmpty.getGraphics();
		textFlagOffG.drawImage(k4, 0, 0, null);
		textFlagOffG.drawImage(FlashImages.scaleImage(k5, textFlagOnLabelWidth - k4.getWidth() - k6.getWidth(), k4.getHeight()), k4.getWidth(), 0, null);
		textFlagOffG.drawImage(k6, textFlagOnLabelWidth - k6.getWidth(), 0, null);
		textFlagOffG.dispose();

		BufferedImage textFlagOffBarEmpty = new BufferedImage(textFlagOffLabelWidth, k4.getHeight(),
				BufferedImage.TYPE_INT_ARGB);
		textFlagOffG = textFlagOffBarEmpty.getGraphics();
		textFlagOffG.drawImage(k4, 0, 0, null);
		textFlagOffG.drawImage(FlashImages.scaleImage(k5, textFlagOffLabelWidth - k4.getWidth() - k6.getWidth(), k4.getHeight()), k4.getWidth(), 0, null);
		textFlagOffG.drawImage(k6, textFlagOffLabelWidth - k6.getWidth(), 0, null);
		textFlagOffG.dispose();

		BufferedImage textFlagOnBarFullWithMargin = new BufferedImage(
				textFlagOnBarFull.getWidth() + 2, textFlagOnBarFull.getHeight() + 2,
				BufferedImage.TYPE_INT_ARGB);
			textFlagOnBarFullWithMargin.getGraphics().drawImage(textFlagOnBarFull, 1, 1, null);

		BufferedImage textFlagOffBarFullWithMargin = new BufferedImage(
				textFlagOffBarFull.getWidth() + 2, textFlagOffBarFull.getHeight() + 2,
				BufferedImage.TYPE_INT_ARGB);
			textFlagOffBarFullWithMargin.getGraphics().drawImage(textFlagOffBarFull, 1, 1, null);
			
		BufferedImage textFlagOnBarEmptyWithMargin = new BufferedImage(
				textFlagOnBarEmpty.getWidth() + 2, textFlagOnBarEmpty.getHeight() + 2,
				BufferedImage.TYPE_INT_ARGB);
			textFlagOnBarEmptyWithMargin.getGraphics().drawImage(textFlagOnBarEmpty, 1, 1, null);

		BufferedImage textFlagOffBarEmptyWithMargin = new BufferedImage(
				textFlagOffBarEmpty.getWidth() + 2, textFlagOffBarEmpty.getHeight() + 2,
				BufferedImage.TYPE_INT_ARGB);
			textFlagOffBarEmptyWithMargin.getGraphics().drawImage(textFlagOffBarEmpty, 1, 1, null);

		Shape textFlagOnPatternFull = ImageUtil.shapeForImage(ImageUtil
				.createLosslessImage(textFlagOnBarFullWithMargin, 5, true), textFlagOnBarFullWithMargin
				.getWidth(), textFlagOnBarFullWithMargin.getHeight());
		Shape textFlagOffPatternFull = ImageUtil.shapeForImage(ImageUtil
				.createLosslessImage(textFlagOffBarFullWithMargin, 5, true), textFlagOffBarFullWithMargin
				.getWidth(), textFlagOffBarFullWithMargin.getHeight());

		Shape textFlagOnPatternEmpty = ImageUtil.shapeForImage(ImageUtil
				.createLosslessImage(textFlagOnBarEmptyWithMargin, 5, true), textFlagOnBarEmptyWithMargin
				.getWidth(), textFlagOnBarEmptyWithMargin.getHeight());
		Shape textFlagOffPatternEmpty = ImageUtil.shapeForImage(ImageUtil
				.createLosslessImage(textFlagOffBarEmptyWithMargin, 5, true), textFlagOffBarEmptyWithMargin
				.getWidth(), textFlagOffBarEmptyWithMargin.getHeight());

		MovieClip textFlagOnFullClip = new MovieClip();		
		Frame textFlagOnFullClipFrame = textFlagOnFullClip.appendFrame();
		textFlagOnFullClipFrame.placeSymbol(textFlagOnPatternFull, 0, 0);
		
		MovieClip textFlagOffFullClip = new MovieClip();		
		Frame textFlagOffFullClipFrame = textFlagOffFullClip.appendFrame();
		textFlagOffFullClipFrame.placeSymbol(textFlagOffPatternFull, 0, 0);

		// The k1 to k3 bars are placed as plain clips, while the k4 to k6 bars become the single
		// layer of the two flag buttons; all four are placed at x equal to the left icon inset and
		// y 0.
		textEditButtonClipFrame.placeMovieClip(textFlagOnFullClip, new Transform(margin, 0), null,
			NAMES[9], null);
		textEditButtonClipFrame.placeMovieClip(textFlagOffFullClip, new Transform(margin, 0), null,
			NAMES[3], null);

		textFlagStateOn.addLayer(textFlagOnPatternEmpty, new Transform(0,0), null, 2, true, false, true, true);

		textFlagStateOff.addLayer(textFlagOffPatternEmpty, new Transform(0,0), null, 2, true, false, true, true);
		
		
		textEditButtonClipFrame.placeMovieClip(textFlagStateOn, new Transform(margin, 0), null,
				NAMES[4], null);
		textEditButtonClipFrame.placeMovieClip(textFlagStateOff, new Transform(margin, 0), null,
				NAMES[0], null);
		
		int labelEdgeLeft = skin.getLabelTextPadding().left;
		int labelEdgeRight = skin.getLabelTextPadding().right;		
		int labelEdgeGap = skin.getLabelSpacing();
		int labelEdgeTop = skin
				.getLabelTextPadding().top;

		// Label widths follow the bar widths but use the label text padding and label spacing;
		// every field's height is the label font gap plus 3.
		int textFlagOnLabelWidth2 = width - labelEdgeLeft - labelEdgeRight;
		int textFlagOffLabelWidth2 = width - labelEdgeLeft - labelEdgeGap;
		Font labelFont = skin.getLabelFont();
		com.cyravik.flash.movie.Font labelFlashFont = FlashImages
				.toFlashFont(labelFont);
		int labelFontSizeGap = skin.getLabelFontGap();
		// Four fields share font and size, covering on and off widths with the normal and the
		// alternate label colour, all at the same padding offset, each under its own name.
		EditField onLabelField = new EditField("", "", labelFlashFont, labelFont.getSize(),
				0, 0, textFlagOnLabelWidth2, labelFontSizeGap+3);
		onLabelField.setTextColor(FlashImages.toAlphaColor(skin.getLabelColor(), 1.0F));
		onLabelField.setProperties(false, false, false, true, false, false, false, false);

		EditField offLabelField = new EditField("", "", labelFlashFont, labelFont.getSize(),
				0, 0, textFlagOffLabelWidth2, labelFontSizeGap+3);
		offLabelField.setTextColor(FlashImages.toAlphaColor(skin.getLabelColor(), 1.0F));
		offLabelField.setProperties(false, false, false, true, false, false, false, false);

		EditField altOnLabelField = new EditField("", "", labelFlashFont, labelFont.getSize(),
				0, 0, textFlagOnLabelWidth2, labelFontSizeGap+3);
		altOnLabelField.setTextColor(FlashImages.toAlphaColor(skin.getLabelAltColor(), 1.0F));
		altOnLabelField.setProperties(false, false, false, true, false, false, false, false);

		EditField altOffLabelField = new EditField("", "", labelFlashFont, labelFont.getSize(),
				0, 0, textFlagOffLabelWidth2, labelFontSizeGap+3);
		altOffLabelField.setTextColor(FlashImages.toAlphaColor(skin.getLabelAltColor(), 1.0F));
		altOffLabelField.setProperties(false, false, false, true, false, false, false, false);

		textEditButtonClipFrame.placeMovieClip(onLabelField, new Transform(labelEdgeLeft, labelEdgeTop), null,
				NAMES[1], null);
		textEditButtonClipFrame.placeMovieClip(offLabelField, new Transform(labelEdgeLeft, labelEdgeTop), null,
				NAMES[7], null);
		textEditButtonClipFrame.placeMovieClip(altOnLabelField, new Transform(labelEdgeLeft, labelEdgeTop), null,
				NAMES[19], null);
		textEditButtonClipFrame.placeMovieClip(altOffLabelField, new Transform(labelEdgeLeft, labelEdgeTop), null,
				NAMES[15], null);

		// textEditButtonClip goes inside cclip, and cclip onto the main frame, each under the name
		// its template clip had at that level.
		cclipf.placeMovieClip(textEditButtonClip, new Transform(0, 0), null,
				NAMES[16], null);
		
		main.placeMovieClip(cclip, new Transform(0, 0), null, NAMES[12], null);

		
		//Button control clip
		Button buttons1 = null;
		Button buttons2 = null;
		Button buttons3 = null;

		// Finds the three template buttons in vclip; each must be present, since its actions are
		// copied below.
		placements = vclip.getFrame(1).getPlacements();
		for (int i=0;i<placements.length;i++){
			if (placements[i].getName().compareTo(NAMES[13])==0)
				buttons1 = (Button)placements[i].getInstance().getSymbol();
			if (placements[i].getName().compareTo(NAMES[8])==0)
				buttons2 = (Button)placements[i].getInstance().getSymbol();
			if (placements[i].getName().compareTo(NAMES[18])==0)
				buttons3 = (Button)placements[i].getInstance().getSymbol();
			
		}
		
		Button button1 = new Button(false);
		Button button2 = new Button(false);
		Button button3 = new Button(false);
		
		
		
		// The three copy loops differ only in source and target button.
		actions = buttons1.getActions();
		
		for (int i = 0; i < actions.size(); i++) {
			Actions a = (Actions) actions.get(i);
			com.cyravik.flash.movie.Actions act = button1.addActions(
					a.getConditions(), 8);
			act.copyBytes(a);
		}
		
		actions = buttons2.getActions();
		
		for (int i = 0; i < actions.size(); i++) {
			Actions a = (Actions) actions.get(i);
			com.cyravik.flash.movie.Actions act = button2.addActions(
					a.getConditions(), 8);
			act.copyBytes(a);
		}
		
		actions = buttons3.getActions();
		
		for (int i = 0; i < actions.size(); i++) {
			Actions a = (Actions) actions.get(i);
			com.cyravik.flash.movie.Actions act = button3.addActions(
					a.getConditions(), 8);
			act.copyBytes(a);
		}

		// Only the top, bottom and right edges of the icon bounds are used.
		int buttonsTop = skin.getIconBounds().top;
		int buttonsBottom = skin.getIconBounds().bottom;
		int buttonsRight = skin.getIconBounds().right;
		
		
		BufferedImage ak1 = skin.getIconPressedImage();
		BufferedImage ak2 = skin.getIconHoverImage();
		BufferedImage ak3 = skin.getIconDisabledImage();
		BufferedImage ak4 = skin.getIconImage();
		BufferedImage ak5 = skin.getIconAltImage();
		BufferedImage ak6 = skin.getTextImage();
		
		// The column is as wide as the first icon image and as tall as the clip minus the top and
		// bottom bounds, with the first image stretched between the second at the top and the
		// third at the bottom. Height 100, bounds 4 and 4 and end pieces 10 high give a column 92
		// high, with a middle 72 high at y 10 and the bottom piece at y 82.
		BufferedImage buttonsImage = new BufferedImage(ak1.getWidth(), height-buttonsTop-buttonsBottom,
				BufferedImage.TYPE_INT_ARGB);
		
		
		BufferedImage ak11 = FlashImages.scaleImage(ak1, ak1.getWidth(), height-buttonsTop-buttonsBottom-ak2.getHeight() - ak3.getHeight());
		
		Graphics ak1g = buttonsImage.getGraphics();
		ak1g.drawImage(ak11, 0, ak2.getHeight(), null);
		ak1g.drawImage(ak2, 0, 0, null);
		ak1g.drawImage(ak3, 0, buttonsImage.getHeight()-ak3.getHeight(), null);
		ak1g.dispose();
		
		BufferedImage buttonsImageXmargin = FlashImages.addMargin(buttonsImage,1);
		Shape buttonsShape = ImageUtil.shapeForImage(
				ImageUtil.createLosslessImage(buttonsImageXmargin, 5, true), buttonsImageXmargin.getWidth(), buttonsImageXmargin.getHeight());
		
		
		// ak4 now refers to the padded image, so the height used later to place the middle clip
		// includes the margin.
		ak4 = FlashImages.addMargin(ak4, 1);
		Shape ak4shape = ImageUtil.shapeForImage(
				ImageUtil.createLosslessImage(ak4, 5, true), ak4.getWidth(), ak4.getHeight());
		
		button1.addLayer(ak4shape, new Transform(0, 0), null, 1, true, true, true, true);
		
		ak5 = FlashImages.addMargin(ak5, 1);
		
		Shape ak5shape = ImageUtil.shapeForImage(
				ImageUtil.createLosslessImage(ak5, 5, true), ak5.getWidth(), ak5.getHeight());
		
		button2.addLayer(ak5shape, new Transform(0, 0), null, 1, true, true, true, true);
		
		ak6 = FlashImages.addMargin(ak6, 1);
		
		Shape ak6shape = ImageUtil.shapeForImage(
				ImageUtil.createLosslessImage(ak6, 5, true), ak6.getWidth(), ak6.getHeight());
		
		button3.addLayer(ak6shape, new Transform(0, 0), null, 1, true, true, true, true);
		
		MovieClip buttonsImageFull = new MovieClip();
		Frame buttonsImageFullFrame = buttonsImageFull.appendFrame();
		// The column clip takes vclip's frame actions, keeping the template's script with the new
		// graphics.
		buttonsImageFullFrame.setActions(vclip.getFrame(1).getActions());
		buttonsImageFullFrame.placeSymbol(buttonsShape, 0, 0);
		
		MovieClip actImageFull2 = new MovieClip();
		Frame actImageFull2Frame= actImageFull2.appendFrame();
		// button3 is wrapped in its own clip, and the wrapper carries the column's instance name.
		actImageFull2Frame.placeMovieClip(button3, new Transform(0,0), null,
				"", null);

		// The top button sits at buttonsTop minus 1, and the bottom button is placed from its
		// padded height: height 100, bottom bound 4 and a padded icon 12 high give 100 - 12 + 1 -
		// 4 = 85.
		buttonsImageFullFrame.placeMovieClip(button1, new Transform(0,-1+buttonsTop), null,
				NAMES[13], null);
		buttonsImageFullFrame.placeMovieClip(actImageFull2, new Transform(0,ak4.getHeight()), null,
				NAMES[10], null);
		buttonsImageFullFrame.placeMovieClip(button2, new Transform(0, height-ak5.getHeight()+1-buttonsBottom), null,
				NAMES[8], null);
		
		// Right-aligns the column: width 150, a padded column 22 wide and a right bound of 3 give
		// x = 150 - (20 + 3) = 127.
		main.placeMovieClip(buttonsImageFull, new Transform(width - (buttonsImageXmargin.getWidth()-2 + buttonsRight), 0), null,
				NAMES[11], null);
		
		
		// A rectangle 1 pixel high and width + 2 wide, with fill and line both at alpha 0, so it
		// draws nothing visible.
		Shape shape = new Shape();
		shape.defineFillStyle(new AlphaColor(0, 0, 0, 0));
		shape.setLeftFillStyle(1);
		shape.defineLineStyle(0.0, new AlphaColor(0, 0, 0, 0));
		shape.setLineStyle(1);
		shape.move(0, 0);
		shape.line(width+2, 0);
		shape.line(width+2, 1);
		shape.line(0, 1);
		shape.line(0, 0);
				
		
		MovieClip curve = new MovieClip();		
		Frame f_curve = curve.appendFrame();
		f_curve.placeSymbol(shape, 0, 0);
		
		main.placeMovieClip(curve, new Transform(0, 0), null,
				NAMES[5], null);
		
		return clip;
		
	}

	// Instance and variable names, decoded when the class is loaded
	private static final String[] NAMES;

	static {
		// Each entry is passed through decode in order, so NAMES keeps this array's indexes; the
		// builders index NAMES directly, so entries must not be reordered.
		String[] encoded = {
				"", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", ""
		};
		NAMES = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			NAMES[i] = decode(encoded[i]);
		}
	}

	/**
	 * XORs each character with one of five keys chosen by its position modulo 5, so the key
	 * pattern repeats every five characters and applying it twice restores the input. The result
	 * is interned, so equal names share one String instance.
	 */
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 54;
					break;
				case 1:
					key = 27;
					break;
				case 2:
					key = 19;
					break;
				case 3:
					key = 121;
					break;
				default:
					key = 113;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
