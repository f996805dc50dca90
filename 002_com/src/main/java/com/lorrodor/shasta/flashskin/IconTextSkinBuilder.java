/*
 * Assembles a Flash movie clip skin for an IconTextCell from the first frame of a template movie
 * in the MovieHolder and from bitmaps taken from the cell's SkinDefinition. buildMovie passes the
 * cell size to createMovie. createMovie writes a first frame of ActionScript variables: node id,
 * height, flags that depend on the parent, item texts, flagged item positions, insets and gaps.
 * Its second frame reuses the template's actions and places two generated sub-clips built by
 * createTextFieldSkin and createListSkin. Both helpers find named template placements, copy their
 * button action bytes into new buttons, and lay out stretched three-slice images, edit fields and
 * transparent shapes. Nearly all variable and instance names come from symbolNames, which is
 * filled once at class load.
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
import com.lorrodor.shasta.events.ActionVisitor;
import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.flash.FlashImageUtil;
import com.lorrodor.shasta.view.IconTextCell;
import com.lorrodor.shasta.view.NamedToggle;
import com.lorrodor.shasta.view.Window2;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * An instance keeps only the clip from its most recent successful build, so each buildMovie call
 * replaces the earlier result.
 */
public class IconTextSkinBuilder implements Tuning, ActionVisitor
{
	/**
	 * Null until buildMovie first completes without throwing; the assignment happens only after
	 * createMovie returns.
	 */
	private MovieClip movie;
	
	public IconTextSkinBuilder()
	{
	}
	
	/**
	 * The cell's width and height act only as minimums here; createMovie raises them to the skin's
	 * size when that is larger. Any exception from template lookups or image work reaches the
	 * caller, and the movie field then keeps its previous value.
	 */
	public void buildMovie(MovieHolder flashContext, 
                       			   IconTextCell target)
 throws Exception
	{
		int width = target.getWidth();
		int height = target.getHeight();
		
		movie = createMovie(flashContext, target, width, height);
	}
	
	/**
	 * Returns null if no build has completed yet.
	 */
	public MovieClip getMovie()
	{
		return movie;
	}

	/**
	 * The code reads every entry by a fixed index, so an entry's position in this array decides
	 * where it is used, not its text.
	 */
	private static final String[] symbolNames = new String[44];

	// Decodes the symbol names in order with a repeating five-value XOR mask.
     static {
          // temp holds the encoded characters of the current entry and name collects the decoded
          // ones; both are cleared after each entry is stored.
          String temp = "";
          String name = "";
          int mask;
          // Because index starts at -1, the first pass falls to the default case and fills slot 0.
          // After that, case k stores slot k+1, and case 42 stores slot 43 and leaves the loop, so
          // 44 passes fill all 44 slots.
          int index = -1;
          decode:
          while (true) {
              // The mask restarts for each entry, so every entry's first character is decoded with
              // the first case.
              mask = 0;
               for ( char c : temp.toCharArray())
               {
                    switch (mask) {
                    case 0:
                         name += (char) (c ^ 66); break;
                    case 1:
                         name += (char) (c ^ 100); break;
                    case 2:
                         name += (char) (c ^ 100); break;
                    case 3:
                         name += (char) (c ^ 113); break;
                    case 4:
                         // Setting the counter to -1 lets the increment below bring it back to 0,
                         // so the sixth character of an entry uses the first case again.
                         name += (char) (c ^ 60);
                         mask = -1;
                    }
                    mask++;
               }
               // Interning lets equal decoded names share one String instance.
               name = name.intern();
               switch (index) {
               case 0: symbolNames[1] = name; temp = "";name = "";
                    index = 1; break;
               case 1: symbolNames[2] = name; temp = "";name = "";
                    index = 2; break;
               case 2: symbolNames[3] = name; temp = "";name = "";
                    index = 3; break;
               case 3: symbolNames[4] = name; temp = "";name = "";
                    index = 4; break;
               case 4: symbolNames[5] = name; temp = "";name = "";
                    index = 5; break;
               case 5: symbolNames[6] = name; temp = "";name = "";
                    index = 6; break;
               case 6: symbolNames[7] = name; temp = "";name = "";
                    index = 7; break;
               case 7: symbolNames[8] = name; temp = "";name = "";
                    index = 8; break;
               case 8: symbolNames[9] = name; temp = "";name = "";
                    index = 9; break;
               case 9: symbolNames[10] = name; temp = "";name = "";
                    index = 10; break;
               case 10: symbolNames[11] = name; temp = "";name = "";
                    index = 11; break;
               case 11: symbolNames[12] = name; temp = "";name = "";
                    index = 12; break;
               case 12: symbolNames[13] = name; temp = "";name = "";
                    index = 13; break;
               case 13: symbolNames[14] = name; temp = "";name = "";
                    index = 14; break;
               case 14: symbolNames[15] = name; temp = "";name = "";
                    index = 15; break;
               case 15: symbolNames[16] = name; temp = "";name = "";
                    index = 16; break;
               case 16: symbolNames[17] = name; temp = "";name = "";
                    index = 17; break;
               case 17: symbolNames[18] = name; temp = "";name = "";
                    index = 18; break;
               case 18: symbolNames[19] = name; temp = "";name = "";
                    index = 19; break;
               case 19: symbolNames[20] = name; temp = "";name = "";
                    index = 20; break;
               case 20: symbolNames[21] = name; temp = "";name = "";
                    index = 21; break;
               case 21: symbolNames[22] = name; temp = "";name = "";
                    index = 22; break;
               case 22: symbolNames[23] = name; temp = "";name = "";
                    index = 23; break;
               case 23: symbolNames[24] = name; temp = "";name = "";
                    index = 24; break;
               case 24: symbolNames[25] = name; temp = "";name = "";
                    index = 25; break;
               case 25: symbolNames[26] = name; temp = "";name = "";
                    index = 26; break;
               case 26: symbolNames[27] = name; temp = "";name = "";
                    index = 27; break;
               case 27: symbolNames[28] = name; temp = "";name = "";
                    index = 28; break;
               case 28: symbolNames[29] = name; temp = "";name = "";
                    index = 29; break;
               case 29: symbolNames[30] = name; temp = "";name = "";
                    index = 30; break;
               case 30: symbolNames[31] = name; temp = "";name = "";
                    index = 31; break;
               case 31: symbolNames[32] = name; temp = "";name = "";
                    index = 32; break;
               case 32: symbolNames[33] = name; temp = "";name = "";
                    index = 33; break;
               case 33: symbolNames[34] = name; temp = "";name = "";
                    index = 34; break;
               case 34: symbolNames[35] = name; temp = "";name = "";
                    index = 35; break;
               case 35: symbolNames[36] = name; temp = "";name = "";
                    index = 36; break;
               case 36: symbolNames[37] = name; temp = "";name = "";
                    index = 37; break;
               case 37: symbolNames[38] = name; temp = "";name = "";
                    index = 38; break;
               case 38: symbolNames[39] = name; temp = "";name = "";
                    index = 39; break;
               case 39: symbolNames[40] = name; temp = "";name = "";
                    index = 40; break;
               case 40: symbolNames[41] = name; temp = "";name = "";
                    index = 41; break;
               case 41: symbolNames[42] = name; temp = "";name = "";
                    index = 42; break;
               case 42: symbolNames[43] = name;
                    break decode;
               // Reached only on the first pass, while index is still -1; it sets index to 0 for
               // the next entry.
               default: symbolNames[0] = name; temp = "";name = "";
                    index = 0; break;
              }
          }
     }
	/**
	 * Produces a clip with two frames. The first holds only the variable setup; the second holds
	 * the template's actions and the two generated sub-clips. Width and height passed on to the
	 * helpers are the enlarged values.
	 */
	private MovieClip createMovie(MovieHolder flashContext, IconTextCell target, int width, int height)
	throws Exception
	{
		SkinDefinition skin = target.getStyle();
		Dimension dim = skin.getSize();
		
		// Example: a 100x20 cell with a 120x30 skin size gives width 120 and height 30. A 150x40
		// cell keeps 150x40.
		if (dim.height > height)
			height = dim.height;
		
		if (dim.width > width)
			width = dim.width;
		
		// Frame 1 of the holder's movie is the template; its action list and its placements are
		// reused in the second frame below.
		Frame frame = flashContext.getMovie().getFrame(1);
		MovieClip movie = new MovieClip();
		Frame frame2 = movie.appendFrame();
		// All variable setup goes into this single action block, which is closed by end() and
		// done() before another frame is appended.
		Actions actions = frame2.actions(8);
		
		actions.setActionscriptVariable(symbolNames[20], symbolNames[6]);
		actions.setActionscriptVariable(symbolNames[5], target.getNodeId());
		actions.setActionscriptVariable(symbolNames[25], height);
		
		// The parent's type picks one of two values for entry 4 and sets the two booleans to
		// opposite values, so exactly one of entries 22 and 13 is true.
		if (target.getParent() instanceof Window2)
		{
			actions.setActionscriptVariable(symbolNames[4], symbolNames[9]);
			actions.setActionscriptVariable(symbolNames[22], true);
			actions.setActionscriptVariable(symbolNames[13], false);
		}
		else
		{
			actions.setActionscriptVariable(symbolNames[4], symbolNames[8]);
			actions.setActionscriptVariable(symbolNames[22], false);
			actions.setActionscriptVariable(symbolNames[13], true);
		}
		
		// Both arrays must exist before the loop pushes into them.
		actions.createArray(symbolNames[10]);
		actions.createArray(symbolNames[15]);
		
		LinkedList sub = target.getItems();
		
		// Every item's text goes into the first array in list order, and the second array collects
		// the positions of flagged items. For example, items A, B (flagged) and C give texts [A,
		// B, C] and positions [1]. Each element is cast to NamedToggle, so the list must hold only
		// that type.
		for (int i=0; i < sub.size(); i++)
		{
			NamedToggle toggle = (NamedToggle)sub.get(i);
			
			actions.pushToArray(symbolNames[10], toggle.getText());
			
			if (toggle.isFlag())
				actions.pushToArray(symbolNames[15], i);
		}
		
		// Only the top and bottom of each insets object are passed to the clip; their left and
		// right values are not used here.
		actions.setActionscriptVariable(symbolNames[14], skin.getLabelGap());
		actions.setActionscriptVariable(symbolNames[21], skin.getLabelWidth());
		actions.setActionscriptVariable(symbolNames[19], skin.getIconTextInsets().top);
		actions.setActionscriptVariable(symbolNames[18], skin.getIconTextInsets().bottom);
		
		actions.setActionscriptVariable(symbolNames[11], skin.getTextInsets().top);
		
		actions.setActionscriptVariable(symbolNames[23], skin.getTextInsets().bottom);
		
		actions.setActionscriptVariable(symbolNames[2], skin.getLabelInsets().top);
		actions.setActionscriptVariable(symbolNames[12], skin.getLabelInsets().bottom);
		actions.setActionscriptVariable(symbolNames[17], skin.getPressedInsets().top);
		actions.setActionscriptVariable(symbolNames[16], skin.getPressedInsets().bottom);
		
		actions.setActionscriptVariable(symbolNames[24], skin.getBorderGap());
		
		// The action block must be finished before the next appendFrame, because the second frame
		// gets its actions from the template.
		actions.end();
		actions.done();
		
		// The second frame takes over the template frame's action list as it is, while its visible
		// content is rebuilt from generated clips.
		frame2 = movie.appendFrame();
		frame2.setActions(frame.getActions());
		
		Placement[] placements = frame.getPlacements();
		Placement placement = null;
		MovieClip ns1 = null, ns2 = null;
		
		// Template sub-clips are found by instance name. If a name occurs twice the last match
		// wins. Both names must be present and must hold MovieClips, or the helpers below fail on
		// a null source clip.
		for (int i=0; i < placements.length; i++)
		{
			placement = placements[i];
			
			if (placement.getName().compareTo(symbolNames[3]) == 0)
				ns1 = (MovieClip)placement.getInstance().getSymbol();
			
			if (placement.getName().compareTo(symbolNames[7]) == 0)
				ns2 = (MovieClip)placement.getInstance().getSymbol();
		}
		
		// The list skin is placed before the text field skin. Both sit at the origin and reuse the
		// template's instance names, so the template's actions can still address them.
		MovieClip sfm = createTextFieldSkin(ns1, skin, width);
		MovieClip sfm2 = createListSkin(ns2, skin, width, height);
		frame2.placeMovieClip(sfm2, new Transform(0.0, 0.0), null, symbolNames[7], null);
		frame2.placeMovieClip(sfm, new Transform(0.0, 0.0), null, symbolNames[3], null);
		
		return movie;
	}

	/**
	 * Builds one frame: a horizontal three-slice background as wide as the control, a button at
	 * the right end that carries the template button's actions, and an edit field inset by the
	 * text padding.
	 */
	private MovieClip createTextFieldSkin(MovieClip srcclip, SkinDefinition skin, int width)
	throws Exception
	{
		boolean b = false, b2 = true;
		
		MovieClip movie = new MovieClip();
		
		BufferedImage focusImage = skin.getNormalImage();
		BufferedImage rolloverImage = skin.getHoverImage();
		BufferedImage disabledImage = skin.getPressedImage();
		
		// The strip's height comes from the left piece. The middle piece is stretched to fill the
		// gap. Example: width 200 with side pieces 10 and 12 wide draws the middle 178 wide at
		// x=10 and the right piece at x=188.
		int height = focusImage.getHeight();
		
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.getGraphics();
		
		g.drawImage(focusImage, 0, 0, null);
		g.drawImage(FlashImageUtil.scaleImage(rolloverImage, width - focusImage.getWidth() - disabledImage.getWidth(), rolloverImage.getHeight()), focusImage.getWidth(), 0, null);
		g.drawImage(disabledImage, width - disabledImage.getWidth(), 0, null);
		g.dispose();
		
		// The strip is copied into a canvas two pixels larger at offset 1, adding a one-pixel
		// transparent border. The offsets used later subtract or add these pixels.
		BufferedImage image2 = new BufferedImage(width + 2, height + 2, BufferedImage.TYPE_INT_ARGB);
		image2.getGraphics().drawImage(image, 1, 1, null);
		Shape shape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(image2, 5, b2), width + 2, height + 2);
		
		Frame frame = movie.appendFrame();
		// The new frame reuses the action list of the template sub-clip's first frame.
		frame.setActions(srcclip.getFrame(1).getActions());
		
		Placement[] placements = srcclip.getFrame(1).getPlacements();
		Placement placement = null;
		Button ns4 = null;
		
		// The template button is found by name, and the last match wins. If it is missing, ns4
		// stays null and reading its actions below throws.
		for (int i=0; i < placements.length; i++)
		{
			placement = placements[i];
			
			if (placement.getName().compareTo(symbolNames[1]) == 0)
				ns4 = (Button)placement.getInstance().getSymbol();
		}
		
		// The background shape is placed first, before the button and the edit field.
		frame.placeSymbol(shape, 0, 0);
		
		Button button = new Button(b);
		
		// The base image gets the same one-pixel transparent border before it becomes a shape.
		BufferedImage updownImage = skin.getBaseImage();
		BufferedImage image5 = new BufferedImage(updownImage.getWidth() + 2, updownImage.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
		
		image5.getGraphics().drawImage(updownImage, 1, 1, null);
		
		Shape shape2 = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(image5, 5, b2), image5.getWidth(), image5.getHeight());
		
		int padding_right = skin.getMargin().right;
		int padding_top = skin.getMargin().top;
		
		// A fully transparent rectangle of width by height. Used as the button's second layer, it
		// gives the button a layer covering the whole strip without drawing anything visible.
		Shape shape3 = new Shape();
		
		shape3.defineFillStyle(new AlphaColor(0,0,0,0));
		shape3.setLeftFillStyle(1);
		shape3.move(0,0);
		shape3.line(width, 0);
		shape3.line(width, height);
		shape3.line(0, height);
		shape3.line(0, 0);
		
		// The x position right-aligns the padded base image, leaving the right margin. Example:
		// width 200, padded image 18 wide and right margin 4 give x = 200 - (18 - 2 + 4) = 180.
		// The top margin is used directly as y.
		button.addLayer(shape2, new Transform(width - (image5.getWidth() - 2 + padding_right),  padding_top), null, 1, b, true, true, b2);
		button.addLayer(shape3, new Transform(0,0), null, 2, b2, b, b, b);
		
		// Each condition block of the template button is copied byte for byte into a new block on
		// the generated button. A null action list is skipped here.
		ArrayList subActions = ns4.getActions();
		
		if (subActions != null)
		{
			for (int i=0; i < subActions.size(); i++)
			{
				Actions subAction = (Actions)subActions.get(i);
				Actions buttonAction = button.addActions(subAction.getConditions(), 8);
				buttonAction.copyBytes(subAction);
			}
		}
		
		frame.placeMovieClip(button, new Transform(0.0, 0.0), null, symbolNames[1], null);
		
		Font font = skin.getFont();
		int fontSpacing = skin.getFontGap();
		int left = skin.getTextPadding().left;
		int top = skin.getTextPadding().top;
		int right = skin.getTextPadding().right;
		
		com.cyravik.flash.movie.Font flashFont = FlashImageUtil.toFlashFont(font);
		// The field width is the strip width minus the left and right padding; for example, width
		// 200 with padding 5 and 5 gives 190. The field is placed at (left, top), and entry 0
		// names it.
		EditField editField = new EditField("", "", flashFont, font.getSize(), 0, 0, width - right - left, fontSpacing);
		editField.setProperties(b, b, b, b2, b, b, b, b);
		frame.placeMovieClip(editField, new Transform(left, top), null, symbolNames[0], null);
		
		return movie;
	}
	
	/**
	 * Builds the drop-down part: a header, body and footer made of three-slice bands filling width
	 * by height; a nested row symbol copied from the template's structure with four row images,
	 * two buttons and four edit fields; a right-hand column with three buttons; and a thin
	 * transparent strip.
	 */
	private MovieClip createListSkin(MovieClip srcclip, SkinDefinition skin, int width, int height)
	throws Exception
	{
		boolean b2 = true, b = false;
		MovieClip movie = new MovieClip();
		
		int i;
		BufferedImage header_left = skin.getSelectedImage();
		BufferedImage header_middle = skin.getSelectedHoverImage();
		BufferedImage header_right = skin.getSelectedPressedImage();
		BufferedImage body_left = skin.getFocusImage();
		BufferedImage body_middle = skin.getDisabledImage();
		BufferedImage body_right = skin.getDisabledSelectedImage();
		BufferedImage footer_left = skin.getActiveImage();
		BufferedImage footer_middle = skin.getCheckedImage();
		BufferedImage footer_right = skin.getCheckedDisabledImage();
		
		// Example: width 200, header sides 8 and 8 wide, header 20 tall, footer 6 tall and height
		// 150 give middle_width 184 and body_height 124.
		int middle_width = width - header_left.getWidth() - header_right.getWidth();
		int body_height = height - header_left.getHeight() - footer_left.getHeight();
		
		BufferedImage image = new BufferedImage(width, header_left.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.getGraphics();
		
		g.drawImage(header_left, 0, 0, null);
		g.drawImage(FlashImageUtil.scaleImage(header_middle, middle_width, header_middle.getHeight()), header_left.getWidth(), 0, null);
		g.drawImage(header_right, width - header_right.getWidth(), 0, null);
		g.dispose();
		
		BufferedImage image2 = new BufferedImage(width, body_height, BufferedImage.TYPE_INT_ARGB);
		g = image2.getGraphics();
		// Body pieces are stretched vertically to body_height. The side pieces keep their own
		// widths, and only the middle is also stretched horizontally.
		g.drawImage(FlashImageUtil.scaleImage(body_left, body_left.getWidth(), body_height), 0, 0, null);
		g.drawImage(FlashImageUtil.scaleImage(body_middle, middle_width, body_height), body_left.getWidth(), 0, null);
		g.drawImage(FlashImageUtil.scaleImage(body_right, body_right.getWidth(), body_height), width - body_right.getWidth() , 0, null);
		g.dispose();
		
		BufferedImage image3 = new BufferedImage(width, footer_left.getHeight(), BufferedImage.TYPE_INT_ARGB);
		g = image3.getGraphics();
		g.drawImage(footer_left, 0, 0, null);
		g.drawImage(FlashImageUtil.scaleImage(footer_middle, middle_width, footer_middle.getHeight()), footer_left.getWidth(), 0, null);
		g.drawImage(footer_right, width - footer_right.getWidth(), 0, null);
		g.dispose();
		
		// Each band gets the one-pixel transparent border before conversion, as in the text field
		// skin.
		BufferedImage image11 = new BufferedImage(image.getWidth() + 2, image.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
		image11.getGraphics().drawImage(image, 1, 1, null);
		
		BufferedImage image22 = new BufferedImage(image2.getWidth() + 2, image2.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
		image22.getGraphics().drawImage(image2, 1, 1, null);
		
		BufferedImage image33 = new BufferedImage(image3.getWidth() + 2, image3.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
		image33.getGraphics().drawImage(image3, 1, 1, null);
		
		Shape shape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(image11, 5, b2), image11.getWidth(), image11.getHeight());
		
		Shape shape2 = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(image22, 5, b2), image22.getWidth(), image22.getHeight());
		
		Shape shape3 = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(image33, 5, b2), image33.getWidth(), image33.getHeight());
		
		Frame frame = movie.appendFrame();
		frame.setActions(srcclip.getFrame(1).getActions());

		MovieClip wrapper = new MovieClip();
		wrapper.appendFrame().placeSymbol(shape, 0, 0);
		
		MovieClip wrapper2 = new MovieClip();
		wrapper2.appendFrame().placeSymbol(shape2, 0, 0);
		
		MovieClip wrapper3 = new MovieClip();
		wrapper3.appendFrame().placeSymbol(shape3, 0, 0);
		
		// Offsets cancel the border pixels. The header goes at y=-1, so its pixels start at 0. The
		// body goes at y = (h + 2) - 3 = h - 1, so its pixels start right below a header of height
		// h. The footer goes at height - (f + 2) + 1, so its last row is at height - 1.
		frame.placeMovieClip(wrapper, new Transform(0.0, -1.0), null, symbolNames[3], null);
		frame.placeMovieClip(wrapper2, new Transform(0.0, image11.getHeight() - 3), null, symbolNames[42], null);
		frame.placeMovieClip(wrapper3, new Transform(0.0, height - image33.getHeight() + 1), null, symbolNames[7], null);
		
		Placement[] placements = srcclip.getFrame(1).getPlacements();
		Placement placement = null;
		MovieClip sfm = null, ns4 = null;
		
		// Finds the row template and the side column template by name. The last match wins, and
		// both must be present for the code below.
		for (i=0; i < placements.length; i++)
		{
			placement = placements[i];
			
			if (placement.getName().compareTo(symbolNames[40]) == 0)
				sfm = (MovieClip)placement.getInstance().getSymbol();
			
			if (placement.getName().compareTo(symbolNames[33]) == 0)
				ns4 = (MovieClip)placement.getInstance().getSymbol();
		}
		
		// The row template's nesting is rebuilt one level at a time, with a new clip at each level
		// taking that level's frame-1 actions. The path runs from sfm to ns0 to the button ns2.
		MovieClip symbol = new MovieClip();
		Frame symbolFrame = symbol.appendFrame();
		symbolFrame.setActions(sfm.getFrame(1).getActions());
		
		MovieClip ns0 = null;
		placements = (sfm).getFrame(1).getPlacements();
		
		for (i=0; i < placements.length; i++)
		{
			placement = placements[i];
			
			if (placement.getName().compareTo(symbolNames[26]) == 0)
				ns0 = (MovieClip)placement.getInstance().getSymbol();
		}
		
		MovieClip wrapper4 = new MovieClip();
		Frame wrapperFrame = wrapper4.appendFrame();
		
		wrapperFrame.setActions(ns0.getFrame(1).getActions());
		Button ns2 = null;
		placements = (ns0).getFrame(1).getPlacements();
		
		for (i=0; i < placements.length; i++)
		{
			placement = placements[i];
			
			// This scan stops at the first match, unlike the other scans, which keep the last one.
			if (placement.getName().compareTo(symbolNames[27]) == 0)
			{
				ns2 = (Button)placement.getInstance().getSymbol();
				break;
			}
		}
		
		// Both new buttons get their own copy of every condition block of the template button. ns2
		// must exist and its action list must not be null, because neither is checked here.
		Button button = new Button(b);
		Button button2 = new Button(b);
		ArrayList subActions = ns2.getActions();
		
		for (i=0; i < subActions.size(); i++)
		{
			Actions subAction = (Actions)subActions.get(i);
			
			Actions buttonAction = button.addActions(subAction.getConditions(), 8);
			buttonAction.copyBytes(subAction);
			
			buttonAction = button2.addActions(subAction.getConditions(), 8);
			buttonAction.copyBytes(subAction);
		}
		
		int left = skin.getIconInsets().left;
		int right = skin.getIconInsets().right;
		int gap = skin.getIconSpacing();
		// Two row widths are used: width1 leaves the right inset, and width2 leaves the icon
		// spacing instead. Example: width 200, left 4, right 4 and spacing 20 give width1 192 and
		// width2 176.
		int width1 = width - left - right;
		int width2 = width - left - gap;
		
		header_left = skin.getCheckedOnImage();
		BufferedImage header_middle1 = skin.getCheckedOnHoverImage();
		BufferedImage header_middle2 = skin.getCheckedOnPressedImage();
		body_left = skin.getCheckedOffImage();
		BufferedImage body_middle1 = skin.getCheckedOffHoverImage();
		BufferedImage body_middle2 = skin.getCheckedOffPressedImage();
		
		// The checked-on pieces make one strip per row width and the checked-off pieces make two
		// more. Each strip stretches its middle piece between its end pieces, which keep their
		// natural size.
		BufferedImage image4 = new BufferedImage(width1, header_left.getHeight(), BufferedImage.TYPE_INT_ARGB);
		g = image4.getGraphics();
		g.drawImage(header_left, 0, 0, null);
		g.drawImage(FlashImageUtil.scaleImage(header_middle1, width1 - header_left.getWidth() - header_middle2.getWidth(), header_left.getHeight()), header_left.getWidth(), 0, null);
		g.drawImage(header_middle2, width1 - header_middle2.getWidth(), 0, null);
		g.dispose();
		
		BufferedImage image5 = new BufferedImage(width2, header_left.getHeight(), BufferedImage.TYPE_INT_ARGB);
		g = image5.getGraphics();
		g.drawImage(header_left, 0, 0, null);
		g.drawImage(FlashImageUtil.scaleImage(header_middle1, width2 - header_left.getWidth() - header_middle2.getWidth(), header_left.getHeight()), header_left.getWidth(), 0, null);
		g.drawImage(header_middle2, width2 - header_middle2.getWidth(), 0, null);
		g.dispose();
		
		BufferedImage image6 = new BufferedImage(width1, body_left.getHeight(), BufferedImage.TYPE_INT_ARGB);
		g = image6.getGraphics();
		g.drawImage(body_left, 0, 0, null);
		g.drawImage(FlashImageUtil.scaleImage(body_middle1, width1 - body_left.getWidth() - body_middle2.getWidth(), body_left.getHeight()), body_left.getWidth(), 0, null);
		g.drawImage(body_middle2, width1 - body_middle2.getWidth(), 0, null);
		g.dispose();
		
		BufferedImage image7 = new BufferedImage(width2, body_left.getHeight(), BufferedImage.TYPE_INT_ARGB);
		g = image7.getGraphics();
		g.drawImage(body_left, 0, 0, null);
		g.drawImage(FlashImageUtil.scaleImage(body_middle1, width2 - body_left.getWidth() - body_middle2.getWidth(), body_left.getHeight()), body_left.getWidth(), 0, null);
		g.drawImage(body_middle2, width2 - body_middle2.getWidth(), 0, null);
		g.dispose();
		
		BufferedImage image44 = new BufferedImage(width1 + 2, image4.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
		image44.getGraphics().drawImage(image4, 1, 1, null);
		
		BufferedImage image55 = new BufferedImage(width2 + 2, image5.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
		image55.getGraphics().drawImage(image5, 1, 1, null);
		
		BufferedImage image66 = new BufferedImage(width1 + 2, image6.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
		image66.getGraphics().drawImage(image6, 1, 1, null);
		
		BufferedImage image77 = new BufferedImage(width2 + 2, image7.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
		image77.getGraphics().drawImage(image7, 1, 1, null);
		
		Shape shape4 = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(image44, 5, b2), image44.getWidth(), image44.getHeight());
		
		Shape shape5 = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(image55, 5, b2), image55.getWidth(), image55.getHeight());
		
		Shape shape6 = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(image66, 5, b2), image66.getWidth(), image66.getHeight());
		
		Shape shape7 = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(image77, 5, b2), image77.getWidth(), image77.getHeight());
		
		wrapper = new MovieClip();
		wrapper.appendFrame().placeSymbol(shape4, 0, 0);
		
		wrapper3 = new MovieClip();
		wrapper3.appendFrame().placeSymbol(shape5, 0, 0);
		
		// The checked-on strips go into wrapper clips under entries 39 and 35. The checked-off
		// strips become the button layers. Everything sits at x=left.
		wrapperFrame.placeMovieClip(wrapper, new Transform(left, 0.0), null, symbolNames[39], null);
		wrapperFrame.placeMovieClip(wrapper3, new Transform(left, 0.0), null, symbolNames[35], null);
		
		button.addLayer(shape6, new Transform(0.0, 0.0), null, 2, b2, b, b2, b2);
		button2.addLayer(shape7, new Transform(0.0, 0.0), null, 2, b2, b, b2, b2);
		
		wrapperFrame.placeMovieClip(button, new Transform(left, 0.0), null, symbolNames[29], null);
		wrapperFrame.placeMovieClip(button2, new Transform(left, 0.0), null, symbolNames[41], null);
		
		int menu_left = skin.getLabelTextPadding().left;
		int menu_right = skin.getLabelTextPadding().right;
		int menu_border = skin.getLabelSpacing();
		int menu_top = skin.getLabelTextPadding().top;
		// Label widths follow the same pattern using the label padding and spacing. Example: width
		// 200, padding 6 and 6 and spacing 24 give 188 and 170.
		width1 = width - menu_left - menu_right;
		width2 = width - menu_left - menu_border;
		
		Font font = skin.getLabelFont();
		com.cyravik.flash.movie.Font flashFont = FlashImageUtil.toFlashFont(font);
		int fontSpacing = skin.getLabelFontGap();
		
		// Each edit field is 3 plus the label font gap tall. There is one field per row width in
		// the label color, and one per width in the alternate color.
		EditField editField = new EditField("", "", flashFont, font.getSize(), 0, 0, width1, 3 + fontSpacing);
		editField.setTextColor(FlashImageUtil.toFlashAlphaColor(skin.getLabelColor(), 1.0F));
		editField.setProperties(b, b, b, b2, b, b, b, b);
		
		EditField editField2 = new EditField("", "", flashFont, font.getSize(), 0, 0, width2, 3 + fontSpacing);
		editField2.setTextColor(FlashImageUtil.toFlashAlphaColor(skin.getLabelColor(), 1.0F));
		editField2.setProperties(b, b, b, b2, b, b, b, b);
		
		EditField editField3 = new EditField("", "", flashFont, font.getSize(), 0, 0, width1, 3 + fontSpacing);
		editField3.setTextColor(FlashImageUtil.toFlashAlphaColor(skin.getLabelAltColor(), 1.0F));
		editField3.setProperties(b, b, b, b2, b, b, b, b);
		
		EditField editField4 = new EditField("", "", flashFont, font.getSize(), 0, 0, width2, 3 + fontSpacing);
		editField4.setTextColor(FlashImageUtil.toFlashAlphaColor(skin.getLabelAltColor(), 1.0F));
		editField4.setProperties(b, b, b, b2, b, b, b, b);
		
		wrapperFrame.placeMovieClip(editField, new Transform(menu_left, menu_top), null, symbolNames[32], null);
		wrapperFrame.placeMovieClip(editField2, new Transform(menu_left, menu_top), null, symbolNames[34], null);
		wrapperFrame.placeMovieClip(editField3, new Transform(menu_left, menu_top), null, symbolNames[28], null);
		wrapperFrame.placeMovieClip(editField4, new Transform(menu_left, menu_top), null, symbolNames[31], null);
		
		// The inner clip goes under entry 26 and the rebuilt symbol under entry 40, the same names
		// the template used at those levels.
		symbolFrame.placeMovieClip(wrapper4, new Transform(0.0, 0.0), null, symbolNames[26], null);
		frame.placeMovieClip(symbol, new Transform(0.0, 0.0), null, symbolNames[40], null);
		
		// Images for the right-hand column: a middle piece, top and bottom caps, and the three
		// button faces.
		header_left = skin.getIconPressedImage();
		BufferedImage body_left1 = skin.getIconHoverImage();
		BufferedImage body_right1 = skin.getIconDisabledImage();
		
		body_left = skin.getIconImage();
		BufferedImage body_middle3 = skin.getIconAltImage();
		BufferedImage footer_middle3 = skin.getTextImage();
		Button ns6 = null, ns4a = null, ns4b = null;
		
		// All three column buttons must be present in the side template, because their action
		// lists are read below without null checks.
		placements = (ns4).getFrame(1).getPlacements();
		
		for (i=0; i < placements.length; i++)
		{
			placement = placements[i];
			
			if (placement.getName().compareTo(symbolNames[37]) == 0)
				ns6 = (Button)placement.getInstance().getSymbol();
			
			if (placement.getName().compareTo(symbolNames[36]) == 0)
				ns4a = (Button)placement.getInstance().getSymbol();
			
			if (placement.getName().compareTo(symbolNames[43]) == 0)
				ns4b = (Button)placement.getInstance().getSymbol();
		}
		
		Button button6 = new Button(b);
		Button button7 = new Button(b);
		Button button8 = new Button(b);
		
		subActions = ns6.getActions();
		
		for (i=0; i < subActions.size(); i++)
		{
			Actions subAction = (Actions)subActions.get(i);
			Actions buttonAction = button6.addActions(subAction.getConditions(), 8);
			buttonAction.copyBytes(subAction);
		}
		
		subActions = ns4a.getActions();
		
		for (i=0; i < subActions.size(); i++)
		{
			Actions subAction = (Actions)subActions.get(i);
			Actions buttonAction = button7.addActions(subAction.getConditions(), 8);
			buttonAction.copyBytes(subAction);
		}
		
		subActions = ns4b.getActions();
		
		for (i=0; i < subActions.size(); i++)
		{
			Actions subAction = (Actions)subActions.get(i);
			Actions buttonAction = button8.addActions(subAction.getConditions(), 8);
			buttonAction.copyBytes(subAction);
		}
		
		// wrapper4 is reused for the column clip. The earlier clip it held was already placed
		// inside the row symbol.
		wrapper4 = new MovieClip();
		wrapperFrame = wrapper4.appendFrame();
		wrapperFrame.setActions(ns4.getFrame(1).getActions());
		
		int separator_top = skin.getIconBounds().top;
		int separator_bottom = skin.getIconBounds().bottom;
		int separator_right = skin.getIconBounds().right;
		
		// The column spans height minus the top and bottom bounds, and the middle is stretched to
		// leave room for both caps. Example: height 150, bounds 2 and 2, caps 5 and 5 give a
		// 146-tall column with a 136-tall middle drawn at y=5 and the bottom cap at y=141.
		BufferedImage tempImage1 = new BufferedImage(header_left.getWidth(), height - separator_top - separator_bottom, BufferedImage.TYPE_INT_ARGB);
		BufferedImage tempImage = FlashImageUtil.scaleImage(header_left, header_left.getWidth(), height - separator_top - separator_bottom - body_left1.getHeight() - body_right1.getHeight());
		
		g = tempImage1.getGraphics();
		g.drawImage(tempImage, 0, body_left1.getHeight(), null);
		g.drawImage(body_left1, 0, 0, null);
		g.drawImage(body_right1, 0, tempImage1.getHeight() - body_right1.getHeight(), null);
		g.dispose();
		
		// Positions below are computed from these bordered image sizes.
		BufferedImage tempImage2 = FlashImageUtil.addMargin(tempImage1, 1);
		Shape shape8 = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(tempImage2, 5, b2), tempImage2.getWidth(), tempImage2.getHeight());
		
		BufferedImage tempImage3 = FlashImageUtil.addMargin(body_left, 1);
		Shape shape9 = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(tempImage3, 5, b2), tempImage3.getWidth(), tempImage3.getHeight());
		button6.addLayer(shape9, new Transform(0.0, 0.0), null, 1, b2, b2, b2, b2);
		
		BufferedImage tempImage4 = FlashImageUtil.addMargin(body_middle3, 1);
		Shape shape10 = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(tempImage4, 5, b2), tempImage4.getWidth(), tempImage4.getHeight());
		button7.addLayer(shape10, new Transform(0.0, 0.0), null, 1, b2, b2, b2, b2);
		
		tempImage = FlashImageUtil.addMargin(footer_middle3, 1);
		Shape shape11 = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(tempImage, 5, b2), tempImage.getWidth(), tempImage.getHeight());
		button8.addLayer(shape11, new Transform(0.0, 0.0), null, 1, b2, b2, b2, b2);
		
		wrapperFrame.placeSymbol(shape8, 0, 0);
		// The top button sits at the top bound minus one pixel. The wrapped button starts below
		// the bordered top button. The bottom button's bordered image ends at height -
		// separator_bottom + 1.
		wrapperFrame.placeMovieClip(button6, new Transform(0.0, -1 + separator_top), null, symbolNames[37], null);
		
		MovieClip wrapper5 = new MovieClip();
		// The inner button is placed under an empty instance name; only its wrapper is named.
		wrapper5.appendFrame().placeMovieClip(button8, new Transform(0, 0), null,  "", null);
		
		wrapperFrame.placeMovieClip(wrapper5, new Transform(0.0, tempImage3.getHeight()), null, symbolNames[38], null);
		wrapperFrame.placeMovieClip(button7, new Transform(0.0, height - tempImage4.getHeight() + 1 - separator_bottom), null, symbolNames[36], null);
		
		// Right-aligns the bordered column the same way as the text field's base image: x = width
		// - (padded width - 2 + right bound).
		frame.placeMovieClip(wrapper4, new Transform(width - (tempImage2.getWidth() - 2 + separator_right), 0), null, symbolNames[33], null);
		
		// A transparent strip one unit high and width + 2 wide, with transparent fill and line,
		// placed at the origin under entry 30.
		Shape shape12 = new Shape();
		
		shape12.defineFillStyle(new AlphaColor(0,0,0,0));
		shape12.setLeftFillStyle(1);
		
		shape12.defineLineStyle(0, new AlphaColor(0,0,0,0));
		shape12.setLineStyle(1);
		
		shape12.move(0.0, 0.0);
		shape12.line(width + 2, 0.0);
		shape12.line(width + 2, 1.0);
		shape12.line(0.0, 1.0);
		shape12.line(0.0, 0.0);
		
		MovieClip wrapper6 = new MovieClip();
		wrapper6.appendFrame().placeSymbol(shape12, 0, 0);
		frame.placeMovieClip(wrapper6, new Transform(0.0, 0.0), null, symbolNames[30], null);
		
		return movie;
	}
}
