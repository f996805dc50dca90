/*
 * Turns a dropdown and its skin into a Flash movie clip that previews the panel, reusing a
 * template movie's first frame for its scripts and for the named child clips and buttons it
 * replaces. build stores the result of buildMovie, which writes the dropdown's name, item names,
 * selected indexes, height and skin spacings as script variables into a first frame, then copies
 * the template's frame actions into a second frame. buildHeaderClip and buildBodyClip each take a
 * template clip found by instance name, draw the skin's images into stretched rows padded by one
 * pixel, turn those rows into shapes, and rebuild buttons by copying the template buttons' action
 * records. Instance and variable names come from the static strings table, built at class load by
 * toChars and decode, and the rebuilt clips are placed under the same names the template used.
 */
package com.lorrodor.shasta.movie;

import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.events.MovieHolder;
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
import com.lorrodor.shasta.document2.Dropdown;
import com.lorrodor.shasta.document2.ItemRecord;
import com.lorrodor.shasta.cache.SkinDefinition;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedList;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Builds a dropdown/page preview movie
 */
public class PageMovieBuilder implements Tuning {

	/**
	 * Written only by build; each later build call replaces the previous clip.
	 */
	private MovieClip movie;

    /**
     * Build a page preview movie from a dropdown template
     */
	public void build(MovieHolder template, Dropdown dropdown) throws Exception {
		// Passes the dropdown's own width and height as the starting size; buildMovie may enlarge
		// them to the skin's size.
		this.movie = buildMovie(template, dropdown, dropdown.getWidth(), dropdown.getHeight());
	}

	/**
	 * Returns the clip from the most recent build, or null if build has not been called yet.
	 */
	public MovieClip getMovie() {
		return this.movie;
	}

    /**
     * Instance and script-variable names used by the build methods, read by index. Each entry is
     * produced at class load by passing a literal through toChars and then decode, so this
     * initializer depends on both static methods. Several indexes serve both to find a child in
     * the template and to name its rebuilt replacement, so those two uses must stay in step if an
     * entry changes.
     */
    private static String[] strings = {
                decode(toChars("")), //0
                decode(toChars("")), //1
                decode(toChars("")), //2
                decode(toChars("")), //3
                decode(toChars("")), //4
                decode(toChars("")), //5
                decode(toChars("")), //6
                decode(toChars("")), //7
                decode(toChars("")), //8
                decode(toChars("")), //9
                decode(toChars("")), //10
                decode(toChars("")), //11
                decode(toChars("")), //12
                decode(toChars("")), //13
                decode(toChars("")), //14
                decode(toChars("")), //15
                decode(toChars("")), //16
                decode(toChars("")), //17
                decode(toChars("")), //18
                decode(toChars("")), //19
                decode(toChars("")), //20
                decode(toChars("")), //21
                decode(toChars("")), //22
                decode(toChars("")), //23
                decode(toChars("")), //24
                decode(toChars("")), //25
                decode(toChars("")), //26
                decode(toChars("")), //27
                decode(toChars("")), //28
                decode(toChars("")), //29
                decode(toChars("")), //30
                decode(toChars("")), //31
                decode(toChars("")), //32
                decode(toChars("")), //33
                decode(toChars("")), //34
                decode(toChars("")), //35
                decode(toChars("")), //36
                decode(toChars("")), //37
                decode(toChars("")), //38
        };

	/**
	 * Logger whose category name is produced the same way as the strings entries.
	 */
	private static Logger log = LogManager.getLogger(decode(toChars("")));

    /**
     * Build the movie.
     * The movie represents the dropdown panel and all of the elements in it.
     */
	private MovieClip buildMovie(MovieHolder template,
			Dropdown dropdown, int width, int height) throws Exception {
		// The skin's size acts as a minimum: width and height each become the larger of the
		// dropdown's value and the skin's. For a 200x100 dropdown with a 250x80 skin, the clip is
		// built at 250x100.
		SkinDefinition layout = dropdown.getStyle();
		Dimension size = layout.getSize();
		if (size.height > height) height = size.height;
		if (size.width > width) width = size.width;
		// Frame 1 of the template supplies both the script that the second frame reuses and the
		// placements searched below for the header and body templates.
		Frame dropdownTemplate = template.getMovie().getFrame(1);
		Actions frameActions = dropdownTemplate.getActions();
		MovieClip dropclip = new MovieClip();
		// The first frame holds only generated initialisation script; the second frame, appended
		// after it, carries the template's script and the visible clips.
		Frame frame1 = dropclip.appendFrame();

		{
		// The setActionscriptVariable and array calls are recorded in order into this block, and
		// end and done close it, so any new variable must be added before end.
		Actions dropInit = frame1.actions(6);
		dropInit.setActionscriptVariable(strings[36], strings[29]);
		dropInit.setActionscriptVariable(strings[33], dropdown.getName());

		dropInit.setActionscriptVariable(strings[23], height);

		// Two arrays are created empty and filled in one pass: the first gets every item name in
		// list order, the second the zero-based index of each selected item. Items A, B, C with B
		// and C selected give [A, B, C] and [1, 2]; with no items both arrays stay empty.
		dropInit.createArray(strings[31]);
		dropInit.createArray(strings[25]);
		LinkedList items = dropdown.getItems();
		for (int i=0; i < items.size(); i++) {
			// Each list element is cast, so an element that is not an ItemRecord makes this throw
			// ClassCastException.
			ItemRecord item = (ItemRecord) items.get(i);
			dropInit.pushToArray(strings[31], item.getName());
			if (item.isSelected())
				dropInit.pushToArray(strings[25], i);
		}
		// Only the top and bottom of each inset are written; their left and right values are not
		// passed to the script.
		dropInit.setActionscriptVariable(strings[24], layout.getLabelGap());
		dropInit.setActionscriptVariable(strings[28], layout.getLabelWidth());
		dropInit.setActionscriptVariable(strings[20], layout.getIconTextInsets().top);
		dropInit.setActionscriptVariable(strings[35], layout.getIconTextInsets().bottom);
		dropInit.setActionscriptVariable(strings[30], layout.getTextInsets().top);
		dropInit.setActionscriptVariable(strings[27], layout.getTextInsets().bottom);
		dropInit.setActionscriptVariable(strings[32], layout.getLabelInsets().top);
		dropInit.setActionscriptVariable(strings[26], layout.getLabelInsets().bottom);
		dropInit.setActionscriptVariable(strings[21], layout.getPressedInsets().top);
		dropInit.setActionscriptVariable(strings[22], layout.getPressedInsets().bottom);
		dropInit.setActionscriptVariable(strings[34], layout.getBorderGap());
		dropInit.end();
		dropInit.done();
		// frame1 is reassigned to the new second frame, so the body and header placements below
		// land there, not on the initialisation frame.
		frame1 = dropclip.appendFrame();
		frame1.setActions(frameActions);
		}

		MovieClip cardinfobar = null;
		MovieClip body = null;
		// Finds the header and body template clips by instance name. If a name occurs twice the
		// later placement wins; if one is absent its variable stays null and the builder that
		// receives it fails with a NullPointerException.
		Placement[] placements = dropdownTemplate.getPlacements();
		for (int i = 0; i < placements.length; i++) {
			Placement placement = placements[i];
			if (placement.getName().compareTo(strings[1]) == 0)
				cardinfobar = (MovieClip) placement.getInstance().getSymbol();
			if (placement.getName().compareTo(strings[8]) == 0)
				body = (MovieClip) placement.getInstance().getSymbol();
		}

		// Both builders receive the width and height already raised to the skin's size.
		cardinfobar = buildHeaderClip(cardinfobar, layout, width);
		body = buildBodyClip(body, layout, width, height);
		// The body is placed before the header, each at the origin and under the same name it had
		// in the template.
		frame1.placeMovieClip(body, new Transform(0, 0), null, strings[8], null);
		frame1.placeMovieClip(cardinfobar, new Transform(0, 0), null, strings[1], null);
		return dropclip;
	}

    /**
     * Builds the header bar with its glow button and text field from the template clip.
     */
    private MovieClip buildHeaderClip(MovieClip header, SkinDefinition layout, int width) throws Exception {
		// Result clip with one frame holding the header artwork, the rebuilt glow button and an
		// empty text field.
		MovieClip clip = new MovieClip();

		// The normal, hover and pressed images serve as the left, stretched middle and right
		// slices of the header; the normal image's height sets the header height.
		BufferedImage topleft = layout.getNormalImage();
		BufferedImage topmid = layout.getHoverImage();
		BufferedImage topright = layout.getPressedImage();
		int height = topleft.getHeight();

		//Draw the 3 stretchables for the panel to a single buffered image
		BufferedImage headerimage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		// Left slice at x=0, middle scaled to fill the gap, right slice flush right. With width
		// 250 and side slices 10 and 12 wide, the middle is scaled to 228 and drawn at x=10, and
		// the right slice at x=238.
		Graphics graphics = headerimage.getGraphics();
		graphics.drawImage(topleft, 0, 0, null);
		graphics.drawImage(FlashImageHelper.scaleImage(topmid, width - topleft.getWidth() - topright.getWidth(), topmid.getHeight()), topleft.getWidth(), 0, null);
		graphics.drawImage(topright, width - topright.getWidth(), 0, null);
		graphics.dispose();

		//Add 1 pixel to all borders
		BufferedImage paddedheader = new BufferedImage(width + 2, height + 2, BufferedImage.TYPE_INT_ARGB);
		// The padded copy is width+2 by height+2 with the header drawn at (1,1), leaving a
		// transparent one-pixel frame around it; the shape below is sized to match.
		paddedheader.getGraphics().drawImage(headerimage, 1, 1, null);

		//Create the shape to fill the full header area
		Shape mask = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(paddedheader, 5, true, false), width + 2, height + 2);
		// The header clip's single frame reuses the template header's frame-1 script.
		Frame frame = clip.appendFrame();
		frame.setActions(header.getFrame(1).getActions());
		// Locates the template button by name; later matches overwrite earlier ones. The template
		// must contain it, because its actions are read below without a null check on the button
		// itself.
		Placement[] placements = header.getFrame(1).getPlacements();
		Button button = null;
		for (int i = 0; i < placements.length; i++) {
			Placement cardinfoplace = placements[i];
			if (cardinfoplace.getName().compareTo(strings[38]) == 0)
				button = (Button) cardinfoplace.getInstance().getSymbol();
		}

		// The header artwork is placed first, before the glow button and the text field.
		frame.placeSymbol(mask, 0, 0);

		Button glow = new Button(false);
		// The base image becomes the glow artwork, padded by one pixel on every side like the
		// header.
		BufferedImage topglow = layout.getBaseImage();
		BufferedImage topgraph = new BufferedImage(topglow.getWidth() + 2, topglow.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
		topgraph.getGraphics().drawImage(topglow, 1, 1, null);
		Shape glowshape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(topgraph, 5, true, false), topgraph.getWidth(), topgraph.getHeight());

		//Place the button symbol (glow) at the appropriate coordinates
		int toppadright = layout.getMargin().right;
		int toppadtop = layout.getMargin().top;

		// Fully transparent rectangle covering the whole header, width by height, drawn as a
		// closed outline with fill style 1 on its left side.
		Shape searchmask = new Shape();
		AlphaColor alphacolor = new AlphaColor(0, 0, 0, 0);
		searchmask.defineFillStyle(alphacolor);
		searchmask.setLeftFillStyle(1);
		searchmask.move(0,0);
		searchmask.line(width, 0);
		searchmask.line(width, height);
		searchmask.line(0, height);
		searchmask.line(0, 0);

		// Glow artwork goes in layer 1 and is positioned from the right: x = width - (unpadded
		// glow width + right margin), y = top margin. For width 250, a 20-pixel glow (22 padded)
		// and a right margin of 5, x = 250 - (22 - 2 + 5) = 225.
		glow.addLayer(glowshape,
				new Transform(width - (topgraph.getWidth() - 2 + toppadright), toppadtop),
				null,
				1,
				false,
				true,
				true,
				true);
		// The transparent rectangle goes in layer 2 at the button's origin, with a different flag
		// set from the glow layer.
		glow.addLayer(searchmask,
				new Transform(0, 0),
				null,
				2,
				true,
				false,
				false,
				false);
		//Add the actions to the button
		ArrayList actions = button.getActions();
		// Each action record of the template button is recreated on the glow with the same
		// conditions and its bytes copied over, so the glow runs the template button's scripts; a
		// button whose actions list is null contributes none.
		if (actions != null) {
			for (int i = 0; i < actions.size(); i++) {
				Actions action = (Actions) actions.get(i);
				Actions glowactions = glow.addActions(action.getConditions(), 6);
				glowactions.copyBytes(action);
			}
		}
		// The glow is placed at the origin under the template button's name, since its layers
		// carry their own offsets.
		frame.placeMovieClip(glow, new Transform(0, 0), null, strings[38], null);

		Font font = layout.getFont();
		// The font gap becomes the text field's height.
		int fontheight = layout.getFontGap();
		int textpadleft = layout.getTextPadding().left;
		int textpadtop = layout.getTextPadding().top;
		int textpadright = layout.getTextPadding().right;
		com.cyravik.flash.movie.Font defFont = FlashImageHelper.toFlashFont(font);
		// The field spans the header width minus the left and right text padding; for width 250
		// with padding 6 and 8 it is 236 wide, and it is placed at (6, top padding).
		EditField text = new EditField("", "", defFont, font.getSize(), 0.0, 0.0, width - textpadright - textpadleft, fontheight);
		//add properties
		text.setProperties(false, false, false, true, false, false, false, false);
		frame.placeMovieClip(text, new Transform(textpadleft, textpadtop), null, strings[37], null);
		return clip;
    }

    /**
     * @param body the template MovieClip symbol for the body
     * @return a MovieClip representing the full box
     * @throws Exception if building the images or shapes fails
     */
    private MovieClip buildBodyClip(MovieClip body, SkinDefinition layout, int width, int height) throws Exception {
		// The body is built from a three-row background (head, center, foot), a control tray
		// rebuilt from the strings[0] template clip, a button track rebuilt from the strings[17]
		// clip, and a one-pixel transparent strip.
		MovieClip clip = new MovieClip();//the result clip representing the full body

		// Nine skin images form the background: three each for the head, center and foot rows,
		// used as left, middle and right slices.
		BufferedImage pheadl = layout.getSelectedImage();//padding head - left side
		BufferedImage phead  = layout.getSelectedHoverImage();//padding head - middle
		BufferedImage pheadr = layout.getSelectedPressedImage();//padding head - right side

		BufferedImage pcentl = layout.getFocusImage();//padding center - left side
		BufferedImage pcent  = layout.getDisabledImage();//padding center - middle
		BufferedImage pcentr = layout.getDisabledSelectedImage();//padding center - right side

		BufferedImage pfootl = layout.getActiveImage();//padding footer - left side
		BufferedImage pfoot  = layout.getCheckedImage();//padding footer - middle
		BufferedImage pfootr = layout.getCheckedDisabledImage();//padding footer - right side

		//middle width of every row, taken from the head corners
		int middlewidth = width - pheadl.getWidth() - pheadr.getWidth();
        //body height = full height - head padding height - foot padding height
		int bodyheight = height - pheadl.getHeight() - pfootl.getHeight();

		// Head and foot rows keep their slices' natural heights and stretch only the middle
		// horizontally; the center row stretches all three slices to bodyheight, the sides keeping
		// their widths. With height 300, a 20-pixel head and a 15-pixel foot, the center row is
		// 265 tall.
		BufferedImage headpadding = new BufferedImage(width, pheadl.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics graphics = headpadding.getGraphics();
		graphics.drawImage(pheadl, 0, 0, null);
		graphics.drawImage(FlashImageHelper.scaleImage(phead, middlewidth, phead.getHeight()), pheadl.getWidth(), 0, null);
		graphics.drawImage(pheadr, width - pheadr.getWidth(), 0, null);
		graphics.dispose();

		BufferedImage centerpadding = new BufferedImage(width, bodyheight, BufferedImage.TYPE_INT_ARGB);
		graphics = centerpadding.getGraphics();
		graphics.drawImage(FlashImageHelper.scaleImage(pcentl, pcentl.getWidth(), bodyheight), 0, 0, null);
		graphics.drawImage(FlashImageHelper.scaleImage(pcent, middlewidth, bodyheight), pcentl.getWidth(), 0, null);
		graphics.drawImage(FlashImageHelper.scaleImage(pcentr, pcentr.getWidth(), bodyheight), width - pcentr.getWidth(), 0, null);
		graphics.dispose();

		BufferedImage footpadding = new BufferedImage(width, pfootl.getHeight(),BufferedImage.TYPE_INT_ARGB);
		graphics = footpadding.getGraphics();
		graphics.drawImage(pfootl, 0, 0, null);
		graphics.drawImage(FlashImageHelper.scaleImage(pfoot, middlewidth, pfoot.getHeight()), pfootl.getWidth(), 0, null);
		graphics.drawImage(pfootr, width - pfootr.getWidth(), 0, null);
		graphics.dispose();

		//Add 1 pixel to all borders
		BufferedImage headgraphics = new BufferedImage(headpadding.getWidth() + 2, headpadding.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
		// Each row gets the same one-pixel transparent frame as the header, making it 2 pixels
		// wider and taller than drawn.
		headgraphics.getGraphics().drawImage(headpadding, 1, 1, null);

		BufferedImage centergraphics = new BufferedImage(centerpadding.getWidth() + 2, centerpadding.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
		centergraphics.getGraphics().drawImage(centerpadding, 1, 1, null);

		BufferedImage footgraphics = new BufferedImage(footpadding.getWidth() + 2, footpadding.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
		footgraphics.getGraphics().drawImage(footpadding, 1, 1, null);

		//Create the shapes for the head, center and foot areas
		Shape headmask = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(headgraphics, 5, true, false), headgraphics.getWidth(), headgraphics.getHeight());
		Shape centermask = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(centergraphics, 5, true, false), centergraphics.getWidth(), centergraphics.getHeight());
		Shape footmask = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(footgraphics, 5, true, false), footgraphics.getWidth(), footgraphics.getHeight());

		// The body's single frame reuses the template body's frame-1 script.
		Frame frame = clip.appendFrame();
		//Get the actions
		frame.setActions(body.getFrame(1).getActions());

		// Each row shape is wrapped in its own one-frame clip so it can be placed as a named
		// instance.
		MovieClip headpaddBox = new MovieClip();
		Frame headfr = headpaddBox.appendFrame();
		headfr.placeSymbol(headmask, 0, 0);

		MovieClip centerpaddBox = new MovieClip();
		Frame centerfr = centerpaddBox.appendFrame();
		centerfr.placeSymbol(centermask, 0, 0);

		MovieClip footpaddBox = new MovieClip();
		Frame footfr = footpaddBox.appendFrame();
		footfr.placeSymbol(footmask, 0, 0);

		//Add the header padding with one pixel up coordinates since it has had the
		//padding outside of its area in order to avoid edges
		frame.placeMovieClip(headpaddBox, new Transform(0, -1), null, strings[1], null);
		// Offsets cancel the one-pixel padding so the rows touch. The center clip goes at
		// headgraphics height - 3, which is head height - 1, so its pixels start at head height;
		// the foot's pixels start at height - foot height. With head 20, foot 15 and height 300,
		// the three clips sit at y = -1, 19 and 284.
		frame.placeMovieClip(centerpaddBox, new Transform(0, headgraphics.getHeight() - 3), null, strings[9], null);
		//the footer sits at the bottom of the full height, shifted by its one pixel border
		frame.placeMovieClip(footpaddBox, new Transform(0, height - footgraphics.getHeight() + 1), null, strings[8], null);

		// Finds the tray and button-track templates; the later match wins, and both must be
		// present, since their frames are read below without a check.
		MovieClip bodyctrl = null;
		MovieClip buttons = null;
		Placement[] placements = body.getFrame(1).getPlacements();
		for (int i = 0; i < placements.length; i++) {
			if (placements[i].getName().compareTo(strings[0]) == 0)
				bodyctrl = (MovieClip) placements[i].getInstance().getSymbol();
			if (placements[i].getName().compareTo(strings[17]) == 0)
				buttons = (MovieClip) placements[i].getInstance().getSymbol();
		}

		// traytop replaces the tray template, reusing its frame-1 script, and will hold the
		// rebuilt content clip.
		MovieClip traytop = new MovieClip();
		Frame trayframe = traytop.appendFrame();
		trayframe.setActions(bodyctrl.getFrame(1).getActions());

		// Inside the tray template, the strings[14] clip is the one rebuilt as contclip, which
		// later takes the same name inside traytop.
		MovieClip bgNoImage = null;
		placements = bodyctrl.getFrame(1).getPlacements();
		for (int i = 0; i < placements.length; i++) {
			Placement p = placements[i];
			if (p.getName().compareTo(strings[14]) == 0)
				bgNoImage = (MovieClip) p.getInstance().getSymbol();
		}

		MovieClip contclip = new MovieClip();
		Frame contclipfr = contclip.appendFrame();
		contclipfr.setActions(bgNoImage.getFrame(1).getActions());

		// Unlike the other searches, this one stops at the first match.
		Button button = null;
		placements = bgNoImage.getFrame(1).getPlacements();
		for (int i = 0; i < placements.length; i++) {
			if (placements[i].getName().compareTo(strings[15]) == 0) {
				button = (Button) placements[i].getInstance().getSymbol();
				break;
			}
		}

		// Two new buttons receive copies of every template button action, with the same conditions
		// and in the same order; they differ only in the artwork added later.
		Button upbutton = new Button(false);
		Button downbutton = new Button(false);
		ArrayList actions = button.getActions();
		for (int i = 0; i < actions.size(); i++) {
			Actions action = (Actions) actions.get(i);
			Actions upactions = upbutton.addActions(action.getConditions(), 6);
			upactions.copyBytes(action);
			Actions downactions = downbutton.addActions(action.getConditions(), 6);
			downactions.copyBytes(action);
		}

		// Two row widths: bodywidth removes both icon insets, bodywidthnotext removes the left
		// inset and the icon spacing. For width 250, insets 5 and 20 and spacing 12, they are 225
		// and 233.
		int bodypadleft = layout.getIconInsets().left;
		int bodypadright = layout.getIconInsets().right;
		int bodypadbottom = layout.getIconSpacing();
		int bodywidth = width - bodypadleft - bodypadright;
		int bodywidthnotext = width - bodypadleft - bodypadbottom;

		// Top and bottom rows are three-slice images built from the checked-on and checked-off
		// image sets; each is drawn at both widths, four images in all.
		BufferedImage toppad     = layout.getCheckedOnImage();
		BufferedImage toppadcent = layout.getCheckedOnHoverImage(); //padding center
		BufferedImage toppadend  = layout.getCheckedOnPressedImage();

		BufferedImage btmpad     = layout.getCheckedOffImage();
		BufferedImage btmpadcent = layout.getCheckedOffHoverImage(); //padding center
		BufferedImage btmpadend  = layout.getCheckedOffPressedImage();

		//Draw the 3 stretchables for the panel to a single buffered image
		BufferedImage toppadding = new BufferedImage(bodywidth, toppad.getHeight(), BufferedImage.TYPE_INT_ARGB);
		// The middle slice is scaled to the row width minus both end slices and to the height of
		// the first slice, then the end slice is drawn flush right. With bodywidth 225 and ends 6
		// pixels wide, the middle is 213 wide at x=6 and the end sits at x=219.
		graphics = toppadding.getGraphics();
		graphics.drawImage(toppad, 0, 0, null);
		graphics.drawImage(FlashImageHelper.scaleImage(
				toppadcent,
				bodywidth - toppad.getWidth() - toppadend.getWidth(),
				toppad.getHeight()) ,
				toppad.getWidth(),
				0,
				null);
		graphics.drawImage(toppadend, bodywidth - toppadend.getWidth(), 0, null);
		graphics.dispose();

		// Same three-slice layout, at bodywidthnotext.
		BufferedImage toppadding_notext = new BufferedImage(bodywidthnotext, toppad.getHeight(), BufferedImage.TYPE_INT_ARGB);
		graphics = toppadding_notext.getGraphics();
		graphics.drawImage(toppad, 0, 0, null);
		graphics.drawImage(FlashImageHelper.scaleImage(
				toppadcent,
				bodywidthnotext - toppad.getWidth() - toppadend.getWidth(),
				toppad.getHeight()) ,
				toppad.getWidth(),
				0,
				null);
		graphics.drawImage(toppadend, bodywidthnotext - toppadend.getWidth(), 0, null);
		graphics.dispose();

		BufferedImage btmpadding = new BufferedImage(bodywidth, btmpad.getHeight(), BufferedImage.TYPE_INT_ARGB);
		graphics = btmpadding.getGraphics();
		graphics.drawImage(btmpad, 0, 0, null);
		graphics.drawImage(FlashImageHelper.scaleImage(
				btmpadcent,
				bodywidth - btmpad.getWidth() - btmpadend.getWidth(),
				btmpad.getHeight()) ,
				btmpad.getWidth(),
				0,
				null);
		graphics.drawImage(btmpadend, bodywidth - btmpadend.getWidth(), 0, null);
		graphics.dispose();

		BufferedImage btmpadding_notext = new BufferedImage(bodywidthnotext, btmpad.getHeight(), BufferedImage.TYPE_INT_ARGB);
		graphics = btmpadding_notext.getGraphics();
		graphics.drawImage(btmpad, 0, 0, null);
		graphics.drawImage(FlashImageHelper.scaleImage(
				btmpadcent,
				bodywidthnotext - btmpad.getWidth() - btmpadend.getWidth(),
				btmpad.getHeight()) ,
				btmpad.getWidth(),
				0,
				null);
		graphics.drawImage(btmpadend, bodywidthnotext - btmpadend.getWidth(), 0, null);
		graphics.dispose();

		//Add 1 pixel to all borders
		BufferedImage topgraphics_text = new BufferedImage(toppadding.getWidth() + 2, toppadding.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
		// Each of the four rows is padded by one pixel on every side before becoming a shape.
		topgraphics_text.getGraphics().drawImage(toppadding, 1, 1, null);
		BufferedImage topgraphics_notext = new BufferedImage(toppadding_notext.getWidth() + 2, toppadding_notext.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
		topgraphics_notext.getGraphics().drawImage(toppadding_notext, 1, 1, null);
		BufferedImage btmgraphics_text = new BufferedImage(btmpadding.getWidth() + 2, btmpadding.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
		btmgraphics_text.getGraphics().drawImage(btmpadding, 1, 1, null);
		BufferedImage btmgraphics_notext = new BufferedImage(btmpadding_notext.getWidth() + 2, btmpadding_notext.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
		btmgraphics_notext.getGraphics().drawImage(btmpadding_notext, 1, 1, null);

		//Create the shapes for the top and bottom rows
		Shape topmask_text = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(topgraphics_text, 5, true, false), topgraphics_text.getWidth(), topgraphics_text.getHeight());
		Shape topmask_notext = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(topgraphics_notext, 5, true, false), topgraphics_notext.getWidth(), topgraphics_notext.getHeight());
		Shape btmmask_text = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(btmgraphics_text, 5, true, false), btmgraphics_text.getWidth(), btmgraphics_text.getHeight());
		Shape btmmask_notext = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(btmgraphics_notext, 5, true, false), btmgraphics_notext.getWidth(), btmgraphics_notext.getHeight());

		// Top rows become plain clips, while bottom rows become the artwork of upbutton and
		// downbutton; all four are placed in contclip at (bodypadleft, 0), the with-text and
		// without-text variants under separate names.
		MovieClip toppaddingBox_text = new MovieClip();
		Frame toppadding_text_fr = toppaddingBox_text.appendFrame();
		toppadding_text_fr.placeSymbol(topmask_text, 0, 0);

		MovieClip toppaddingBox_notext = new MovieClip();
		Frame toppadding_notext_fr = toppaddingBox_notext.appendFrame();
		toppadding_notext_fr.placeSymbol(topmask_notext, 0, 0);

		contclipfr.placeMovieClip(toppaddingBox_text, new Transform(bodypadleft, 0), null, strings[4], null);
		contclipfr.placeMovieClip(toppaddingBox_notext, new Transform(bodypadleft, 0), null,	strings[2], null);

		// Both bottom rows go into layer 2 of their button with the same flag set.
		upbutton.addLayer(btmmask_text, new Transform(0, 0), null, 2, true, false, true, true);
		downbutton.addLayer(btmmask_notext, new Transform(0, 0), null, 2, true, false, true, true);

		contclipfr.placeMovieClip(upbutton, new Transform(bodypadleft, 0), null, strings[13], null);
		contclipfr.placeMovieClip(downbutton, new Transform(bodypadleft, 0), null, strings[3], null);

		// Label text widths follow the same pattern as the rows: bodytextwidth removes the left
		// and right label padding, bodytextwidthnotext removes the left padding and the label
		// spacing.
		int titletextpadleft = layout.getLabelTextPadding().left;
		int titletextpadright = layout.getLabelTextPadding().right;
		int titletextpadnotext = layout.getLabelSpacing();
		int titletextpadtop = layout.getLabelTextPadding().top;
		int bodytextwidth = width - titletextpadleft - titletextpadright;
		int bodytextwidthnotext = width - titletextpadleft - titletextpadnotext;
		Font font = layout.getLabelFont();
		com.cyravik.flash.movie.Font defFont = FlashImageHelper.toFlashFont(font);
		int height2 = layout.getLabelFontGap();
		// Four label fields share the font and a height of label font gap + 3, and differ in width
		// and colour: two in the label colour and two in the alternate colour, each at both
		// widths.
		EditField defordertxt = new EditField("", "", defFont, font.getSize(), 0.0, 0.0, bodytextwidth, height2+3);
		//add properties
		defordertxt.setTextColor(FlashImageHelper.toAlphaColor(layout.getLabelColor(), 1f));
		defordertxt.setProperties(false, false, false, true, false, false, false, false);

		EditField defordertxt1 = new EditField("", "", defFont, font.getSize(), 0.0, 0.0, bodytextwidthnotext, height2+3);
		//add properties
		defordertxt1.setTextColor(FlashImageHelper.toAlphaColor(layout.getLabelColor(), 1f));
		defordertxt1.setProperties(false, false, false, true, false, false, false, false);

		EditField defordertxt2 = new EditField("", "", defFont, font.getSize(), 0.0, 0.0, bodytextwidth, height2+3);
		//add properties
		defordertxt2.setTextColor(FlashImageHelper.toAlphaColor(layout.getLabelAltColor(), 1f));
		defordertxt2.setProperties(false, false, false, true, false, false, false, false);

		EditField defordertxt3 = new EditField("", "", defFont, font.getSize(), 0.0, 0.0, bodytextwidthnotext, height2+3);
		//add properties
		defordertxt3.setTextColor(FlashImageHelper.toAlphaColor(layout.getLabelAltColor(), 1f));
		defordertxt3.setProperties(false, false, false, true, false, false, false, false);

		// All four fields share the offset (left label padding, top label padding) within contclip
		// and differ only in instance name.
		contclipfr.placeMovieClip(defordertxt, new Transform(titletextpadleft, titletextpadtop), null, strings[19], null);
		contclipfr.placeMovieClip(defordertxt1, new Transform(titletextpadleft, titletextpadtop), null, strings[18], null);
		contclipfr.placeMovieClip(defordertxt2, new Transform(titletextpadleft, titletextpadtop), null, strings[12], null);
		contclipfr.placeMovieClip(defordertxt3, new Transform(titletextpadleft, titletextpadtop), null, strings[6], null);

		// contclip goes into traytop under the content template's name, and traytop into the body
		// frame under the tray's name, keeping the template's nesting.
		trayframe.placeMovieClip(contclip, new Transform(0, 0), null, strings[14], null);

		frame.placeMovieClip(traytop, new Transform(0, 0), null, strings[0], null);

		// Three images make the vertical track: the pressed icon image is stretched as its middle,
		// and the hover and disabled icon images are its top and bottom caps. The next three are
		// the artwork of the normal, hover and down buttons.
		BufferedImage bodyoffset = layout.getIconPressedImage();
		BufferedImage bodyhead = layout.getIconHoverImage();
		BufferedImage bodyfoot = layout.getIconDisabledImage();

		BufferedImage norm = layout.getIconImage(); //normal
		BufferedImage hover = layout.getIconAltImage(); //hover
		BufferedImage down = layout.getTextImage(); //down

		// Template buttons for the three states, found by name in the button-track clip; the later
		// match wins, and all three must exist, since their actions are read without a check.
		Button buttonstate1 = null; //normal
		Button buttonstate2 = null; //hover
		Button buttonstate3 = null; //down
		placements = buttons.getFrame(1).getPlacements();
		for (int i = 0; i < placements.length; i++) {
			if (placements[i].getName().compareTo(strings[10]) == 0)
				buttonstate1 = (Button) placements[i].getInstance().getSymbol();
			if (placements[i].getName().compareTo(strings[16]) == 0)
				buttonstate2 = (Button) placements[i].getInstance().getSymbol();
			if (placements[i].getName().compareTo(strings[11]) == 0)
				buttonstate3 = (Button) placements[i].getInstance().getSymbol();
		}

		// Each new state button copies all action records of its template counterpart.
		Button retupbutton = new Button(false);
		Button rethoverbutton = new Button(false);
		Button retdownbutton = new Button(false);
		actions = buttonstate1.getActions();
		for (int i = 0; i < actions.size(); i++) {
			Actions action = (Actions) actions.get(i);
			Actions upactions = retupbutton.addActions(action.getConditions(), 6);
			upactions.copyBytes(action);
		}

		actions = buttonstate2.getActions();
		for (int i = 0; i < actions.size(); i++) {
			Actions action = (Actions) actions.get(i);
			Actions upactions = rethoverbutton.addActions(action.getConditions(), 6);
			upactions.copyBytes(action);
		}

		actions = buttonstate3.getActions();
		for (int i = 0; i < actions.size(); i++) {
			Actions action = (Actions) actions.get(i);
			Actions upactions = retdownbutton.addActions(action.getConditions(), 6);
			upactions.copyBytes(action);
		}

		MovieClip stemclip = new MovieClip();
		Frame stemfr = stemclip.appendFrame();
		stemfr.setActions(buttons.getFrame(1).getActions());

		// Top and bottom bounds set the track's vertical margins; only the right bound is used
		// horizontally.
		int buttonpadtop = layout.getIconBounds().top;
		int buttonpadbottom = layout.getIconBounds().bottom;
		int buttonpadsides = layout.getIconBounds().right;
		// Track height is the body height minus the top and bottom bounds; the middle is stretched
		// to that height minus both caps and drawn below the top cap, then the caps are drawn at
		// both ends. With height 300, bounds 4 and 6 and caps of 10 each, the track is 290 tall
		// and the middle 270.
		BufferedImage trackimage = new BufferedImage(bodyoffset.getWidth(), height - buttonpadtop - buttonpadbottom, BufferedImage.TYPE_INT_ARGB);
		BufferedImage scaledbody= FlashImageHelper.scaleImage(bodyoffset, bodyoffset.getWidth(), height - buttonpadtop - buttonpadbottom - bodyhead.getHeight() - bodyfoot.getHeight());
		graphics = trackimage.getGraphics();
		graphics.drawImage(scaledbody, 0, bodyhead.getHeight(), null);
		graphics.drawImage(bodyhead, 0, 0, null);
		graphics.drawImage(bodyfoot, 0, trackimage.getHeight() - bodyfoot.getHeight(), null);
		graphics.dispose();

		//Add 1 pixel to all borders
		BufferedImage retbuttongraph = FlashImageHelper.addPadding(trackimage, 1);

		//Create the shape to fill the full button track area
		Shape retbuttonmask = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(retbuttongraph, 5, true, false), retbuttongraph.getWidth(), retbuttongraph.getHeight());

		// Each state image goes through addPadding and becomes layer 1 of its button, with every
		// flag set.
		BufferedImage up = FlashImageHelper.addPadding(norm, 1);
		Shape upshape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(up, 5, true, false), up.getWidth(), up.getHeight());

		retupbutton.addLayer(upshape, new Transform(0, 0), null, 1, true, true, true, true);

		BufferedImage hoverb = FlashImageHelper.addPadding(hover, 1);
		Shape hovershapeb = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(hoverb, 5, true, false), hoverb.getWidth(), hoverb.getHeight());

		rethoverbutton.addLayer(hovershapeb, new Transform(0, 0), null, 1, true, true, true, true);

		BufferedImage downb = FlashImageHelper.addPadding(down, 1);
		Shape downshapeb = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(downb, 5, true, false), downb.getWidth(), downb.getHeight());

		retdownbutton.addLayer(downshapeb, new Transform(0, 0), null, 1, true, true, true, true);

		// Track artwork sits at the stem clip's origin; the normal button goes at y = top bound -
		// 1 to cancel its padding.
		stemfr.placeSymbol(retbuttonmask, 0, 0);
		stemfr.placeMovieClip(retupbutton, new Transform(0, -1 + buttonpadtop), null, strings[10], null);
		// The down button is wrapped in an extra clip with an empty instance name, and that
		// wrapper, not the button, carries the strings[5] name; it sits at y = up.getHeight(),
		// directly below the padded normal button.
		MovieClip downspacb = new MovieClip();
		Frame downbfr = downspacb.appendFrame();
		downbfr.placeMovieClip(retdownbutton, new Transform(0, 0), null, "", null);
		stemfr.placeMovieClip(downspacb, new Transform(0, up.getHeight()), null, strings[5], null);
		// The hover button is pinned to the bottom: y = height - padded hover height + 1 - bottom
		// bound. With height 300, a 16-pixel image (18 padded) and bottom bound 6, y = 277, so the
		// image's last row is 293 and the bottom 6 rows stay clear.
		stemfr.placeMovieClip(rethoverbutton, new Transform(0, height - hoverb.getHeight() + 1 - buttonpadbottom), null, strings[16], null);

		// The stem is right-aligned: x = width - (unpadded track width + right bound). For width
		// 250, a 15-pixel track (17 padded) and bound 3, x = 250 - (17 - 2 + 3) = 232.
		frame.placeMovieClip(stemclip, new Transform(width - (retbuttongraph.getWidth() - 2 + buttonpadsides), 0), null, strings[17], null);

		//Create an empty transparent shape spanning the full width
		Shape emptyshape = new Shape();
		// The strip is width+2 by 1 pixel, with transparent fill and a zero-width transparent
		// line, and is the last child placed in the body frame.
		AlphaColor alphacolorfinal = new AlphaColor(0, 0, 0, 0);
		emptyshape.defineFillStyle(alphacolorfinal);
		emptyshape.setLeftFillStyle(1);
		emptyshape.defineLineStyle(0, alphacolorfinal);
		emptyshape.setLineStyle(1);
		emptyshape.move(0,0);
		emptyshape.line(width + 2, 0);
		emptyshape.line(width + 2, 1);
		emptyshape.line(0, 1);
		emptyshape.line(0, 0);

		MovieClip emptymostclip = new MovieClip();
		Frame emptyfr = emptymostclip.appendFrame();
		emptyfr.placeSymbol(emptyshape, 0, 0);
		frame.placeMovieClip(emptymostclip, new Transform(0, 0), null, strings[7], null);
		return clip;//return the full object
    }

    /**
     * Copies the literal into a new array and, for a one-character literal only, XORs that
     * character with 25 before decode applies its own key; longer literals pass through unchanged.
     */
    private static char[] toChars(String text) {
            char[] chars = text.toCharArray();
            if (chars.length == 1)
                    chars[0] ^= 25;
            return chars;
    }

    /**
     * XORs each character in place with a key chosen by its position modulo 5, cycling through
     * five fixed values, then interns the result so equal names share one String instance.
     */
    private static String decode(char[] chars) {
            int i = 0, n = chars.length;
            while (i < n) {
                    chars[i] ^= switch (i % 5) {
                            case 0 -> 109;
                            case 1 -> 64;
                            case 2 -> 69;
                            case 3 -> 'e';
                            default -> 25;
                            };
                    i++;
            }
            return new String(chars).intern();
    }
}
