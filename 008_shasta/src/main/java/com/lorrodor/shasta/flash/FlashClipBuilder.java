/*
 * Builds a new Flash movie clip for an IconTextRow by reading frame 1 of the movie held by a
 * MovieHolder and rebuilding two named child clips from bitmap art in the row's ComponentSkin,
 * stretched to the row's width and height. build stores the result in a field that getMovieClip
 * returns, so build must run before getMovieClip gives anything but null. buildMainClip writes a
 * frame of ActionScript variables and arrays, then a frame carrying the source frame's actions,
 * and hands the two located child clips to buildInputBox and buildDropdown. Those copy actions
 * from the matching source symbols and place new art, buttons and text fields. Skin images are
 * joined into three-slice strips, padded with a one pixel transparent border and turned into
 * lossless bitmap shapes; every instance and variable name comes from stringTable, filled once by
 * the static initializer.
 */
package com.lorrodor.shasta.flash;

import com.lorrodor.shasta.util.LoggerFactory;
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
import com.lorrodor.shasta.icons.ComponentSkin;
import com.lorrodor.shasta.events.ActionVisitor;
import com.lorrodor.shasta.flash.ShapeFactory;
import com.lorrodor.shasta.view.IconTextRow;
import com.lorrodor.shasta.view.PageLayout2;
import com.lorrodor.shasta.view.Setting;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * A Flash buildStep that builds a new MovieClip based on the appearance of another Flash symbol.
 */
public class FlashClipBuilder implements Tuning, ActionVisitor {

    /**
     * Result of the most recent build call; null until build runs, and replaced by each later call
     * rather than added to.
     */
    private MovieClip movieClip;

    /**
     * Builds the new MovieClip for the row.
     */
    public void build(MovieHolder options, IconTextRow row) throws Exception { 
        // The row's own width and height are only starting values; buildMainClip may raise either
        // one to the skin's minimum size before any art is sized.
        movieClip = buildMainClip(options, row, row.getWidth(), row.getHeight());
    }

    /**
     * Returns null if build has not been called yet, and otherwise the clip from the latest build.
     */
    public MovieClip getMovieClip() {
        return movieClip;
    }

    /**
     * Return the new movie clip for this row.
     */
    private MovieClip buildMainClip(MovieHolder options, IconTextRow row, int width, int height) throws Exception { 

        // get style info.
        ComponentSkin sk = row.getStyle();

        // calculate the minimum bounding box.
        Dimension boundingBox = sk.getSize();
        // Each axis is raised to the skin minimum on its own; a 120x20 row with a 100x24 skin size
        // ends up 120x24. Only the local copies change, so the row keeps its own size.
        if(boundingBox.height > height) {
            height = boundingBox.height;
        }
        if(boundingBox.width > width) {
            width = boundingBox.width;
        }

        // Frame 1 of the held movie is the template: its actions go into the second frame of the
        // new clip, and its placements are searched by name for the two child clips to rebuild.
        Frame source = options.getMovie().getFrame(1);

        // the new clip gets a configuration frame first, then a frame with the source frame's actions.
        Actions bigCopy = source.getActions();

        MovieClip newClip = new MovieClip();
        Frame frame = newClip.appendFrame();
        // The first frame of the new clip holds only this action block of variable assignments; it
        // is closed with end() and done() before the second frame is appended.
        Actions configure = frame.actions(8);

        // set the data variables read by the clip's ActionScript.
        configure.setActionscriptVariable(stringTable[34], stringTable[43]);
        // The height written here is the value after the skin minimum was applied, so the clip's
        // script sees the same height the art is built for.
        configure.setActionscriptVariable(stringTable[23], row.getNodeId());
        configure.setActionscriptVariable(stringTable[33], height);

        // The parent type picks one of two value sets for three variables: under a PageLayout2
        // parent stringTable[22] is true and stringTable[32] false, otherwise the reverse with
        // stringTable[40] set to stringTable[37].
        if(row.getParent() instanceof PageLayout2) {
            configure.setActionscriptVariable(stringTable[40], stringTable[29]);
            configure.setActionscriptVariable(stringTable[22], true);
            configure.setActionscriptVariable(stringTable[32], false);

            // With a nonzero LoggerFactory.stopFlag the PageLayout2 branch writes the three
            // variables again with the same values the else branch uses.
            if( (LoggerFactory.stopFlag != 0) ) {
                configure.setActionscriptVariable(stringTable[40], stringTable[37]);
                configure.setActionscriptVariable(stringTable[22], false);
                configure.setActionscriptVariable(stringTable[32], true);
            }
        } else {
            configure.setActionscriptVariable(stringTable[40], stringTable[37]);
            configure.setActionscriptVariable(stringTable[22], false);
            configure.setActionscriptVariable(stringTable[32], true);
        }

        // configure the items.
        configure.createArray(stringTable[28]);
        // Both arrays are created empty before the loop pushes into them; a row with no items
        // leaves both empty.
        configure.createArray(stringTable[39]);

        // The list is raw, so each element is cast to Setting; an element of any other type throws
        // ClassCastException. Every item value is pushed in order, and only enabled items add
        // their index: items A enabled, B disabled, C enabled give values A, B, C and indices 0,
        // 2.
        LinkedList items = row.getItems();
        configureItems:
        {
            for(int i = 0; i < items.size(); i++) {
                Setting setting = (Setting)items.get(i);
                configure.pushToArray(stringTable[28], setting.getValue());
                // A nonzero stopFlag leaves the whole labeled block, so the style variables, the
                // end and done calls and the second frame are all skipped, and the later
                // placements land on the first frame.
                if( (LoggerFactory.stopFlag != 0) ) break configureItems;
                if( setting.isEnabled() ) {
                    configure.pushToArray(stringTable[39], i);
                }
            }

            // get values from the style.
            configure.setActionscriptVariable(stringTable[42], sk.getToggleGap());
            configure.setActionscriptVariable(stringTable[26], sk.getToggleOffset());

            configure.setActionscriptVariable(stringTable[36], sk.getLabelPressedMargin().top);
            configure.setActionscriptVariable(stringTable[41], sk.getLabelPressedMargin().bottom);

            configure.setActionscriptVariable(stringTable[25], sk.getExtraMargin().top);
            configure.setActionscriptVariable(stringTable[38], sk.getExtraMargin().bottom);

            configure.setActionscriptVariable(stringTable[30], sk.getToggleMargin().top);
            configure.setActionscriptVariable(stringTable[24], sk.getToggleMargin().bottom);

            configure.setActionscriptVariable(stringTable[35], sk.getPressedMargin().top);
            configure.setActionscriptVariable(stringTable[31], sk.getPressedMargin().bottom);
            configure.setActionscriptVariable(stringTable[27], sk.getPressedGap());


            configure.end();
            configure.done();

            // From here frame refers to the second frame, which is where both rebuilt child clips
            // are placed at the end of the method.
            frame = newClip.appendFrame();
            frame.setActions(bigCopy);
        }

        // go over the aliased clips, looking for the two big ones.
        MovieClip dropdownButton   = null;
        MovieClip dropdown         = null;
        // Every placement is checked, so if a name appears more than once the last match wins. If
        // a name is never found its variable stays null, and the builder it is handed to fails
        // with a NullPointerException on its first getFrame call; a symbol that is not a MovieClip
        // throws ClassCastException.
        Placement[] placements = source.getPlacements();
        for(int i = 0; i < placements.length; i++) {

            Placement placement = placements[i];
            if(placement.getName().compareTo(stringTable[5]) == 0) {
                dropdownButton = (MovieClip)placement.getInstance().getSymbol();
            }
            if(placement.getName().compareTo(stringTable[16]) == 0) {
                dropdown = (MovieClip)placement.getInstance().getSymbol();
            }
            // A nonzero stopFlag ends the scan after the first placement, so only that one can be
            // matched.
            if( (LoggerFactory.stopFlag != 0) ) break;
        }

        // build the two new pieces. 
        dropdownButton = buildInputBox(dropdownButton, sk, width);
        dropdown       = buildDropdown(dropdown, sk, width, height);

        // place 'em.
        frame.placeMovieClip(dropdown, new Transform(0.0,0.0), null, stringTable[16], null);
        frame.placeMovieClip(dropdownButton, new Transform(0.0,0.0), null, stringTable[5], null);
        return newClip;
    }

    /**
     * Return the new dropdown button for this row, but scaled to the width as indicated.
     */
    private MovieClip buildInputBox(MovieClip oldClip, ComponentSkin sk, int width) throws Exception { 
        // Produces a one-frame clip that carries the old clip's frame 1 actions, a stretched
        // background strip, a skin button with copied actions and an empty text field.
        MovieClip newClip = new MovieClip();

        // build the active box. box has up, focus, disabled. 
        BufferedImage upImage       = sk.getUpImage();
        BufferedImage focusImage    = sk.getDownImage();
        BufferedImage disabledImage = sk.getDisabledImage();
        // The strip's height is taken from upImage alone; every slice is drawn at y 0, so parts of
        // a taller slice below that height are cut off by the base image.
        int baseHeight = upImage.getHeight();

        // concat the images
        BufferedImage base = new BufferedImage(width, baseHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics g         = base.getGraphics();
        g.drawImage(upImage, 0, 0, null);
        // Three-slice join: upImage is the left cap, focusImage is stretched to fill the width
        // left between the caps, and disabledImage is the right cap flush with the right edge. For
        // width 200 with caps 10 and 12 wide, the middle is 178 pixels at x 10 and the right cap
        // starts at x 188.
        g.drawImage(ShapeFactory.scaleImage(focusImage, width - upImage.getWidth() - disabledImage.getWidth(), focusImage.getHeight()), 
            upImage.getWidth(), 0, null);
        g.drawImage(disabledImage, width - disabledImage.getWidth(), 0, null);
        g.dispose();

        // pad it with a one pixel transparent border
        BufferedImage framed = new BufferedImage(width + 2, baseHeight + 2, BufferedImage.TYPE_INT_ARGB);
        g                    = framed.getGraphics();
        g.drawImage(base, 1, 1, null);
        
        // The shape is given the padded size, so its art is one pixel in from the shape's origin;
        // the placements below take that offset into account.
        Shape normalArt      = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(framed, 5, true), width + 2, baseHeight + 2);
        
        // create the frame, copying the old clip's actions
        Frame frame = newClip.appendFrame();
        // The new clip's only frame carries the same actions as frame 1 of the old clip.
        frame.setActions(oldClip.getFrame(1).getActions());

        // The old clip is searched for the stringTable[20] button, whose actions are copied onto
        // the new button; when no placement matches, textButton stays null and reading its actions
        // throws NullPointerException.
        Placement[] placements = oldClip.getFrame(1).getPlacements();
        Button textButton = null;
        findButton:
        {
            for(int i = 0; i < placements.length; i++) {
                Placement placement = placements[i];
                // A nonzero stopFlag exits the block before any name is checked, which also skips
                // placing the background strip.
                if( (LoggerFactory.stopFlag != 0) ) break findButton;
                if(placement.getName().compareTo(stringTable[20]) == 0) {
                    textButton = (Button)placement.getInstance().getSymbol();
                }
            }

            // get the artwork
            frame.placeSymbol(normalArt, 0, 0);
        }

        // the new button
        Button newButton = new Button(false);

        // The button's art is padded with the same one pixel border as the background strip.
        BufferedImage up = sk.getMainImage();
        framed           = new BufferedImage(up.getWidth() + 2, up.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
        g                = framed.getGraphics();
        g.drawImage(up, 1, 1, null);
        Shape skin       = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(framed, 5, true), framed.getWidth(), framed.getHeight());

        // where to put the button image
        int offsetX = sk.getMainMargin().right;
        int offsetY = sk.getMainMargin().top;

        // this hit area is good for the whole shebang.
        Shape hitArea = new Shape();
        hitArea.defineFillStyle(new AlphaColor(0, 0, 0, 0));
        hitArea.setLeftFillStyle(1);
        hitArea.move(0.0, 0.0);
        hitArea.line(width, 0.0);
        hitArea.line(width, baseHeight);
        hitArea.line(0.0, baseHeight);
        hitArea.line(0.0, 0.0);

        // create new button
        newButton.addLayer(skin, new Transform(width - (framed.getWidth() - 2 + offsetX), offsetY), null, 1, false, true, true, true);
        newButton.addLayer(hitArea, new Transform(0.0, 0.0), null, 2, true, false, false, false);

        // clone action list.
        ArrayList actions = textButton.getActions();
        placeButton:
        {
            if(actions != null) {
                for(int i = 0; i < actions.size(); i++) {

                    Actions action = (Actions)actions.get(i);
                    Actions actions1  = newButton.addActions(action.getConditions(), 8);
                    actions1.copyBytes(action);
                    // A nonzero stopFlag leaves the block after the first copied block, which also
                    // skips placing the button.
                    if( (LoggerFactory.stopFlag != 0) ) break placeButton;
                }
            }

            // place the new button
            frame.placeMovieClip(newButton, new Transform(0.0, 0.0), null, stringTable[20], null);
        }

        // get ready to create the text field
        Font fl = sk.getFont();
        int align   = sk.getTextAlign();
        int offset  = sk.getTextMargin().left;
        int toffset = sk.getTextMargin().top;
        int boffset = sk.getTextMargin().right;

        // The AWT font from the skin is converted for Flash, while its point size is passed
        // separately to the field.
        com.cyravik.flash.movie.Font flashFont = ShapeFactory.toSwfFont(fl);

        // create the text field.
        EditField field = new EditField("", "", flashFont, fl.getSize(), 0.0, 0.0, width - boffset - offset, align);
        field.setProperties(false, false, false, true, false, false, false, false);

        // drop it into the scene
        frame.placeMovieClip(field, new Transform(offset, toffset), null, stringTable[21], null);

        return newClip;
    }

    /**
     * Return the new dropdown for this row, sized to the given width and height.
     */
    private MovieClip buildDropdown(MovieClip oldClip, ComponentSkin sk, int width, int height) throws Exception { 

        // Produces a clip sized to width by height from a three-by-three grid of skin images, plus
        // rebuilt copies of the old clip's two named child clips and a one pixel strip across the
        // top.
        MovieClip newClip = new MovieClip();

        // pieces for the top, middle and bottom of the frame.
        BufferedImage frameUp       = sk.getPressedUpImage();
        BufferedImage frameFocus    = sk.getPressedDownImage();
        BufferedImage frameDisabled = sk.getPressedDisabledImage();

        BufferedImage frameSelectedUp = sk.getPressedSelectedUpImage();
        BufferedImage frameSelectedFocus = sk.getPressedSelectedDownImage();
        BufferedImage frameSelectedDisabled = sk.getPressedSelectedDisabledImage();

        BufferedImage frameFocusedUp = sk.getPressedFocusImage();
        BufferedImage frameFocusedDown = sk.getPressedFocusDownImage();
        BufferedImage frameFocusedDisabled = sk.getPressedFocusDisabledImage();

        // width left over for the stretched middle pieces
        int middleWidth = width - frameUp.getWidth() - frameDisabled.getWidth();

        // calculate the available height left over for the middle of the frame
        int frameHeight = height - frameUp.getHeight() - frameFocusedUp.getHeight();

        // top of the frame
        BufferedImage frameUpImage = new BufferedImage(width, frameUp.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics g                 = frameUpImage.getGraphics();
        g.drawImage(frameUp, 0, 0, null);
        g.drawImage(ShapeFactory.scaleImage(frameFocus, middleWidth, frameFocus.getHeight()), 
                frameUp.getWidth(), 0, null);
        g.drawImage(frameDisabled, width - frameDisabled.getWidth(), 0, null);
        g.dispose();

        // middle of the frame
        BufferedImage middle = new BufferedImage(width, frameHeight, BufferedImage.TYPE_INT_ARGB);
        g = middle.getGraphics();

        // stretch the middle pieces to fit.
        g.drawImage(ShapeFactory.scaleImage(frameSelectedUp, frameSelectedUp.getWidth(), frameHeight), 0, 0, null);
        g.drawImage(ShapeFactory.scaleImage(frameSelectedFocus, middleWidth, frameHeight), 
                frameSelectedUp.getWidth(), 0, null);
        g.drawImage(ShapeFactory.scaleImage(frameSelectedDisabled, frameSelectedDisabled.getWidth(), frameHeight), 
                width - frameSelectedDisabled.getWidth(), 0, null);
        g.dispose();

        BufferedImage bottom  = new BufferedImage(width, frameFocusedUp.getHeight(), BufferedImage.TYPE_INT_ARGB);
        g = bottom.getGraphics();
        g.drawImage(frameFocusedUp, 0, 0, null);
        g.drawImage(ShapeFactory.scaleImage(frameFocusedDown, middleWidth, 
                frameFocusedDown.getHeight()), frameFocusedUp.getWidth(), 0, null);
        g.drawImage(frameFocusedDisabled, width - frameFocusedDisabled.getWidth(), 0, null);
        g.dispose();


        // pad each part with a one pixel border.
        BufferedImage wrapped  = new BufferedImage(frameUpImage.getWidth() + 2, frameUpImage.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
        wrapped.getGraphics().drawImage(frameUpImage, 1, 1, null);
        frameUpImage = wrapped;

        wrapped  = new BufferedImage(middle.getWidth() + 2, middle.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
        g        = wrapped.getGraphics();
        g.drawImage(middle, 1, 1, null);
        middle = wrapped;

        wrapped  = new BufferedImage(bottom.getWidth() + 2, bottom.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
        g        = wrapped.getGraphics();
        g.drawImage(bottom, 1, 1, null);
        bottom = wrapped;

        // convert all the art to flash.
        Shape up = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(frameUpImage, 5, true), frameUpImage.getWidth(), frameUpImage.getHeight());
        Shape middleShape  = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(middle, 5, true), middle.getWidth(), middle.getHeight());
        Shape bottomShape  = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(bottom, 5, true), bottom.getWidth(), bottom.getHeight());

        // set up a new frame ready to hold the bits.
        Frame frame = newClip.appendFrame();
        frame.setActions(oldClip.getFrame(1).getActions());

        // one clip per part
        MovieClip upClip    = new MovieClip();
        Frame upFrame       = upClip.appendFrame();
        upFrame.placeSymbol(up, 0, 0);

        MovieClip middleClip = new MovieClip();
        Frame middleFrame    = middleClip.appendFrame();
        middleFrame.placeSymbol(middleShape, 0, 0);

        MovieClip bottomClip = new MovieClip();
        Frame bottomFrame    = bottomClip.appendFrame();
        bottomFrame.placeSymbol(bottomShape, 0, 0);

        // assemble the parts.
        frame.placeMovieClip(upClip, new Transform(0.0, -1.0), null, stringTable[5], null);

        // placed below the top, overlapping its padding
        frame.placeMovieClip(middleClip, new Transform(0.0, frameUpImage.getHeight() - 3), null, stringTable[8], null);

        // aligned to the bottom of the clip
        frame.placeMovieClip(bottomClip, new Transform(0.0, height - bottom.getHeight() + 1), null, stringTable[16], null);
        
        // find the two sub clips of the old clip.
        MovieClip dropdownText = null;
        MovieClip itemText     = null;

        // The two child clips are found by name, last match winning; a name with no match leaves
        // its variable null, which then throws NullPointerException where its first frame is read.
        Placement[] placements = oldClip.getFrame(1).getPlacements();
        for(int i = 0; i < placements.length; i++) {
            Placement placement = placements[i];
            if(placement.getName().compareTo(stringTable[2]) == 0) {
                dropdownText = (MovieClip)placement.getInstance().getSymbol();
            }
            if(placement.getName().compareTo(stringTable[6]) == 0) {
                itemText = (MovieClip)placement.getInstance().getSymbol();
            }
            // A nonzero stopFlag stops the scan after the first placement.
            if( (LoggerFactory.stopFlag != 0) ) break;
        }
        

        // rebuild the first sub clip
        MovieClip make                 = new MovieClip(); 
        Frame makeFrame                = make.appendFrame();
        MovieClip checkButton          = null;
        makeFrame.setActions(dropdownText.getFrame(1).getActions());

        Placement[] itemPlacements = dropdownText.getFrame(1).getPlacements();
        for(int i = 0; i < itemPlacements.length; i++) {
            // Here too the last stringTable[13] placement wins, and the symbol must be a MovieClip
            // or the cast throws.
            if(itemPlacements[i].getName().compareTo(stringTable[13]) == 0) {
                checkButton = (MovieClip)itemPlacements[i].getInstance().getSymbol();
            }
            if( (LoggerFactory.stopFlag != 0) ) break;
        }

        // check carries the found clip's frame 1 actions, and clipFrame collects the toggle art,
        // the two toggle buttons and the four text fields placed below.
        MovieClip check = new MovieClip();
        Frame clipFrame = check.appendFrame();
        clipFrame.setActions(checkButton.getFrame(1).getActions());

        // find the toggle button.
        Button toggle = null;
        itemPlacements              = checkButton.getFrame(1).getPlacements();
        for(int i = 0; i < itemPlacements.length; i++) {
            Placement placement = itemPlacements[i];
            if(placement.getName().compareTo(stringTable[19]) == 0) {
                toggle = (Button)placement.getInstance().getSymbol();
                break;
            }
        }

        // two new toggle buttons with the old button's actions
        Button menuTextClone = new Button(false);
        Button clone         = new Button(false);

        ArrayList actions = toggle.getActions();
        // leftMargin is set on both ways out of the labeled block, so it is always assigned before
        // the widths below use it.
        int leftMargin;
        copyToggleActions:
        {
            for(int i = 0; i < actions.size(); i++) {
                Actions action = (Actions)actions.get(i);
                Actions actions1  = menuTextClone.addActions(action.getConditions(), 8);
                actions1.copyBytes(action);
                actions1   = clone.addActions(action.getConditions(), 8);
                actions1.copyBytes(action);
                if( (LoggerFactory.stopFlag != 0) ) {
                    // when stopped early the copied count stands in for the margin
                    leftMargin = i + 1;
                    break copyToggleActions;
                }
            }
            // After a full copy the left inset comes from the skin's check margin.
            leftMargin  = sk.getCheckMargin().left;
        }

        int rightMargin = sk.getCheckMargin().right;
        int offset      = sk.getCheckGap();

        // The plain strip is narrowed by both margins, the checked one by the left margin and the
        // gap: width 200, left 4, right 6 and gap 20 give 190 and 176.
        int leftWidth   = width - leftMargin - rightMargin;
        int rightWidth  = width - leftMargin - offset;


        // The six toggle images give two rows of caps and stretched middles: up, down and disabled
        // for the plain art, and the focus set for the buttons' art.
        BufferedImage toggleUp       = sk.getToggleUpImage();
        BufferedImage toggleDown     = sk.getToggleDownImage();
        BufferedImage toggleDisabled = sk.getToggleDisabledImage();
        BufferedImage toggleFocus    = sk.getToggleFocusImage();
        BufferedImage toggleFocusDown = sk.getToggleFocusDownImage();
        BufferedImage toggleFocusDisabled = sk.getToggleFocusDisabledImage();

        // Each of the four strips below is built at one of the two widths, and its middle slice
        // fills whatever its own row's caps leave.
        BufferedImage toggleOnMenu = new BufferedImage(leftWidth, toggleUp.getHeight(), BufferedImage.TYPE_INT_ARGB);
        g                          = toggleOnMenu.getGraphics();
        g.drawImage(toggleUp, 0, 0, null);
        g.drawImage(ShapeFactory.scaleImage(toggleDown, leftWidth - toggleUp.getWidth() - toggleDisabled.getWidth(), toggleUp.getHeight()), 
            toggleUp.getWidth(), 0, null);
        g.drawImage(toggleDisabled, leftWidth - toggleDisabled.getWidth(), 0, null);
        g.dispose();

        BufferedImage toggleOnCheckMenu = new BufferedImage(rightWidth, toggleUp.getHeight(), BufferedImage.TYPE_INT_ARGB);
        g                          = toggleOnCheckMenu.getGraphics();
        g.drawImage(toggleUp, 0, 0, null);
        g.drawImage(ShapeFactory.scaleImage(toggleDown, rightWidth - toggleUp.getWidth() - toggleDisabled.getWidth(), toggleUp.getHeight()), 
            toggleUp.getWidth(), 0, null);
        g.drawImage(toggleDisabled, rightWidth - toggleDisabled.getWidth(), 0, null);
        g.dispose();

        BufferedImage toggleOnMenuFlash = new BufferedImage(leftWidth, toggleFocus.getHeight(), BufferedImage.TYPE_INT_ARGB);
        g                          = toggleOnMenuFlash.getGraphics();
        g.drawImage(toggleFocus, 0, 0, null);
        g.drawImage(ShapeFactory.scaleImage(toggleFocusDown, leftWidth - toggleFocus.getWidth() - toggleFocusDisabled.getWidth(), toggleFocus.getHeight()), 
            toggleFocus.getWidth(), 0, null);
        g.drawImage(toggleFocusDisabled, leftWidth - toggleFocusDisabled.getWidth(), 0, null);
        g.dispose();

        BufferedImage toggleOnCheckMenuFlash = new BufferedImage(rightWidth, toggleFocus.getHeight(), BufferedImage.TYPE_INT_ARGB);
        g                          = toggleOnCheckMenuFlash.getGraphics();
        g.drawImage(toggleFocus, 0, 0, null);
        g.drawImage(ShapeFactory.scaleImage(toggleFocusDown, rightWidth - toggleFocus.getWidth() - toggleFocusDisabled.getWidth(), toggleFocus.getHeight()), 
            toggleFocus.getWidth(), 0, null);
        g.drawImage(toggleFocusDisabled, rightWidth - toggleFocusDisabled.getWidth(), 0, null);
        g.dispose();

        // pad with a one pixel border
        wrapped  = new BufferedImage(leftWidth + 2, toggleOnMenu.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
        wrapped.getGraphics().drawImage(toggleOnMenu, 1, 1, null);
        BufferedImage leftOn = wrapped;

        wrapped  = new BufferedImage(rightWidth + 2, toggleOnCheckMenu.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
        wrapped.getGraphics().drawImage(toggleOnCheckMenu, 1, 1, null);
        BufferedImage rightOn = wrapped;

        wrapped  = new BufferedImage(leftWidth + 2, toggleOnMenuFlash.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
        wrapped.getGraphics().drawImage(toggleOnMenuFlash, 1, 1, null);
        BufferedImage leftFocus = wrapped;

        wrapped  = new BufferedImage(rightWidth + 2, toggleOnCheckMenuFlash.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
        wrapped.getGraphics().drawImage(toggleOnCheckMenuFlash, 1, 1, null);
        BufferedImage rightFocus = wrapped;

        Shape leftOnShape  = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(leftOn, 5, true), 
            leftOn.getWidth(), leftOn.getHeight());
        Shape rightOnShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(rightOn, 5, true), 
            rightOn.getWidth(), rightOn.getHeight());

        Shape leftFocusShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(leftFocus, 5, true), 
            leftFocus.getWidth(), leftFocus.getHeight());
        Shape rightFocusShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(rightFocus, 5, true), 
            rightFocus.getWidth(), rightFocus.getHeight());

        // clips for the toggle art
        MovieClip noCheckClip   = new MovieClip();
        Frame noCheckFrame      = noCheckClip.appendFrame();
        noCheckFrame.placeSymbol(leftOnShape, 0, 0);

        MovieClip checkClip   = new MovieClip();
        Frame checkFrame      = checkClip.appendFrame();
        checkFrame.placeSymbol(rightOnShape, 0, 0);

        // place toggles in clip
        clipFrame.placeMovieClip(noCheckClip, new Transform(leftMargin, 0), null, stringTable[10], null);
        clipFrame.placeMovieClip(checkClip, new Transform(leftMargin, 0), null, stringTable[18], null);

        // Each button gets the focus art of its own width as its only layer.
        menuTextClone.addLayer(leftFocusShape, new Transform(0.0, 0.0), null, 2, true, false, true, true);
        clone.addLayer(rightFocusShape, new Transform(0.0, 0.0), null, 2, true, false, true, true);
        clipFrame.placeMovieClip(menuTextClone, new Transform(leftMargin, 0), null, stringTable[11], null);
        clipFrame.placeMovieClip(clone, new Transform(leftMargin, 0), null, stringTable[17], null);
        
        // new text fields for the toggle states.
        leftMargin = sk.getLabelMargin().left;
        rightMargin = sk.getLabelMargin().right;
        offset      = sk.getToggleTextGap();
        int topInset = sk.getLabelMargin().top;

        leftWidth = width - leftMargin - rightMargin;
        // The left field is narrowed by both label margins, the alternate one by the left margin
        // and the toggle text gap, mirroring the two toggle widths above.
        int altWidth  = width - leftMargin -offset;
        Font fl                       = sk.getToggleFont();
        com.cyravik.flash.movie.Font flashFont = ShapeFactory.toSwfFont(fl);
        // The skin's toggle alignment plus 3 is passed as the alignment argument of all four
        // fields.
        int toggleInset   = sk.getToggleAlign();

        // The four fields are the two widths in two colours: the skin's toggle text colour and its
        // disabled colour, both fully opaque.
        EditField leftNewEditField        = new EditField("", "", flashFont, fl.getSize(), 0.0, 0.0, leftWidth, toggleInset + 3);  
        leftNewEditField.setTextColor(ShapeFactory.toSwfAlphaColor(sk.getToggleTextColor(), 1.0f));
        leftNewEditField.setProperties(false, false, false, true, false, false, false, false);  

        EditField rightNewEditField     = new EditField("", "", flashFont, fl.getSize(), 0.0, 0.0, altWidth, toggleInset + 3);  
        rightNewEditField.setTextColor(ShapeFactory.toSwfAlphaColor(sk.getToggleTextColor(), 1.0f));
        rightNewEditField.setProperties(false, false, false, true, false, false, false, false);  

        EditField leftDisabledEditField      = new EditField("", "", flashFont, fl.getSize(), 0.0, 0.0, leftWidth, toggleInset + 3);  
        leftDisabledEditField.setTextColor(ShapeFactory.toSwfAlphaColor(sk.getToggleTextDisabledColor(), 1.0f));
        leftDisabledEditField.setProperties(false, false, false, true, false, false, false, false);  

        EditField rightDisabledEditField    = new EditField("", "", flashFont, fl.getSize(), 0.0, 0.0, altWidth, toggleInset + 3);
        rightDisabledEditField.setTextColor(ShapeFactory.toSwfAlphaColor(sk.getToggleTextDisabledColor(), 1.0f));
        rightDisabledEditField.setProperties(false, false, false, true, false, false, false, false); 
        
        // add the 4 variants.
        clipFrame.placeMovieClip(leftNewEditField, new Transform(leftMargin, topInset), null, stringTable[7], null);
        clipFrame.placeMovieClip(rightNewEditField, new Transform(leftMargin, topInset), null, stringTable[15], null);
        clipFrame.placeMovieClip(leftDisabledEditField, new Transform(leftMargin, topInset), null, stringTable[1], null);
        clipFrame.placeMovieClip(rightDisabledEditField, new Transform(leftMargin, topInset), null, stringTable[14], null);

        // place the rebuilt clips.
        makeFrame.placeMovieClip(check, new Transform(0.0, 0.0), null, stringTable[13], null);
        frame.placeMovieClip(make, new Transform(0.0, 0.0), null, stringTable[2], null);

        // pieces for the second sub clip.
        BufferedImage toggleButtonDown        = sk.getLabelDownImage();
        BufferedImage toggleButtonUp          = sk.getLabelUpImage();
        BufferedImage toggleButtonDisabled    = sk.getLabelDisabledImage();
        BufferedImage offToggleButton         = sk.getLabelIcon();
        BufferedImage focusToggleButtonImage  = sk.getLabelFocusImage();
        BufferedImage toggleFieldEditField    = sk.getExtraImage();

        // find the three buttons of the second sub clip.
        Button relativeToggleButton     = null;
        Button focusToggleButton        = null;
        Button disabledToggleButton     = null;

        itemPlacements = itemText.getFrame(1).getPlacements();
        for(int i = 0; i < itemPlacements.length; i++) {
            Placement placement = itemPlacements[i];
            if(placement.getName().compareTo(stringTable[4]) == 0) {
                relativeToggleButton = (Button)placement.getInstance().getSymbol();
            }

            if(placement.getName().compareTo(stringTable[3]) == 0) {
                focusToggleButton = (Button)placement.getInstance().getSymbol();
            }

            if(placement.getName().compareTo(stringTable[0]) == 0) {
                disabledToggleButton = (Button)placement.getInstance().getSymbol();
            }
            // A nonzero stopFlag stops the scan after the first placement.
            if( (LoggerFactory.stopFlag != 0) ) break;
        }

        // down takes the actions of the stringTable[4] button, off those of stringTable[3] and
        // over those of stringTable[0].
        Button down  = new Button(false);
        Button off   = new Button(false);
        Button over  = new Button(false);

        actions = relativeToggleButton.getActions();
        // Each labeled block loads the next source list at its end, so each copy loop reads the
        // list set up by the block before it.
        copyDownActions:
        {
            for(int i = 0; i < actions.size(); i++) {
                Actions action = (Actions)actions.get(i);
                Actions actions1  = down.addActions(action.getConditions(), 8);
                actions1.copyBytes(action);
                if( (LoggerFactory.stopFlag != 0) ) break copyDownActions;

            }
            actions = focusToggleButton.getActions();
        }
        copyOffActions:
        {
            for(int i = 0; i < actions.size(); i++) {
                Actions action = (Actions)actions.get(i);
                Actions actions1  = off.addActions(action.getConditions(), 8);
                actions1.copyBytes(action);
                if( (LoggerFactory.stopFlag != 0) ) break copyOffActions;

            }
            actions = disabledToggleButton.getActions();
        }
        for(int i = 0; i < actions.size(); i++) {
            Actions action = (Actions)actions.get(i);
            Actions actions1  = over.addActions(action.getConditions(), 8);
            actions1.copyBytes(action);
            if( (LoggerFactory.stopFlag != 0) ) break;
        }

        // rebuild the second sub clip.
        MovieClip instance = new MovieClip();
        Frame instanceFrame = instance.appendFrame();
        // The rebuilt stringTable[6] child keeps that child's frame 1 actions.
        instanceFrame.setActions(itemText.getFrame(1).getActions());

        // margins of the button column.
        topInset = sk.getLabelButtonMargin().top;
        int bottomInset     = sk.getLabelButtonMargin().bottom;
        int rightInset      = sk.getLabelButtonMargin().right;

        // stretch the middle piece to the available height.
        BufferedImage toggleButton = new BufferedImage(toggleButtonDown.getWidth(), height - topInset - bottomInset, BufferedImage.TYPE_INT_ARGB);
        BufferedImage middleImage  = ShapeFactory.scaleImage(toggleButtonDown, toggleButtonDown.getWidth(), 
            height - topInset - bottomInset - toggleButtonUp.getHeight() - toggleButtonDisabled.getHeight());

        // middle, then the top and bottom pieces
        g                      = toggleButton.getGraphics();
        // The stretched middle is drawn first and the caps after it, so the caps paint over any
        // overlap.
        g.drawImage(middleImage, 0, toggleButtonUp.getHeight(), null);
        g.drawImage(toggleButtonUp, 0, 0, null);
        g.drawImage(toggleButtonDisabled, 0, (toggleButton.getHeight() - toggleButtonDisabled.getHeight()), null);
        g.dispose();

        // Here the one pixel border is added with ShapeFactory.addPadding, where the other parts
        // pad by hand.
        BufferedImage scaledButton   = ShapeFactory.addPadding(toggleButton, 1);
        Shape scaledButtonShape      = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(scaledButton, 5, true), 
            scaledButton.getWidth(), scaledButton.getHeight());

        BufferedImage scaledSafeImage = ShapeFactory.addPadding(offToggleButton, 1);
        Shape safeIcon  = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(scaledSafeImage, 5, true), 
                scaledSafeImage.getWidth(), scaledSafeImage.getHeight());
        BufferedImage scaledSelectImage = ShapeFactory.addPadding(focusToggleButtonImage, 1);
        Shape selectIcon  = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(scaledSelectImage, 5, true), 
                scaledSelectImage.getWidth(), scaledSelectImage.getHeight());
        BufferedImage scaledExtraImage = ShapeFactory.addPadding(toggleFieldEditField, 1);
        Shape habitatIcon  = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(scaledExtraImage, 5, true), 
                scaledExtraImage.getWidth(), scaledExtraImage.getHeight());

        // art for the three buttons
        down.addLayer(safeIcon, new Transform(0.0, 0.0), null, 1, true, true, true, true);
        off.addLayer(selectIcon, new Transform(0.0, 0.0), null, 1, true, true, true, true);
        over.addLayer(habitatIcon, new Transform(0.0, 0.0), null, 1, true, true, true, true);

        // place the background and the buttons.
        instanceFrame.placeSymbol(scaledButtonShape, 0, 0);
        instanceFrame.placeMovieClip(down, new Transform(0.0, -1 + topInset), null, stringTable[4], null);

        // over is wrapped in its own one-frame clip under an empty name, and that clip is placed
        // as stringTable[12] at the padded height of the first icon, directly below it.
        MovieClip downClip = new MovieClip();
        downClip.appendFrame().placeMovieClip(over, new Transform(0.0, 0.0), null, "", null);

        instanceFrame.placeMovieClip(downClip, new Transform(0.0, (double)scaledSafeImage.getHeight()), null, stringTable[12], null);
        // The off button is bottom-aligned: its offset is height minus the icon height minus 1
        // minus the bottom inset, so the icon art ends just above the bottom inset.
        instanceFrame.placeMovieClip(off, new Transform(0.0, (double)(height - scaledSelectImage.getHeight() + 1 - bottomInset)), null, stringTable[3], null);

        // place the rebuilt clip at the right edge.
        frame.placeMovieClip(instance, new Transform(width - (scaledButton.getWidth() - 2 + rightInset), 0.0), null, stringTable[6], null);

        // a transparent one pixel strip across the top.
        Shape border = new Shape();
        border.defineFillStyle(new AlphaColor(0, 0, 0, 0));
        border.setLeftFillStyle(1);
        border.defineLineStyle(0.0, new AlphaColor(0, 0, 0, 0));
        border.setLineStyle(1);
        border.move(0.0, 0.0);
        border.line(width + 2, 0.0);
        border.line(width + 2, 1.0);
        border.line(0.0, 1.0);
        border.line(0.0, 0.0);

        MovieClip borderClip = new MovieClip();
        borderClip.appendFrame().placeSymbol(border, 0, 0);

        frame.placeMovieClip(borderClip, new Transform(0.0, 0.0), null, stringTable[9], null);

        return newClip;
    }
    
    
    // obfuscated strings
    private static final String[] stringTable;
    

    static {

        // 44 slots, one for each index from 0 to 43 that the builder methods use; the loop below
        // fills each slot exactly once.
        String[] table = new String [44];
        int tableIndex = 0;
        // Starting at -1 sends the first pass to the default branch, which fills slot 0.
        int state = -1;
        String key = "";

        while (true) {

            // Each pass transforms the characters of key in place and stores the result in the
            // current slot.
            char[] chars = key.toCharArray();

                for (int charIndex = 0; charIndex < chars.length; charIndex++) {

                	char thisChar = chars [charIndex];
                    int keyValue = 0;
                    // The character position modulo 5 selects one of five fixed values; position 7
                    // gives 7 % 5 = 2 and so the value '+'.
                    switch (charIndex % 5) {
                    
                        case 0:
                            keyValue = 51;
                            break;
                            
                        case 1:
                            keyValue = 55;
                            break;
                            
                        case 2:
                            keyValue = '+';
                            break;
                            
                        case 3:
                            keyValue = 0x13;
                            break;
                            
                        default:
                            keyValue = 68;
                            break;
                    }
                    // XOR with the same value restores the original character, so applying this
                    // loop twice returns the input.
                    chars[charIndex] = (char)(thisChar ^ keyValue);
                }

            String data = new String(chars);
            // Interning makes equal strings share one instance; the placement searches compare
            // with compareTo, so they do not depend on that.
            data = data.intern();

            // Each numbered state k from 0 to 41 stores into slot k + 1 and moves on to slot k + 2
            // and state k + 1. The first pass stores slot 0 and moves to slot 1 in state 0; the
            // second pass stores slot 1 and moves to slot 2 in state 1, and so on.
            switch (state) {

                case 0:
                    table[tableIndex]  = data;
                    tableIndex = 2;
                    key = "";
                    state = 1;
                    continue;

                case 1:
                    table[tableIndex]  = data;
                    tableIndex = 3;
                    key = "";
                    state = 2;
                    continue;

                case 2:
                    table[tableIndex]  = data;
                    tableIndex = 4;
                    key = "";
                    state = 3;
                    continue;

                case 3:
                    table[tableIndex]  = data;
                    tableIndex = 5;
                    key = "";
                    state = 4;
                    continue;

                case 4:
                    table[tableIndex]  = data;
                    tableIndex = 6;
                    key = "";
                    state = 5;
                    continue;

                case 5:
                    table[tableIndex]  = data;
                    tableIndex = 7;
                    key = "";
                    state = 6;
                    continue;

                case 6:
                    table[tableIndex]  = data;
                    tableIndex = 8;
                    key = "";
                    state = 7;
                    continue;

                case 7:
                    table[tableIndex]  = data;
                    tableIndex = 9;
                    key = "";
                    state = 8;
                    continue;

                case 8:
                    table[tableIndex]  = data;
                    tableIndex = 10;
                    key = "";
                    state = 9;
                    continue;

                case 9:
                    table[tableIndex]  = data;
                    tableIndex = 11;
                    key = "";
                    state = 10;
                    continue;

                case 10:
                    table[tableIndex]  = data;
                    tableIndex = 12;
                    key = "";
                    state = 11;
                    continue;

                case 11:
                    table[tableIndex]  = data;
                    tableIndex = 13;
                    key = "";
                    state = 12;
                    continue;

                case 12:
                    table[tableIndex]  = data;
                    tableIndex = 14;
                    key = "";
                    state = 13;
                    continue;

                case 13:
                    table[tableIndex]  = data;
                    tableIndex = 15;
                    key = "";
                    state = 14;
                    continue;

                case 14:
                    table[tableIndex]  = data;
                    tableIndex = 16;
                    key = "";
                    state = 15;
                    continue;

                case 15:
                    table[tableIndex]  = data;
                    tableIndex = 17;
                    key = "";
                    state = 16;
                    continue;

                case 16:
                    table[tableIndex]  = data;
                    tableIndex = 18;
                    key = "";
                    state = 17;
                    continue;

                case 17:
                    table[tableIndex]  = data;
                    tableIndex = 19;
                    key = "";
                    state = 18;
                    continue;

                case 18:
                    table[tableIndex]  = data;
                    tableIndex = 20;
                    key = "";
                    state = 19;
                    continue;

                case 19:
                    table[tableIndex]  = data;
                    tableIndex = 21;
                    key = "";
                    state = 20;
                    continue;

                case 20:
                    table[tableIndex]  = data;
                    tableIndex = 22;
                    key = "";
                    state = 21;
                    continue;

                case 21:
                    table[tableIndex]  = data;
                    tableIndex = 23;
                    key = "";
                    state = 22;
                    continue;

                case 22:
                    table[tableIndex]  = data;
                    tableIndex = 24;
                    key = "";
                    state = 23;
                    continue;

                case 23:
                    table[tableIndex]  = data;
                    tableIndex = 25;
                    key = "";
                    state = 24;
                    continue;

                case 24:
                    table[tableIndex]  = data;
                    tableIndex = 26;
                    key = "";
                    state = 25;
                    continue;

                case 25:
                    table[tableIndex]  = data;
                    tableIndex = 27;
                    key = "";
                    state = 26;
                    continue;

                case 26:
                    table[tableIndex]  = data;
                    tableIndex = 28;
                    key = "";
                    state = 27;
                    continue;

                case 27:
                    table[tableIndex]  = data;
                    tableIndex = 29;
                    key = "";
                    state = 28;
                    continue;

                case 28:
                    table[tableIndex]  = data;
                    tableIndex = 30;
                    key = "";
                    state = 29;
                    continue;

                case 29:
                    table[tableIndex]  = data;
                    tableIndex = 31;
                    key = "";
                    state = 30;
                    continue;

                case 30:
                    table[tableIndex]  = data;
                    tableIndex = 32;
                    key = "";
                    state = 31;
                    continue;

                case 31:
                    table[tableIndex]  = data;
                    tableIndex = 33;
                    key = "";
                    state = 32;
                    continue;

                case 32:
                    table[tableIndex]  = data;
                    tableIndex = 34;
                    key = "";
                    state = 33;
                    continue;

                case 33:
                    table[tableIndex]  = data;
                    tableIndex = 35;
                    key = "";
                    state = 34;
                    continue;

                case 34:
                    table[tableIndex]  = data;
                    tableIndex = 36;
                    key = "";
                    state = 35;
                    continue;

                case 35:
                    table[tableIndex]  = data;
                    tableIndex = 37;
                    key = "";
                    state = 36;
                    continue;

                case 36:
                    table[tableIndex]  = data;
                    tableIndex = 38;
                    key = "";
                    state = 37;
                    continue;

                case 37:
                    table[tableIndex]  = data;
                    tableIndex = 39;
                    key = "";
                    state = 38;
                    continue;

                case 38:
                    table[tableIndex]  = data;
                    tableIndex = 40;
                    key = "";
                    state = 39;
                    continue;

                case 39:
                    table[tableIndex]  = data;
                    tableIndex = 41;
                    key = "";
                    state = 40;
                    continue;

                case 40:
                    table[tableIndex]  = data;
                    tableIndex = 42;
                    key = "";
                    state = 41;
                    continue;

                case 41:
                    table[tableIndex]  = data;
                    tableIndex = 43;
                    key = "";
                    state = 42;
                    continue;

                // State 42 fills the last slot, 43, after 44 passes in all, and only then assigns
                // the array to stringTable.
                case 42:
                    table[tableIndex]  = data;
                    stringTable = table;
                    break;

                default:
                    table[tableIndex]  = data;
                    tableIndex = 1;
                    key = "";
                    state = 0;
                    continue;
            }
            // Every other case continues the loop, so this break is reached only after state 42
            // and ends the initializer.
            break;
        }
    }

}
