/*
 * Builds a Flash movie clip that skins a text strip widget. It takes a template movie from a
 * MovieHolder, keeps its ActionScript and named instances, and replaces their graphics with images
 * from the widget's SkinDefinition, stretched to the widget's size. buildMovie writes generated
 * ActionScript variables and arrays into a new first frame, then finds two named child clips in
 * the template and rebuilds them through buildButtonClip and buildFrameClip. Images are joined as
 * left/stretched-middle/right slices (or top/middle/bottom), padded, turned into lossless shapes
 * and placed under the template's instance names. Buttons are cloned by copying each action block
 * into a new Button that gets fresh image layers.
 */
package com.lorrodor.shasta.flashbuttons;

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
import com.lorrodor.shasta.flash.ShapeFactory;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.TextStripWidget;
import com.lorrodor.shasta.view.ToggleState;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedList;

import org.apache.log4j.Logger;

/**
 * Keeps no state except the clip from the most recent build; each successful build call replaces
 * it.
 */
public final class MovieSkinBuilder implements Tuning, ActionVisitor {

    /**
     * Null until build first returns normally; if buildMovie throws, the previous value stays
     * because the assignment happens after the call returns.
     */
    private MovieClip movie;
    /**
     * Names for ActionScript variables and arrays, for the template instances looked up by name,
     * and for the debug-message prefixes, all picked by fixed index. Each entry is produced at
     * class initialisation by toXorChars and then decodeChars, so the indices used below must
     * match the positions in this array.
     */
    private static final String symbolNames[] = {
            decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
            decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
            decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
            decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
            decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
            decodeChars(toXorChars("")), decodeChars(toXorChars("")),
            decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
            decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
            decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
            decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
            decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
            decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars(""))
    };
    /**
     * The logger name goes through the same toXorChars/decodeChars pass as the symbol names.
     */
    private static Logger log = LoggerFactory.getLogger(decodeChars(toXorChars("")));

    /**
     * Passes the widget's own width and height to buildMovie, which may enlarge them. Exceptions
     * propagate and leave the stored movie unchanged.
     */
    public void build(final MovieHolder holder, final TextStripWidget widget) throws Exception {
        movie = buildMovie(holder, widget, widget.getWidth(), widget.getHeight());
    }

    /**
     * Returns null until build has completed once.
     */
    public MovieClip getMovie() {
        return movie;
    }

    /**
     * Width and height are parameters so they can be raised to the skin's minimum. The final
     * values size every generated image and are exported to ActionScript.
     */
    private MovieClip buildMovie(final MovieHolder holder, final TextStripWidget widget, int width, int height) throws Exception {

        SkinDefinition skin = widget.getStyle();
        Dimension size = skin.getSize();
        // Each dimension is raised to the skin's size when the skin is larger. For example, a
        // widget of 100x20 with a 120x30 skin is built at 120x30, while a 300x40 widget keeps both
        // of its values.
        if (size.height > height) {
            height = size.height;
        }
        if (size.width > width) {
            width = size.width;
        }

        // Frame number 1 of the template supplies both the actions copied into the new frame and
        // the two child clips that are rebuilt below.
        Frame source_frame = holder.getMovie().getFrame(1);
        MovieClip clip = new MovieClip();
        Frame current_frame = clip.appendFrame();
        // The generated variables go into this Actions block, which must be closed with end() and
        // done() before the template's actions are copied into the same frame.
        final Actions actions = current_frame.actions(8);

        /* set defaults / ActionScript variables */
        actions.setActionscriptVariable(symbolNames[34], symbolNames[43]);
        // Exports the widget name and the height after clamping, so the script sees the enlarged
        // height rather than the widget's own.
        actions.setActionscriptVariable(symbolNames[45], widget.getName());
        actions.setActionscriptVariable(symbolNames[37], height);

        // Both branches set the same three variables: one name gets one of two string values, and
        // two booleans get opposite values depending on whether the behavior is a PageLayout.
        if (widget.getBehavior() instanceof PageLayout) {
            actions.setActionscriptVariable(symbolNames[36], symbolNames[40]);
            actions.setActionscriptVariable(symbolNames[46], true);
            actions.setActionscriptVariable(symbolNames[27], false);
        } else {
            actions.setActionscriptVariable(symbolNames[36], symbolNames[44]);
            actions.setActionscriptVariable(symbolNames[46], false);
            actions.setActionscriptVariable(symbolNames[27], true);
        }

        // The three arrays must exist before the loop pushes into them.
        actions.createArray(symbolNames[33]);
        actions.createArray(symbolNames[26]);
        actions.createArray(symbolNames[41]);

        // Every item's text goes into the first array in list order. Flagged items also add their
        // index and text to the other two arrays, keeping those two parallel. For items A
        // (flagged), B, C (flagged) this gives texts [A,B,C], indices [0,2] and flagged texts
        // [A,C]. An element that is not a ToggleState makes the cast throw ClassCastException.
        final LinkedList items = widget.getItems();
        for (int i = 0; i < items.size(); i++) {
            ToggleState item = (ToggleState) items.get(i);
            actions.pushToArray(symbolNames[33], item.getText());
            if (item.isFlag()) {
                actions.pushToArray(symbolNames[41], i);
                actions.pushToArray(symbolNames[26], item.getText());
            }
        }


        // Skin metrics are exported as plain numbers: the label width, the border gap, the top and
        // bottom of four different inset objects, and the skin height.
        actions.setActionscriptVariable(symbolNames[31], skin.getLabelWidth());
        actions.setActionscriptVariable(symbolNames[38], skin.getBorderGap());
        actions.setActionscriptVariable(symbolNames[35], skin.getPressedInsets().top);
        actions.setActionscriptVariable(symbolNames[28], skin.getPressedInsets().bottom);
        actions.setActionscriptVariable(symbolNames[30], skin.getLabelInsets().top);
        actions.setActionscriptVariable(symbolNames[29], skin.getLabelInsets().bottom);
        actions.setActionscriptVariable(symbolNames[42], skin.getHoverMargin().top);
        actions.setActionscriptVariable(symbolNames[32], skin.getHoverMargin().bottom);
        actions.setActionscriptVariable(symbolNames[39], skin.getPadding().top);
        actions.setActionscriptVariable(symbolNames[25], skin.getPadding().bottom);
        actions.setActionscriptVariable(symbolNames[24], skin.getHeight());

        // Closes the generated block before the template frame's actions are appended.
        actions.end();
        actions.done();

        // Copies the template frame's actions into the new frame, so the new frame carries the
        // template's script next to the generated variables.
        ShapeFactory.copyActions(source_frame, current_frame);

        MovieClip button_clip = null;
        MovieClip frame_clip = null;

        // Searches the template's placements by instance name. If several share a name, the last
        // one wins. If a name is missing, its variable stays null and the matching build method
        // fails when it reads frames from its source.
        Placement[] source_placements = source_frame.getPlacements();

        for (int i = 0; i < source_placements.length; i++) {
            Placement source_placement = source_placements[i];
            if (source_placement.getName().compareTo(symbolNames[22]) == 0) {
                button_clip = (MovieClip) source_placement.getInstance().getSymbol();
            }
            if (source_placement.getName().compareTo(symbolNames[11]) == 0) {
                frame_clip = (MovieClip) source_placement.getInstance().getSymbol();
            }
        }

        // Both clips are rebuilt at the clamped width; the frame clip also uses the clamped
        // height.
        button_clip = buildButtonClip(button_clip, skin, width);
        frame_clip = buildFrameClip(frame_clip, skin, width, height);

        // The rebuilt clips reuse the instance names they were found under in the template, and
        // both sit at the origin.
        current_frame.placeMovieClip(frame_clip, new Transform(0, 0), null, symbolNames[11], null);
        current_frame.placeMovieClip(button_clip, new Transform(0, 0), null, symbolNames[22], null);

        return clip;
    }

    /**
     * Builds a horizontal strip from three slices: the normal image on the left, the hover image
     * stretched across the middle and the pressed image on the right. The strip height is the
     * normal image's height. For width 200, a left slice 10 wide and a right slice 12 wide, the
     * middle is scaled to 178 and drawn at x=10, and the right slice is drawn at x=188.
     */
    private MovieClip buildButtonClip(final MovieClip source, final SkinDefinition skin, final int width) throws Exception {

        MovieClip clip = new MovieClip();

        BufferedImage normal_bg = skin.getNormalImage();
        BufferedImage focus_bg = skin.getHoverImage();
        BufferedImage pressed_bg = skin.getPressedImage();

        int height = normal_bg.getHeight();

        BufferedImage bg = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics g = bg.getGraphics();

        g.drawImage(normal_bg, 0, 0, null);
        g.drawImage(ShapeFactory.scaleImage(focus_bg, width - normal_bg.getWidth() - pressed_bg.getWidth(), focus_bg.getHeight()), normal_bg.getWidth(), 0, null);
        g.drawImage(pressed_bg, width - pressed_bg.getWidth(), 0, null);
        g.dispose();
        // Copies the strip into a canvas one pixel larger on each side, so the shape below is
        // (width+2) by (height+2) with a transparent border.
        BufferedImage padded = new BufferedImage(bg.getWidth() + 2, bg.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);

        g = padded.getGraphics();

        g.drawImage(bg, 1, 1, null);

        Shape shape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(padded, 5, true), (width + 2), height + 2);

        Frame frame = clip.appendFrame();

        // Keeps the template button clip's frame actions, then finds the button instance to clone.
        // If it is missing, origButton stays null and reading its actions throws
        // NullPointerException.
        ShapeFactory.copyActions(source.getFrame(1), frame);

        Placement[] placements = source.getFrame(1).getPlacements();

        Button origButton = null;

        /* retrieve button: */
        for (int k = 0; k < placements.length; k++) {
            Placement placement = placements[k];
            if (placement.getName().compareTo(symbolNames[1]) == 0) {
                origButton = (Button) placement.getInstance().getSymbol();
            }
        }

        // The background strip is placed first, at the origin of the new frame.
        frame.placeSymbol(shape, 0, 0);

        /** Clone BUTTON */
        Button clonedButton = new Button(false);

        // Pads the base image by one transparent pixel on each side, the same way as the strip.
        BufferedImage image = skin.getBaseImage();
        BufferedImage img = new BufferedImage(image.getWidth() + 2, image.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);

        img.getGraphics().drawImage(image, 1, 1, null);

        BufferedImage image1 = img;
        Shape shape1 = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(image1, 5, true), image1.getWidth(), image1.getHeight());

        // The icon layer's x is width - (image1.getWidth() - 2 + marginRight), where
        // image1.getWidth() - 2 is the unpadded base width. For width 200, a base image 16 wide
        // and a right margin of 4, x is 180, so the image pixels (after the 1px pad) run from 181
        // to 196, leaving 4 pixels to the right edge. The top margin is the y offset.
        int paddingRight = skin.getMargin().right;
        int paddingTop = skin.getMargin().top;

        /* Create Button transparent hit area */
        Shape shape2 = new Shape();

        // Fill style 1 refers to the fully transparent fill defined just before. The closed path
        // covers 0..width by 0..height, the unpadded strip size.
        shape2.defineFillStyle(new AlphaColor(0, 0, 0, 0));
        shape2.setLeftFillStyle(1);
        shape2.move(0, 0);
        shape2.line(width, 0);
        shape2.line(width, height);
        shape2.line(0, height);
        shape2.line(0, 0);

        // The icon goes in layer 1 and the transparent rectangle in layer 2, each with a different
        // set of the four flags.
        clonedButton.addLayer(shape1, new Transform(width - (image1.getWidth() - 2 + paddingRight), paddingTop), null, 1, false, true, true, true);
        clonedButton.addLayer(shape2, new Transform(0, 0), null, 2, true, false, false, false);

        /**********************
         * BUTTON ACTIONS
         **********************/
        ArrayList actions = origButton.getActions();
        // Copies every action block with its conditions, so the clone keeps the template button's
        // handlers. A null action list is skipped here, although the other cloning loops in this
        // file do not check for null.
        if (actions != null) {
            int size = actions.size();
            for (int i = 0; i < size; i++) {
                Actions origActionScript = (Actions) actions.get(i);
                clonedButton.addActions(origActionScript.getConditions(), 8).copyBytes(origActionScript);
            }
        }

        // The clone is placed under the same name the template button had.
        frame.placeMovieClip(clonedButton, new Transform(0, 0), null, symbolNames[1], null);


        /** Create Flash font */
        Font font = skin.getFont();

        // The text field is as wide as the strip minus the left and right text padding and as tall
        // as the font gap, placed at the left/top text padding. For width 200 with left 8 and
        // right 6, the field is 186 wide at x=8.
        int header_spacing = skin.getFontGap();
        int paddingLeft = skin.getTextPadding().left;
        int paddingTopHeader = skin.getTextPadding().top;
        int paddingRightHeader = skin.getTextPadding().right;

        // The AWT font is converted to the movie library's font so the EditField can use it.
        com.cyravik.flash.movie.Font theFont = ShapeFactory.toSwfFont(font);

        EditField editField = new EditField("", "", theFont, font.getSize(), 0.0, 0.0, (width - paddingRightHeader - paddingLeft), header_spacing);

        /* Set EditField (TextField) properties: */
        editField.setProperties(false, false, false, true, false, false, false, false);

        frame.placeMovieClip(editField, new Transform(paddingLeft, paddingTopHeader), null, symbolNames[0], null);
        return clip;
    }

    /**
     * Lays out nine images as a 3x3 grid (top-left, top, top-right, left, centre, right,
     * bottom-left, bottom, bottom-right), whatever their getter names say. top_buffer, the width
     * minus the two top corner widths, is used as the stretched middle width for all three rows.
     * left_buffer_size is the height minus the top-left and bottom-left heights. For 200x100 with
     * corners tl 10x8, tr 12x8 and bl 10x6, the middles are 178 wide and the centre row is 86
     * tall.
     */
    private MovieClip buildFrameClip(final MovieClip source, final SkinDefinition skin, final int width, final int height) throws Exception {

        MovieClip mc = new MovieClip();

        /* Create temp areas */
        BufferedImage tl = skin.getSelectedImage();
        BufferedImage t = skin.getSelectedHoverImage();
        BufferedImage tr = skin.getSelectedPressedImage();
        BufferedImage l = skin.getFocusImage();
        BufferedImage c = skin.getDisabledImage();
        BufferedImage r = skin.getDisabledSelectedImage();
        BufferedImage bl = skin.getActiveImage();
        BufferedImage b = skin.getCheckedImage();
        BufferedImage br = skin.getCheckedDisabledImage();

        int top_buffer = width - tl.getWidth() - tr.getWidth();
        int left_buffer_size = height - tl.getHeight() - bl.getHeight();

        /** Top Buffer */
        BufferedImage topBuffer = new BufferedImage(width, tl.getHeight(), BufferedImage.TYPE_INT_ARGB);

        Graphics g = topBuffer.getGraphics();
        g.drawImage(tl, 0, 0, null);
        g.drawImage(ShapeFactory.scaleImage(t, top_buffer, t.getHeight()), tl.getWidth(), 0, null);
        g.drawImage(tr, width - tr.getWidth(), 0, null);
        g.dispose();

        /** Center Buffer */
        BufferedImage lbBuffer = new BufferedImage(width, left_buffer_size, BufferedImage.TYPE_INT_ARGB);

        g = lbBuffer.getGraphics();
        g.drawImage(ShapeFactory.scaleImage(l, l.getWidth(), left_buffer_size), 0, 0, null);
        g.drawImage(ShapeFactory.scaleImage(c, top_buffer, left_buffer_size), l.getWidth(), 0, null);
        g.drawImage(ShapeFactory.scaleImage(r, r.getWidth(), left_buffer_size), width - r.getWidth(), 0, null);
        g.dispose();

        /** Bottom Buffer */
        BufferedImage lbBuffered = new BufferedImage(width, bl.getHeight(), BufferedImage.TYPE_INT_ARGB);

        g = lbBuffered.getGraphics();
        g.drawImage(bl, 0, 0, null);
        g.drawImage(ShapeFactory.scaleImage(b, top_buffer, b.getHeight()), bl.getWidth(), 0, null);
        g.drawImage(br, width - br.getWidth(), 0, null);
        g.dispose();

        // Each row gets a one-pixel transparent border before conversion, so every row shape is
        // two pixels wider and taller than its row.
        BufferedImage padded = new BufferedImage(topBuffer.getWidth() + 2, topBuffer.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);

        g = padded.getGraphics();

        g.drawImage(topBuffer, 1, 1, null);

        BufferedImage paddedCenter = new BufferedImage(lbBuffer.getWidth() + 2, lbBuffer.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);

        g = paddedCenter.getGraphics();

        g.drawImage(lbBuffer, 1, 1, null);

        BufferedImage paddedBottom = new BufferedImage(lbBuffered.getWidth() + 2, lbBuffered.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);

        g = paddedBottom.getGraphics();

        g.drawImage(lbBuffered, 1, 1, null);

        Shape topShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(padded, 5, true), padded.getWidth(), padded.getHeight());

        Shape centerShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(paddedCenter, 5, true), paddedCenter.getWidth(), paddedCenter
                .getHeight());

        Shape bottomShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(paddedBottom, 5, true), paddedBottom.getWidth(), paddedBottom
                .getHeight());

        Frame currentFrame = mc.appendFrame();

        // The rebuilt frame clip keeps the template clip's frame actions.
        ShapeFactory.copyActions(source.getFrame(1), currentFrame);

        MovieClip topShapeHolder = new MovieClip();
        Frame f = topShapeHolder.appendFrame();
        f.placeSymbol(topShape, 0, 0);

        MovieClip centerShapeHolder = new MovieClip();
        f = centerShapeHolder.appendFrame();
        f.placeSymbol(centerShape, 0, 0);

        MovieClip bottomShapeHolder = new MovieClip();
        f = bottomShapeHolder.appendFrame();
        f.placeSymbol(bottomShape, 0, 0);

        // The offsets cancel the padding so the rows meet exactly. For height 100, tl height 8 and
        // bl height 6: the top shape (10 tall) at y=-1 shows rows 0–7; the centre goes at 10-3=7
        // and shows rows 8–93; the bottom shape (8 tall) at 100-8+1=93 shows rows 94–99.
        currentFrame.placeMovieClip(topShapeHolder, new Transform(0, -1), null, symbolNames[22], null);
        currentFrame.placeMovieClip(centerShapeHolder, new Transform(0, padded.getHeight() - 3), null, symbolNames[14], null);
        currentFrame.placeMovieClip(bottomShapeHolder, new Transform(0, height - paddedBottom.getHeight() + 1), null, symbolNames[11], null);

        // The template's left and right child clips are found by name. The left one is rebuilt as
        // leftLabel; the right one supplies the three buttons for the body section.
        Placement[] sourcePlacements = source.getFrame(1).getPlacements();
        MovieClip clipLeft = null;
        MovieClip clipRight = null;

        /* Extract source MovieClip objects: */
        for (int k = 0; k < sourcePlacements.length; k++) {
            if (sourcePlacements[k].getName().compareTo(symbolNames[4]) == 0) {
                clipLeft = (MovieClip) sourcePlacements[k].getInstance().getSymbol();
            }
            if (sourcePlacements[k].getName().compareTo(symbolNames[3]) == 0) {
                clipRight = (MovieClip) sourcePlacements[k].getInstance().getSymbol();
            }
        }

        // leftLabel mirrors the template's left clip: it copies that clip's actions, then rebuilds
        // its nested holder under the same name.
        MovieClip leftLabel = new MovieClip();
        Frame labelFrame = leftLabel.appendFrame();

        ShapeFactory.copyActions(clipLeft.getFrame(1), labelFrame);

        MovieClip labelHolder = null;
        Placement[] labelsHolderPlacements = clipLeft.getFrame(1).getPlacements();

        for (int k = 0; k < labelsHolderPlacements.length; k++) {
            if (labelsHolderPlacements[k].getName().compareTo(symbolNames[23]) == 0) {
                labelHolder = (MovieClip) labelsHolderPlacements[k].getInstance().getSymbol();
            }
        }


        MovieClip labelsHolderCopy = new MovieClip();
        Frame labelFrameCopy = labelsHolderCopy.appendFrame();

        ShapeFactory.copyActions(labelHolder.getFrame(1), labelFrameCopy);

        Button origButton = null;
        Placement[] placements = labelHolder.getFrame(1).getPlacements();
        // Unlike the other searches, this one stops at the first match. A missing button leaves
        // origButton null, and reading its actions then throws.
        for (int k = 0; k < placements.length; k++) {
            if (placements[k].getName().compareTo(symbolNames[12]) == 0) {
                origButton = (Button) placements[k].getInstance().getSymbol();
                break;
            }
        }


        // b0 and b1 get identical copies of every action block and differ only in the image layer
        // added later.
        Button b0 = new Button(false);
        Button b1 = new Button(false);

        ArrayList actions = origButton.getActions();
        int size = actions.size();
        for (int i = 0; i < size; i++) {
            Actions origActionScript = (Actions) actions.get(i);
            b0.addActions(origActionScript.getConditions(), 8).copyBytes(origActionScript);
            b1.addActions(origActionScript.getConditions(), 8).copyBytes(origActionScript);
        }

        // userWidth removes both icon insets; labelWidth removes the left inset and the icon
        // spacing. For width 200, left 5, right 7 and spacing 30, userWidth is 188 and labelWidth
        // is 165.
        int paddingLeft = skin.getIconInsets().left;
        int paddingRight = skin.getIconInsets().right;
        int labelSpacing = skin.getIconSpacing();

        int userWidth = width - paddingLeft - paddingRight;
        int labelWidth = width - paddingLeft - labelSpacing;

        // Two three-slice sets. The first draws the visible strips (roll0, roll1) and the second
        // draws the button layers (b0, b1). Each set is rendered at both userWidth and labelWidth.
        BufferedImage aLeft = skin.getCheckedOnImage();
        BufferedImage bCenter = skin.getCheckedOnHoverImage();
        BufferedImage cRight = skin.getCheckedOnPressedImage();

        BufferedImage aRoll = skin.getCheckedOffImage();
        BufferedImage bRoll = skin.getCheckedOffHoverImage();
        BufferedImage cRoll = skin.getCheckedOffPressedImage();

        /*****
         * RENDER LABEL STRIPS:
         *****/

        BufferedImage bufferedA = new BufferedImage(userWidth, aLeft.getHeight(), BufferedImage.TYPE_INT_ARGB);

        g = bufferedA.getGraphics();
        g.drawImage(aLeft, 0, 0, null);
        // The middle slice is stretched to the strip width minus the left and right slice widths,
        // at the left slice's height. The right slice is drawn flush with the right edge.
        g.drawImage(ShapeFactory.scaleImage(bCenter, userWidth - aLeft.getWidth() - cRight.getWidth(), aLeft.getHeight()), aLeft.getWidth(), 0, null);
        g.drawImage(cRight, userWidth - cRight.getWidth(), 0, null);
        g.dispose();

        BufferedImage bufferedALabel = new BufferedImage(labelWidth, aLeft.getHeight(), BufferedImage.TYPE_INT_ARGB);

        g = bufferedALabel.getGraphics();
        g.drawImage(aLeft, 0, 0, null);
        g.drawImage(ShapeFactory.scaleImage(bCenter, labelWidth - aLeft.getWidth() - cRight.getWidth(), aLeft.getHeight()), aLeft.getWidth(), 0, null);
        g.drawImage(cRight, labelWidth - cRight.getWidth(), 0, null);
        g.dispose();

        /*****
         * RENDER BUTTON STRIPS:
         *****/

        BufferedImage cBufferedA = new BufferedImage(userWidth, aRoll.getHeight(), BufferedImage.TYPE_INT_ARGB);

        g = cBufferedA.getGraphics();
        g.drawImage(aRoll, 0, 0, null);
        g.drawImage(ShapeFactory.scaleImage(bRoll, userWidth - aRoll.getWidth() - cRoll.getWidth(), aRoll.getHeight()), aRoll.getWidth(), 0, null);
        g.drawImage(cRoll, userWidth - cRoll.getWidth(), 0, null);
        g.dispose();

        BufferedImage cBufferedALabel = new BufferedImage(labelWidth, aRoll.getHeight(), BufferedImage.TYPE_INT_ARGB);

        g = cBufferedALabel.getGraphics();
        g.drawImage(aRoll, 0, 0, null);
        g.drawImage(ShapeFactory.scaleImage(bRoll, labelWidth - aRoll.getWidth() - cRoll.getWidth(), aRoll.getHeight()), aRoll.getWidth(), 0, null);
        g.drawImage(cRoll, labelWidth - cRoll.getWidth(), 0, null);
        g.dispose();

        /*****
         * Pad the strips and build their shapes
         *****/

        BufferedImage cPadded = new BufferedImage(userWidth + 2, bufferedA.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);

        // Each of the four strips is copied into a canvas padded by one transparent pixel per side
        // before becoming a shape.
        g = cPadded.getGraphics();

        g.drawImage(bufferedA, 1, 1, null);

        BufferedImage cBufferedAPadded = new BufferedImage(labelWidth + 2, bufferedALabel.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);

        g = cBufferedAPadded.getGraphics();

        g.drawImage(bufferedALabel, 1, 1, null);

        BufferedImage cPaddedRoll = new BufferedImage(userWidth + 2, cBufferedA.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);

        g = cPaddedRoll.getGraphics();

        g.drawImage(cBufferedA, 1, 1, null);

        BufferedImage cBufferedAPaddedRoll = new BufferedImage(labelWidth + 2, cBufferedALabel.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);

        g = cBufferedAPaddedRoll.getGraphics();

        g.drawImage(cBufferedALabel, 1, 1, null);

        Shape v = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(cPadded, 5, true), cPadded.getWidth(), cPadded.getHeight());

        Shape s = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(cBufferedAPadded, 5, true), cBufferedAPadded.getWidth(), cBufferedAPadded
                .getHeight());

        Shape bv = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(cPaddedRoll, 5, true), cPaddedRoll.getWidth(), cPaddedRoll.getHeight());

        Shape bs = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(cBufferedAPaddedRoll, 5, true), cBufferedAPaddedRoll.getWidth(),
                cBufferedAPaddedRoll.getHeight());

        // roll0 holds the full-width strip and roll1 the label-width strip. Both go at x =
        // paddingLeft beside the buttons that carry the matching rolled strips.
        MovieClip roll0 = new MovieClip();
        MovieClip roll1 = new MovieClip();

        roll0.appendFrame().placeSymbol(v, 0, 0);

        roll1.appendFrame().placeSymbol(s, 0, 0);

        labelFrameCopy.placeMovieClip(roll0, new Transform(paddingLeft, 0), null, symbolNames[17], null);
        labelFrameCopy.placeMovieClip(roll1, new Transform(paddingLeft, 0), null, symbolNames[9], null);

        // 1 << 1 puts each strip in layer 2 of its button, with the same flags for both buttons.
        b0.addLayer(bv, new Transform(0, 0), null, 1 << 1, true, false, true, true);
        b1.addLayer(bs, new Transform(0, 0), null, 1 << 1, true, false, true, true);

        labelFrameCopy.placeMovieClip(b0, new Transform(paddingLeft, 0), null, symbolNames[15], null);
        labelFrameCopy.placeMovieClip(b1, new Transform(paddingLeft, 0), null, symbolNames[5], null);

        /* Create Disabled TextField */
        int disableTextPaddingLeft = skin.getLabelTextPadding().left;
        int disableTextPaddingRight = skin.getLabelTextPadding().right;
        int disableTextPaddingHideRight = skin.getLabelSpacing();

        int disableTextPaddingTop = skin.getLabelTextPadding().top;

        int disabledLabelSize = (width - disableTextPaddingLeft - disableTextPaddingRight);

        int disabledLabelSizeAway = (width - disableTextPaddingLeft - disableTextPaddingHideRight);

        // Logs both derived widths after fixed prefixes.
        log.debug(symbolNames[18] + disabledLabelSize);
        log.debug(symbolNames[20] + disabledLabelSizeAway);

        Font font = skin.getLabelFont();
        com.cyravik.flash.movie.Font theFont = ShapeFactory.toSwfFont(font);

        int disabled_text_spacing = skin.getLabelFontGap();

        // Four fields share the font and a height of label font gap + 3. Two use the label colour
        // and two the alternate colour, and each colour gets one field at each width.
        EditField nested_stretch_disabledTextField = new EditField("", "", theFont, font.getSize(), 0.0,
                0.0, (int) disabledLabelSize, disabled_text_spacing + 3);

        nested_stretch_disabledTextField.setTextColor(ShapeFactory.toSwfAlphaColor(skin.getLabelColor(), 1F));

        /* Set Nested Disabled EditField (TextField) properties: */
        nested_stretch_disabledTextField.setProperties(false, false, false, true, false, false, false, false);

        EditField nested_stretch_background_disabledTextField = new EditField("", "", theFont, font.getSize(), 0.0,
                0.0, (int) disabledLabelSizeAway, disabled_text_spacing + 3);

        nested_stretch_background_disabledTextField.setTextColor(ShapeFactory.toSwfAlphaColor(skin.getLabelColor(), 1F));
        nested_stretch_background_disabledTextField.setProperties(false, false, false, true, false, false, false, false);

        EditField temp_disabledTextField = new EditField("", "", theFont, font.getSize(), 0.0,
                0.0, (int) disabledLabelSize, disabled_text_spacing + 3);

        temp_disabledTextField.setTextColor(ShapeFactory.toSwfAlphaColor(skin.getLabelAltColor(), 1F));
        temp_disabledTextField.setProperties(false, false, false, true, false, false, false, false);

        EditField background_temp_disabledTextField = new EditField("", "", theFont, font.getSize(), 0.0,
                0.0, (int) disabledLabelSizeAway, disabled_text_spacing + 3);

        background_temp_disabledTextField.setTextColor(ShapeFactory.toSwfAlphaColor(skin.getLabelAltColor(), 1F));
        background_temp_disabledTextField.setProperties(false, false, false, true, false, false, false, false);


        /*****
         * Place Disabled Fields
         *****/

        labelFrameCopy.placeMovieClip(nested_stretch_disabledTextField, new Transform(disableTextPaddingLeft, disableTextPaddingTop), null, symbolNames[19], null);
        // All four fields sit at the same label text padding offset, each under its own name.
        labelFrameCopy.placeMovieClip(nested_stretch_background_disabledTextField, new Transform(disableTextPaddingLeft, disableTextPaddingTop), null, symbolNames[13], null);

        labelFrameCopy.placeMovieClip(temp_disabledTextField, new Transform(disableTextPaddingLeft, disableTextPaddingTop), null, symbolNames[10], null);
        labelFrameCopy.placeMovieClip(background_temp_disabledTextField, new Transform(disableTextPaddingLeft, disableTextPaddingTop), null, symbolNames[6], null);

        /*****
         * Place the nested movies
         *****/

        labelFrame.placeMovieClip(labelsHolderCopy, new Transform(0, 0), null, symbolNames[23], null);
        // The new holder goes into leftLabel and leftLabel goes into the frame clip, under the
        // template's names, which rebuilds the template's nesting.
        currentFrame.placeMovieClip(leftLabel, new Transform(0, 0), null, symbolNames[4], null);

        ////////////////////////////////////////
        /////////////// BODY SECTION ///////////
        ////////////////////////////////////////

        BufferedImage bodyImage = skin.getIconPressedImage();
        // The body column stacks a top image (h), a stretched middle (bodyImage) and a bottom
        // image (rollHImage).
        BufferedImage h = skin.getIconHoverImage();
        BufferedImage rollHImage = skin.getIconDisabledImage();
        BufferedImage footerImage = skin.getIconImage();
        BufferedImage arrowImage = skin.getIconAltImage();
        BufferedImage arrowRollImage = skin.getTextImage();

        MovieClip overButtonsMovieClip = clipRight;

        // The three buttons are found by name in the right clip, and the last match wins. A
        // missing one stays null and reading its actions throws.
        placements = overButtonsMovieClip.getFrame(1).getPlacements();

        /* Clone over buttons: */
        Button overButton = null;
        Button overButtonCopy = null;
        Button arrowButton = null;

        for (int k = 0; k < placements.length; k++) {
            if (placements[k].getName().compareTo(symbolNames[21]) == 0) {
                overButton = (Button) placements[k].getInstance().getSymbol();
            }

            if (placements[k].getName().compareTo(symbolNames[7]) == 0) {
                overButtonCopy = (Button) placements[k].getInstance().getSymbol();
            }

            if (placements[k].getName().compareTo(symbolNames[16]) == 0) {
                arrowButton = (Button) placements[k].getInstance().getSymbol();
            }
        }

        Button clonedOverButton = new Button(false);
        Button clonedOverButtonCopy = new Button(false);
        Button clonedArrowButton = new Button(false);


        /**********************
         * BUTTON ACTIONS
         **********************/
        actions = overButton.getActions();
        size = actions.size();
        for (int i = 0; i < size; i++) {
            Actions origActionScript = (Actions) actions.get(i);
            clonedOverButton.addActions(origActionScript.getConditions(), 8).copyBytes(origActionScript);
        }

        /**********************
         * BUTTON COPY ACTIONS
         **********************/

        actions = overButtonCopy.getActions();
        size = actions.size();
        for (int i = 0; i < size; i++) {
            Actions origActionScript = (Actions) actions.get(i);
            clonedOverButtonCopy.addActions(origActionScript.getConditions(), 8).copyBytes(origActionScript);
        }

        /**********************
         * ARROW BUTTON ACTIONS
         **********************/
        actions = arrowButton.getActions();
        size = actions.size();

        for (int i = 0; i < size; i++) {
            Actions origActionScript = (Actions) actions.get(i);
            clonedArrowButton.addActions(origActionScript.getConditions(), 8).copyBytes(origActionScript);
        }

        MovieClip frameTempBody = new MovieClip();
        MovieClip frameClip = frameTempBody;
        Frame newHeader = frameClip.appendFrame();

        // The new body clip keeps the right clip's frame actions.
        ShapeFactory.copyActions(overButtonsMovieClip.getFrame(1), newHeader);

        /* Build Temp Object Shapes: */
        int footerPaddingTop = skin.getIconBounds().top;
        int footerPaddingBottom = skin.getIconBounds().bottom;
        int footerPaddingRight = skin.getIconBounds().right;

        // The column height is height minus the icon bounds' top and bottom, and the middle gets
        // what is left after the top and bottom images. For height 100, bounds 4 and 4, h 10 tall
        // and rollHImage 12 tall: the column is 92, the middle is 70 at y=10, and the bottom image
        // is at y=80.
        BufferedImage bodyTempImage = new BufferedImage(bodyImage.getWidth(), height - footerPaddingTop - footerPaddingBottom, BufferedImage.TYPE_INT_ARGB);
        BufferedImage bodyCenterScaleImage = ShapeFactory.scaleImage(bodyImage, bodyImage.getWidth(), (height - footerPaddingTop - footerPaddingBottom - h.getHeight() - rollHImage.getHeight()));

        g = bodyTempImage.getGraphics();
        g.drawImage(bodyCenterScaleImage, 0, h.getHeight(), null);
        g.drawImage(h, 0, 0, null);
        g.drawImage(rollHImage, 0, bodyTempImage.getHeight() - rollHImage.getHeight(), null);
        g.dispose();

        BufferedImage headerWithPadding = ShapeFactory.addPadding(bodyTempImage, 1);

        // Shapes here take their size from the padded image's own dimensions.
        Shape headerShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(headerWithPadding, 5, true), headerWithPadding.getWidth(),
                headerWithPadding.getHeight());

        BufferedImage overWithPadding = ShapeFactory.addPadding(footerImage, 1);

        Shape shape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(overWithPadding, 5, true), overWithPadding.getWidth(), overWithPadding
                .getHeight());

        // Each clone gets a single image layer: the over button uses the icon image, its copy the
        // alternate icon, and the arrow the text image.
        clonedOverButton.addLayer(shape, new Transform(0, 0), null, 1, true, true, true, true);

        BufferedImage arrowWithPadding = ShapeFactory.addPadding(arrowImage, 1);

        shape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(arrowWithPadding, 5, true), arrowWithPadding.getWidth(), arrowWithPadding
                .getHeight());

        clonedOverButtonCopy.addLayer(shape, new Transform(0, 0), null, 1, true, true, true, true);

        BufferedImage arrowRollWithPadding = ShapeFactory.addPadding(arrowRollImage, 1);

        shape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(arrowRollWithPadding, 5, true), arrowRollWithPadding.getWidth(), arrowRollWithPadding
                .getHeight());

        clonedArrowButton.addLayer(shape, new Transform(0, 0), null, 1, true, true, true, true);

        // LOAD HEADER OBJECTS INTO LAYOUT:

        newHeader.placeSymbol(headerShape, 0, 0);
        // The over button is offset by the top bound minus one to cancel its padding. The arrow
        // button is wrapped in its own clip with an empty instance name, which is placed just
        // below the over image. The copy is bottom-aligned: for height 100, a padded image 14 tall
        // and bottom bound 4, it goes at y=83.
        newHeader.placeMovieClip(clonedOverButton, new Transform(0, -1 + footerPaddingTop), null, symbolNames[21], null);

        MovieClip arrowClip = new MovieClip();
        Frame arrowFrame = arrowClip.appendFrame();
        arrowFrame.placeMovieClip(clonedArrowButton, new Transform(0, 0), null, "", null);
        newHeader.placeMovieClip(arrowClip, new Transform(0, overWithPadding.getHeight()), null, symbolNames[2], null);
        newHeader.placeMovieClip(clonedOverButtonCopy, new Transform(0, height - arrowWithPadding.getHeight() + 1 - footerPaddingBottom), null, symbolNames[7], null);

        // The body is right-aligned with the same formula as the icon in buildButtonClip, treating
        // headerWithPadding.getWidth() - 2 as the column width and leaving the icon bounds' right
        // value as a gap.
        currentFrame.placeMovieClip(frameClip, new Transform(width - (headerWithPadding.getWidth() - 2 + footerPaddingRight), 0), null, symbolNames[3], null);

        /* Add transparent one-pixel strip */
        Shape temp_shape = new Shape();
        // The fill and the line style are both fully transparent, and index 1 selects each. The
        // strip spans width+2, the padded width, and is one pixel tall.
        temp_shape.defineFillStyle(new AlphaColor(0, 0, 0, 0));
        temp_shape.setLeftFillStyle(1);
        temp_shape.defineLineStyle(0, new AlphaColor(0, 0, 0, 0));
        temp_shape.setLineStyle(1);

        temp_shape.move(0, 0);
        temp_shape.line(width + 2, 0);
        temp_shape.line(width + 2, 1);
        temp_shape.line(0, 1);
        temp_shape.line(0, 0);

        MovieClip hover_clip = new MovieClip();

        Frame hoverFrame = hover_clip.appendFrame();

        hoverFrame.placeSymbol(temp_shape, 0, 0);
        // The strip is placed in its own clip under a template name, at the frame clip's origin.
        currentFrame.placeMovieClip(hover_clip, new Transform(0, 0), null, symbolNames[8], null);

        // The frame clip is returned for buildMovie to place.
        return mc;
    }

    /**
     * Changes only one-character input, XORing that single char with 59. Longer input comes back
     * unchanged as a new char array, so decodeChars can modify it without touching the String.
     */
    private static char[] toXorChars(String str) {
        char[] c = str.toCharArray();
        if (c.length == 1) {
            c[0] = (char) (c[0] ^ 59);
        }
        return c;
    }

    /* Reverses the XOR encoding of the stored strings */
    private static String decodeChars(char[] c) {
        // The XOR key cycles with the index modulo 5: indices 0 and 5 use 'B', index 2 uses 'J',
        // and index 4 uses ';'. XOR undoes itself, so the same key applied twice restores a char.
        // The result is interned, which returns the JVM's canonical instance.
        for (int i = 0, length = c.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    c[i] = (char) (c[i] ^ 'B');
                    break;
                case 1:
                    c[i] = (char) (c[i] ^ ']');
                    break;
                case 2:
                    c[i] = (char) (c[i] ^ 'J');
                    break;
                case 3:
                    c[i] = (char) (c[i] ^ '8');
                    break;
                default:
                    c[i] = (char) (c[i] ^ ';');
                    break;
            }
        }
        return new String(c).intern();
    }
}
