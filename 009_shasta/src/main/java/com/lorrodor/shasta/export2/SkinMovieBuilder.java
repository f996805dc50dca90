/*
 * Builds a Flash movie clip for an ItemBar by combining a template movie with images and metrics
 * from the bar's SkinDefinition. createMovie writes a first frame of script variables holding the
 * bar's label, height, row texts, checked row indices and theme insets. It then gives a second
 * frame the template's actions and places a header clip and a body clip there. Each clip is
 * rebuilt from template symbols found by placement name, with bitmap strips stitched from theme
 * images and action bytecode copied into new buttons. build stores the result that getMovie
 * returns.
 */
package com.lorrodor.shasta.export2;

import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.util.LoggerFactory;
import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.EditField;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.ImageUtil;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Placement;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.structs.AlphaColor;
import com.lorrodor.shasta.diagram.CheckedRow;
import com.lorrodor.shasta.diagram.ItemBar;
import com.lorrodor.shasta.cache.SkinDefinition;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedList;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class SkinMovieBuilder
    implements Tuning
  {
    private static Logger log = LogManager.getLogger(xorDecode(xorChars("")));

    
    /**
     * Result of the most recent build; stays null until build returns normally.
     */
    private MovieClip movie;
    

    /**
     * The assignment happens only after createMovie returns, so an exception from a missing
     * template part leaves any earlier movie in place.
     */
    public void build(MovieHolder source, ItemBar bar) throws Exception
      {
        movie = createMovie(source, bar, bar.getWidth(), bar.getHeight());
      }

    /**
     * Returns null if build has not yet completed once.
     */
    public MovieClip getMovie()
      {
        return movie;
      }

    /**
     * Frame 1 of the output gets the initialisation script and frame 2 gets the template's actions
     * plus the header and body. Width and height are raised to the theme minimum before any image
     * is sized, so every strip and position below uses the clamped values.
     */
    private MovieClip createMovie(MovieHolder source, ItemBar bar, int width, int height) throws Exception
      {
        
        // The stop flag is read once here, so a change during this call is not seen until the next
        // build. The header and body methods each take their own sample.
        boolean interrupted = LoggerFactory.stopFlag != 0;
        SkinDefinition theme = bar.getStyle();

        // Each dimension is raised separately. For example, a 100x20 bar with a theme minimum of
        // 120x30 becomes 120x30, and a 200x50 bar keeps its size.
        Dimension minimumSize = theme.getSize();
        
        if(minimumSize.height > height) height = minimumSize.height;
        if(minimumSize.width > width) width = minimumSize.width;
        
        // The template's frame number 1 supplies both the actions reused in output frame 2 and the
        // placements searched for the header and body symbols.
        Frame templateFrame       = source.getMovie().getFrame(1);
        
        Actions templateActions      = templateFrame.getActions();
        
        MovieClip clip     = new MovieClip();
        // This first appended frame receives only script statements; no symbols are placed in it.
        Frame     frame    = clip.appendFrame();
        Actions   actions  = frame.actions(6);
        
        actions.setActionscriptVariable(strings[24],strings[29]);
        actions.setActionscriptVariable(strings[38],bar.getLabel());
        // The height written here is the clamped value, so the script sees the same height the
        // body clip is built with.
        actions.setActionscriptVariable(strings[25],height);
        // Both arrays are created before the loop below pushes into them.
        actions.createArray(strings[33]);
        actions.createArray(strings[36]);
        
        LinkedList items = bar.getItems();
        // an interrupted export leaves the first frame unfinished
        exportItems:
          {
            for(int index = 0; index < items.size(); ++index)
              {
                // Each element is cast to CheckedRow, so a list holding any other type fails here
                // with ClassCastException.
                CheckedRow row = (CheckedRow)items.get(index);
                // Every row's text is pushed, but only checked rows add their position to the
                // second array, which therefore holds indices into the first. For example, rows A
                // unchecked, B checked and C checked give texts [A, B, C] and checked [1, 2]. An
                // empty list gives two empty arrays.
                actions.pushToArray(strings[33],row.getText());
                if( interrupted ) break exportItems;
                if( row.isChecked() )
                  actions.pushToArray(strings[36],index);
              }
            
            // Theme spacing is exported as script variables: the label gap, the label width, the
            // top and bottom of four inset sets, and the border gap.
            actions.setActionscriptVariable(strings[31],theme.getLabelGap());
            actions.setActionscriptVariable(strings[26],theme.getLabelWidth());
            actions.setActionscriptVariable(strings[34],theme.getIconTextInsets().top);
            actions.setActionscriptVariable(strings[30],theme.getIconTextInsets().bottom);
            actions.setActionscriptVariable(strings[23],theme.getTextInsets().top);
            actions.setActionscriptVariable(strings[22],theme.getTextInsets().bottom);
            actions.setActionscriptVariable(strings[28],theme.getLabelInsets().top);
            actions.setActionscriptVariable(strings[27],theme.getLabelInsets().bottom);
            actions.setActionscriptVariable(strings[32],theme.getPressedInsets().top);
            actions.setActionscriptVariable(strings[35],theme.getPressedInsets().bottom);
            actions.setActionscriptVariable(strings[37],theme.getBorderGap());
            
            // The block is closed only after every variable and array statement has been issued,
            // so nothing may be added to it after these two calls.
            actions.end();
            
            actions.done();
            
            // From here on, frame refers to the second frame. On the interrupted path this
            // reassignment is skipped, so the header and body are placed in the first frame
            // instead.
            frame = clip.appendFrame();
            
            frame.setActions(templateActions);
          }
        
        // The template's top-level placements are matched by exact, case-sensitive name. If a name
        // occurs twice, the later placement wins. If a name is absent, its source stays null and
        // the clip builder called with it fails when it reads the source's frame.
        Placement[] placements = templateFrame.getPlacements();

        MovieClip headerSource = null, bodySource = null;

        for(int index = 0; index < placements.length; index++ )
          {
            Placement placement = placements[index];

            if( 0 == placement.getName().compareTo(strings[4]) )
              {
                Instance headerInstance = placement.getInstance();
                // The symbol must be a MovieClip, or the cast throws.
                headerSource = (MovieClip)headerInstance.getSymbol();
              }

            if( 0 == placement.getName().compareTo(strings[5]) )
              {
                Instance bodyInstance = placement.getInstance();
                bodySource = (MovieClip)bodyInstance.getSymbol();
              }
            if( interrupted ) break;
          }
        
        // The header needs only the width because its height comes from the theme's strip image.
        // The body uses both clamped dimensions.
        MovieClip header = createHeaderClip(headerSource, theme, width);
        MovieClip body = createFooterClip(bodySource, theme, width, height);

        
        Transform bodyTransform = new Transform(0.0, 0.0);
        Transform headerTransform = new Transform(0.0, 0.0);
        
        // Both clips sit at the origin and reuse the instance names the template search matched,
        // so the header covers the top of the body.
        frame.placeMovieClip(body,bodyTransform,null,strings[5],null);
        frame.placeMovieClip(header,headerTransform,null,strings[4],null);
        
        return clip;
      }
    
   
    /**
     * Builds a one-frame clip with the template header's actions and a stitched three-slice
     * background. It adds a button with an icon and an invisible hit rectangle whose actions are
     * copied from the template button, plus an empty text field. The strip height comes from the
     * normal image, and the hit area and icon use that height.
     */
    private MovieClip createHeaderClip(MovieClip source, SkinDefinition theme, int width) throws Exception
      {
        
        boolean interrupted = LoggerFactory.stopFlag != 0;
          
        MovieClip clip = new MovieClip();
        
        // The three theme images serve as the left cap, the stretched middle and the right cap of
        // the strip.
        BufferedImage leftImage = theme.getNormalImage();
        BufferedImage middleImage = theme.getHoverImage();
        BufferedImage rightImage = theme.getPressedImage();

        // The left image alone sets the strip height; a taller middle or right image is clipped at
        // this height.
        int stripHeight = leftImage.getHeight();

        BufferedImage strip = new BufferedImage(width,stripHeight,BufferedImage.TYPE_INT_ARGB);

        Graphics graphics = strip.getGraphics();

        graphics.drawImage(leftImage,0,0,null);
        // The middle is stretched to fill the gap between the caps. For example, width 200 with a
        // 10-pixel left cap and a 12-pixel right cap scales the middle to 178, drawn from x=10,
        // and the right cap is drawn at x=188.
        graphics.drawImage(
          FlashImageUtil.scaleImage(middleImage,
              width - leftImage.getWidth() - rightImage.getWidth(), middleImage.getHeight()), leftImage.getWidth(), 0, null);
        graphics.drawImage(rightImage,width - rightImage.getWidth(),0,null);

        graphics.dispose();

        // A new TYPE_INT_ARGB image starts fully transparent, so the strip gains a one-pixel
        // transparent border. For example, a 200x24 strip becomes 202x26 with its content at
        // (1,1).
        int paddedWidth = width + 2;
        int paddedHeight = stripHeight + 2;

        BufferedImage padded = new BufferedImage(paddedWidth,paddedHeight,BufferedImage.TYPE_INT_ARGB);
        Graphics paddedGraphics = padded.getGraphics();
        paddedGraphics.drawImage(strip,1,1,null);
        
        // The shape is sized to the padded dimensions, so every later position that uses padded
        // sizes must subtract the extra two pixels.
        Shape background = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(padded, 5, true), paddedWidth, paddedHeight);

        Frame frame = clip.appendFrame();

        // The new frame carries the template header's own frame-1 actions.
        Frame sourceFrame = source.getFrame(1);
        
        Actions sourceActions = sourceFrame.getActions();
        
        frame.setActions(sourceActions);
        
        Placement[] placements = source.getFrame(1).getPlacements();
        Button sourceButton = null;

        // an interrupted export leaves the background out
        placeBackground:
          {
            for( int index = 0; index < placements.length; index++ )
              {
                Placement placement = placements[index];

                if( interrupted ) break placeBackground;

                // The template's button is found by name; the last match wins, and its actions are
                // copied into the new button below.
                if( 0 == placement.getName().compareTo(strings[1]) )
                  {
                    Instance buttonInstance = placement.getInstance();
                    sourceButton = (Button)buttonInstance.getSymbol();
                  }
              }
            
            // The background is placed first, before the button and the text field, and at (0,0);
            // the one-pixel padding shifts its visible pixels one to the right and one down.
            frame.placeSymbol(background, 0, 0);
          }
        
        Button button = new Button(false);
        
        // The icon gets the same one-pixel transparent border as the background. For example, a
        // 16x16 icon becomes an 18x18 image drawn at (1,1).
        BufferedImage iconImage = theme.getBaseImage();
        BufferedImage paddedIcon = new BufferedImage(iconImage.getWidth() + 2, iconImage.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
        Graphics iconGraphics = paddedIcon.getGraphics();
        iconGraphics.drawImage(iconImage, 1, 1, null);
        Shape icon = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(paddedIcon, 5, true), paddedIcon.getWidth(), paddedIcon.getHeight());
        
        int iconRight = theme.getMargin().right;
        int iconTop = theme.getMargin().top;
        
        // The hit rectangle covers exactly width x stripHeight and is filled with fully
        // transparent black, so it gives the button a click area without drawing anything. Fill
        // style index 1 selects the single style defined just before.
        Shape hitArea = new Shape();
        hitArea.defineFillStyle(new AlphaColor(0, 0, 0, 0));
        hitArea.setLeftFillStyle(1);
        hitArea.move(0, 0);
        hitArea.line(width, 0);
        hitArea.line(width, stripHeight);
        hitArea.line(0, stripHeight);
        hitArea.line(0, 0);
        
        // The minus 2 removes the padding, so the icon's x is width - (iconWidth + margin right).
        // For example, width 200, a 16-pixel icon and a right margin of 4 put the padded icon at
        // x=180, and the margin's top value sets y.
        button.addLayer(icon, new Transform(width - (paddedIcon.getWidth() - 2 + iconRight), iconTop), null, 1, false, true, true, true);
        button.addLayer(hitArea, new Transform(0,0), null, 2, true, false, false, false);
        
        // Each template action block is recreated under the same conditions and its bytes copied,
        // so the new button reacts to the same events as the template button.
        ArrayList buttonActions = sourceButton.getActions();
        // an interrupted export leaves the button out
        placeButton:
          {
            if( null != buttonActions )
              {
                for( int index = 0; index < buttonActions.size(); index++ )
                  {
                    Actions action = (Actions)buttonActions.get(index);
                    Actions copy = button.addActions(action.getConditions(), 6);
                    copy.copyBytes(action);
                    
                    if( interrupted ) break placeButton;
                  }
              }
            
            // The button reuses the instance name under which the template button was found.
            frame.placeMovieClip(button, new Transform(0, 0), null, strings[1], null);
          }
        
        Font font                 = theme.getFont();
        // The theme's font gap, not the font size, sets the text field height.
        int textHeight                 = theme.getFontGap();
        
        int textLeft = theme.getTextPadding().left;
        int textTop = theme.getTextPadding().top;
        int textRight = theme.getTextPadding().right;
        
        com.cyravik.flash.movie.Font flashFont = FlashImageUtil.toFlashFont(font);
        
        // The field spans the width less both horizontal paddings. For example, width 200 with a
        // left padding of 6 and a right padding of 24 gives 170. The field starts with empty text.
        EditField field = new EditField("", "", flashFont, font.getSize(), 0, 0, width - textRight - textLeft, textHeight);
        field.setProperties(false, false, false, true, false, false, false, false);
        
        // The field is placed at the left and top padding.
        frame.placeMovieClip(field, new Transform(textLeft, textTop), null, strings[0], null);
        
        return clip;
      }
    
    
    /**
     * Builds the body: a nine-slice background made of three stacked strips and a list clip. The
     * list holds one item clip with two width variants of background, button and text. A scroll
     * bar of track, up, thumb and down parts sits at the right edge, with a one-pixel top edge
     * shape. Each nested template level (list, item, item button, scroll parts) is looked up by
     * name inside the previous one, so a missing level makes a later getFrame or getActions call
     * fail.
     */
    private MovieClip createFooterClip(MovieClip source, SkinDefinition theme, int width, int height) throws Exception
      {
        
        boolean interrupted = LoggerFactory.stopFlag != 0;
        
        MovieClip clip = new MovieClip();
        
        BufferedImage topLeft = theme.getSelectedImage(); // top left
        BufferedImage top = theme.getSelectedHoverImage(); // top
        BufferedImage topRight = theme.getSelectedPressedImage(); // top right
        BufferedImage left = theme.getFocusImage(); // left
        BufferedImage center = theme.getDisabledImage(); // fill
        BufferedImage right = theme.getDisabledSelectedImage(); // right
        BufferedImage bottomLeft = theme.getActiveImage(); // bottom left
        BufferedImage bottom = theme.getCheckedImage(); // bottom
        BufferedImage bottomRight = theme.getCheckedDisabledImage(); // bottom right

        // The corner images set the stretch sizes. For example, width 200 and height 150 with 8x8
        // top corners and a 10-pixel bottom-left image give a middle of 184 by 132. A result of 0
        // or less makes the BufferedImage constructor below throw IllegalArgumentException.
        int middleWidth = width - topLeft.getWidth() - topRight.getWidth();
        int middleHeight = height - topLeft.getHeight() - bottomLeft.getHeight();
        
        BufferedImage topStrip  = new BufferedImage(width,topLeft.getHeight(),BufferedImage.TYPE_INT_ARGB);
        Graphics      topGraphics  = topStrip.getGraphics();
        topGraphics.drawImage(topLeft,0,0,null);
        // The top edge stretches only horizontally, keeping its own height.
        topGraphics.drawImage(FlashImageUtil.scaleImage(top, middleWidth, top.getHeight())
            , topLeft.getWidth(), 0, null);
        topGraphics.drawImage(topRight,width - topRight.getWidth(),0,null);
        topGraphics.dispose();
        
        BufferedImage middleStrip  = new BufferedImage(width,middleHeight,BufferedImage.TYPE_INT_ARGB);
        Graphics      middleGraphics  = middleStrip.getGraphics();
        // The side images stretch only vertically, keeping their widths. The centre starts at the
        // left image's width but takes its width from the top corners, so these widths must agree
        // for the slices to meet.
        middleGraphics.drawImage(FlashImageUtil.scaleImage(left,
            left.getWidth(),middleHeight),0,0,null);
        middleGraphics.drawImage(
          FlashImageUtil.scaleImage(center,
              middleWidth, middleHeight),
            left.getWidth(), 0, null);
        middleGraphics.drawImage(
          FlashImageUtil.scaleImage(right,
              right.getWidth(), middleHeight), width - right.getWidth(), 0, null);
        
        middleGraphics.dispose();
        
        // The bottom strip's height comes from the bottom-left image, which also entered
        // middleHeight, so the three strips together span the full height.
        BufferedImage bottomStrip  = new BufferedImage(width,bottomLeft.getHeight(),BufferedImage.TYPE_INT_ARGB);
        Graphics      bottomGraphics  = bottomStrip.getGraphics();
        bottomGraphics.drawImage(bottomLeft,0,0,null);
        bottomGraphics.drawImage(FlashImageUtil.scaleImage(bottom, middleWidth, bottom.getHeight())
            , bottomLeft.getWidth(), 0, null);
        bottomGraphics.drawImage(bottomRight,width - bottomRight.getWidth(),0,null);
        bottomGraphics.dispose();
        
        // Each strip gets a one-pixel transparent border, which the placement offsets below cancel
        // out.
        BufferedImage paddedTop = new BufferedImage(topStrip.getWidth() + 2, topStrip.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
        Graphics paddedTopGraphics = paddedTop.getGraphics();
        paddedTopGraphics.drawImage(topStrip, 1, 1, null);
        
        BufferedImage paddedMiddle = new BufferedImage(middleStrip.getWidth() + 2, middleStrip.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
        Graphics paddedMiddleGraphics = paddedMiddle.getGraphics();
        paddedMiddleGraphics.drawImage(middleStrip, 1, 1, null);
        
        BufferedImage paddedBottom = new BufferedImage(bottomStrip.getWidth() + 2, bottomStrip.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
        Graphics paddedBottomGraphics = paddedBottom.getGraphics();
        paddedBottomGraphics.drawImage(bottomStrip, 1, 1, null);
        
        Shape topShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(paddedTop, 5, true), paddedTop.getWidth(), paddedTop.getHeight());
        
        Shape middleShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(paddedMiddle, 5, true), paddedMiddle.getWidth(), paddedMiddle.getHeight());
        
        Shape bottomShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(paddedBottom, 5, true), paddedBottom.getWidth(), paddedBottom.getHeight());
        
        // The body clip's only frame takes the template body's frame-1 actions.
        Frame frame = clip.appendFrame();
        frame.setActions(source.getFrame(1).getActions());
        
        MovieClip topClip = new MovieClip();
        Frame     topFrame = topClip.appendFrame();
        topFrame.placeSymbol(topShape, 0, 0);
        
        MovieClip middleClip = new MovieClip();
        Frame     middleFrame = middleClip.appendFrame();
        middleFrame.placeSymbol(middleShape, 0, 0);
        
        MovieClip bottomClip = new MovieClip();
        Frame     bottomFrame = bottomClip.appendFrame();
        bottomFrame.placeSymbol(bottomShape, 0, 0);
        
        // Offsets hide the padding so the strips meet without gaps. For example, with height 150,
        // a top of 8 and a bottom of 10: the top clip at y=-1 shows rows 0..7, the middle clip at
        // 8+2-3=7 shows from row 8, and the bottom clip at 150-12+1=139 shows rows 140..149.
        frame.placeMovieClip(topClip, new Transform(0, -1), null, strings[4], null);
        frame.placeMovieClip(middleClip, new Transform(0, paddedTop.getHeight() - 3), null, strings[17], null);
        frame.placeMovieClip(bottomClip, new Transform(0, height - paddedBottom.getHeight() + 1), null, strings[5], null);
        
        MovieClip listSource = null, scrollSource = null;
        
        Placement[] placements = source.getFrame(1).getPlacements();
        // Finds the template list and scroll bar by name; the last match wins. Stopping early can
        // leave either one null.
        for( int index = 0; index < placements.length; index++ )
          {
            if( 0 == placements[index].getName().compareTo(strings[7]) )
              {
                Instance listInstance = placements[index].getInstance();
                listSource = (MovieClip)listInstance.getSymbol();
              }
            if( 0 == placements[index].getName().compareTo(strings[10]) )
              {
                Instance scrollInstance = placements[index].getInstance();
                scrollSource = (MovieClip)scrollInstance.getSymbol();
              }
            if( interrupted ) break;
          }
        
        MovieClip list = new MovieClip();
        Frame listFrame = list.appendFrame();

        // The list must have been found, since its frame-1 actions and placements are read without
        // a null check.
        Actions sourceActions = listSource.getFrame(1).getActions();
        listFrame.setActions(sourceActions);
        
        MovieClip itemSource = null;
        
        Placement[] listPlacements = listSource.getFrame(1).getPlacements();
        for( int index = 0; index < listPlacements.length; index++ )
          {
            // The item template is looked up inside the list template's frame, not in the body's
            // frame.
            if( 0 == listPlacements[index].getName().compareTo(strings[19]) )
              {
                Instance itemInstance = listPlacements[index].getInstance();
                itemSource = (MovieClip)itemInstance.getSymbol();
              }
            if( interrupted ) break;
          }
        
        MovieClip item = new MovieClip();
        Frame itemFrame = item.appendFrame();

        sourceActions = itemSource.getFrame(1).getActions();
        itemFrame.setActions(sourceActions);
        
        Button itemButtonSource = null;
        
        Placement[] itemPlacements = itemSource.getFrame(1).getPlacements();
        for( int index = 0; index < itemPlacements.length; index++ )
          {
            // Unlike the other searches, this one stops at the first match.
            if( 0 == itemPlacements[index].getName().compareTo(strings[3]) )
              {
                Instance buttonInstance = itemPlacements[index].getInstance();
                itemButtonSource = (Button)buttonInstance.getSymbol();
                break;
              }
          }
          
          // Two buttons share the same copied actions. The second is paired with the narrower
          // strip and text built from the alternate right insets below.
          Button itemButton = new Button(false);
          Button scrolledItemButton = new Button(false);
          
          // Each template action block is copied into both buttons, so the two react the same way.
          ArrayList itemActions = itemButtonSource.getActions();
          int itemLeft;
          // an interrupted copy leaves the copied count as the left offset
          copyItemActions:
            {
              for( int index = 0; index < itemActions.size(); index++ )
                {
                  Actions action = (Actions)itemActions.get(index);
                  Actions copy = itemButton.addActions(action.getConditions(), 6);
                  copy.copyBytes(action);
                  copy = scrolledItemButton.addActions(action.getConditions(), 6);
                  copy.copyBytes(action);
                  if( interrupted )
                    {
                      itemLeft = index + 1;
                      break copyItemActions;
                    }
                }
              // On the normal path the left offset comes from the theme's icon insets; Java's
              // definite assignment holds because both exits of the block set itemLeft.
              itemLeft = theme.getIconInsets().left;
            }
        
        int itemRight = theme.getIconInsets().right;
        
        int scrolledItemRight = theme.getIconSpacing();
        
        // For example, width 200 with left 4 and right 4 gives an item width of 192. An icon
        // spacing of 20 gives a second width of 176.
        int itemWidth = width - itemLeft - itemRight;
        int scrolledItemWidth = width - itemLeft - scrolledItemRight;
        
        BufferedImage itemLeftImage = theme.getCheckedOnImage();
        BufferedImage itemMiddleImage = theme.getCheckedOnHoverImage();
        BufferedImage itemRightImage = theme.getCheckedOnPressedImage();
        BufferedImage highlightLeftImage = theme.getCheckedOffImage();
        BufferedImage highlightMiddleImage = theme.getCheckedOffHoverImage();
        BufferedImage highlightRightImage = theme.getCheckedOffPressedImage();
        
        // The same three-slice stitching as the header is applied four times: normal and highlight
        // images, each at full and alternate width. The middle slice is scaled to the strip width
        // minus both caps, and the left cap's height sets each strip's height.
        BufferedImage itemStrip  = new BufferedImage(itemWidth,itemLeftImage.getHeight(),BufferedImage.TYPE_INT_ARGB);
        Graphics      itemGraphics  = itemStrip.getGraphics();
        itemGraphics.drawImage(itemLeftImage,0,0,null);
        // For example, an item width of 192 with 5-pixel caps scales the middle to 182 at x=5 and
        // draws the right cap at x=187.
        itemGraphics.drawImage(FlashImageUtil.scaleImage(itemMiddleImage, itemWidth - itemLeftImage.getWidth() - itemRightImage.getWidth(), itemLeftImage.getHeight())
            , itemLeftImage.getWidth(), 0, null);
        itemGraphics.drawImage(itemRightImage,itemWidth - itemRightImage.getWidth(),0,null);
        itemGraphics.dispose();
        
        BufferedImage highlightStrip  = new BufferedImage(itemWidth,highlightLeftImage.getHeight(),BufferedImage.TYPE_INT_ARGB);
        Graphics      highlightGraphics  = highlightStrip.getGraphics();
        highlightGraphics.drawImage(highlightLeftImage,0,0,null);
        highlightGraphics.drawImage(FlashImageUtil.scaleImage(highlightMiddleImage, itemWidth - highlightLeftImage.getWidth() - highlightRightImage.getWidth(), highlightLeftImage.getHeight())
            , highlightLeftImage.getWidth(), 0, null);
        highlightGraphics.drawImage(highlightRightImage,itemWidth - highlightRightImage.getWidth(),0,null);
        highlightGraphics.dispose();
        
        BufferedImage scrolledItemStrip  = new BufferedImage(scrolledItemWidth,itemLeftImage.getHeight(),BufferedImage.TYPE_INT_ARGB);
        Graphics      scrolledItemGraphics  = scrolledItemStrip.getGraphics();
        scrolledItemGraphics.drawImage(itemLeftImage,0,0,null);
        scrolledItemGraphics.drawImage(FlashImageUtil.scaleImage(itemMiddleImage, scrolledItemWidth - itemLeftImage.getWidth() - itemRightImage.getWidth(), itemLeftImage.getHeight())
            , itemLeftImage.getWidth(), 0, null);
        scrolledItemGraphics.drawImage(itemRightImage,scrolledItemWidth - itemRightImage.getWidth(),0,null);
        scrolledItemGraphics.dispose();
        
        BufferedImage scrolledHighlightStrip  = new BufferedImage(scrolledItemWidth,highlightLeftImage.getHeight(),BufferedImage.TYPE_INT_ARGB);
        Graphics      scrolledHighlightGraphics  = scrolledHighlightStrip.getGraphics();
        scrolledHighlightGraphics.drawImage(highlightLeftImage,0,0,null);
        scrolledHighlightGraphics.drawImage(FlashImageUtil.scaleImage(highlightMiddleImage, scrolledItemWidth - highlightLeftImage.getWidth() - highlightRightImage.getWidth(), highlightLeftImage.getHeight())
            , highlightLeftImage.getWidth(), 0, null);
        scrolledHighlightGraphics.drawImage(highlightRightImage,scrolledItemWidth - highlightRightImage.getWidth(),0,null);
        scrolledHighlightGraphics.dispose();
        
        // The four strips get the same one-pixel transparent border before becoming shapes.
        BufferedImage paddedItem = new BufferedImage(itemStrip.getWidth() + 2, itemStrip.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
        Graphics paddedItemGraphics = paddedItem.getGraphics();
        paddedItemGraphics.drawImage(itemStrip, 1, 1, null);
        
        BufferedImage paddedHighlight = new BufferedImage(highlightStrip.getWidth() + 2, highlightStrip.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
        Graphics paddedHighlightGraphics = paddedHighlight.getGraphics();
        paddedHighlightGraphics.drawImage(highlightStrip, 1, 1, null);
        
        BufferedImage paddedScrolledItem = new BufferedImage(scrolledItemStrip.getWidth() + 2, scrolledItemStrip.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
        Graphics paddedScrolledItemGraphics = paddedScrolledItem.getGraphics();
        paddedScrolledItemGraphics.drawImage(scrolledItemStrip, 1, 1, null);
        
        BufferedImage paddedScrolledHighlight = new BufferedImage(scrolledHighlightStrip.getWidth() + 2, scrolledHighlightStrip.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
        Graphics paddedScrolledHighlightGraphics = paddedScrolledHighlight.getGraphics();
        paddedScrolledHighlightGraphics.drawImage(scrolledHighlightStrip, 1, 1, null);
        
        Shape itemShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(paddedItem, 5, true), paddedItem.getWidth(), paddedItem.getHeight());
        
        Shape highlightShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(paddedHighlight, 5, true), paddedHighlight.getWidth(), paddedHighlight.getHeight());
        
        Shape scrolledItemShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(paddedScrolledItem, 5, true), paddedScrolledItem.getWidth(), paddedScrolledItem.getHeight());
        
        Shape scrolledHighlightShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(paddedScrolledHighlight, 5, true), paddedScrolledHighlight.getWidth(), paddedScrolledHighlight.getHeight());
        
        MovieClip itemBackground = new MovieClip();
        Frame itemBackgroundFrame = itemBackground.appendFrame();
        itemBackgroundFrame.placeSymbol(itemShape, 0, 0);
        
        MovieClip scrolledItemBackground = new MovieClip();
        Frame scrolledItemBackgroundFrame = scrolledItemBackground.appendFrame();
        scrolledItemBackgroundFrame.placeSymbol(scrolledItemShape, 0, 0);
        
        // Both backgrounds sit at the same spot under different names.
        itemFrame.placeMovieClip(itemBackground, new Transform(itemLeft, 0), null, strings[16], null);
        itemFrame.placeMovieClip(scrolledItemBackground, new Transform(itemLeft, 0), null, strings[11], null);
        
        
        // Each button's only layer is the highlight shape at depth 2, while the normal strip stays
        // in the separate background clip placed above.
        itemButton.addLayer(highlightShape, new Transform(0, 0), null, 2, true, false, true, true);
        scrolledItemButton.addLayer(scrolledHighlightShape, new Transform(0, 0), null, 2, true, false, true, true);
        
        itemFrame.placeMovieClip(itemButton, new Transform(itemLeft, 0), null, strings[14], null);
        itemFrame.placeMovieClip(scrolledItemButton, new Transform(itemLeft, 0), null, strings[15], null);
        
        
        // Text widths follow the same pattern as item widths. For example, width 200 with a left
        // padding of 8 and a right padding of 10 gives 182, and a label spacing of 26 gives 166.
        int textLeft = theme.getLabelTextPadding().left;
        int textRight = theme.getLabelTextPadding().right;
        
        int scrolledTextRight = theme.getLabelSpacing();
        int textTop = theme.getLabelTextPadding().top;
        
        int textWidth = width - textLeft - textRight;
        int scrolledTextWidth = width - textLeft - scrolledTextRight;
        
        Font font = theme.getLabelFont();
        com.cyravik.flash.movie.Font flashFont =
            FlashImageUtil.toFlashFont(font);
        
        int textHeight = theme.getLabelFontGap();
        
        // The field height is the label font gap plus 3.
        EditField text = new EditField("", "", flashFont, font.getSize(), 0, 0, textWidth, textHeight + 3);
        // Both plain fields use the label color and both highlight fields the alternate label
        // color, all at full alpha.
        text.setTextColor(FlashImageUtil.toAlphaColor(theme.getLabelColor(), 1.0F));
        text.setProperties(false, false, false, true, false, false, false, false);
        
        EditField scrolledText = new EditField("", "", flashFont, font.getSize(), 0, 0, scrolledTextWidth, textHeight + 3);
        scrolledText.setTextColor(FlashImageUtil.toAlphaColor(theme.getLabelColor(), 1.0F));
        scrolledText.setProperties(false, false, false, true, false, false, false, false);
        
        EditField highlightText = new EditField("", "", flashFont, font.getSize(), 0, 0, textWidth, textHeight + 3);
        highlightText.setTextColor(FlashImageUtil.toAlphaColor(theme.getLabelAltColor(), 1.0F));
        highlightText.setProperties(false, false, false, true, false, false, false, false);
        
        EditField scrolledHighlightText = new EditField("", "", flashFont, font.getSize(), 0, 0, scrolledTextWidth, textHeight + 3);
        scrolledHighlightText.setTextColor(FlashImageUtil.toAlphaColor(theme.getLabelAltColor(), 1.0F));
        scrolledHighlightText.setProperties(false, false, false, true, false, false, false, false);
        
        // All four fields share one position and differ only in name and width.
        itemFrame.placeMovieClip(text, new Transform(textLeft, textTop), null, strings[2], null);
        itemFrame.placeMovieClip(scrolledText, new Transform(textLeft, textTop), null, strings[6], null);
        itemFrame.placeMovieClip(highlightText, new Transform(textLeft, textTop), null, strings[20], null);
        itemFrame.placeMovieClip(scrolledHighlightText, new Transform(textLeft, textTop), null, strings[13], null);
        
        // The finished item goes into the list, and the list into the body frame, under the names
        // the template searches matched.
        listFrame.placeMovieClip(item, new Transform(0, 0), null, strings[19], null);
        
        frame.placeMovieClip(list, new Transform(0, 0), null, strings[7], null);
        
        // Three theme images form the track's top, stretched middle and bottom, and three more are
        // used as they are for the up button, down button and thumb.
        BufferedImage trackImage = theme.getIconPressedImage();
        BufferedImage trackTopImage = theme.getIconHoverImage();
        BufferedImage trackBottomImage = theme.getIconDisabledImage();
        BufferedImage upImage = theme.getIconImage();
        BufferedImage downImage = theme.getIconAltImage();
        BufferedImage thumbImage = theme.getTextImage();
        
        Button upSource = null, downSource = null, thumbSource = null;
        Placement[] scrollPlacements = scrollSource.getFrame(1).getPlacements();
        
        for( int index = 0; index < scrollPlacements.length; index++ )
          {
            // The three scroll bar buttons are matched by name in the scroll template's frame; the
            // last match wins.
            if( 0 == scrollPlacements[index].getName().compareTo(strings[18]) )
              {
                Instance upInstance = scrollPlacements[index].getInstance();
                upSource = (Button)upInstance.getSymbol();
              }
            if( 0 == scrollPlacements[index].getName().compareTo(strings[9]) )
              {
                Instance downInstance = scrollPlacements[index].getInstance();
                downSource = (Button)downInstance.getSymbol();
              }
            if( 0 == scrollPlacements[index].getName().compareTo(strings[21]) )
              {
                Instance thumbInstance = scrollPlacements[index].getInstance();
                thumbSource = (Button)thumbInstance.getSymbol();
              }

            if( interrupted ) break;
          }
        
        MovieClip scrollBar = new MovieClip();
        Frame     scrollFrame = scrollBar.appendFrame();
        scrollFrame.setActions(scrollSource.getFrame(1).getActions());
        
        Button upButton = new Button(false);
        Button downButton = new Button(false);
        Button thumbButton = new Button(false);
        
        // One variable is reused: after the up button's actions are copied, it is pointed at the
        // down button's list and then at the thumb's.
        ArrayList scrollActions = upSource.getActions();
        // an interrupted copy keeps reading from the same action list
        copyUpActions:
          {
            for( int index = 0; index < scrollActions.size(); index++ )
              {
                Actions action = (Actions)scrollActions.get(index);
                Actions copy = upButton.addActions(action.getConditions(), 6);
                copy.copyBytes(action);
                
                if( interrupted ) break copyUpActions;
              }
            
            scrollActions = downSource.getActions();
          }
        
        copyDownActions:
          {
            for( int index = 0; index < scrollActions.size(); index++ )
              {
                Actions action = (Actions)scrollActions.get(index);
                Actions copy = downButton.addActions(action.getConditions(), 6);
                copy.copyBytes(action);
                
                if( interrupted ) break copyDownActions;
              }
            
            scrollActions = thumbSource.getActions();
          }
        
        for( int index = 0; index < scrollActions.size(); index++ )
          {
            Actions action = (Actions)scrollActions.get(index);
            Actions copy = thumbButton.addActions(action.getConditions(), 6);
            copy.copyBytes(action);
            
            if( interrupted ) break;
          }

        int scrollTop = theme.getIconBounds().top;
        int scrollBottom = theme.getIconBounds().bottom;
        int scrollRight = theme.getIconBounds().right;
        
        // The track spans the clamped height less the top and bottom bounds. For example, height
        // 150 with bounds of 2 and 2 gives 146. With 12-pixel caps, the middle is scaled to 122
        // and drawn at y=12.
        BufferedImage track = new BufferedImage( trackImage.getWidth(), height - scrollTop - scrollBottom, BufferedImage.TYPE_INT_ARGB );
        
        BufferedImage trackMiddle = FlashImageUtil.scaleImage( trackImage, trackImage.getWidth(), height - scrollTop - scrollBottom - trackTopImage.getHeight() - trackBottomImage.getHeight() );
        
        Graphics trackGraphics = track.getGraphics();
        // The middle is drawn first so both caps are painted over its ends.
        trackGraphics.drawImage(trackMiddle,0, trackTopImage.getHeight(),null);
        trackGraphics.drawImage(trackTopImage,0,0,null);
        trackGraphics.drawImage(trackBottomImage,0,track.getHeight() - trackBottomImage.getHeight(),null);
        trackGraphics.dispose();
        
        BufferedImage paddedTrack = FlashImageUtil.addPadding( track, 1 );
        
        Shape trackShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(paddedTrack, 5, true), paddedTrack.getWidth(), paddedTrack.getHeight());
        
        BufferedImage paddedUp = FlashImageUtil.addPadding( upImage, 1 );
        
        Shape upShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(paddedUp, 5, true), paddedUp.getWidth(), paddedUp.getHeight());
        
        BufferedImage paddedDown = FlashImageUtil.addPadding( downImage, 1 );
        
        Shape downShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(paddedDown, 5, true), paddedDown.getWidth(), paddedDown.getHeight());
        
        BufferedImage paddedThumb = FlashImageUtil.addPadding( thumbImage, 1 );
        
        Shape thumbShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(paddedThumb, 5, true), paddedThumb.getWidth(), paddedThumb.getHeight());
        
        // Each scroll button has a single layer holding its padded image at depth 1.
        upButton.addLayer(upShape, new Transform(0, 0), null, 1, true, true, true, true);
        
        downButton.addLayer(downShape, new Transform(0, 0), null, 1, true, true, true, true);
        
        thumbButton.addLayer(thumbShape, new Transform(0, 0), null, 1, true, true, true, true);
        
        scrollFrame.placeSymbol(trackShape, 0, 0);
        // The up button's y is the top bound less 1, which offsets the one-pixel padding.
        scrollFrame.placeMovieClip(upButton, new Transform(0, -1 + scrollTop), null, strings[18], null);
        
        MovieClip thumb = new MovieClip();
        Frame thumbFrame = thumb.appendFrame();
        // The thumb button is wrapped in its own clip with an empty instance name, so the wrapping
        // clip is what carries the thumb's name in the scroll bar.
        thumbFrame.placeMovieClip(thumbButton, new Transform(0, 0), null, "", null);
        scrollFrame.placeMovieClip(thumb, new Transform(0, paddedUp.getHeight()), null, strings[12], null);
        
        // For example, height 150, a padded down image 18 high and a bottom bound of 2 put the
        // down button at y=131.
        scrollFrame.placeMovieClip(downButton, new Transform(0, height - paddedDown.getHeight() + 1 - scrollBottom), null, strings[9], null);
        
        // The scroll bar's right edge is inset by the right bound. For example, width 200, a
        // padded track 18 wide and a right bound of 3 give x=200-(16+3)=181.
        frame.placeMovieClip(scrollBar, new Transform(width - (paddedTrack.getWidth() - 2 + scrollRight) , 0), null, strings[10], null);
        
        // A one-pixel-high rectangle, two pixels wider than the body, with a fully transparent
        // fill and a zero-width transparent outline.
        Shape topEdge = new Shape();
        topEdge.defineFillStyle(new AlphaColor(0x00,0x00,0x00,0x00));
        topEdge.setLeftFillStyle(1);
        topEdge.defineLineStyle(0, new AlphaColor(0x00,0x00,0x00,0x00));
        topEdge.setLineStyle(1);
        topEdge.move(0, 0);
        topEdge.line(width + 2, 0);
        topEdge.line(width + 2, 1);
        topEdge.line(0, 1);
        topEdge.line(0, 0);
        
        MovieClip topEdgeClip = new MovieClip();
        Frame topEdgeFrame = topEdgeClip.appendFrame();
        topEdgeFrame.placeSymbol(topEdge, 0, 0);
        
        // This edge clip is placed last, at the origin, under its own name.
        frame.placeMovieClip(topEdgeClip, new Transform(0, 0), null, strings[8], null);
        
        return clip;
      }

   
    
    

/**
 * A table of 39 strings built at class initialisation by running each literal through xorChars and
 * then xorDecode. Other code refers to entries only by index, as instance names, script variable
 * names and values, so reordering entries changes which name each placement and variable gets.
 */
private static String[] strings = {xorDecode(xorChars("")), xorDecode(xorChars("")),
        xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")),
        xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")),
        xorDecode(xorChars("")), xorDecode(xorChars("")),
        xorDecode(xorChars("")), xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")), xorDecode(xorChars("")),
        xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")),
        xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")),
        xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")),
        xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")),
        xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")),
        xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")),
        xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars(""))};

    /**
     * Returns a new char array with the input's characters. Only a one-character input is changed,
     * by XOR with 'P'; for example, 'A' (0x41) becomes 0x11. Longer inputs pass through unchanged.
     */
    private static char[] xorChars(String x) {
        char[] chars = x.toCharArray();
        if( chars.length == 1 )
            chars[0] = (char)(chars[0] ^ 'P');
        return chars;
    }

    /**
     * Changes the given array in place, XOR-ing each character with the key character at position
     * i mod 5, so the sixth character reuses the first key character. The result is interned, so
     * equal decoded strings are the same instance.
     */
    private static String xorDecode(char[] x) {
        for( int i=0;x.length > i;i++ )
            x[i] ^= "^n\u0013\u001fP".charAt(i%5);
        return new String(x).intern();
    }
  }
