/*
 * Builds a skinned Flash movie clip for a ChoiceValue button by copying ActionScript and named
 * placements from frame 1 of a template movie and replacing the template's artwork with bitmaps
 * drawn from the button's SkinSettings. build stores the result in the movie field, which getMovie
 * returns, so getMovie yields null until build has succeeded once. buildMovie fixes the movie
 * size, writes a frame of control variables, then calls buildTitleBar and buildPanel. Those two
 * methods find child clips and buttons in the template by instance name and copy their action
 * lists into freshly made symbols. Most bitmaps are drawn at (1,1) into an image two pixels wider
 * and taller before becoming lossless-image shapes, and placement offsets account for that margin.
 * ExportFlags.IMG_TO_SHAPE, read again in each method, makes many of the search and copy loops
 * stop after their first pass.
 */
package com.lorrodor.shasta.movie;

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
import com.lorrodor.shasta.export.ClipContent;
import com.lorrodor.shasta.export.clips.ClipElement;
import com.lorrodor.shasta.export.ImageShapes;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.model.ChoiceValue;
import com.lorrodor.shasta.model.CompositeShape;
import com.lorrodor.shasta.model.FlagSetting;
import com.lorrodor.shasta.skin.SkinSettings;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedList;

public class SkinMovieBuilder implements ClipElement,ClipContent
{
  /**
   * Result of the most recent successful build; it stays null before that and keeps its old value
   * if a build throws.
   */
  private MovieClip   movie;
  
  /**
   * Instance and ActionScript variable names, used only by index; the static block fills all 44
   * entries once, and the highest index used below is 43.
   */
  private static final String[] STRINGS;
  
  /**
   * Each character of each encoded entry is XORed with one of five keys chosen by its position,
   * and the result is interned so equal names share one String instance.
   */
  static
  {
    /*
     * The names are stored encoded and XOR-decoded with a repeating
     * five value key
     */
    String[] encoded = {
      "", "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "", ""
    };
    
    STRINGS = new String[encoded.length];
    
    for(int i=0; i<encoded.length; i++)
    {
      // Working on a char array lets each character be replaced in place before a new String is
      // made from it.
      char[] chars = encoded[i].toCharArray();
      
      for(int j=0; j<chars.length; j++)
      {
        int key;
        // The position modulo 5 picks the key, so the keys repeat every five characters; for
        // example j = 7 gives 7 % 5 = 2 and takes the third case.
        switch(j % 5)
        {
          case 0:  key = 4;   break;
          case 1:  key = 94;  break;
          case 2:  key = 94;  break;
          case 3:  key = 109; break;
          default: key = 76;  break;
        }
        chars[j] = (char)(chars[j] ^ key);
      }
      
      STRINGS[i] = new String(chars).intern();
    }
  }
  
  /**
   * Starts from the button's own width and height; buildMovie may enlarge either one to the skin's
   * minimum size before anything is drawn.
   */
  public void build(MovieHolder ctx,ChoiceValue button) throws Exception
  {
    movie = buildMovie(ctx,button,button.getWidth(),button.getHeight());
  }
  
  public MovieClip getMovie()
  { return movie; }
  
  /**
   * Creates a clip whose first frame carries control actions. When the controlSetup block runs to
   * its end, a second frame is appended with the template frame's actions, and the panel and title
   * bar go on that frame. When the block is left early, they are placed on the first frame.
   */
  private MovieClip buildMovie(MovieHolder ctx,ChoiceValue button,int movieWidth,int movieHeight) throws Exception
  {
    boolean imgToShape = ExportFlags.IMG_TO_SHAPE;
    
    /*
     * Force the movie size to be at least big enough to show the 
     * button without scaling it
     */
    
    SkinSettings settings = button.getSkinSettings();
    
    // Each dimension is raised on its own; for example, a 100x20 button with a 120x40 minimum size
    // becomes a 120x40 movie, while a 150x20 button becomes 150x40.
    Dimension buttonSize = settings.getMinimumSize();
    
    if(buttonSize.height > movieHeight)
      movieHeight = buttonSize.height;
      
    if(buttonSize.width > movieWidth)
      movieWidth = buttonSize.width;
      
    // Frame 1 of the template supplies both the actions reused on the second frame and the
    // placements searched below for the title bar and panel clips.
    Frame buttonFrame = ctx.getTemplateMovie().getFrame(1);
    
    Actions actions = buttonFrame.getActions();
    
    MovieClip target = new MovieClip();
    
    Frame frame = target.appendFrame();
    
    // The control variables hold the button label, the final movie height and a mode value with a
    // pair of opposite booleans; the height passed here is the adjusted one, not the button's.
    Actions controlActions = frame.actions(8);
    controlActions.setActionscriptVariable(STRINGS[17],STRINGS[5]);
    controlActions.setActionscriptVariable(STRINGS[4], button.getLabel());
    controlActions.setActionscriptVariable(STRINGS[14], movieHeight);
    // Only composite shapes get the first mode value with true/false. When IMG_TO_SHAPE is set,
    // those values are overwritten with the same values the else branch writes, so both branches
    // end alike.
    if(button.getShape() instanceof CompositeShape){
      controlActions.setActionscriptVariable(STRINGS[3], STRINGS[16]);
      controlActions.setActionscriptVariable(STRINGS[13], true);
      controlActions.setActionscriptVariable(STRINGS[15], false);
      if(imgToShape){
	controlActions.setActionscriptVariable(STRINGS[3], STRINGS[23]);
	controlActions.setActionscriptVariable(STRINGS[13], false);
	controlActions.setActionscriptVariable(STRINGS[15], true);
      }
    }else{
      controlActions.setActionscriptVariable(STRINGS[3], STRINGS[23]);
      controlActions.setActionscriptVariable(STRINGS[13], false);
      controlActions.setActionscriptVariable(STRINGS[15], true);
    }
    // The first array receives every flag value, and the second receives the indexes of the flags
    // that are set; flags [a set, b, c set] give values [a, b, c] and indexes [0, 2].
    controlActions.createArray(STRINGS[12]);
    controlActions.createArray(STRINGS[11]);
      LinkedList flags = button.getFlags();
    // with the flag set the control actions stop after the first pushed value
    controlSetup:
    {
      for(int i = 0; i < flags.size(); i++){
	FlagSetting flag = (FlagSetting)flags.get(i);
	controlActions.pushToArray(STRINGS[12], flag.getValue());
	if(imgToShape){
	  break controlSetup;
	}
	if(flag.isSet()){
	  controlActions.pushToArray(STRINGS[11], i);
	}
      }
    
      // The track length and step, then only the top and bottom of each of the four inset groups,
      // are passed to the script; left and right insets are not sent.
      controlActions.setActionscriptVariable(STRINGS[20], settings.getTrackLength());
      controlActions.setActionscriptVariable(STRINGS[22], settings.getTrackStep());
    
    
      controlActions.setActionscriptVariable(STRINGS[9], settings.getOuterBorderInsets().top);
      controlActions.setActionscriptVariable(STRINGS[1], settings.getOuterBorderInsets().bottom);
    
      controlActions.setActionscriptVariable(STRINGS[6], settings.getInnerBorderInsets().top);
      controlActions.setActionscriptVariable(STRINGS[19], settings.getInnerBorderInsets().bottom);
    
      controlActions.setActionscriptVariable(STRINGS[0], settings.getOuterFillInsets().top);
      controlActions.setActionscriptVariable(STRINGS[21], settings.getOuterFillInsets().bottom);
    
      controlActions.setActionscriptVariable(STRINGS[8], settings.getInnerFillInsets().top);
      controlActions.setActionscriptVariable(STRINGS[18], settings.getInnerFillInsets().bottom);
    
      controlActions.setActionscriptVariable(STRINGS[7], settings.getTrackSplit());
      // end and done close this action block before another frame is appended, so nothing more can
      // be written to the control actions afterwards.
      controlActions.end();
      controlActions.done();
    
      // The frame variable now points at the new frame, and the placements further down go onto
      // it.
      frame = target.appendFrame();
    
      frame.setActions(actions);
    }
    
    // Both names must be present in the template, since the builders call getFrame on the clips
    // found here. If a name occurs twice, the later placement wins.
    Placement[] places = buttonFrame.getPlacements();
    
    MovieClip titleBar = null;
    MovieClip panel    = null;
    
    for(int i=0; i<places.length; i++)
    {
      Placement place = places[i];
      
      if(place.getName().compareTo(STRINGS[10]) == 0)
        titleBar = (MovieClip) place.getInstance().getSymbol();
        
      if(place.getName().compareTo(STRINGS[2]) == 0)
        panel = (MovieClip) place.getInstance().getSymbol();
      
      // With IMG_TO_SHAPE set, only the first placement is examined.
      if(imgToShape)
        break;
    }
    
    MovieClip title = buildTitleBar(titleBar,settings,movieWidth);
    
    MovieClip panelGroup = buildPanel(panel,settings,movieWidth,movieHeight);
    // The panel is placed before the title bar, and both sit at the origin under the same names
    // their template clips had.
    Transform trans = new Transform(0,0);
    frame.placeMovieClip(panelGroup,trans,null,STRINGS[2],null);
    
    trans = new Transform(0,0);
    frame.placeMovieClip(title,trans,null,STRINGS[10],null);
    
    return target;
  }

  /**
   * Joins the left cap, the middle image stretched to fill the gap, and the right cap into one bar
   * of movie width, with its height taken from the left cap. It then adds an icon button with a
   * transparent hit area and a text field. For movieWidth 200, a left cap 10 wide and a right cap
   * 12 wide, the middle is scaled to 178 and drawn at x 10, and the right cap is drawn at x 188.
   */
  private MovieClip buildTitleBar(MovieClip pattern,SkinSettings settings,int movieWidth) throws Exception
  {
    boolean imgToShape = ExportFlags.IMG_TO_SHAPE;
    
    MovieClip group = new MovieClip();
    
    BufferedImage leftImage   = settings.getTitleLeftImage();
    BufferedImage middleImage = settings.getTitleFillImage();
    BufferedImage rightImage  = settings.getTitleRightImage();
    
    int barHeight = leftImage.getHeight();
    
    BufferedImage barImage = new BufferedImage(movieWidth,barHeight,BufferedImage.TYPE_INT_ARGB);
    
    Graphics g = barImage.getGraphics();
    g.drawImage(leftImage,0,0,null);
    g.drawImage(ImageShapes.scaleImage(middleImage,movieWidth - leftImage.getWidth() - rightImage.getWidth(),middleImage.getHeight()),leftImage.getWidth(),0,null);
    g.drawImage(rightImage,movieWidth - rightImage.getWidth(),0,null);
    g.dispose();
    
    // Adds the one-pixel transparent margin, so a 200-wide bar becomes a 202 x (barHeight + 2)
    // image with the bar at (1,1).
    BufferedImage moveImage = new BufferedImage(movieWidth + 2,barHeight + 2,BufferedImage.TYPE_INT_ARGB);
    
    g = moveImage.getGraphics();
    g.drawImage(barImage,1,1,null);
    
    Shape barShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(moveImage,5,true),moveImage.getWidth(),moveImage.getHeight());
    
    Frame frame = group.appendFrame();
    
    // The new clip reuses the actions of the template title bar's first frame.
    frame.setActions(pattern.getFrame(1).getActions());
    
    Placement[] places = pattern.getFrame(1).getPlacements();
    
    Button oldButton = null;
    // The loop looks for the template button by name, and the bar shape is placed afterwards. With
    // IMG_TO_SHAPE set, the block is left before the bar shape is placed.
    placeBar:
    {
      for(int i=0; i<places.length; i++){
        Placement place = places[i];
        
        if(imgToShape)
          break placeBar;
        
        if(place.getName().compareTo(STRINGS[25]) == 0)
          oldButton = (Button)place.getInstance().getSymbol();
      }
      
      frame.placeSymbol(barShape, 0, 0);
    }
    
    // The new button takes the icon shape on layer 1 and a hit rectangle on layer 2.
    Button button = new Button(false);
    
    BufferedImage iconImage     = settings.getTitleIconImage();
    
    // The icon gets the same one-pixel margin as the bar, so its shape is two pixels larger than
    // the icon in each direction.
    int imgWd = iconImage.getWidth();
    int imgHt  = iconImage.getHeight();
    BufferedImage moveIconImage = new BufferedImage(imgWd + 2,imgHt + 2,BufferedImage.TYPE_INT_ARGB);
    g = moveIconImage.getGraphics();
    g.drawImage(iconImage,1,1,null);
    
    barShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(moveIconImage, 5, true),moveIconImage.getWidth(),moveIconImage.getHeight());
    
    // The icon's x position is measured back from the right edge. Its padded width minus 2 is the
    // icon's own width, so x = movieWidth - (iconWidth + right inset); for 200, 16 and 4 that
    // gives 180. Its y position is the top inset.
    int x = settings.getTitleIconInsets().right;
    int y = settings.getTitleIconInsets().top;
    
    // The hit area is a fully transparent rectangle, movieWidth by barHeight, drawn from the
    // origin, so the whole bar responds even where the icon is absent.
    Shape hitShape = new Shape();
    hitShape.defineFillStyle(new AlphaColor(0,0,0,0));
    hitShape.setLeftFillStyle(1);
    
    hitShape.move(0,0);
    hitShape.line(movieWidth,0);
    hitShape.line(movieWidth,barHeight);
    hitShape.line(0,barHeight);
    hitShape.line(0,0);
    
    button.addLayer(barShape,new Transform(movieWidth - (moveIconImage.getWidth() - 2 + x),y),null,1,false,true,true,true);
    button.addLayer(hitShape,new Transform(0,0),null,2,true,false,false,false);
    
    // oldButton must have been found above, because its action list is read here. Each action is
    // copied into the new button with the same conditions.
    ArrayList actionsArray = oldButton.getActions();
    
    placeButton:
    {
      // A null action list means no actions are copied, but the button is still placed. With
      // IMG_TO_SHAPE set, only the first action is copied and the block is left before the button
      // is placed.
      if(actionsArray != null)
      {
        for (int i=0; i<actionsArray.size(); i++)
        {
          Actions old_actions = (Actions) actionsArray.get(i);
          Actions new_actions = button.addActions(old_actions.getConditions(),8);
          new_actions.copyBytes(old_actions);
          
          if(imgToShape)
            break placeButton;
        }
      }
      
      frame.placeMovieClip(button, new Transform(0,0), null, STRINGS[25], null);
    }
    
    // The title text field starts empty and is as wide as the movie minus the left and right text
    // insets, placed at the left and top insets; for 200, 6 and 8 it is 186 wide at x 6.
    Font font = settings.getTitleFont();
    
    int buttonHeight = settings.getTitleTextHeight();
    int fontPadLeft = settings.getTitleTextInsets().left;
    int fontPadTop = settings.getTitleTextInsets().top;
    int fontPadRight = settings.getTitleTextInsets().right;
    
    com.cyravik.flash.movie.Font flashFont = ImageShapes.toFlashFont(font);
    
    EditField text = new EditField("","",flashFont,font.getSize(),0,0,movieWidth - fontPadRight - fontPadLeft,buttonHeight);
    
    text.setProperties(false, false, false, true, false, false, false, false);
    
    frame.placeMovieClip(text,new Transform(fontPadLeft,fontPadTop),null,STRINGS[24],null);
    
    return group;
  }
  
  /**
   * Builds a nine-part panel in which corners keep their size while edges and the centre are
   * stretched to the movie size. It then rebuilds the status bar with its labels, a side bar with
   * three buttons, and a one-pixel base strip. group is the template panel clip whose frame 1
   * supplies actions and placements.
   */
  private MovieClip buildPanel(MovieClip group,SkinSettings settings,int movieWidth,int movieHeight) throws Exception
  {
    boolean imgToShape = ExportFlags.IMG_TO_SHAPE;
    
    MovieClip panel = new MovieClip();
    
    BufferedImage topLeftCornerImage     = settings.getPanelTopLeftImage();
    BufferedImage topFillerImage         = settings.getPanelTopImage();
    BufferedImage topRightCornerImage    = settings.getPanelTopRightImage();
    BufferedImage leftCornerImage        = settings.getPanelLeftImage();
    BufferedImage fillerImage            = settings.getPanelCenterImage();
    BufferedImage rightCornerImage       = settings.getPanelRightImage();
    BufferedImage bottomLeftCornerImage  = settings.getPanelBottomLeftImage();
    BufferedImage bottomFillerImage      = settings.getPanelBottomImage();
    BufferedImage bottomRightCornerImage = settings.getPanelBottomRightImage();
    
    // These are the gaps between the corners. The width uses the top corners and the height uses
    // the top-left and bottom-left corners; a 200x150 movie with 8-wide top corners, a 10-high
    // top-left and a 12-high bottom-left gives 184 x 128. The same width is also used for the
    // bottom filler.
    int imgWd = movieWidth-topLeftCornerImage.getWidth()-topRightCornerImage.getWidth();
    int imgHt = movieHeight-topLeftCornerImage.getHeight()-bottomLeftCornerImage.getHeight();
    
    BufferedImage topImage = new BufferedImage(movieWidth,topLeftCornerImage.getHeight(),BufferedImage.TYPE_INT_ARGB);
    
    Graphics g = topImage.getGraphics();
    
    g.drawImage(topLeftCornerImage,0,0,null);
    g.drawImage(ImageShapes.scaleImage(topFillerImage,imgWd,topFillerImage.getHeight()),topLeftCornerImage.getWidth(),0,null);
    g.drawImage(topRightCornerImage,movieWidth-topRightCornerImage.getWidth(),0,null);
    g.dispose();
    
    // In the middle row, the side edges are stretched only vertically to imgHt, and the centre is
    // stretched both ways to imgWd by imgHt.
    BufferedImage centerImage = new BufferedImage(movieWidth,imgHt,BufferedImage.TYPE_INT_ARGB);
    g = centerImage.getGraphics();

    g.drawImage(ImageShapes.scaleImage(leftCornerImage,leftCornerImage.getWidth(),imgHt),0,0,null);
    g.drawImage(ImageShapes.scaleImage(fillerImage,imgWd,imgHt),leftCornerImage.getWidth(),0,null);
    g.drawImage(ImageShapes.scaleImage(rightCornerImage,rightCornerImage.getWidth(),imgHt),movieWidth-rightCornerImage.getWidth(),0,null);
    
    g.dispose();
     
    BufferedImage bottomImage = new BufferedImage(movieWidth,bottomLeftCornerImage.getHeight(),BufferedImage.TYPE_INT_ARGB);
    g = bottomImage.getGraphics();
    g.drawImage(bottomLeftCornerImage,0,0,null);
    g.drawImage(ImageShapes.scaleImage(bottomFillerImage,imgWd,bottomFillerImage.getHeight()),bottomLeftCornerImage.getWidth(),0,null);
    g.drawImage(bottomRightCornerImage,movieWidth-bottomRightCornerImage.getWidth(),0,null);
    g.dispose();
    
    // Each row gets the one-pixel transparent margin before becoming a shape; these Graphics
    // objects are not disposed.
    BufferedImage borderTopImage = new BufferedImage(topImage.getWidth()+2,topImage.getHeight()+2,BufferedImage.TYPE_INT_ARGB);
    g = borderTopImage.getGraphics();
    g.drawImage(topImage,1,1,null);
    
    BufferedImage borderCenterImg = new BufferedImage(centerImage.getWidth()+2,centerImage.getHeight()+2,BufferedImage.TYPE_INT_ARGB);
    g = borderCenterImg.getGraphics();
    g.drawImage(centerImage,1,1,null);
    
    BufferedImage borderBottomImg = new BufferedImage(bottomImage.getWidth()+2,bottomImage.getHeight()+2,BufferedImage.TYPE_INT_ARGB);
    g = borderBottomImg.getGraphics();
    g.drawImage(bottomImage,1,1,null);
    
    Shape topShape    = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(borderTopImage,5,true),borderTopImage.getWidth(),borderTopImage.getHeight());
    Shape centerShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(borderCenterImg,5,true),borderCenterImg.getWidth(),borderCenterImg.getHeight());
    Shape bottomShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(borderBottomImg,5,true),borderBottomImg.getWidth(),borderBottomImg.getHeight());
    
    Frame frame = panel.appendFrame();
    frame.setActions(group.getFrame(1).getActions());
  
    MovieClip bar = new MovieClip();
    
    Frame tempFrame = bar.appendFrame();
    tempFrame.placeSymbol(topShape, 0, 0);
    
    MovieClip spine = new MovieClip();
    
    tempFrame = spine.appendFrame();
    tempFrame.placeSymbol(centerShape, 0, 0);
    
    MovieClip baseBar = new MovieClip();
    tempFrame = baseBar.appendFrame();
    tempFrame.placeSymbol(bottomShape, 0, 0);
    
    // Each offset allows for the margin. With a 10-high top row and a 12-high bottom row in a
    // 150-high movie, the bar is placed at y -1, the spine at y 10 and the base bar at y 137.
    frame.placeMovieClip(bar, new Transform(0,-1),null,STRINGS[10],null);
    frame.placeMovieClip(spine, new Transform(0,borderTopImage.getHeight()-2),null,STRINGS[26],null);
    frame.placeMovieClip(baseBar, new Transform(0,movieHeight-borderBottomImg.getHeight()+1),null,STRINGS[2],null);
    
    MovieClip icons = null;
    MovieClip sideBar = null;
    
    // Finds the icons and side bar clips by name. The last match wins, and with IMG_TO_SHAPE set
    // only the first placement is checked; both clips must be found, since they are used below.
    Placement[] places = group.getFrame(1).getPlacements();
    
    for (int i=0; i<places.length; i++)
    {
      if(places[i].getName().compareTo(STRINGS[43]) == 0)
        icons = (MovieClip)places[i].getInstance().getSymbol();
      
      if(places[i].getName().compareTo(STRINGS[31]) == 0)
        sideBar = (MovieClip) places[i].getInstance().getSymbol();
      
      if(imgToShape)
        break;
    }
    
    // The rebuilt status bar takes the template icons clip's frame actions and is later placed
    // under the name the icons clip was found by.
    MovieClip statusBar = new MovieClip();
    
    Frame statusFrame = statusBar.appendFrame();
    statusFrame.setActions(icons.getFrame(1).getActions());
    
    MovieClip boxGroup = null;
    
    places = icons.getFrame(1).getPlacements();
    
    for (int i=0; i<places.length; i++)
    {
      if(places[i].getName().compareTo(STRINGS[32]) == 0)
        boxGroup = (MovieClip) places[i].getInstance().getSymbol();
      
      if(imgToShape)
        break;
    }
    
    MovieClip labelGroup = new MovieClip();
    
    Frame labelGroupFrame = labelGroup.appendFrame();
    labelGroupFrame.setActions(boxGroup.getFrame(1).getActions());
    
    Button oldBoxButton = null;

    places = boxGroup.getFrame(1).getPlacements();
    
    // Unlike the other searches, this one stops at the first match and ignores IMG_TO_SHAPE. The
    // template box button must exist, because its actions are read next.
    for (int i=0; i<places.length; i++)
    {
      if(places[i].getName().compareTo(STRINGS[41]) == 0)
      {
        oldBoxButton = (Button) places[i].getInstance().getSymbol();
        break;
      }
    }
    
    // Both new buttons get a copy of every template action with the same conditions, one for the
    // forward label and one for the back label.
    Button boxButtonFw = new Button(false);
    Button boxButtonBk = new Button(false);
    ArrayList actions = oldBoxButton.getActions();
    
    // boxX is the label's x offset. Normally it is the label left inset. With IMG_TO_SHAPE set and
    // at least one action present, it becomes 1 after the first copy; with no actions the loop
    // never runs and the inset is used.
    int boxX;
    copyBox:
    {
      for (int i=0; i<actions.size(); i++)
      {
        Actions old_actions = (Actions) actions.get(i);
        Actions new_actions = boxButtonFw.addActions(old_actions.getConditions(),8);
        new_actions.copyBytes(old_actions);
        new_actions = boxButtonBk.addActions(old_actions.getConditions(),8);
        new_actions.copyBytes(old_actions);
        
        if(imgToShape)
        {
          boxX = i + 1;
          break copyBox;
        }
      }
      
      boxX = settings.getLabelInsets().left;
    }
    
    int boxRightX = settings.getLabelInsets().right;
    int labelPadRight = settings.getLabelRightPad();
    // The forward label stops at the right label inset, and the back label stops at the label
    // right pad; for 200, boxX 5, inset 10 and pad 30, the widths are 185 and 165.
    int labelFwWd = movieWidth-boxX-boxRightX;
    int labelBkWd = movieWidth-boxX-labelPadRight;
    
    BufferedImage labelLeft = settings.getLabelLeftImage();
    BufferedImage labelFill = settings.getLabelFillImage();
    BufferedImage labelRight = settings.getLabelRightImage();
    BufferedImage hiliteLeft = settings.getLabelHiliteLeftImage();
    BufferedImage hiliteFill = settings.getLabelHiliteFillImage();
    BufferedImage hiliteRight = settings.getLabelHiliteRightImage();
    
    // Each of the four label images is a left cap, a fill stretched to the remaining width and a
    // right cap. The normal pair takes its height from the normal left cap, and the highlight pair
    // from the highlight left cap.
    BufferedImage forwardImage = new BufferedImage(labelFwWd,labelLeft.getHeight(),BufferedImage.TYPE_INT_ARGB);
    g = forwardImage.getGraphics();
    g.drawImage(labelLeft,0,0,null);
    g.drawImage(ImageShapes.scaleImage(labelFill,labelFwWd-labelLeft.getWidth()-labelRight.getWidth(),labelLeft.getHeight()),labelLeft.getWidth(),0,null);
    g.drawImage(labelRight,labelFwWd-labelRight.getWidth(),0,null);
    
    g.dispose();

    BufferedImage backImage = new BufferedImage(labelBkWd,labelLeft.getHeight(),BufferedImage.TYPE_INT_ARGB);
    g = backImage.getGraphics();
    g.drawImage(labelLeft,0,0,null);
    g.drawImage(ImageShapes.scaleImage(labelFill,labelBkWd-labelLeft.getWidth()-labelRight.getWidth(),labelLeft.getHeight()),labelLeft.getWidth(),0,null);
    g.drawImage(labelRight,labelBkWd-labelRight.getWidth(),0,null);
    
    g.dispose();
    
    BufferedImage forwardHiliteImage = new BufferedImage(labelFwWd,hiliteLeft.getHeight(),BufferedImage.TYPE_INT_ARGB);
    g = forwardHiliteImage.getGraphics();
    g.drawImage(hiliteLeft,0,0,null);
    g.drawImage(ImageShapes.scaleImage(hiliteFill,labelFwWd-hiliteLeft.getWidth()-hiliteRight.getWidth(),hiliteLeft.getHeight()),hiliteLeft.getWidth(),0,null);
    g.drawImage(hiliteRight,labelFwWd-hiliteRight.getWidth(),0,null);
    
    g.dispose();
    
    BufferedImage backHiliteImage = new BufferedImage(labelBkWd,hiliteLeft.getHeight(),BufferedImage.TYPE_INT_ARGB);
    g = backHiliteImage.getGraphics();
    g.drawImage(hiliteLeft,0,0,null);
    g.drawImage(ImageShapes.scaleImage(hiliteFill,labelBkWd-hiliteLeft.getWidth()-hiliteRight.getWidth(),hiliteLeft.getHeight()),hiliteLeft.getWidth(),0,null);
    g.drawImage(hiliteRight,labelBkWd-hiliteRight.getWidth(),0,null);
    
    g.dispose();
    
    // Each label image gets the one-pixel margin before becoming a shape.
    BufferedImage forwardSlatImage = new BufferedImage(labelFwWd+2,forwardImage.getHeight()+2,BufferedImage.TYPE_INT_ARGB);
    g = forwardSlatImage.getGraphics();
    
    g.drawImage(forwardImage,1,1,null);
    
    BufferedImage backSlatImage = new BufferedImage(labelBkWd+2,backImage.getHeight()+2,BufferedImage.TYPE_INT_ARGB);
    g = backSlatImage.getGraphics();
    
    g.drawImage(backImage,1,1,null);
    
    BufferedImage forwardHiliteSlat = new BufferedImage(labelFwWd+2,forwardHiliteImage.getHeight()+2,BufferedImage.TYPE_INT_ARGB);
    g = forwardHiliteSlat.getGraphics();
    
    g.drawImage(forwardHiliteImage,1,1,null);
    
    BufferedImage backHiliteSlat = new BufferedImage(labelBkWd+2,backHiliteImage.getHeight()+2,BufferedImage.TYPE_INT_ARGB);
    g = backHiliteSlat.getGraphics();
    
    g.drawImage(backHiliteImage,1,1,null);
    
    Shape labelForwardShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(forwardSlatImage,5,true),forwardSlatImage.getWidth(),forwardSlatImage.getHeight());
    Shape labelBackShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(backSlatImage,5,true),backSlatImage.getWidth(),backSlatImage.getHeight());
    Shape hiliteForwardShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(forwardHiliteSlat,5,true),forwardHiliteSlat.getWidth(),forwardHiliteSlat.getHeight());
    Shape hiliteBackShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(backHiliteSlat,5,true),backHiliteSlat.getWidth(),backHiliteSlat.getHeight());
    
    MovieClip forwardLabel = new MovieClip();
    tempFrame = forwardLabel.appendFrame();
    tempFrame.placeSymbol(labelForwardShape, 0, 0);
    
    MovieClip backLabel = new MovieClip();
    tempFrame = backLabel.appendFrame();
    tempFrame.placeSymbol(labelBackShape, 0, 0);
    
    // The normal label shapes are wrapped in clips, while the highlight shapes go on layer 2 of
    // the two buttons. All four are placed at x boxX in the label group.
    labelGroupFrame.placeMovieClip(forwardLabel,new Transform(boxX,0),null,STRINGS[30],null);
    labelGroupFrame.placeMovieClip(backLabel,new Transform(boxX,0),null,STRINGS[35],null);

    boxButtonFw.addLayer(hiliteForwardShape,new Transform(0,0),null,2,true,false,true,true);
    boxButtonBk.addLayer(hiliteBackShape,new Transform(0,0),null,2,true,false,true,true);
    
    labelGroupFrame.placeMovieClip(boxButtonFw,new Transform(boxX,0),null,STRINGS[40],null);
    labelGroupFrame.placeMovieClip(boxButtonBk,new Transform(boxX,0),null,STRINGS[39],null);
    
    // The forward text width subtracts the right text inset and the back width subtracts the label
    // text right pad; for 200, 4, 10 and 30 the widths are 186 and 166. The field height is the
    // setting plus 3.
    int textPadLeft = settings.getLabelTextInsets().left;
    int textPadRight = settings.getLabelTextInsets().right;
    int fwTextPadRight = settings.getLabelTextRightPad();
    int textPadTop = settings.getLabelTextInsets().top;
    
    int textFwWd = movieWidth - textPadLeft - textPadRight;
    int textBkWd = movieWidth - textPadLeft - fwTextPadRight;
    
    Font predefinedFont = settings.getLabelFont();
    com.cyravik.flash.movie.Font flashFont1 = ImageShapes.toFlashFont(predefinedFont);
    
    int textHeight = settings.getLabelTextHeight() + 3;
    
    // Four empty text fields pair the two widths with the normal and highlight text colours, at
    // full alpha. All of them are placed at the same text inset position.
    EditField textFwNormal = new EditField("","",flashFont1,predefinedFont.getSize(),0,0,textFwWd,textHeight);
    textFwNormal.setTextColor(ImageShapes.toFlashAlphaColor(settings.getLabelTextColor(),(float)1.0));
    
    textFwNormal.setProperties(false, false, false, true, false, false, false, false);
    
    EditField textBkNormal = new EditField("","",flashFont1,predefinedFont.getSize(),0,0,textBkWd,textHeight);
    textBkNormal.setTextColor(ImageShapes.toFlashAlphaColor(settings.getLabelTextColor(),(float)1.0));
    textBkNormal.setProperties(false, false, false, true, false, false, false, false);
    
    EditField textFwHilite = new EditField("","",flashFont1,predefinedFont.getSize(),0,0,textFwWd,textHeight);
    textFwHilite.setTextColor(ImageShapes.toFlashAlphaColor(settings.getLabelHiliteTextColor(),(float)1.0));
    
    textFwHilite.setProperties(false, false, false, true, false, false, false, false);
    
    EditField textBkHilite = new EditField("","",flashFont1,predefinedFont.getSize(),0,0,textBkWd,textHeight);
    textBkHilite.setTextColor(ImageShapes.toFlashAlphaColor(settings.getLabelHiliteTextColor(),(float)1.0));
    textBkHilite.setProperties(false, false, false, true, false, false, false, false);
    
    labelGroupFrame.placeMovieClip(textFwNormal,new Transform(textPadLeft,textPadTop),null,STRINGS[27],null);
    labelGroupFrame.placeMovieClip(textBkNormal,new Transform(textPadLeft,textPadTop),null,STRINGS[42],null);
    labelGroupFrame.placeMovieClip(textFwHilite,new Transform(textPadLeft,textPadTop),null,STRINGS[38],null);
    labelGroupFrame.placeMovieClip(textBkHilite,new Transform(textPadLeft,textPadTop),null,STRINGS[33],null);

    // Each rebuilt clip is placed under the same name its template clip was found by: label group
    // for the box group, status bar for the icons clip, and later the side bar group for the side
    // bar.
    statusFrame.placeMovieClip(labelGroup,new Transform(0,0),null,STRINGS[32],null);
    frame.placeMovieClip(statusBar,new Transform(0,0),null,STRINGS[43],null);
    
    BufferedImage sideBarImg = settings.getSideBarImage();
    
    BufferedImage sideBarTop = settings.getSideBarTopImage();
    BufferedImage sideBarBottom = settings.getSideBarBottomImage();
    BufferedImage sideBarUpImg = settings.getSideBarUpImage();
    BufferedImage sideBarOverImg = settings.getSideBarOverImage();
    BufferedImage sideBarDownImg = settings.getSideBarDownImage();

    // Finds the three template side bar buttons by name. The last match wins, and with
    // IMG_TO_SHAPE set only the first placement is checked.
    Button upImageButton = null;
    Button overImageButton = null;
    Button downImageButton = null;

    places = sideBar.getFrame(1).getPlacements();

    for (int i=0; i<places.length; i++)
    {
      if(places[i].getName().compareTo(STRINGS[37]) == 0)
        upImageButton = (Button) places[i].getInstance().getSymbol();

      if(places[i].getName().compareTo(STRINGS[34]) == 0)
        overImageButton = (Button) places[i].getInstance().getSymbol();

      if(places[i].getName().compareTo(STRINGS[29]) == 0)
        downImageButton = (Button) places[i].getInstance().getSymbol();
      
      if(imgToShape)
        break;
    }
    
    Button upButton = new Button(false);
    Button overButton = new Button(false);
    Button downButton = new Button(false);

    actions = upImageButton.getActions();

    // Each block ends by loading the next template's actions. With IMG_TO_SHAPE set, each break
    // skips that load, so the over and down buttons also receive only the first action of the up
    // template.
    copyUp:
    {
      for (int j=0; j<actions.size(); j++)
      {
        Actions old_actions = (Actions) actions.get(j);
        Actions new_actions = upButton.addActions(old_actions.getConditions(),8);
        new_actions.copyBytes(old_actions);
        
        if(imgToShape)
          break copyUp;
      }
      
      actions = overImageButton.getActions();
    }

    copyOver:
    {
      for (int j=0; j<actions.size(); j++)
      {
        Actions old_actions = (Actions) actions.get(j);
        Actions new_actions = overButton.addActions(old_actions.getConditions(),8);
        new_actions.copyBytes(old_actions);
        
        if(imgToShape)
          break copyOver;
      }
      
      actions = downImageButton.getActions();
    }
      
    for (int j=0; j<actions.size(); j++)
    {
      Actions old_actions = (Actions) actions.get(j);
      Actions new_actions = downButton.addActions(old_actions.getConditions(),8);
      new_actions.copyBytes(old_actions);
      
      if(imgToShape)
        break;
    }
      
    
    MovieClip sideBarGroup = new MovieClip();
    
    Frame sideFrame = sideBarGroup.appendFrame();
    sideFrame.setActions(sideBar.getFrame(1).getActions());
    
    int sideBarYPad = settings.getSideBarInsets().top;
    int sideBarYPadBtm = settings.getSideBarInsets().bottom;
    int sideBarXPad = settings.getSideBarInsets().right;
    
    // The side image fills the movie height minus the top and bottom insets, and its middle is
    // stretched by the cap heights less. For 150, insets 20 and 10, and 6-high caps, the image is
    // 120 high with the middle 108 high at y 6 and the bottom cap at y 114. The caps are drawn
    // last, so they cover any overlap.
    BufferedImage sideImage = new BufferedImage(sideBarImg.getWidth(),movieHeight - sideBarYPad - sideBarYPadBtm,BufferedImage.TYPE_INT_ARGB);
    BufferedImage scaleSideBar = ImageShapes.scaleImage(sideBarImg,sideBarImg.getWidth(),movieHeight - sideBarYPad - sideBarYPadBtm -sideBarTop.getHeight() - sideBarBottom.getHeight());
    
    g = sideImage.getGraphics();
    g.drawImage(scaleSideBar,0,sideBarTop.getHeight(),null);
    
    g.drawImage(sideBarTop,0,0,null);
    g.drawImage(sideBarBottom,0,sideImage.getHeight()-sideBarBottom.getHeight(),null);
    g.dispose();
    
    BufferedImage sideBarSlat = ImageShapes.expandBorder(sideImage,1);
    
    Shape sideBarShape = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(sideBarSlat, 5, true), sideBarSlat.getWidth(), sideBarSlat.getHeight());
    
    BufferedImage upSlat = ImageShapes.expandBorder(sideBarUpImg,1);
    // The three button images each become a one-layer button. The same shape serves every layer
    // argument given as true.
    upButton.addLayer(ImageUtil.shapeForImage(ImageUtil.createLosslessImage(upSlat,5,true),upSlat.getWidth(),upSlat.getHeight()),new Transform(0,0),null,1,true,true,true,true);
    
    BufferedImage overSlat = ImageShapes.expandBorder(sideBarOverImg,1);
    overButton.addLayer(ImageUtil.shapeForImage(ImageUtil.createLosslessImage(overSlat,5,true),overSlat.getWidth(),overSlat.getHeight()),new Transform(0,0),null,1,true,true,true,true);
    
    BufferedImage downSlat = ImageShapes.expandBorder(sideBarDownImg,1);
    downButton.addLayer(ImageUtil.shapeForImage(ImageUtil.createLosslessImage(downSlat,5,true),downSlat.getWidth(),downSlat.getHeight()),new Transform(0,0),null,1,true,true,true,true);
    
    sideFrame.placeSymbol(sideBarShape,0,0);
    // The up button sits just under the top inset. The down button is wrapped in an unnamed sprite
    // placed directly below the up image. The over button's y is movieHeight - overHeight + 1 -
    // bottom inset.
    sideFrame.placeMovieClip(upButton,new Transform(0,-1 + sideBarYPad),null,STRINGS[37],null);
    
    MovieClip labelSprite = new MovieClip();
    
    Frame labelFrame = labelSprite.appendFrame();
    labelFrame.placeMovieClip(downButton,new Transform(0,0),null,"",null);
    
    sideFrame.placeMovieClip(labelSprite,new Transform(0,upSlat.getHeight()),null,STRINGS[36],null);
    
    sideFrame.placeMovieClip(overButton, new Transform(0,movieHeight - overSlat.getHeight() + 1 - sideBarYPadBtm),null,STRINGS[34],null);
    
    // The side bar's x is measured back from the right edge using its width less two and the right
    // inset; for 200, an 18-wide slat and inset 4 that gives 180.
    frame.placeMovieClip(sideBarGroup,new Transform(movieWidth-(sideBarSlat.getWidth()-2+sideBarXPad),0),null,STRINGS[31],null);
    
    // A transparent strip movieWidth + 2 wide and one unit high, both filled and stroked with a
    // clear colour, is placed at the panel's origin under its own name.
    Shape shape1 = new Shape();
    shape1.defineFillStyle(new AlphaColor(0,0,0,0));
    shape1.setLeftFillStyle(1);

    shape1.defineLineStyle(0,new AlphaColor(0,0,0,0));
    shape1.setLineStyle(1);
    shape1.move(0,0);
    shape1.line(movieWidth + 2, 0.0);
    shape1.line(movieWidth + 2, 1.0);
    shape1.line(0.0,1.0);
    shape1.line(0,0);
    
    MovieClip spineBase = new MovieClip();
    spineBase.appendFrame().placeSymbol(shape1,0,0);
    
    frame.placeMovieClip(spineBase,new Transform(0.0, 0.0),null,STRINGS[28],null);
    return panel;
  }
}
