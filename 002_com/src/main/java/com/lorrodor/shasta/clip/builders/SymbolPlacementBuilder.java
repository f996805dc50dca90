/*
 * Turns an ImageViewlet into a placed movie clip. buildShape derives a scale-and-translate
 * transform from the viewlet size against the image's pixel size, adds an alpha transform when the
 * viewlet is partly transparent, and sets a cached or newly converted Shape as the symbol.
 * buildSprite then wraps that shape in a clip whose first frame runs an ActionScript block of
 * variables, arrays and event actions, and a later frame holds the shape plus a generated button.
 * onInit must run buildShape first because buildSprite casts the symbol back to Shape. The
 * viewlet's behavior class decides the hidden flag and frame range, which placeOnTimeline uses to
 * put the clip on frame 2 or between its start and end frames.
 */
package com.lorrodor.shasta.clip.builders;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.structs.AlphaTransform;
import com.lorrodor.shasta.flash.FlashImageUtil;
import com.lorrodor.shasta.flash.ShapeFactory;
import com.lorrodor.shasta.actions4.SpriteActionWriter;
import com.lorrodor.shasta.flash.builder.ElementClip;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.view.ZoomLevel2;
import com.lorrodor.shasta.view.Window2;

import org.apache.log4j.Logger;

public class SymbolPlacementBuilder extends SymbolPlacement
{
    // log4j
    private static Logger log;

    /**
     * Pool entry 0, the same prefix placeOnTimeline puts before the bounds name to form instance
     * names.
     */
    protected final String symbolClassName = com.lorrodor.shasta.clip.builders.SymbolPlacementBuilder.strings8[0];

    /**
     @param movieBuilder The MovieBuilder
     @param bounds The Node object
     */
    public SymbolPlacementBuilder(ElementClip movieBuilder,
                                  Node bounds) throws Exception
    {
        super(movieBuilder, bounds);
    }

    @Override
    protected void onInit() throws Exception
    {
        buildShape();
        buildSprite();
    }

    protected void buildShape() throws Exception
    {
        // build the underlying shape from the image
        ImageViewlet vlet = (ImageViewlet)getBounds();
        // The cast requires the bounds to be an ImageViewlet.
        Shape s;
        double propertyX = vlet.getPosX();
        double propertyY = vlet.getPosY();
        double scaleX = vlet.getWidth();
        double scaleY = vlet.getHeight();

        // The scale is the viewlet's drawn size over the image's pixel size. For example, width
        // 200 over a 100-pixel image gives sX 2.0.
        double sX = scaleX / (double)vlet.getImage().getImage().getWidth();
        double sY = scaleY / (double)vlet.getImage().getImage().getHeight();

        setTransform(new Transform( sX, sY,
                                    /*angle*/ 0.0,
                                    /*skew*/ 0.0,
                                    propertyX,
                                    propertyY));
        double alpha = vlet.getAlpha();

        // Only alpha below 1.0 sets an alpha transform. Alpha 0.5 gives (int)127.5 - 255 = -128 as
        // the last argument, and full opacity leaves the alpha transform unset.
        if (alpha < 1.0) {
            setAlphaTransform(new AlphaTransform(0, 0, 0, (int)(alpha * 255) - 255));
        }

        // get a shape from the cache
        s = (Shape)ElementClip.getCache().get(vlet.getImage().getName());

        if (s == null) {
            String nam =  vlet.getImage().getName();

            SHASTA_BRANCH:
            {
                // Four pool names are matched case-insensitively. For these, FULL orientation uses
                // toShape, and any other orientation uses toJpegShape with true. When stopFlag is
                // zero, the break skips the generic conversion below.
                if (nam.equalsIgnoreCase(strings8[3])
                    || nam.equalsIgnoreCase(strings8[2])
                    || nam.equalsIgnoreCase(strings8[4])
                    || nam.equalsIgnoreCase(strings8[6]))
                {
                    if (this.movieBuilder.getSettings().getOrientation() == ZoomLevel2.FULL ) { 
                        s = ShapeFactory.toShape(vlet.getImage(), movieBuilder.getSettings().getOrientation(), true);
                        // With a nonzero stopFlag, the toShape result is replaced by a JPEG shape.
                        if (LoggerFactory.stopFlag != 0) {
                            s = ShapeFactory.toJpegShape(vlet.getImage(), movieBuilder.getSettings().getOrientation(), true);
                        }
                    }
                    else {
                        s = ShapeFactory.toJpegShape(vlet.getImage(), movieBuilder.getSettings().getOrientation(), true);
                    }

                    log.debug( com.lorrodor.shasta.clip.builders.SymbolPlacementBuilder.strings8[1] + vlet.getImage().getName());
                    if (LoggerFactory.stopFlag == 0)
                        break SHASTA_BRANCH;
                }

                // Names that match none of the four, or any name when stopFlag is nonzero, reach
                // this conversion, which passes false as the last argument.
                ZoomLevel2 sca = getMovieBuilder().getSettings().getOrientation();
                
                s = ShapeFactory.toJpegShape(vlet.getImage(), sca, false);

                log.debug( com.lorrodor.shasta.clip.builders.SymbolPlacementBuilder.strings8[5] + vlet.getImage().getName());
            }

            // The new shape is stored under the image name so later viewlets with the same image
            // hit the cache.
            ElementClip.getCache().put(vlet.getImage().getName(), s);
        }

        setSymbol( s);
    }

    protected void buildSprite() throws Exception
    {
      ImageViewlet vlet = (ImageViewlet)getBounds();
      Shape s = (Shape)getSymbol();
      // Sets the inherited movieContext and sourceInfo fields before the clip is built.
      movieContext = movieBuilder.getSettings();
      sourceInfo = movieContext.getBounds();

      STRINGZRECALL_BRANCH:
      {
        // ResetOffsetRule marks the clip shown and leaves the frames unchanged. With stopFlag zero
        // the later behavior checks are skipped, and a behavior matching none of the three classes
        // leaves the hidden flag and frames as they were.
        if (vlet.getBehavior() instanceof com.lorrodor.shasta.behavior.ResetOffsetRule ) {
            setHidden(false);
            if (LoggerFactory.stopFlag == 0)
                break STRINGZRECALL_BRANCH; 
        }

        if (vlet.getBehavior() instanceof com.lorrodor.shasta.behavior.NoopSizeRule) {
            setHidden(true);
            // Start is the viewlet's offset plus its parent's start, and end adds the viewlet's
            // span. For example, offset 5, parent start 10 and span 20 give frames 15 to 35.
            setStartFrame(vlet.getStartOffset() + vlet.getParent().getStartOffset() );
            setEndFrame(getStartFrame() + vlet.getSpan() );
            if (LoggerFactory.stopFlag == 0)
                break STRINGZRECALL_BRANCH; 
        }

        if (vlet.getBehavior() instanceof com.lorrodor.shasta.behavior.OffsetClampTool) {
            setHidden(true);
            setStartFrame(vlet.getStartOffset() + vlet.getParent().getStartOffset() );
            // Inside a Window2 parent, the end is the parent's end offset; otherwise it is the
            // parent's span. The span case also applies with a nonzero stopFlag.
            if (vlet.getParent() instanceof Window2 ) {
                setEndFrame(vlet.getParent().getEndOffset() );

                if (LoggerFactory.stopFlag != 0)
                    setEndFrame(vlet.getParent().getSpan() );

            } else{
                setEndFrame(vlet.getParent().getSpan() );
            }

        }
      }

            // The clip receives two frames, or three when shown: the action block, an optional
            // frame with unlock-template actions, and the shape-plus-button frame.
            MovieClip clp = new MovieClip();

        Frame frm = clp.appendFrame();
        Actions actions = frm.actions(8);
        // set timeline object to variable
        actions.setObjectToVariable( com.lorrodor.shasta.clip.builders.SymbolPlacementBuilder.strings8[10] , com.lorrodor.shasta.clip.builders.SymbolPlacementBuilder.strings8[8] );
        actions.setActionscriptVariable( com.lorrodor.shasta.clip.builders.SymbolPlacementBuilder.strings8[23] , com.lorrodor.shasta.clip.builders.SymbolPlacementBuilder.strings8[11] );

        // The value chosen here depends only on isHidden, which the behavior checks above have
        // just settled.
        String obtype = isHidden() ? com.lorrodor.shasta.clip.builders.SymbolPlacementBuilder.strings8[17] : com.lorrodor.shasta.clip.builders.SymbolPlacementBuilder.strings8[15] ;
        
        actions.setActionscriptVariable( com.lorrodor.shasta.clip.builders.SymbolPlacementBuilder.strings8[14] , obtype);
        // scripted start and end frame
        actions.setActionscriptVariable( com.lorrodor.shasta.clip.builders.SymbolPlacementBuilder.strings8[7] , frameFor(getStartFrame() ));
        actions.setActionscriptVariable( com.lorrodor.shasta.clip.builders.SymbolPlacementBuilder.strings8[21] , frameFor(getEndFrame() ));
        actions.setActionscriptVariable( com.lorrodor.shasta.clip.builders.SymbolPlacementBuilder.strings8[22] , false);

        actions.createArray( com.lorrodor.shasta.clip.builders.SymbolPlacementBuilder.strings8[19] );
        actions.createArray( com.lorrodor.shasta.clip.builders.SymbolPlacementBuilder.strings8[20] );
        actions.createArray( com.lorrodor.shasta.clip.builders.SymbolPlacementBuilder.strings8[26] );

        // Variables are applied only when the first list exists and has children. Otherwise pool
        // variable 25 is set to false.
        if (vlet.getFirstList() != null && vlet.getFirstList().getChildren().size() > 0) {
            applyVariables(actions);

            if (LoggerFactory.stopFlag != 0)
                actions.setActionscriptVariable( com.lorrodor.shasta.clip.builders.SymbolPlacementBuilder.strings8[25] , false);

        }
        else {
            actions.setActionscriptVariable( com.lorrodor.shasta.clip.builders.SymbolPlacementBuilder.strings8[25] , false );
        }

        // A Window2 parent sets pool variable 18 to true and pool variable 13 to false. Any other
        // parent, and a Window2 parent when stopFlag is nonzero, gets the other string, false, and
        // the hidden flag.
        if (vlet.getParent() instanceof Window2) {
            actions.setActionscriptVariable( com.lorrodor.shasta.clip.builders.SymbolPlacementBuilder.strings8[24] , com.lorrodor.shasta.clip.builders.SymbolPlacementBuilder.strings8[16]);
            actions.setActionscriptVariable( com.lorrodor.shasta.clip.builders.SymbolPlacementBuilder.strings8[18] , true );

            actions.setActionscriptVariable( com.lorrodor.shasta.clip.builders.SymbolPlacementBuilder.strings8[13] , false);

            if (LoggerFactory.stopFlag != 0) {

                actions.setActionscriptVariable( com.lorrodor.shasta.clip.builders.SymbolPlacementBuilder.strings8[24] , com.lorrodor.shasta.clip.builders.SymbolPlacementBuilder.strings8[9]);
                actions.setActionscriptVariable( com.lorrodor.shasta.clip.builders.SymbolPlacementBuilder.strings8[18] , false );

                actions.setActionscriptVariable( com.lorrodor.shasta.clip.builders.SymbolPlacementBuilder.strings8[13] , isHidden());
            }
        }
        else {
            actions.setActionscriptVariable( com.lorrodor.shasta.clip.builders.SymbolPlacementBuilder.strings8[24] , com.lorrodor.shasta.clip.builders.SymbolPlacementBuilder.strings8[9]);
            actions.setActionscriptVariable( com.lorrodor.shasta.clip.builders.SymbolPlacementBuilder.strings8[18] , false );

            actions.setActionscriptVariable( com.lorrodor.shasta.clip.builders.SymbolPlacementBuilder.strings8[13] , isHidden());
        }

        // write the clip event actions
        SpriteActionWriter atracker = new SpriteActionWriter( getMovieBuilder());
        atracker.writeSpriteActions(vlet, actions, 5);
        atracker.writeSpriteActions(vlet, actions, 6);
        atracker.writeSpriteActions(vlet, actions, 8);

        actions.end();
        actions.done();

        frm = clp.appendFrame();

        // A shown clip gets frame 1 of the unlock template's actions on frame 2, which pushes the
        // shape to frame 3.
        if (isShown()) {
            // set the source element clip button actions
            frm.setActions(movieBuilder.getContext().getUnlockTemplate().getFrame(1).getActions());
            frm = clp.appendFrame();
        }

        // put the shape and its button on this frame
        frm.placeSymbol(s, 0, 0);
        frm.placeMovieClip(FlashImageUtil.makeButton(getMovieBuilder().getContext(), s),
            new Transform(0.0, 0.0), null, com.lorrodor.shasta.clip.builders.SymbolPlacementBuilder.strings8[12], null );

        // set the button clip actions
        frm.setActions( getMovieBuilder().getContext().getMovie().getFrame(1).getActions());

        // Only hidden clips get a trailing stop frame.
        if (isHidden())
            clp.appendFrame().stop();
        
        setSymbol( clp);
    }

    @Override
    public void placeOnTimeline()
    {
        // place the symbol clip on the timeline
        ElementClip movBuilder = getMovieBuilder();

        // A shown clip goes on frame 2, with frames appended until there are at least two. With
        // stopFlag zero the method returns after that placement; otherwise it also goes through
        // the start/end placement below.
        if (isShown()) {
            // put it on the second frame, adding frames as necessary
            while (movBuilder.getFrameCount() < 2) {
                movBuilder.appendFrame();
                if (LoggerFactory.stopFlag != 0)
                   return;
                if (LoggerFactory.stopFlag != 0)
                    break; 
            }

            Frame frm = movBuilder.getFrame(2 );

            if (frm == null)
                frm = movBuilder.appendFrame();

            frm.placeMovieClip(getSymbol(), getTransform(), getAlphaTransform(),
                               com.lorrodor.shasta.clip.builders.SymbolPlacementBuilder.strings8[0] + getBounds().getName(), null);

            if (LoggerFactory.stopFlag == 0)
                return;
        }

        // get the starting and ending frames for using this symbol clip
        int startFrm = frameFor(getStartFrame());
        int endFrmA = frameFor(getEndFrame());

        // Equal start and end frames move the end one frame later, so an instance placed on frame
        // 7 is removed on frame 8 and stays visible for one frame.
        if (startFrm == endFrmA)
            endFrmA++;

        // add frames as necessary
        while (movBuilder.getFrameCount() < endFrmA) {
            movBuilder.appendFrame();
            if (LoggerFactory.stopFlag != 0)
                return;
        }

        // get the frame whereat we need to place the symbol representing
        // this component
        Frame frame = movBuilder.getFrame(startFrm);

        // put it in its position on the start frame
        // with a unified name
        Instance ins = frame.placeMovieClip(getSymbol(),
                               getTransform(),
                               getAlphaTransform(),
                               com.lorrodor.shasta.clip.builders.SymbolPlacementBuilder.strings8[0] + getBounds().getName(), null);

        // In a Window2 parent the instance is removed on its end frame without the bounds check
        // below. With stopFlag zero that ends the method.
        if (getBounds().getParent() instanceof Window2 ) {

            // remove it on the end frame
            Frame endFrm = movBuilder.getFrame(endFrmA );

            endFrm.remove(ins);

            if (LoggerFactory.stopFlag == 0)
                return;
        }

        Frame endFrm;
        // remove it on the end frame if that lies within the clip
        if (endFrmA < movieBuilder.getEstimatedFrames() && (endFrm = movBuilder.getFrame(endFrmA )) != null)
          {
            endFrm.remove(ins);
          }
    }

    private static final String[] strings8;
    
    static {
      // Fills all 27 slots in order. j steps from -1 through 25, each case stores the decoded
      // string in ds[i] and moves to the next slot, and case 25 writes slot 26 and leaves the
      // loop.
      String [] ds = new String [27];

      int i = 0;
      String str = "";
      int j = -1;

      while (true) {
        String s1 = decode(str);
        str = s1;
        switch (j) {
          case 25: ds[i] = str;
                  break;
          case 24: ds[i] = str;
                  i = 26;
                  str = "";
                  j = 25;
                  continue;
          case 23: ds[i] = str;
                  i = 25;
                  str = "";
                  j = 24;
                  continue;
          case 22: ds[i] = str;
                  i = 24;
                  str = "";
                  j = 23;
                  continue;
          case 21: ds[i] = str;
                  i = 23;
                  str = "";
                  j = 22;
                  continue;
          case 20: ds[i] = str;
                  i = 22;
                  str = "";
                  j = 21;
                  continue;
          case 19: ds[i] = str;
                  i = 21;
                  str = "";
                  j = 20;
                  continue;
          case 18: ds[i] = str;
                  i = 20;
                  str = "";
                  j = 19;
                  continue;
          case 17: ds[i] = str;
                  i = 19;
                  str = "";
                  j = 18;
                  continue;
          case 16: ds[i] = str;
                  i = 18;
                  str = "";
                  j = 17;
                  continue;
          case 15: ds[i] = str;
                  i = 17;
                  str = "";
                  j = 16;
                  continue;
          case 14: ds[i] = str;
                  i = 16;
                  str = "";
                  j = 15;
                  continue;
          case 13: ds[i] = str;
                  i = 15;
                  str = "";
                  j = 14;
                  continue;
          case 12: ds[i] = str;
                  i = 14;
                  str = "";
                  j = 13;
                  continue;
          case 11: ds[i] = str;
                  i = 13;
                  str = "";
                  j = 12;
                  continue;
          case 10: ds[i] = str;
                  i = 12;
                  str = "";
                  j = 11;
                  continue;
          case 9: ds[i] = str;
                  i = 11;
                  str = "";
                  j = 10;
                  continue;
          case 8: ds[i] = str;
                  i = 10;
                  str = "";
                  j = 9;
                  continue;
          case 7: ds[i] = str;
                  i = 9;
                  str = "";
                  j = 8;
                  continue;
          case 6: ds[i] = str;
                  i = 8;
                  str = "";
                  j = 7;
                  continue;
          case 5: ds[i] = str;
                  i = 7;
                  str = "";
                  j = 6;
                  continue;
          case 4: ds[i] = str;
                  i = 6;
                  str = "";
                  j = 5;
                  continue;
          case 3: ds[i] = str;
                  i = 5;
                  str = "";
                  j = 4;
                  continue;
          case 2: ds[i] = str;
                  i = 4;
                  str = "";
                  j = 3;
                  continue;
          case 1: ds[i] = str;
                  i = 3;
                  str = "";
                  j = 2;
                  continue;
          case 0: ds[i] = str;
                  i = 2;
                  str = ""; 
                  j = 1;
                  continue;
          default: ds[i] = str;
                   i = 1;
                   str = "";
                   j = 0;
                   continue;
        }
        break;
      }
      strings8 = ds;
      log = LoggerFactory.getLogger(decode(""));
    }

    // reverses the string pool encoding
    private static String decode(String str) {
        // Same scheme as the other builder but with different keys. A single char is XORed once
        // extra, each char is XORed by a key chosen by index mod 5, and the result is interned.
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
          chars[0] ^= 0x6e;
        }
        for (int k = 0, l = chars.length; k < l; k++) {
          char c = chars[k];
          switch (k % 5) {
            case 0: chars[k] = (char)(c ^ 0x66); break;
            case 1: chars[k] = (char)(c ^ 0x11); break;
            case 2: chars[k] = (char)(c ^ 0x3a); break;
            case 3: chars[k] = (char)(c ^ 0x3f); break;
            default: chars[k] = (char)(c ^ 0x6e); break;
          }
        }
        return (new String(chars)).intern();
    }

}
