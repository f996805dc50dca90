/*
 * Builds a Flash movie clip for a text-icon item by combining the first frame of a template movie
 * with bitmaps and metrics from the item's skin definition. build runs buildClip and stores the
 * result in a field that getClip returns, so getClip gives null until build has run. buildClip
 * writes item data and skin metrics into a first frame as ActionScript variables and copies the
 * template's frame-one actions into a second frame. It then finds two named placements in the
 * template and passes their symbols to buildField and buildPanel. Those two methods stitch skin
 * slices into stretched bitmaps, wrap them in padded lossless shapes, and rebuild the template's
 * nested clips and buttons around those shapes, copying each template button's action blocks.
 * Placement and variable names are read from the strings table, which the static initializer
 * fills.
 */
package com.lorrodor.shasta.flashskin;

import com.lorrodor.shasta.util.LoggerFactory;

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
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.TextIconItem;
import com.lorrodor.shasta.diagram.TextOptions;
import com.lorrodor.shasta.events.ActionVisitor;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.events.FlashHelper;
import com.lorrodor.shasta.flash.Tuning;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Each instance keeps only the clip from its most recent build call.
 */
public class FlashSkinBuilder implements Tuning, ActionVisitor {

    /**
     * Null until build runs; each later build replaces it.
     */
    private MovieClip clip;

    /**
     * Passes the item's own width and height as the minimum size; buildClip may enlarge either one
     * to fit the skin.
     */
    public void build(MovieHolder options, TextIconItem item) throws Exception {
        clip = buildClip(options, item, item.getWidth(), item.getHeight());
    }

    /**
     * Returns null if build has not been called yet.
     */
    public MovieClip getClip() {
        return clip;
    }

    /**
     * Assembles a two-frame clip: frame one sets variables, frame two runs the template's script
     * and holds the rebuilt panel and field. The size is the larger of the item and skin values in
     * each axis; for example, an 80x20 item with a 100x16 skin gives width 100 and height 20.
     */
    private MovieClip buildClip(MovieHolder options, TextIconItem item, int width, int height) throws Exception {
        SkinDefinition skin = item.getStyle();

        Dimension skinSize = skin.getSize();

        // Each axis is raised separately, so the skin size acts as a floor and never shrinks the
        // item.
        if (skinSize.height > height) {
            height = skinSize.height;
        }

        if (skinSize.width > width) {
            width = skinSize.width;
        }

        // The template's first frame supplies two things: the actions copied into the second
        // frame, and the placements searched below for the field and the panel.
        Frame encFrame = options.getMovie().getFrame(1);
        Actions encActions = encFrame.getActions();

        MovieClip fsbClip = new MovieClip();

        Frame fsbFrame = fsbClip.appendFrame();
        // This actions block takes the variable assignments and array setup that follow, and is
        // closed by end and done before a new frame is appended.
        Actions fsbActions = fsbFrame.actions(8);
        // The height written here is the value after enlargement to the skin's height, not the
        // item's raw height.
        fsbActions.setActionscriptVariable(strings[40], strings[26]);
        fsbActions.setActionscriptVariable(strings[31], item.getName());
        fsbActions.setActionscriptVariable(strings[28], height);

        // A ContainerShape parent selects one value for strings[35] and a true/false pair for
        // strings[39] and strings[34]; any other parent gets the other value and the inverted
        // pair. When the flag is set, the container branch overwrites its values, so both branches
        // end in the same state.
        if(item.getParent() instanceof ContainerShape) {
            fsbActions.setActionscriptVariable(strings[35], strings[36]);
            fsbActions.setActionscriptVariable(strings[39], true);
            fsbActions.setActionscriptVariable(strings[34], false);
            if((LoggerFactory.stopFlag != 0)) {
                fsbActions.setActionscriptVariable(strings[35], strings[25]);
                fsbActions.setActionscriptVariable(strings[39], false);
                fsbActions.setActionscriptVariable(strings[34], true);
            }
        } else {
            fsbActions.setActionscriptVariable(strings[35], strings[25]);
            fsbActions.setActionscriptVariable(strings[39], false);
            fsbActions.setActionscriptVariable(strings[34], true);
        }

        // Two arrays are filled in child order: the first gets each child's text, the second gets
        // the index of each child whose isFlag is true. For example, children A (false), B (true),
        // C (true) give texts [A, B, C] and indices [1, 2]. A child that is not a TextOptions
        // throws ClassCastException.
        fsbActions.createArray(strings[43]);
        fsbActions.createArray(strings[37]);
        LinkedList items = item.getChildren();
        // with the flag set, a non-empty list stops after its first entry and the rest of the setup is skipped
        setup: {
            for(int i = 0; i < items.size(); i++) {
                TextOptions tf = (TextOptions)items.get(i);
                fsbActions.pushToArray(strings[43], tf.getText());
                if((LoggerFactory.stopFlag != 0)) {break setup;}
                if(tf.isFlag()) {
                    fsbActions.pushToArray(strings[37], i);
                }
            }

            // Exposes the skin's layout metrics to the script: label gap and width, the top and
            // bottom of four inset sets, and the border gap.
            fsbActions.setActionscriptVariable(strings[27], skin.getLabelGap());
            fsbActions.setActionscriptVariable(strings[38], skin.getLabelWidth());
            fsbActions.setActionscriptVariable(strings[41], skin.getIconTextInsets().top);
            fsbActions.setActionscriptVariable(strings[22], skin.getIconTextInsets().bottom);
            fsbActions.setActionscriptVariable(strings[42], skin.getTextInsets().top);
            fsbActions.setActionscriptVariable(strings[29], skin.getTextInsets().bottom);
            fsbActions.setActionscriptVariable(strings[33], skin.getLabelInsets().top);
            fsbActions.setActionscriptVariable(strings[24], skin.getLabelInsets().bottom);
            fsbActions.setActionscriptVariable(strings[32], skin.getPressedInsets().top);
            fsbActions.setActionscriptVariable(strings[30], skin.getPressedInsets().bottom);
            fsbActions.setActionscriptVariable(strings[23], skin.getBorderGap());

            fsbActions.end();
            fsbActions.done();

            // Frame two reuses the template's frame-one script, so frame one's variables are set
            // first. If the setup block is left early, fsbFrame still points at frame one, and the
            // panel and field below are placed there.
            fsbFrame = fsbClip.appendFrame();
            fsbFrame.setActions(encActions);
        }

        // Finds the field and panel placements by name. A later duplicate name replaces an earlier
        // match. If either name is missing, its placement stays null and the getInstance call
        // below throws NullPointerException.
        Placement[] encPlacements = encFrame.getPlacements();
        Placement fieldPlacement = null, panelPlacement = null;
        for(int i = 0; i < encPlacements.length; i++) {
            Placement placement = encPlacements[i];

            if(placement.getName().compareTo(strings[18]) == 0) {
                fieldPlacement = placement;
            }

            if(placement.getName().compareTo(strings[5]) == 0) {
                panelPlacement = placement;
            }
            if((LoggerFactory.stopFlag != 0)) {break;}
        }

        // The field gets only the width because its height comes from the skin's normal image. The
        // panel gets both dimensions.
        MovieClip field = buildField((MovieClip)fieldPlacement.getInstance().getSymbol(), skin, width);
        MovieClip panel = buildPanel((MovieClip)panelPlacement.getInstance().getSymbol(), skin, width, height);

        // Both rebuilt clips sit at the origin under the same names their template placements were
        // found by.
        fsbFrame.placeMovieClip(panel, new Transform(0, 0), null, strings[5], null);
        fsbFrame.placeMovieClip(field, new Transform(0, 0), null, strings[18], null);
        
        return fsbClip;
    }

    /**
     * Rebuilds the template's field clip: a stretched background strip, a button holding the
     * skin's base image and the template button's actions, and a single-line edit field for input.
     */
    private MovieClip buildField(MovieClip subClip, SkinDefinition skin, int width) throws Exception {

        MovieClip subClip2 = new MovieClip();

        // Three-slice strip: the normal image sits at the left, the hover image is stretched
        // across the middle, and the pressed image sits at the right. For example, with width 100,
        // a left slice 10 wide and a right slice 12 wide, the middle is scaled to 78 and drawn at
        // x=10, and the right slice is drawn at x=88.
        BufferedImage i_normal = skin.getNormalImage();
        BufferedImage i_hover  = skin.getHoverImage();
        BufferedImage i_pressed = skin.getPressedImage();

        // The strip's height comes only from the normal image; taller hover or pressed slices are
        // clipped to it.
        int height = i_normal.getHeight();

        BufferedImage fullImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics ig = fullImage.getGraphics();
        ig.drawImage(i_normal, 0, 0, null);
        ig.drawImage(FlashHelper.scaleImage(i_hover, width - i_normal.getWidth() - i_pressed.getWidth(), i_hover.getHeight()), i_normal.getWidth(), 0, null);
        ig.drawImage(i_pressed, width - i_pressed.getWidth(), 0, null);

        ig.dispose();


        // Adds a one-pixel transparent border on every side: the canvas is two pixels larger in
        // each axis and the strip is drawn at (1,1).
        BufferedImage paddedImage = new BufferedImage(width + 2, height + 2, BufferedImage.TYPE_INT_ARGB);

        Graphics paddedGraphics = paddedImage.getGraphics();
        paddedGraphics.drawImage(fullImage, 1, 1, null);

        Shape fullShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(paddedImage, deflater, true), width + 2, height + 2);

        // The new clip's single frame reuses the template field's frame-one actions.
        Frame reFrame = subClip2.appendFrame();
        reFrame.setActions(subClip.getFrame(1).getActions());

        // Finds the template button by name; a later match replaces an earlier one. If it is
        // absent, fieldButton stays null and getActions below throws NullPointerException.
        Placement[] subPlacements = subClip.getFrame(1).getPlacements();
        Button fieldButton = null;
        // a set flag ends the search at once and leaves the background unplaced
        placeBackground: {
            for(int i = 0; i < subPlacements.length; i++) {
                Placement subPlacement = subPlacements[i];
                if((LoggerFactory.stopFlag != 0)) {break placeBackground;}
                if(subPlacement.getName().compareTo(strings[1]) == 0) {
                    fieldButton = (Button)subPlacement.getInstance().getSymbol();
                }
            }

            reFrame.placeSymbol(fullShape, 0, 0);
        }

        //create field off image
        Button btn_normal = new Button(false);

        // The base image gets the same one-pixel padding as the strip, and its padded size is used
        // for its placement.
        BufferedImage paddedNormal = skin.getBaseImage();

        BufferedImage paddedNBG = new BufferedImage(paddedNormal.getWidth() + 2, paddedNormal.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
        paddedNBG.getGraphics().drawImage(paddedNormal, 1, 1, null);

        Shape paddedNormalShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(paddedNBG, deflater, true), paddedNBG.getWidth(), paddedNBG.getHeight());

        // The right margin positions the base image from the right edge. With width 100, a base
        // image 16 wide and margin right 4, the padded width is 18 and x = 100 - (18 - 2 + 4) =
        // 80. The top margin gives y.
        int pad_right = skin.getMargin().right;
        int pad_top = skin.getMargin().top;

        // A width-by-height rectangle filled with an all-zero AlphaColor. The gap value 0 fills
        // every channel, including alpha.
        Shape fillShape = new Shape();
        int gap = 0;
        fillShape.defineFillStyle(new AlphaColor(gap, gap, gap, gap));

        fillShape.setLeftFillStyle(1);

        fillShape.move(0, 0);
        fillShape.line(width, 0);
        fillShape.line(width, height);
        fillShape.line(0, height);
        fillShape.line(0, 0);

        // The image layer and the rectangle layer get complementary sets of the four boolean
        // flags, and different layer numbers (1 and 2).
        btn_normal.addLayer(paddedNormalShape, new Transform(width - (paddedNBG.getWidth() - 2 + pad_right), pad_top), null, 1, false, true, true, true);
        btn_normal.addLayer(fillShape, new Transform(0, 0), null, 2, true, false, false, false);

        // Each template action block is re-added with its own conditions and its bytes copied,
        // keeping the template button's behaviour on the new button. A null action list skips
        // copying but still places the button.
        ArrayList fieldActions = fieldButton.getActions();
        // a set flag stops after the first copied action set and leaves the button unplaced
        placeButton: {
            if(fieldActions != null) {
                for(int i = 0; i < fieldActions.size(); i++) {
                    Actions encFieldActions = (Actions)fieldActions.get(i);

                    Actions buttonActions = btn_normal.addActions(encFieldActions.getConditions(), 8);
                    buttonActions.copyBytes(encFieldActions);
                    if((LoggerFactory.stopFlag != 0)) {break placeButton;}
                }
            }

            reFrame.placeMovieClip(btn_normal, new Transform(0, 0), null, strings[1], null);
        }


        // The edit field spans the width minus the left and right text padding, is one font gap
        // tall, and sits at the padding's left/top corner. For example, width 100 with padding
        // left 3 and right 5 gives a 92-wide field at x=3.
        Font skinFont = skin.getFont();
        int line_height = skin.getFontGap();

        int inputLeft = skin.getTextPadding().left;
        int inputTop = skin.getTextPadding().top;
        int inputRight = skin.getTextPadding().right;

        com.cyravik.flash.movie.Font font = FlashHelper.toFlashFont(skinFont);
        
        EditField main_edit = new EditField("", "", font, skinFont.getSize(), 0, 0, width - inputRight - inputLeft, line_height);
        main_edit.setProperties(false, false, false, true, false, false, false, false);
        reFrame.placeMovieClip(main_edit, new Transform(inputLeft, inputTop), null, strings[0], null);

        return subClip2;
    }

    /**
     * Rebuilds the template's panel: a nine-slice background in three bands, a menu clip
     * containing one item clip with thumb, track and label variants, a scroll clip with a
     * stretched track and three buttons, and a one-pixel-high strip.
     */
    private MovieClip buildPanel(MovieClip subClip, SkinDefinition skin, int width, int height) throws Exception {

        MovieClip subClip2 = new MovieClip();

        // The nine images form a grid in the order they are read: three for the top row, three for
        // the middle row, three for the bottom row.
        BufferedImage off_top_left = skin.getSelectedImage();
        BufferedImage off_top_middle = skin.getSelectedHoverImage();        
        BufferedImage off_top_right = skin.getSelectedPressedImage();
        BufferedImage off_middle_left = skin.getFocusImage();
        BufferedImage off_middle_middle = skin.getDisabledImage();
        BufferedImage off_middle_right = skin.getDisabledSelectedImage();
        BufferedImage off_bottom_left = skin.getActiveImage();
        BufferedImage off_bottom_middle = skin.getCheckedImage();
        BufferedImage off_bottom_right = skin.getCheckedDisabledImage();

        // The space left between the corner slices. With a 100x60 panel, top corners 6 wide and 5
        // tall, and a bottom-left 7 tall: middle_width = 88 and middle_height = 48.
        int middle_height = height - off_top_left.getHeight() - off_bottom_left.getHeight();
        int middle_width = width - off_top_left.getWidth() - off_top_right.getWidth();

        // Top band: the corners are kept at native size and the centre slice is stretched
        // horizontally to middle_width.
        BufferedImage fullOffTop = new BufferedImage(width, off_top_left.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics offTopG = fullOffTop.getGraphics();
        offTopG.drawImage(off_top_left, 0, 0, null);
        offTopG.drawImage(FlashHelper.scaleImage(off_top_middle, middle_width, off_top_middle.getHeight()), off_top_left.getWidth(), 0, null);
        offTopG.drawImage(off_top_right, width - off_top_right.getWidth(), 0, null);
        offTopG.dispose();

        // Middle band: the side slices are stretched vertically to middle_height and the centre is
        // stretched both ways. The right side is placed by its own width, while middle_width was
        // derived from the top corners.
        BufferedImage fullOffMiddle = new BufferedImage(width, middle_height, BufferedImage.TYPE_INT_ARGB);
        Graphics offMiddleG = fullOffMiddle.getGraphics();
        offMiddleG.drawImage(FlashHelper.scaleImage(off_middle_left, off_middle_left.getWidth(), middle_height), 0, 0, null);
        offMiddleG.drawImage(FlashHelper.scaleImage(off_middle_middle, middle_width, middle_height), off_middle_left.getWidth(), 0, null);
        offMiddleG.drawImage(FlashHelper.scaleImage(off_middle_right, off_middle_right.getWidth(), middle_height), width - off_middle_right.getWidth(), 0, null);
        offMiddleG.dispose();

        // Bottom band: built like the top band, but its height comes from the bottom-left slice.
        BufferedImage fullOffBottom = new BufferedImage(width, off_bottom_left.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics offBottomG = fullOffBottom.getGraphics();
        offBottomG.drawImage(off_bottom_left, 0, 0, null);
        offBottomG.drawImage(FlashHelper.scaleImage(off_bottom_middle, middle_width, off_bottom_middle.getHeight()), off_bottom_left.getWidth(), 0, null);
        offBottomG.drawImage(off_bottom_right, width - off_bottom_right.getWidth(), 0, null);
        offBottomG.dispose();

        // Each band gets a one-pixel transparent border, the same way as in buildField.
        BufferedImage paddedTop = new BufferedImage(fullOffTop.getWidth() + 2, fullOffTop.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
        paddedTop.getGraphics().drawImage(fullOffTop, 1, 1, null);

        BufferedImage paddedMiddle = new BufferedImage(fullOffMiddle.getWidth() + 2, fullOffMiddle.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
        paddedMiddle.getGraphics().drawImage(fullOffMiddle, 1, 1, null);

        BufferedImage paddedBottom = new BufferedImage(fullOffBottom.getWidth() + 2, fullOffBottom.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
        paddedBottom.getGraphics().drawImage(fullOffBottom, 1, 1, null);

        Shape topShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(paddedTop, deflater, true), paddedTop.getWidth(), paddedTop.getHeight());
        Shape midShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(paddedMiddle, deflater, true), paddedMiddle.getWidth(), paddedMiddle.getHeight());
        Shape botShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(paddedBottom, deflater, true), paddedBottom.getWidth(), paddedBottom.getHeight());

        Frame reFrame = subClip2.appendFrame();
        reFrame.setActions(subClip.getFrame(1).getActions());

        // Each band is wrapped in its own one-frame clip so it can be placed under a name.
        MovieClip topClip = new MovieClip();
        Frame topFrame = topClip.appendFrame();
        topFrame.placeSymbol(topShape, 0, 0);

        MovieClip midClip = new MovieClip();
        Frame midFrame = midClip.appendFrame();
        midFrame.placeSymbol(midShape, 0, 0);

        MovieClip botClip = new MovieClip();
        Frame botFrame = botClip.appendFrame();
        botFrame.placeSymbol(botShape, 0, 0);

        // The offsets cancel the padding so the bands meet without gaps. The top content starts at
        // -1+1=0. The middle clip at topHeight-1 puts its content at topHeight. The bottom clip at
        // height-(bottomHeight+2)+1 puts its content at height-bottomHeight. With top 5, bottom 7
        // and height 60: rows 0–4, 5–52 and 53–59.
        reFrame.placeMovieClip(topClip, new Transform(0, -1), null, strings[18], null);
        reFrame.placeMovieClip(midClip, new Transform(0, paddedTop.getHeight() - 3), null, strings[19], null);
        reFrame.placeMovieClip(botClip, new Transform(0, height - paddedBottom.getHeight() + 1), null, strings[5], null);

        // Finds the nested menu clip and the scroll clip by name, casting both to MovieClip. A
        // missing name leaves null and fails at its first use below.
        MovieClip menuClip_nested = null;
        MovieClip scrollClip = null;
        Placement[] subClipPlacements = subClip.getFrame(1).getPlacements();
        for(int i = 0; i < subClipPlacements.length; i++) {
            Placement p = subClipPlacements[i];

            if(p.getName().compareTo(strings[7]) == 0) {
                menuClip_nested = (MovieClip)p.getInstance().getSymbol();
            }
            if(p.getName().compareTo(strings[9]) == 0) {
                scrollClip = (MovieClip)p.getInstance().getSymbol();
            }
            if((LoggerFactory.stopFlag != 0)) {break;}
        }

        // The menu and item clips are fresh clips that reuse the matching template clips'
        // frame-one actions; only the generated content is placed into them.
        MovieClip menuClip = new MovieClip();
        Frame menuFrame = menuClip.appendFrame();
        menuFrame.setActions(menuClip_nested.getFrame(1).getActions());

        MovieClip btn_nested = null;
        Placement[] btnPlacements = menuClip_nested.getFrame(1).getPlacements();
        for(int i = 0; i < btnPlacements.length; i++) {
            Placement btnPlacement = btnPlacements[i];
            if(btnPlacement.getName().compareTo(strings[21]) == 0) {
                btn_nested = (MovieClip)btnPlacement.getInstance().getSymbol();
            }
            if((LoggerFactory.stopFlag != 0)) {break;}
        }

        MovieClip itemClip = new MovieClip();
        Frame itemFrame = itemClip.appendFrame();
        itemFrame.setActions(btn_nested.getFrame(1).getActions());

        // Unlike the other searches, this loop keeps the first matching placement and stops.
        Button button_source = null;
        Placement[] itemPlacement = btn_nested.getFrame(1).getPlacements();
        for(int i = 0; i < itemPlacement.length; i++) {
            Placement p = itemPlacement[i];
            if(p.getName().compareTo(strings[4]) == 0) {
                button_source = (Button)p.getInstance().getSymbol();
                break;
            }
        }

        // Both new buttons receive a copy of every action block from the template button, each
        // with that block's conditions.
        Button menuItem_normal = new Button(false);
        Button menuItem_hover = new Button(false);

        ArrayList actions = button_source.getActions();
        int menu_left_inset;
        // with the flag set, copying stops after one entry and the copied count is used as the left inset
        copyMenuActions: {
            for(int i = 0; i < actions.size(); i++) {
                Actions encNormal = (Actions)actions.get(i);

                Actions reNormal = menuItem_normal.addActions(encNormal.getConditions(), 8);
                reNormal.copyBytes(encNormal);

                Actions reHover = menuItem_hover.addActions(encNormal.getConditions(), 8);
                reHover.copyBytes(encNormal);

                if((LoggerFactory.stopFlag != 0)) {
                    menu_left_inset = i + 1;
                    break copyMenuActions;
                }
            }

            // Normally the menu's left inset is the skin's left icon inset.
            menu_left_inset = skin.getIconInsets().left;
        }

        // Two bar widths are taken from the panel width. With width 100, left inset 2, right inset
        // 3 and icon spacing 18: scrollBarWidth = 95 and nonScrollBarWidth = 80.
        int menu_top_inset = 0;
        int menu_right_inset = skin.getIconInsets().right;

        int input_right_inset = skin.getIconSpacing();

        int scrollBarWidth = width - menu_left_inset - menu_right_inset;
        int nonScrollBarWidth = width - menu_left_inset - input_right_inset;

        // The first three images form the thumb row and the last three the track row. Each row is
        // stitched like the field strip, at both bar widths, giving four images.
        BufferedImage thumb_top_left = skin.getCheckedOnImage();
        BufferedImage thumb_top_middle = skin.getCheckedOnHoverImage();
        BufferedImage thumb_top_right = skin.getCheckedOnPressedImage();
        BufferedImage track_top_left = skin.getCheckedOffImage();
        BufferedImage track_top_middle = skin.getCheckedOffHoverImage();
        BufferedImage track_top_right = skin.getCheckedOffPressedImage();

        BufferedImage scrollThumbFull = new BufferedImage(scrollBarWidth, thumb_top_left.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics scrollThumbFullG = scrollThumbFull.getGraphics();
        scrollThumbFullG.drawImage(thumb_top_left, 0, 0, null);
        scrollThumbFullG.drawImage(FlashHelper.scaleImage(thumb_top_middle, scrollBarWidth - thumb_top_left.getWidth() - thumb_top_right.getWidth(), thumb_top_left.getHeight()), thumb_top_left.getWidth(), 0, null);
        scrollThumbFullG.drawImage(thumb_top_right, scrollBarWidth - thumb_top_right.getWidth(), 0, null);

        scrollThumbFullG.dispose();

        BufferedImage nonScrollThumbFull = new BufferedImage(nonScrollBarWidth, thumb_top_left.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics nonScrollThumbFullG = nonScrollThumbFull.getGraphics();
        nonScrollThumbFullG.drawImage(thumb_top_left, 0, 0, null);
        nonScrollThumbFullG.drawImage(FlashHelper.scaleImage(thumb_top_middle, nonScrollBarWidth - thumb_top_left.getWidth() - thumb_top_right.getWidth(), thumb_top_left.getHeight()), thumb_top_left.getWidth(), 0, null);
        nonScrollThumbFullG.drawImage(thumb_top_right, nonScrollBarWidth - thumb_top_right.getWidth(), 0, null);

        nonScrollThumbFullG.dispose();

        BufferedImage scrollTrackFull = new BufferedImage(scrollBarWidth, track_top_left.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics scrollTrackFullG = scrollTrackFull.getGraphics();
        scrollTrackFullG.drawImage(track_top_left, 0, 0, null);
        scrollTrackFullG.drawImage(FlashHelper.scaleImage(track_top_middle, scrollBarWidth - track_top_left.getWidth() - track_top_right.getWidth(), track_top_left.getHeight()), track_top_left.getWidth(), 0, null);
        scrollTrackFullG.drawImage(track_top_right, scrollBarWidth - track_top_right.getWidth(), 0, null);

        scrollTrackFullG.dispose();

        BufferedImage nonScrollTrackFull = new BufferedImage(nonScrollBarWidth, track_top_left.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics nonScrollTrackFullG = nonScrollTrackFull.getGraphics();
        nonScrollTrackFullG.drawImage(track_top_left, 0, 0, null);
        nonScrollTrackFullG.drawImage(FlashHelper.scaleImage(track_top_middle, nonScrollBarWidth - track_top_left.getWidth() - track_top_right.getWidth(), track_top_left.getHeight()), track_top_left.getWidth(), 0, null);
        nonScrollTrackFullG.drawImage(track_top_right, nonScrollBarWidth - track_top_right.getWidth(), 0, null);

        nonScrollTrackFullG.dispose();

        // All four stitched images get the same one-pixel transparent border before becoming
        // shapes.
        BufferedImage paddedScrollThumb = new BufferedImage(scrollBarWidth + 2, scrollThumbFull.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
        paddedScrollThumb.getGraphics().drawImage(scrollThumbFull, 1, 1, null);
        BufferedImage paddedNonScrollThumb = new BufferedImage(nonScrollBarWidth + 2, nonScrollThumbFull.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
        paddedNonScrollThumb.getGraphics().drawImage(nonScrollThumbFull, 1, 1, null);

        BufferedImage paddedScrollTrack = new BufferedImage(scrollBarWidth + 2, scrollTrackFull.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
        paddedScrollTrack.getGraphics().drawImage(scrollTrackFull, 1, 1, null);
        BufferedImage paddedNonScrollTrack = new BufferedImage(nonScrollBarWidth + 2, nonScrollTrackFull.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
        paddedNonScrollTrack.getGraphics().drawImage(nonScrollTrackFull, 1, 1, null);

        // The normal thumb and normal track use the narrower width; the scroll variants use the
        // wider one.
        Shape thumbNormalShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(paddedNonScrollThumb, deflater, true), paddedNonScrollThumb.getWidth(), paddedNonScrollThumb.getHeight());
        Shape thumbScrollShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(paddedScrollThumb, deflater, true), paddedScrollThumb.getWidth(), paddedScrollThumb.getHeight());

        Shape trackNormalShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(paddedNonScrollTrack, deflater, true), paddedNonScrollTrack.getWidth(), paddedNonScrollTrack.getHeight());
        Shape trackScrollShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(paddedScrollTrack, deflater, true), paddedScrollTrack.getWidth(), paddedScrollTrack.getHeight());

        MovieClip thumbScrollClip = new MovieClip();
        Frame thumbScrollFrame = thumbScrollClip.appendFrame();
        thumbScrollFrame.placeSymbol(thumbScrollShape, 0 ,0);

        MovieClip thumbNormalClip = new MovieClip();
        Frame thumbNormalFrame = thumbNormalClip.appendFrame();
        thumbNormalFrame.placeSymbol(thumbNormalShape, 0 ,0);

        // Both thumb clips sit at the same offset (left inset, 0) under different names.
        itemFrame.placeMovieClip(thumbScrollClip, new Transform(menu_left_inset, menu_top_inset), null, strings[17], null);
        itemFrame.placeMovieClip(thumbNormalClip, new Transform(menu_left_inset, menu_top_inset), null, strings[12], null);

        // menuItem_normal holds the wider track and menuItem_hover the narrower one. Each then
        // goes into the item frame at the same offset as the thumbs.
        menuItem_normal.addLayer(trackScrollShape, new Transform(0, 0), null, 2, true, false, true, true);
        menuItem_hover.addLayer(trackNormalShape, new Transform(0, 0), null, 2, true, false, true, true);

        itemFrame.placeMovieClip(menuItem_normal, new Transform(menu_left_inset, menu_top_inset), null, strings[6], null);
        itemFrame.placeMovieClip(menuItem_hover, new Transform(menu_left_inset, menu_top_inset), null, strings[11], null);

        int text_left_inset = skin.getLabelTextPadding().left;
        int text_right_inset = skin.getLabelTextPadding().right;
        int text_left_indent = skin.getLabelSpacing();

        int label_top_inset = skin.getLabelTextPadding().top;

        // The full-width label spans the width minus the left and right label padding; the
        // indented label spans the width minus the left padding and the label spacing.
        int size = width - text_left_inset - text_right_inset;
        int indentedSize = width - text_left_inset - text_left_indent;

        Font skinFont = skin.getLabelFont();

        com.cyravik.flash.movie.Font font = FlashHelper.toFlashFont(skinFont);

        int line_height = skin.getLabelFontGap();

        // Four edit fields are built: label colour and alternate colour, each at full and indented
        // width. All are line_height + 3 tall and all sit at the same label padding offset.
        EditField labelField = new EditField("", "", font, skinFont.getSize(), 0, 0, size, line_height + 3);
        labelField.setTextColor(FlashHelper.toAlphaColor(skin.getLabelColor(), 1.0F));
        labelField.setProperties(false, false, false, true, false, false, false, false);

        EditField labelFieldIndent = new EditField("", "", font, skinFont.getSize(), 0, 0, indentedSize, line_height + 3);
        labelFieldIndent.setTextColor(FlashHelper.toAlphaColor(skin.getLabelColor(), 1.0F));
        labelFieldIndent.setProperties(false, false, false, true, false, false, false, false);

        EditField shadowField = new EditField("", "", font, skinFont.getSize(), 0, 0, size, line_height + 3);
        shadowField.setTextColor(FlashHelper.toAlphaColor(skin.getLabelAltColor(), 1.0F));
        shadowField.setProperties(false, false, false, true, false, false, false, false);

        EditField shadowFieldIndent = new EditField("", "", font, skinFont.getSize(), 0, 0, indentedSize, line_height + 3);
        shadowFieldIndent.setTextColor(FlashHelper.toAlphaColor(skin.getLabelAltColor(), 1.0F));
        shadowFieldIndent.setProperties(false, false, false, true, false, false, false, false);
        
        itemFrame.placeMovieClip(labelField, new Transform(text_left_inset, label_top_inset), null, strings[15], null);
        itemFrame.placeMovieClip(labelFieldIndent, new Transform(text_left_inset, label_top_inset), null, strings[8], null);
        itemFrame.placeMovieClip(shadowField, new Transform(text_left_inset, label_top_inset), null, strings[3], null);
        itemFrame.placeMovieClip(shadowFieldIndent, new Transform(text_left_inset, label_top_inset), null, strings[14], null);

        // The item clip goes into the menu clip, and the menu clip into the panel frame, under the
        // names they were found by in the template.
        menuFrame.placeMovieClip(itemClip, new Transform(0, 0), null, strings[21], null);
        reFrame.placeMovieClip(menuClip, new Transform(0, 0), null, strings[7], null);

        // The first three images make up the track (stretched middle and two caps). The last three
        // give the normal, hover and pressed scroll buttons their artwork.
        BufferedImage i_scrollNormal = skin.getIconPressedImage();
        BufferedImage i_scrollHover = skin.getIconHoverImage();
        BufferedImage i_scrollSelect = skin.getIconDisabledImage();

        BufferedImage i_scrollTrackTop = skin.getIconImage();
        BufferedImage i_scrollMiddle = skin.getIconAltImage();
        BufferedImage i_scrollArrow = skin.getTextImage();

        // Finds the three template scroll buttons by name; a later match replaces an earlier one.
        Button button_scrollNormal = null, button_scrollHover = null, button_scrollPressed = null;
        Placement[] scrollClipPlacements = scrollClip.getFrame(1).getPlacements();
        for(int i = 0; i < scrollClipPlacements.length; i++) {
            Placement p = scrollClipPlacements[i];
            if(p.getName().compareTo(strings[20]) == 0) {
                button_scrollNormal = (Button)p.getInstance().getSymbol();
            }
            if(p.getName().compareTo(strings[10]) == 0) {
                button_scrollHover = (Button)p.getInstance().getSymbol();
            }
            if(p.getName().compareTo(strings[16]) == 0) {
                button_scrollPressed = (Button)p.getInstance().getSymbol();
            }

            if((LoggerFactory.stopFlag != 0)) {break;}
        }

        Button scrollItem_normal = new Button(false);
        Button scrollItem_hover = new Button(false);
        Button scrollItem_pressed = new Button(false);

        // with the flag set, a copy loop stops early and the next loop keeps the previous action list
        ArrayList scrollActions = button_scrollNormal.getActions();
        copyNormalActions: {
            for(int i = 0; i < scrollActions.size(); i++) {
                Actions encNormal = (Actions)scrollActions.get(i);

                Actions reNormal = scrollItem_normal.addActions(encNormal.getConditions(), 8);
                reNormal.copyBytes(encNormal);

                if((LoggerFactory.stopFlag != 0)) {break copyNormalActions;}
            }

            scrollActions = button_scrollHover.getActions();
        }

        copyHoverActions: {
            for(int i = 0; i < scrollActions.size(); i++) {
                Actions encNormal = (Actions)scrollActions.get(i);

                Actions reNormal = scrollItem_hover.addActions(encNormal.getConditions(), 8);
                reNormal.copyBytes(encNormal);

                if((LoggerFactory.stopFlag != 0)) {break copyHoverActions;}
            }

            scrollActions = button_scrollPressed.getActions();
        }

        // Copies the last list into the pressed button. Normally that list is the pressed template
        // button's actions, because the list is reassigned at the end of each labelled block
        // above.
        for(int i = 0; i < scrollActions.size(); i++) {
            Actions encNormal = (Actions)scrollActions.get(i);

            Actions reNormal = scrollItem_pressed.addActions(encNormal.getConditions(), 8);
            reNormal.copyBytes(encNormal);

            if((LoggerFactory.stopFlag != 0)) {break;}
        }

        // The output scroll clip reuses the template scroll clip's frame-one actions.
        MovieClip scrollClip_out = new MovieClip();
        Frame scrollFrame = scrollClip_out.appendFrame();
        scrollFrame.setActions(scrollClip.getFrame(1).getActions());

        int scroll_top_inset = skin.getIconBounds().top;
        int scroll_bottom_inset = skin.getIconBounds().bottom;
        int scroll_right_inset = skin.getIconBounds().right;
        int scrollWidth = i_scrollNormal.getWidth();

        // The track is the panel height minus the top and bottom bounds. Its stretched middle
        // fills the gap between the two caps. With height 60, bounds 2 and 2, and caps 8 tall
        // each: track 56, middle 40 drawn at y=8, bottom cap at y=48. The middle is drawn first,
        // so the caps draw over it.
        BufferedImage menuTrackFull = new BufferedImage(scrollWidth, height - scroll_top_inset - scroll_bottom_inset, BufferedImage.TYPE_INT_ARGB);
        BufferedImage scrollTrackMiddleBuffer = FlashHelper.scaleImage(i_scrollNormal, i_scrollNormal.getWidth(), height - scroll_top_inset - scroll_bottom_inset - i_scrollHover.getHeight() - i_scrollSelect.getHeight());
        Graphics menuTrackFullG = menuTrackFull.getGraphics();
        menuTrackFullG.drawImage(scrollTrackMiddleBuffer, 0, i_scrollHover.getHeight(), null);
        menuTrackFullG.drawImage(i_scrollHover, 0, 0, null);
        menuTrackFullG.drawImage(i_scrollSelect, 0, menuTrackFull.getHeight() - i_scrollSelect.getHeight(), null);
        menuTrackFullG.dispose();

        
        BufferedImage paddedScrollTrackFull = FlashHelper.padImageBy(menuTrackFull, 1);
        Shape scrollTrackFullShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(paddedScrollTrackFull, deflater, true), paddedScrollTrackFull.getWidth(), paddedScrollTrackFull.getHeight());

        BufferedImage paddedScrollNormal = FlashHelper.padImageBy(i_scrollTrackTop, 1);
        Shape scrollSelectTopShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(paddedScrollNormal, deflater, true), paddedScrollNormal.getWidth(), paddedScrollNormal.getHeight());
        // The scroll button layers set all four boolean flags to true, unlike the field button's
        // two layers.
        scrollItem_normal.addLayer(scrollSelectTopShape, new Transform(0, 0), null, 1, true, true, true, true);

        BufferedImage paddedScrollHover = FlashHelper.padImageBy(i_scrollMiddle, 1);
        Shape separatorShapeMiddle = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(paddedScrollHover, deflater, true), paddedScrollHover.getWidth(), paddedScrollHover.getHeight());
        scrollItem_hover.addLayer(separatorShapeMiddle, new Transform(0, 0), null, 1, true, true, true, true);

        BufferedImage paddedScrollPressed = FlashHelper.padImageBy(i_scrollArrow, 1);
        Shape arrowShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(paddedScrollPressed, deflater, true), paddedScrollPressed.getWidth(), paddedScrollPressed.getHeight());
        scrollItem_pressed.addLayer(arrowShape, new Transform(0, 0), null, 1, true, true, true, true);

        scrollFrame.placeSymbol(scrollTrackFullShape, 0, 0);

        // The normal scroll button sits one pixel above the top bound. The arrow clip goes below
        // it at the padded height of that button's image. The hover button is aligned to the
        // bottom: height - paddedHoverHeight + 1 - bottomBound.
        scrollFrame.placeMovieClip(scrollItem_normal, new Transform(0, scroll_top_inset - 1), null, strings[20], null);

        MovieClip arrowClip = new MovieClip();
        Frame arrowFrame = arrowClip.appendFrame();
        // The pressed button is wrapped in an extra clip and placed with an empty instance name;
        // only the wrapping clip gets a name in the scroll frame.
        arrowFrame.placeMovieClip(scrollItem_pressed, new Transform(0, 0), null, "", null);

        scrollFrame.placeMovieClip(arrowClip, new Transform(0, paddedScrollNormal.getHeight()), null, strings[2], null);

        scrollFrame.placeMovieClip(scrollItem_hover, new Transform(0, height - paddedScrollHover.getHeight() + 1 - scroll_bottom_inset), null, strings[10], null);

        // Right-aligns the scroll clip, using the same formula as the field's base image: width -
        // (paddedTrackWidth - 2 + rightBound).
        reFrame.placeMovieClip(scrollClip_out, new Transform(width - (paddedScrollTrackFull.getWidth() - 2 + scroll_right_inset), 0), null, strings[9], null);

        // A strip width+2 wide and one unit high, with an all-zero fill colour and a line style
        // built from an all-zero colour. It is wrapped in a clip and placed at the origin.
        Shape scrollShape = new Shape();
        int gap = 0;
        scrollShape.defineFillStyle(new AlphaColor(gap, gap, gap, gap));
        scrollShape.setLeftFillStyle(1);
        scrollShape.defineLineStyle(0, new AlphaColor(0, 0, 0, 0));
        scrollShape.setLineStyle(1);
        scrollShape.move(0, 0);
        scrollShape.line(width + 2, 0);
        scrollShape.line(width + 2, 1);
        scrollShape.line(0, 1);
        scrollShape.line(0, 0);

        MovieClip scrollPad = new MovieClip();
        Frame padFrame = scrollPad.appendFrame();
        padFrame.placeSymbol(scrollShape, 0, 0);

        reFrame.placeMovieClip(scrollPad, new Transform(0, 0), null, strings[13], null);

        return subClip2;
    }


    /**
     * Passed as the second argument to every createLosslessImage call in this class.
     */
    private static final int deflater = 5;

    /**
     * A 44-entry table of names, filled once at class load, that supplies every variable, array
     * and placement name used above.
     */
    private static final String[] strings;
    static {
        // Each pass of the do-while transforms the characters of pass, interns the result, and
        // stores it in the next slot; the nextOp state machine chooses that slot.
        String[] tmp = new String[44];
        String pass = "";
        int tmpIndex = 0;
        int nextOp = -1;
        char[] chars = null;
        do {
            chars = pass.toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                // Each character is XORed with one of five fixed values chosen by its position
                // modulo 5. For example, positions 0 and 5 share the first value, and positions 1
                // and 6 share the second.
                switch(i % 5) {
                    case 0:
                        chars[i] ^= 98;
                        break;
                    case 1:
                        chars[i] ^= 85;
                        break;
                    case 2:
                        chars[i] ^= 30;
                        break;
                    case 3:
                        chars[i] ^= 98;
                        break;
                    case 4:
                        chars[i] ^= 55;
                        break;
                }

            }
            // intern makes equal results share one String instance.
            String value = new String(chars).intern();
            // nextOp starts at -1, so the first pass takes the default case and fills slot 0. Case
            // k then fills slot k+1 and moves to k+1. Case 42 fills slot 43 and sets nextOp back
            // to -1, which ends the loop after exactly 44 passes, one per slot.
            switch(nextOp){
                case 0:
                    tmp[1] = value;
                    tmpIndex = 2;
                    nextOp = 1;
                    pass = "";
                    break;
                case 1:
                    tmp[2] = value;
                    tmpIndex = 3;
                    nextOp = 2;
                    pass = "";
                    break;
                case 2:
                    tmp[3] = value;
                    tmpIndex = 4;
                    nextOp = 3;
                    pass = "";
                    break;
                case 3:
                    tmp[4] = value;
                    tmpIndex = 5;
                    nextOp = 4;
                    pass = "";
                    break;
                case 4:
                    tmp[5] = value;
                    tmpIndex = 6;
                    nextOp = 5;
                    pass = "";
                    break;
                case 5:
                    tmp[6] = value;
                    tmpIndex = 7;
                    nextOp = 6;
                    pass = "";
                    break;
                case 6:
                    tmp[7] = value;
                    tmpIndex = 8;
                    nextOp = 7;
                    pass = "";
                    break;
                case 7:
                    tmp[8] = value;
                    tmpIndex = 9;
                    nextOp = 8;
                    pass = "";
                    break;
                case 8:
                    tmp[9] = value;
                    tmpIndex = 10;
                    nextOp = 9;
                    pass = "";
                    break;
                case 9:
                    tmp[10] = value;
                    tmpIndex = 11;
                    nextOp = 10;
                    pass = "";
                    break;
                case 10:
                    tmp[11] = value;
                    tmpIndex = 12;
                    nextOp = 11;
                    pass = "";
                    break;
                case 11:
                    tmp[12] = value;
                    tmpIndex = 13;
                    nextOp = 12;
                    pass = "";
                    break;
                case 12:
                    tmp[13] = value;
                    tmpIndex = 14;
                    nextOp = 13;
                    pass = "";
                    break;
                case 13:
                    tmp[14] = value;
                    tmpIndex = 15;
                    nextOp = 14;
                    pass = "";
                    break;
                case 14:
                    tmp[15] = value;
                    tmpIndex = 16;
                    nextOp = 15;
                    pass = "";
                    break;
                case 15:
                    tmp[16] = value;
                    tmpIndex = 17;
                    nextOp = 16;
                    pass = "";
                    break;
                case 16:
                    tmp[17] = value;
                    tmpIndex = 18;
                    nextOp = 17;
                    pass = "";
                    break;
                case 17:
                    tmp[18] = value;
                    tmpIndex = 19;
                    nextOp = 18;
                    pass = "";
                    break;
                case 18:
                    tmp[19] = value;
                    tmpIndex = 20;
                    nextOp = 19;
                    pass = "";
                    break;
                case 19:
                    tmp[20] = value;
                    tmpIndex = 21;
                    nextOp = 20;
                    pass = "";
                    break;
                case 20:
                    tmp[21] = value;
                    tmpIndex = 22;
                    nextOp = 21;
                    pass = "";
                    break;
                case 21:
                    tmp[22] = value;
                    tmpIndex = 23;
                    nextOp = 22;
                    pass = "";
                    break;
                case 22:
                    tmp[23] = value;
                    tmpIndex = 24;
                    nextOp = 23;
                    pass = "";
                    break;
                case 23:
                    tmp[24] = value;
                    tmpIndex = 25;
                    nextOp = 24;
                    pass = "";
                    break;
                case 24:
                    tmp[25] = value;
                    tmpIndex = 26;
                    nextOp = 25;
                    pass = "";
                    break;
                case 25:
                    tmp[26] = value;
                    tmpIndex = 27;
                    nextOp = 26;
                    pass = "";
                    break;
                case 26:
                    tmp[27] = value;
                    tmpIndex = 28;
                    nextOp = 27;
                    pass = "";
                    break;
                case 27:
                    tmp[28] = value;
                    tmpIndex = 29;
                    nextOp = 28;
                    pass = "";
                    break;
                case 28:
                    tmp[29] = value;
                    tmpIndex = 30;
                    nextOp = 29;
                    pass = "";
                    break;
                case 29:
                    tmp[30] = value;
                    tmpIndex = 31;
                    nextOp = 30;
                    pass = "";
                    break;
                case 30:
                    tmp[31] = value;
                    tmpIndex = 32;
                    nextOp = 31;
                    pass = "";
                    break;
                case 31:
                    tmp[32] = value;
                    tmpIndex = 33;
                    nextOp = 32;
                    pass = "";
                    break;
                case 32:
                    tmp[33] = value;
                    tmpIndex = 34;
                    nextOp = 33;
                    pass = "";
                    break;
                case 33:
                    tmp[34] = value;
                    tmpIndex = 35;
                    nextOp = 34;
                    pass = "";
                    break;
                case 34:
                    tmp[35] = value;
                    tmpIndex = 36;
                    nextOp = 35;
                    pass = "";
                    break;
                case 35:
                    tmp[36] = value;
                    tmpIndex = 37;
                    nextOp = 36;
                    pass = "";
                    break;
                case 36:
                    tmp[37] = value;
                    tmpIndex = 38;
                    nextOp = 37;
                    pass = "";
                    break;
                case 37:
                    tmp[38] = value;
                    tmpIndex = 39;
                    nextOp = 38;
                    pass = "";
                    break;
                case 38:
                    tmp[39] = value;
                    tmpIndex = 40;
                    nextOp = 39;
                    pass = "";
                    break;
                case 39:
                    tmp[40] = value;
                    tmpIndex = 41;
                    nextOp = 40;
                    pass = "";
                    break;
                case 40:
                    tmp[41] = value;
                    tmpIndex = 42;
                    nextOp = 41;
                    pass = "";
                    break;
                case 41:
                    tmp[42] = value;
                    tmpIndex = 43;
                    nextOp = 42;
                    pass = "";
                    break;
                case 42:
                    tmp[43] = value;
                    nextOp = -1;
                    break;
                default:
                    // Reached only on the first pass, with tmpIndex at 0. The numbered cases set
                    // tmpIndex, but only this case reads it.
                    tmp[tmpIndex] = value;
                    tmpIndex = 1;
                    nextOp = 0;
                    pass = "";
            }
        } while (nextOp != -1);
        // The field is assigned only after every slot has been written.
        strings = tmp;
    }
}
