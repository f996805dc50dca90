/*
 * Builds a Flash combo-box movie clip for an IconTextCell by joining a template movie taken from
 * the MovieContext with bitmaps drawn from the cell's ButtonSkin. build hands off to buildPanel,
 * which writes the option list and skin metrics as ActionScript variables in a first frame and
 * copies the template's script into a second frame. buildPanel then looks up two named sub-clips
 * in the template's first frame and places the clips that buildHeader and buildBody make from
 * them. Those two methods join three-slice or nine-slice images into one-pixel-padded bitmaps,
 * turn them into shapes, and give new buttons the action blocks copied from the template's
 * buttons. Each method reads the static flag InputFieldBuilder.active once, and when it is set
 * several loops and labeled blocks stop early.
 */
package com.lorrodor.shasta.flash.combo;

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
import com.lorrodor.shasta.flash.AppController;
import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.flash.FlashImages;
import com.lorrodor.shasta.flash.MovieContext;
import com.lorrodor.shasta.images.ButtonSkin;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.IconTextCell;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.NamedToggle;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedList;

import org.apache.log4j.Logger;

/**
 * Holds one built clip per instance; callers run build first and then read the result through
 * getMovie.
 */
public final class ComboBoxMovie implements Tuning, AppController {

    /**
     * Every entry is produced at class initialization by passing a literal through
     * toScrambledChars and then unscramble. The methods below refer to entries only by index, as
     * variable names, array names and placement names, so moving an entry changes which name is
     * written. The array has 47 entries and the highest index used is 46.
     */
    private static final String[] labels = {unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars(""))};

    /**
     * The logger name comes from the same two helpers; buildBody is the only code that writes to
     * it, with two debug lines.
     */
    private static Logger log = LoggerFactory.getLogger(unscramble(toScrambledChars("")));

    /**
     * Stays null until build runs, and each later call to build replaces it with a freshly built
     * clip.
     */
    private MovieClip movie;
    
    /**
     * Passes the cell's own width and height as the requested size; buildPanel may raise either
     * value to the skin's minimum.
     */
    public void build(MovieContext ctx, IconTextCell itb) throws Exception {
        // Any exception from the image or template work propagates, and the field then keeps its
        // previous value.
        movie = buildPanel(ctx, itb, itb.getWidth(), itb.getHeight());
    }
    
    public MovieClip getMovie() {
        return movie;
    }

    
    /**
     * w and h are local copies, so raising them to the skin minimum leaves the cell untouched. For
     * example, a cell of 80x15 with a skin minimum of 100x20 is built at 100x20, and that height
     * is also the one written into the script.
     */
    private MovieClip buildPanel(MovieContext ctx, IconTextCell itb, int w, int h) throws Exception {
        boolean render = InputFieldBuilder.active;
        
        ButtonSkin skin = itb.getSkin();
        Dimension sz = skin.getMinimumSize();
        if (sz.height > h) {
            h = sz.height;
        }
        if (sz.width > w) {
            w = sz.width;
        }

        // Frame 1 of the context movie is the template: its actions are copied into the second
        // frame and its placements supply the header and body templates.
        Frame tmpl = ctx.getMovie().getFrame(1);
        MovieClip mc = new MovieClip();
        
        Frame frame = mc.appendFrame();
        
        Actions actions = frame.actions(8);
        // The third variable gets the final, possibly enlarged height, not the cell's original
        // height.
        actions.setActionscriptVariable(labels[18], labels[11]);
        actions.setActionscriptVariable(labels[8], itb.getTag());
        actions.setActionscriptVariable(labels[7], h);
        // The parent type picks one of two combinations for three variables. When render is set,
        // the PageLayout branch writes the other combination over its own values, so both branches
        // end with the same values.
        if (!(itb.getParent() instanceof PageLayout)) {
          actions.setActionscriptVariable(labels[5], labels[9]);
          actions.setActionscriptVariable(labels[13], false);
          actions.setActionscriptVariable(labels[23], true);
        }
        else {
          actions.setActionscriptVariable(labels[5], labels[10]);
          actions.setActionscriptVariable(labels[13], true);
          actions.setActionscriptVariable(labels[23], false);
          if (render) {actions.setActionscriptVariable(labels[5], labels[9]);
                      actions.setActionscriptVariable(labels[13], false);
                      actions.setActionscriptVariable(labels[23], true);
                     }
        }
        // The three arrays are parallel: the first gets every option text, the second the index of
        // each selected option, the third the text of each selected option. For options A, B and C
        // with only B selected they hold [A, B, C], [1] and [B]. Several selected options each add
        // an entry.
        actions.createArray(labels[12]);
        actions.createArray(labels[20]);
        actions.createArray(labels[15]);
        // Each element is cast to NamedToggle, so a list holding any other type fails with
        // ClassCastException.
        LinkedList opLst = itb.getOptions();
        // an early stop skips the rest of the script and the second frame
        fill: {
            for (int n = 0; n < opLst.size(); n++) {
              NamedToggle op = (NamedToggle) opLst.get(n);
              actions.pushToArray(labels[12], op.getText());
              // When render is set, only the first option's text is pushed. The jump also skips
              // the metrics, the end of the script and the second frame, so frame still points to
              // the first frame and the sub-clips are placed there.
              if (render) break fill;
              if (op.isSelected()) {
                  actions.pushToArray(labels[15], n);
                  actions.pushToArray(labels[20], op.getText());
              }
            }
            // Writes the item height, the item spacing, the top and bottom of four padding insets,
            // and the scroll step, so the script can lay out the list from skin values.
            actions.setActionscriptVariable(labels[14], skin.getItemHeight());
            actions.setActionscriptVariable(labels[19], skin.getItemSpacing());
            actions.setActionscriptVariable(labels[24], skin.getListPadding().top);
            actions.setActionscriptVariable(labels[17], skin.getListPadding().bottom);
            actions.setActionscriptVariable(labels[1], skin.getItemPadding().top);
            actions.setActionscriptVariable(labels[22], skin.getItemPadding().bottom);
            actions.setActionscriptVariable(labels[4], skin.getTextPadding().top);
            actions.setActionscriptVariable(labels[6], skin.getTextPadding().bottom);
            actions.setActionscriptVariable(labels[3], skin.getScrollPadding().top);
            actions.setActionscriptVariable(labels[0], skin.getScrollPadding().bottom);
            actions.setActionscriptVariable(labels[16], skin.getScrollStep());
            // Closes the first-frame script only after every variable and array push has been
            // written to it.
            actions.end();
            actions.done();
            
            // frame is reassigned here, so the header and body placed later land in the second
            // frame, next to the copied template script.
            frame = mc.appendFrame();
            FlashImages.copyActions(tmpl, frame);
        }
        
        // Each clip is found by comparing placement names. A later match replaces an earlier one,
        // and a name that is never found leaves null, which buildHeader or buildBody then
        // dereferences. When render is set, only the first placement is examined.
        MovieClip frameMC = null;
        MovieClip panelMC = null;
        Placement[] places = tmpl.getPlacements();
        for (int n = 0; n < places.length; n++) {
            Placement p = places[n];
            
            if (p.getName().compareTo(labels[21]) == 0) {
                frameMC = (MovieClip) p.getInstance().getSymbol();
            }
            
            if (p.getName().compareTo(labels[2]) == 0) {
                panelMC = (MovieClip) p.getInstance().getSymbol();
            }
            if (render) break;
        }
        
        // Both clips are built before either is placed. The panel is placed first and the header
        // second, under the same names as the template placements they replace.
        frameMC = buildHeader(frameMC, skin, w);
        panelMC = buildBody(panelMC, skin, w, h);
        frame.placeMovieClip(panelMC, new Transform(0.0f, 0.0f), null, labels[2], null);
        frame.placeMovieClip(frameMC, new Transform(0.0f, 0.0f), null, labels[21], null);
        
        return mc;
    }
    
    /**
     * Draws the header as three slices: the left cap at x=0, the center scaled to fill the gap,
     * and the right cap flush with the right edge. With w=120, a 10-pixel left cap and a 20-pixel
     * right cap, the center is scaled to 90 pixels at x=10 and the right cap starts at x=100.
     */
    private MovieClip buildHeader(MovieClip tmpl, ButtonSkin skin, int w) throws Exception {
        boolean render = InputFieldBuilder.active;
        MovieClip mc = new MovieClip();
        
        final BufferedImage backImg = skin.getHeaderLeft();
        final BufferedImage centImg = skin.getHeaderCenter();
        final BufferedImage rightImg = skin.getHeaderRight();
        
        // The height comes from the left cap alone, while the center and right cap are drawn at
        // their own heights, so the three images are expected to be equally tall.
        int h = backImg.getHeight();
        BufferedImage bi = new BufferedImage(w,h, BufferedImage.TYPE_INT_ARGB);
        Graphics g = bi.getGraphics();
        
        g.drawImage(backImg, 0, 0, null);
        g.drawImage(FlashImages.scaleImage(centImg, w - backImg.getWidth() - rightImg.getWidth(), centImg.getHeight()), backImg.getWidth(), 0, null);
        g.drawImage(rightImg, w - rightImg.getWidth(), 0, null);
        
        g.dispose();    //release the drawable resources
        
        BufferedImage padded = new BufferedImage(w+2,h+2, BufferedImage.TYPE_INT_ARGB); //leave 1 pixel border
        padded.getGraphics().drawImage(bi, 1, 1, null);
        
        // The shape is sized to the padded image, 122 pixels wide for w=120.
        Shape flsh = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(padded, 5, true), w+2, h+2);
        
        Frame frame = mc.appendFrame();
        // The new header clip carries the template frame's actions unchanged; only its visual
        // content is rebuilt.
        FlashImages.copyActions(tmpl.getFrame(1), frame);
        
        Button dropBtn = null;
        // The template's drop button is looked up only for its actions. If no placement has the
        // matching name, dropBtn stays null and reading its actions fails with
        // NullPointerException.
        Placement[] places = tmpl.getFrame(1).getPlacements();
        // an early stop leaves the background out
        background: {
            for (int n = 0; n < places.length; n++) {
                Placement p = places[n];
                if (render) break background;
                if (p.getName().compareTo(labels[25]) == 0) {
                    dropBtn = (Button) p.getInstance().getSymbol();                
                }
            }
            // The background shape goes into the frame before the button and text field, at the
            // clip origin.
            frame.placeSymbol(flsh, 0, 0);
        }

        // A new button is built instead of reusing the template's button, so it can carry the
        // skin's arrow and a full-width hit area while keeping the template's actions.
        Button btn = new Button(false);
        
        final BufferedImage arrDown = skin.getArrowImage();
        BufferedImage arrow, arrowPadded;
        // arrowPadded is the same object as arrow, so its width and height include the two padding
        // pixels.
        arrow = new BufferedImage(arrDown.getWidth()+2, arrDown.getHeight()+2, BufferedImage.TYPE_INT_ARGB);
        arrowPadded = arrow;
        arrow.getGraphics().drawImage(arrDown, 1, 1, null);
        
        Shape arrowShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(arrow, 5, true), arrowPadded.getWidth(), arrowPadded.getHeight());
        
        int offx = skin.getArrowInsets().right;
        int offy = skin.getArrowInsets().top;
        
        // The rectangle covers the whole header, w wide and as tall as the left cap, with a fill
        // whose alpha is 0, so it adds a clickable area without showing anything.
        Shape hitShape = new Shape();
        hitShape.defineFillStyle(new AlphaColor(0, 0, 0, 0));
        hitShape.setLeftFillStyle(1);
        hitShape.move(0.0f, 0.0f);
        hitShape.line(w,0.0f);
        hitShape.line(w,h);
        hitShape.line(0.0f, h);
        hitShape.line(0.0f, 0.0f);
        
        // The x offset removes the two padding pixels and then subtracts the right inset. With
        // w=120, a 12-pixel arrow (14 padded) and a right inset of 4, the arrow layer sits at
        // x=104, and the top inset becomes its y offset.
        btn.addLayer(arrowShape, new Transform(w - (arrowPadded.getWidth()-2+offx), offy), null, 1, false, true, true, true);
        btn.addLayer(hitShape, new Transform(0.0f,0.0f), null, 2, true, false, false, false);
        
        // Each condition/action block of the template button is copied, in order, into a new block
        // on the new button. A null list copies nothing, yet the button is still placed. When
        // render is set, only the first block is copied and the button is not placed.
        ArrayList acts = dropBtn.getActions();
        
        // an early stop leaves the button out
        dropAction: {
            if (acts != null) for (int k = 0; k < acts.size(); k++) {
                Actions ac = (Actions) acts.get(k);
                Actions ba = btn.addActions(ac.getConditions(), 8);
                ba.copyBytes(ac);
                if (render) break dropAction;
            }
            
            frame.placeMovieClip(btn, new Transform(0.0f, 0.0f), null, labels[25], null);
        }
        
        // The AWT font sets both the Flash font and the size passed to the field, while the skin's
        // header text height sets the field's height.
        Font swfFont = skin.getHeaderFont();
        int fontSize = skin.getHeaderTextHeight();
        
        int imgOffx = skin.getHeaderTextInsets().left;
        int imgOffy = skin.getHeaderTextInsets().top;
        int imgOffRight = skin.getHeaderTextInsets().right;  
            
        com.cyravik.flash.movie.Font font = FlashImages.toFlashFont(swfFont); 
        // The field width is w minus the left and right text insets, so with w=120, left 5 and
        // right 25 it is 90 pixels. It is placed at the left and top insets.
        EditField tb = new EditField("", "", font, swfFont.getSize(), 0f, 0f, w - imgOffRight - imgOffx, fontSize);

        tb.setProperties(false, false, false, true, false, false, false, false);

        frame.placeMovieClip(tb, new Transform(imgOffx,imgOffy), null, labels[26], null);
        
        return mc;
    }
    
    /**
     * Builds the list panel from nine slices drawn as three horizontal strips: top, middle and
     * bottom. The item row, text fields and scrollbar are then rebuilt inside clips copied from
     * the template's nested clips. The height h is the combo height from buildPanel.
     */
    private MovieClip buildBody(MovieClip tmpl, ButtonSkin skin, int w, int h) throws Exception {
        boolean render = InputFieldBuilder.active;
        MovieClip mc = new MovieClip();
        
        final BufferedImage tlImg = skin.getPanelTopLeft();
        final BufferedImage tcImg = skin.getPanelTop();
        final BufferedImage trImg = skin.getPanelTopRight();
        final BufferedImage mlImg = skin.getPanelLeft();
        final BufferedImage mcImg = skin.getPanelCenter();
        final BufferedImage mrImg = skin.getPanelRight();
        final BufferedImage blImg = skin.getPanelBottomLeft();
        final BufferedImage bcImg = skin.getPanelBottom();
        final BufferedImage brImg = skin.getPanelBottomRight();
        
        // vc is the width left for the center column and mv the height left for the middle row.
        // With w=120, h=100 and 8x8 corners, vc is 104 and mv is 84. If the corners are wider than
        // w or taller than h, a value becomes zero or negative and the BufferedImage constructor
        // throws IllegalArgumentException.
        int vc = w - tlImg.getWidth() - trImg.getWidth();
        int mv = h - tlImg.getHeight() - blImg.getHeight();
        
        BufferedImage bi;
        Graphics g;
        
        bi = new BufferedImage(w, tlImg.getHeight(), BufferedImage.TYPE_INT_ARGB);
        g = bi.getGraphics();
        g.drawImage(tlImg, 0, 0, null);
        g.drawImage( FlashImages.scaleImage(tcImg, vc, tcImg.getHeight()), tlImg.getWidth(), 0, null);
        g.drawImage(trImg, w - trImg.getWidth(), 0, null);
        g.dispose();
        BufferedImage top = bi;
        
        bi = new BufferedImage(w, mv , BufferedImage.TYPE_INT_ARGB);
        g = bi.getGraphics();
        // The middle row places its center at the left edge image's width, while the top and
        // bottom rows use their corner widths, so the left column images are expected to share one
        // width.
        g.drawImage( FlashImages.scaleImage(mlImg, mlImg.getWidth(), mv ),  0, 0, null);
        g.drawImage( FlashImages.scaleImage(mcImg, vc, mv ),  mlImg.getWidth(), 0, null);
        g.drawImage( FlashImages.scaleImage(mrImg, mrImg.getWidth(), mv ), (w - mrImg.getWidth()), 0, null);
        g.dispose();
        BufferedImage middle = bi;
        
        bi = new BufferedImage(w, blImg.getHeight(), BufferedImage.TYPE_INT_ARGB);
        g = bi.getGraphics();
        g.drawImage(blImg, 0, 0, null);
        g.drawImage( FlashImages.scaleImage(bcImg, vc, bcImg.getHeight()), blImg.getWidth(), 0, null);
        g.drawImage(brImg, w - brImg.getWidth(), 0, null);
        g.dispose();
        BufferedImage bottom = bi;
        
        // Each strip gets a one-pixel transparent border on every side, like the header, so the
        // padded strips are w+2 wide.
        bi = new BufferedImage(top.getWidth()+2, top.getHeight()+2, BufferedImage.TYPE_INT_ARGB);
        bi.getGraphics().drawImage(top, 1, 1, null);
        top = bi;
        
        bi = new BufferedImage(middle.getWidth()+2, middle.getHeight()+2, BufferedImage.TYPE_INT_ARGB);
        bi.getGraphics().drawImage(middle, 1, 1, null);
        middle = bi;
        
        bi = new BufferedImage(bottom.getWidth()+2, bottom.getHeight()+2, BufferedImage.TYPE_INT_ARGB);
        bi.getGraphics().drawImage(bottom, 1, 1, null);
        bottom = bi;
        
        Shape tshp = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(top, 5, true), top.getWidth(), top.getHeight());
        Shape mshp = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(middle, 5, true), middle.getWidth(), middle.getHeight());
        Shape bshp = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(bottom, 5, true), bottom.getWidth(), bottom.getHeight());
        
        Frame frame = mc.appendFrame();
        FlashImages.copyActions(tmpl.getFrame(1), frame);
        
        // Each strip goes into its own single-frame clip so it can be positioned and named on its
        // own.
        MovieClip tmc = new MovieClip();
        Frame tframe = tmc.appendFrame();
        tframe.placeSymbol(tshp, 0, 0);
        
        MovieClip mmc = new MovieClip();
        Frame mframe = mmc.appendFrame();
        mframe.placeSymbol(mshp, 0, 0);
        
        MovieClip bmc = new MovieClip();
        Frame bframe = bmc.appendFrame();
        bframe.placeSymbol(bshp, 0, 0);
        
        // The top clip sits at y=-1, which puts its unpadded pixels at y=0. The middle clip's y is
        // the padded top height minus 2: with an 8-pixel top strip (10 padded) it is placed at
        // y=8. The bottom clip's y is h minus its padded height plus 1: with h=100 and an 8-pixel
        // bottom strip it is placed at y=91.
        frame.placeMovieClip(tmc, new Transform(0.0f, -1.0f), null, labels[21], null);
        frame.placeMovieClip(mmc, new Transform(0.0f, (float)(top.getHeight() - 2)), null, labels[28], null);
        frame.placeMovieClip(bmc, new Transform(0.0f, (float)(h - bottom.getHeight() + 1)), null, labels[2], null);
        
        
        // The two template clips found here are searched again below. The first holds the item
        // wrapper clip, and that clip holds the item button template. The second holds the
        // scrollbar buttons.
        MovieClip labl = null;
        MovieClip text = null;
        Placement[] places = tmpl.getFrame(1).getPlacements();
        for (int n = 0; n < places.length; n++) {
            Placement p = places[n];
            if (p.getName().compareTo(labels[46]) == 0) {
                labl = (MovieClip) p.getInstance().getSymbol();
            }
            if (p.getName().compareTo(labels[36]) == 0) {
                text = (MovieClip) p.getInstance().getSymbol();
            }
            if (render) break;
        }
        
        // Fresh clips receive only the template clips' frame actions. Their content is rebuilt
        // here and placed back under the same names.
        MovieClip labl2 = new MovieClip();
        Frame lablFrame = labl2.appendFrame();
        FlashImages.copyActions(labl.getFrame(1), lablFrame);
        
        MovieClip labw = null;
        places = labl.getFrame(1).getPlacements();
        for (int n = 0; n < places.length; n++) {
            Placement p = places[n];
            if (p.getName().compareTo(labels[29]) == 0) {
                labw = (MovieClip) p.getInstance().getSymbol();
            }
            if (render) break;
        }        
        
        MovieClip w2 = new MovieClip();
        Frame w2Frame = w2.appendFrame();
        FlashImages.copyActions(labw.getFrame(1), w2Frame);
        
        Button itemTmpl = null;
        Button ubtn = null;
        Button dbtn = null;
               
        places = labw.getFrame(1).getPlacements();
        for (int n = 0; n < places.length; n++) {
            Placement p = places[n];
            // Unlike the other searches, this one stops at the first matching placement.
            if (p.getName().compareTo(labels[40]) == 0) {
                itemTmpl = (Button) p.getInstance().getSymbol();
                break;
            }
        }
        
        // The two new item buttons each receive every action block of the item template, in the
        // same order.
        ubtn = new Button(false);
        dbtn = new Button(false);
         
        ArrayList acts = itemTmpl.getActions();
        // captionXRef is normally the skin's left item inset. When render is set, the jump leaves
        // it at k+1, which is 1 after the first block has been copied.
        int captionXRef = 0;
        // an early stop leaves the loop count as the caption offset
        copyCaption: {
            for (int k = 0; k < acts.size(); k++) {
                Actions ac = (Actions) acts.get(k);
                Actions ba1 = ubtn.addActions(ac.getConditions(), 8);
                ba1.copyBytes(ac);
                Actions ba2 = dbtn.addActions(ac.getConditions(), 8);
                ba2.copyBytes(ac);
                if (render) {
                    captionXRef = k + 1;
                    break copyCaption;
                }
            }
            captionXRef = skin.getItemInsets().left;
        }
        
        int captionImgOffR = skin.getItemInsets().right;
        int captionFontOff = skin.getItemScrollRight();
        
        // Two background widths are derived: one subtracts the right item inset and the other the
        // skin's item-scroll-right value. With w=120, a left inset of 4, a right inset of 4 and a
        // scroll-right value of 20, they are 112 and 96.
        int captionWUp = w - captionXRef - captionImgOffR;
        int captionWDown = w - captionXRef - captionFontOff;
        
        final BufferedImage upBackImg = skin.getItemUpLeft();
        final BufferedImage upCentImg = skin.getItemUpCenter();
        final BufferedImage upRightImg = skin.getItemUpRight();
        
        final BufferedImage downBackImg = skin.getItemDownLeft();
        final BufferedImage downCentImg = skin.getItemDownCenter();
        final BufferedImage downRightImg = skin.getItemDownRight();
        
        BufferedImage bi2;
        Graphics g2;
        
        // Four item backgrounds are drawn, the up and down images at each of the two widths, each
        // from a left piece, a scaled center and a right piece. Each image is as tall as its left
        // piece.
        bi2 = new BufferedImage(captionWUp, upBackImg.getHeight(), BufferedImage.TYPE_INT_ARGB);
        g2 = bi2.getGraphics();
        
        g2.drawImage(upBackImg, 0, 0, null);
        g2.drawImage( FlashImages.scaleImage(upCentImg, captionWUp - upBackImg.getWidth() - upRightImg.getWidth(), upBackImg.getHeight()), upBackImg.getWidth(), 0, null);
        g2.drawImage(upRightImg, captionWUp - upRightImg.getWidth(), 0, null);
        
        g2.dispose();    //release the drawable resources
        
        BufferedImage upImg = bi2;
        
        bi2 = new BufferedImage(captionWDown, upBackImg.getHeight(), BufferedImage.TYPE_INT_ARGB);
        g2 = bi2.getGraphics();
        
        g2.drawImage(upBackImg, 0, 0, null);
        g2.drawImage( FlashImages.scaleImage(upCentImg, captionWDown - upBackImg.getWidth() - upRightImg.getWidth(), upBackImg.getHeight()), upBackImg.getWidth(), 0, null);
        g2.drawImage(upRightImg, captionWDown - upRightImg.getWidth(), 0, null);
        
        g2.dispose();    //release the drawable resources        
        
        BufferedImage upImg2 = bi2;
        
        bi2 = new BufferedImage(captionWUp, downBackImg.getHeight(), BufferedImage.TYPE_INT_ARGB);
        g2 = bi2.getGraphics();
        g2.drawImage(downBackImg, 0, 0, null);
        g2.drawImage( FlashImages.scaleImage(downCentImg, captionWUp - downBackImg.getWidth() - downRightImg.getWidth() , downBackImg.getHeight()), downBackImg.getWidth(), 0, null);
        g2.drawImage(downRightImg, captionWUp - downRightImg.getWidth(), 0, null);
        g2.dispose();
        
        BufferedImage downImg = bi2;
        
        bi2 = new BufferedImage(captionWDown, downBackImg.getHeight(), BufferedImage.TYPE_INT_ARGB);
        g2 = bi2.getGraphics();
        g2.drawImage(downBackImg, 0, 0, null);
        g2.drawImage( FlashImages.scaleImage(downCentImg, captionWDown - downBackImg.getWidth() - downRightImg.getWidth() , downBackImg.getHeight()), downBackImg.getWidth(), 0, null);
        g2.drawImage(downRightImg, captionWDown - downRightImg.getWidth(), 0, null);
        g2.dispose();
        
        BufferedImage downImg2 = bi2;
        
        // Each item background gets the same one-pixel transparent border, so its width becomes
        // its caption width plus 2.
        bi2 = new BufferedImage(captionWUp + 2, upImg.getHeight()+2, BufferedImage.TYPE_INT_ARGB);
        bi2.getGraphics().drawImage(upImg, 1, 1, null);
        upImg = bi2;
        
        bi2 = new BufferedImage(captionWDown + 2, upImg2.getHeight()+2, BufferedImage.TYPE_INT_ARGB);
        bi2.getGraphics().drawImage(upImg2, 1, 1, null);
        upImg2 = bi2;
        
        bi2 = new BufferedImage(captionWUp + 2, downImg.getHeight()+2, BufferedImage.TYPE_INT_ARGB);
        bi2.getGraphics().drawImage(downImg, 1, 1, null);
        downImg = bi2;
        
        bi2 = new BufferedImage(captionWDown + 2, downImg2.getHeight()+2, BufferedImage.TYPE_INT_ARGB);
        bi2.getGraphics().drawImage(downImg2, 1, 1, null);
        downImg2 = bi2;
        
        Shape ushp = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(upImg, 5, true), upImg.getWidth(), upImg.getHeight());
        Shape ushp2 = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(upImg2, 5, true), upImg2.getWidth(), upImg2.getHeight());
        Shape dshp = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(downImg, 5, true), downImg.getWidth(), downImg.getHeight());
        Shape dshp2 = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(downImg2, 5, true), downImg2.getWidth(), downImg2.getHeight());
        
        MovieClip upmc = new MovieClip();
        Frame upframe = upmc.appendFrame();
        upframe.placeSymbol(ushp, 0, 0);
        
        MovieClip upmc2 = new MovieClip();
        Frame upframe2 = upmc2.appendFrame();
        upframe2.placeSymbol(ushp2, 0, 0);
        
        // The two up backgrounds become plain clips, while the two down backgrounds become layers
        // of the two item buttons. All four sit at x=captionXRef, y=0 inside the rebuilt wrapper.
        w2Frame.placeMovieClip(upmc, new Transform(captionXRef,0f), null, labels[33], null);
        w2Frame.placeMovieClip(upmc2, new Transform(captionXRef,0f), null, labels[27], null);
        
        ubtn.addLayer(dshp, new Transform(0.0f,0.0f), null, 2, true, false, true, true);
        dbtn.addLayer(dshp2, new Transform(0.0f,0.0f), null, 2, true, false, true, true);      
              
        w2Frame.placeMovieClip(ubtn, new Transform(captionXRef,0f), null, labels[41], null);
        w2Frame.placeMovieClip(dbtn, new Transform(captionXRef,0f), null, labels[43], null);
        
        // Four text fields cover both widths in both the up and the down text color. Their widths
        // are w minus the left text inset and minus either the right inset or the skin's
        // item-text-scroll-right value, and their height is the item text height plus 3.
        final int imgOffLeft = skin.getItemTextInsets().left;
        final int imgOffRight = skin.getItemTextInsets().right;
        final int imgOffDown = skin.getItemTextScrollRight();
        final int imgOffUp = skin.getItemTextInsets().top;
        
        int tbLength = w - imgOffLeft - imgOffRight;
        int tbLength2 = w - imgOffLeft - imgOffDown;
        
        // Logs the two text field widths computed above.
        log.debug(labels[32] + tbLength);
        log.debug(labels[35] + tbLength2);
        
        Font swfFont = skin.getItemFont();
        com.cyravik.flash.movie.Font font = FlashImages.toFlashFont(swfFont); 
        final int fontSize = skin.getItemTextHeight();
        EditField tb = new EditField("", "", font, swfFont.getSize(), 0f, 0f, tbLength, fontSize + 3);
        tb.setTextColor(FlashImages.toAlphaColor(skin.getItemUpTextColor(), 1f));
        tb.setProperties(false, false, false, true, false, false, false, false);
        
        EditField tb2 = new EditField("", "", font, swfFont.getSize(), 0f, 0f, tbLength2, fontSize + 3);
        tb2.setTextColor(FlashImages.toAlphaColor(skin.getItemUpTextColor(), 1f));
        tb2.setProperties(false, false, false, true, false, false, false, false);
        
        EditField tb3 = new EditField("", "", font, swfFont.getSize(), 0f, 0f, tbLength, fontSize + 3);
        tb3.setTextColor(FlashImages.toAlphaColor(skin.getItemDownTextColor(), 1f));
        tb3.setProperties(false, false, false, true, false, false, false, false);
        
        EditField tb4 = new EditField("", "", font, swfFont.getSize(), 0f, 0f, tbLength2, fontSize + 3);
        tb4.setTextColor(FlashImages.toAlphaColor(skin.getItemDownTextColor(), 1f));
        tb4.setProperties(false, false, false, true, false, false, false, false);
        
        w2Frame.placeMovieClip(tb, new Transform(imgOffLeft, imgOffUp), null, labels[34], null);
        w2Frame.placeMovieClip(tb2, new Transform(imgOffLeft, imgOffUp), null, labels[30], null);
        w2Frame.placeMovieClip(tb3, new Transform(imgOffLeft, imgOffUp), null, labels[44], null);
        w2Frame.placeMovieClip(tb4, new Transform(imgOffLeft, imgOffUp), null, labels[45], null);
        
        // The rebuilt wrapper goes into the rebuilt clip, and that clip into the panel frame, each
        // under the name its template clip was found under.
        lablFrame.placeMovieClip(w2, new Transform(0.0f, 0.0f), null, labels[29], null);
        frame.placeMovieClip(labl2, new Transform(0.0f, 0.0f), null, labels[46], null);
        
        final BufferedImage dnImg = skin.getScrollTrack();
        final BufferedImage trackTopImg = skin.getScrollTrackTop();
        final BufferedImage nullImg = skin.getScrollTrackBottom();
        final BufferedImage upImg3 = skin.getScrollUpImage();
        final BufferedImage scrollDownImg = skin.getScrollDownImage();
        final BufferedImage upImg4 = skin.getScrollThumbImage();
        
        BufferedImage bi3;
        
        Button upTmpl = null;
        Button downTmpl = null;
        Button thumbTmpl = null;
        // Each of the three scrollbar button templates is matched by name, and a later match
        // replaces an earlier one. When render is set, only the first placement is examined, so
        // unmatched templates stay null.
        places = text.getFrame(1).getPlacements();
        for (int n = 0; n < places.length; n++) {
            Placement p = places[n];
            if (p.getName().compareTo(labels[37]) == 0) {
                upTmpl = (Button) p.getInstance().getSymbol();
            }
            if (p.getName().compareTo(labels[39]) == 0) {
                downTmpl = (Button) p.getInstance().getSymbol();
            }
            if (p.getName().compareTo(labels[31]) == 0) {
                thumbTmpl = (Button) p.getInstance().getSymbol();
            }
            if (render) break;
        }
        // ubtn is reused for the scroll-up button. The scroll-down and thumb buttons are new as
        // well.
        ubtn = new Button(false);
        Button fgbtnLabR = new Button(false);
        Button fgbtnLab = new Button(false);
               
        // an early stop keeps the current action list for the next button
        acts = upTmpl.getActions();
        // Normally the up, down and thumb buttons each receive every action block of their own
        // template, in that order.
        copyUp: {
            for (int k = 0; k < acts.size(); k++) {
                Actions ac = (Actions) acts.get(k);
                Actions ba = ubtn.addActions(ac.getConditions(), 8);
                ba.copyBytes(ac);
                if (render) break copyUp;
            }
            acts = downTmpl.getActions();
        }
        copyDown: {
            for (int k = 0; k < acts.size(); k++) {
                Actions ac = (Actions) acts.get(k);
                Actions ba = fgbtnLabR.addActions(ac.getConditions(), 8);
                ba.copyBytes(ac);
                if (render) break copyDown;
            }
            acts = thumbTmpl.getActions();
        }
        for (int k = 0; k < acts.size(); k++) {
            Actions ac = (Actions) acts.get(k);
            Actions ba = fgbtnLab.addActions(ac.getConditions(), 8);
            ba.copyBytes(ac);
            if (render) break;
        }

        MovieClip btncont = new MovieClip();
        Frame btnFrame = btncont.appendFrame();
        FlashImages.copyActions(text.getFrame(1), btnFrame);
        
        BufferedImage img;
        
        final int buttonOffUp = skin.getScrollInsets().top;
        final int buttonOffDown = skin.getScrollInsets().bottom;
        final int buttonOffRight = skin.getScrollInsets().right;      
        
        // The track image fills h minus the top and bottom scroll insets. The track body is scaled
        // to that height minus both caps and drawn first, so the caps are drawn over it. With
        // h=100, insets of 2 and 2 and 5-pixel caps, the image is 96 tall, the body is 86 tall at
        // y=5, and the bottom cap starts at y=91.
        img = new BufferedImage(dnImg.getWidth(), h - buttonOffUp - buttonOffDown, BufferedImage.TYPE_INT_ARGB);
        bi3 = FlashImages.scaleImage(dnImg, dnImg.getWidth(), h - buttonOffUp - buttonOffDown - trackTopImg.getHeight() - nullImg.getHeight());
        
        g2 = img.getGraphics();
        g2.drawImage(bi3, 0, trackTopImg.getHeight(), null);
        g2.drawImage(trackTopImg, 0, 0, null);
        g2.drawImage(nullImg, 0, img.getHeight() - nullImg.getHeight(), null);
        g2.dispose();
        
        bi3 = img;
        bi3 = FlashImages.addPadding(bi3, 1);        
        Shape mmc2 = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(bi3, 5, true), bi3.getWidth(), bi3.getHeight());
        
        BufferedImage upArrow = FlashImages.addPadding(upImg3, 1);        
        Shape tmc2 = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(upArrow, 5, true), upArrow.getWidth(), upArrow.getHeight());
        // The scroll-up arrow, the scroll-down arrow and the thumb each become layer 1 of their
        // own button, from a padded copy of the skin image.
        ubtn.addLayer(tmc2, new Transform(0.0f, 0.0f), null, 1, true, true, true, true);
        
        BufferedImage downArrow = FlashImages.addPadding(scrollDownImg, 1);        
        Shape bmc2 = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(downArrow, 5, true), downArrow.getWidth(), downArrow.getHeight());
        fgbtnLabR.addLayer(bmc2, new Transform(0.0f, 0.0f), null, 1, true, true, true, true);
        
        BufferedImage thumb = FlashImages.addPadding(upImg4, 1);        
        Shape imc2 = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(thumb, 5, true), thumb.getWidth(), thumb.getHeight());
        fgbtnLab.addLayer(imc2, new Transform(0.0f, 0.0f), null, 1, true, true, true, true);
        
        btnFrame.placeSymbol(mmc2, 0, 0);
        // The up button sits one pixel above the top inset. The thumb, wrapped in its own clip,
        // starts below the padded up arrow. The down button's y is h minus its padded height plus
        // 1, minus the bottom inset.
        btnFrame.placeMovieClip(ubtn, new Transform(0.0f, -1 + buttonOffUp), null, labels[37], null);
        MovieClip bmc3 = new MovieClip();
        Frame fmc = bmc3.appendFrame();
        fmc.placeMovieClip(fgbtnLab, new Transform(0.0f, 0.0f), null, "", null);
        btnFrame.placeMovieClip(bmc3, new Transform(0.0f, (float) upArrow.getHeight()), null, labels[42], null);
        btnFrame.placeMovieClip(fgbtnLabR, new Transform(0.0f, h - downArrow.getHeight() + 1 - buttonOffDown), null, labels[39], null);
        
        Shape top2 = null;
        // Builds a fully transparent strip w+2 wide and one pixel tall, with a transparent fill
        // and line style, and places it at the panel origin.
        MovieClip top2MC = new MovieClip();
        Frame top2Frame = top2MC.appendFrame();
        top2 = new Shape();
        top2.defineFillStyle(new AlphaColor(0, 0, 0, 0));
        top2.setLeftFillStyle(1);
        top2.defineLineStyle(0f, new AlphaColor(0,0,0,0));
        top2.setLineStyle(1);
        top2.move(0.0f, 0.0f);
        top2.line(w + 2,0.0f);
        top2.line(w + 2,1.0f);
        top2.line(0.0f, 1.0f);
        top2.line(0.0f, 0.0f);
        top2Frame.placeSymbol(top2, 0, 0);
        // The x offset removes the two padding pixels from the track width and subtracts the right
        // scroll inset. With w=120, a 12-pixel track and an inset of 2, the scrollbar container
        // sits at x=106.
        frame.placeMovieClip(btncont, new Transform(w - (bi3.getWidth() - 2+buttonOffRight), 0f), null, labels[36], null);
        frame.placeMovieClip(top2MC, new Transform(0f, 0f), null, labels[38], null);
        
        return mc;
    }
    
    /**
     * Copies the string into a new char array and changes it only when it is exactly one character
     * long, by XOR with 47. Longer or empty strings come back unchanged.
     */
    private static char[] toScrambledChars(String s) {
      char[] c = s.toCharArray();
      if (c.length == 1) c[0] ^= 47;
      return c;
    }

    /**
     * XORs each char in place with a key that cycles through five values by position. Positions 0,
     * 5 and 10 use 70, and position 7 uses 93, since 7 % 5 is 2. The passed array is changed, and
     * the result is interned, so equal results share one String instance.
     */
    private static String unscramble(char[] c) {
      for (int i = 0, sz = c.length; i < sz; i++) {
        c[i] ^= (i % 5 == 0) ? 70 :
                 (i % 5 == 1) ? 39 :
                 (i % 5 == 2) ? 93 :
                 (i % 5 == 3) ? 120 :
                 47;
      }
      return new String(c).intern();
    }
        
}
