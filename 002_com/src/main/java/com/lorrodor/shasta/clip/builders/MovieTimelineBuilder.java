/*
 * Builds a hidden movie clip symbol for a connector-tool timeline group. The clip's first frame
 * sets two ActionScript variables and stops. Each CurvePoint child then becomes a shape instance
 * moved frame by frame along its curve toward the next node, and each PanelView child attaches
 * streamed MP3 blocks starting at its frame. onInit drives buildTimeline, which appends frames as
 * children need them, ends with a stopping frame and hands the clip to setSymbol. Sound header and
 * blocks are loaded once per builder into fields, and symbolInstance carries the last placed
 * instance from one placeTween call to the next.
 */
package com.lorrodor.shasta.clip.builders;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.lorrodor.shasta.flash.FlashImageUtil;
import com.lorrodor.shasta.flash.MovieExporter;
import com.lorrodor.shasta.flash.builder.ElementClip;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.PanelView;
import com.lorrodor.shasta.view.Scale;
import com.lorrodor.shasta.view.ConnectorTool;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class MovieTimelineBuilder extends SymbolPlacement
{
    // log4j
    private static Logger log;
    
    /**
     @param movbuilder The MovieBuilder
     @param bounds The Node object
     */
    public MovieTimelineBuilder(ElementClip movbuilder,
                                Node bounds) throws Exception
    {
        super(movbuilder, bounds);
    }

    @Override
    protected void onInit() throws Exception
    {
        buildTimeline();
    }

    protected void buildTimeline() throws Exception
    {
        // The cast requires the bounds node to be a ConnectorTool; any other node type throws
        // ClassCastException before anything is built.
        ConnectorTool timelineGroup = (ConnectorTool)getBounds();

        // set up the timeline placement information
        setHidden(true);
        setStartFrame(timelineGroup.getStartOffset());
        setEndFrame(timelineGroup.getEndOffset());

        // a "do nothing" transform
        setTransform(new Transform(0.0, 0.0));
            
        MovieClip timelineClip = new MovieClip();
        
        Frame frame = timelineClip.appendFrame();
        // The first frame's action block sets two variables and stops playback, so the clip rests
        // on frame 1 until a script moves it.
        Actions actions = frame.actions(8);
        actions.setActionscriptVariable(com.lorrodor.shasta.clip.builders.MovieTimelineBuilder.strings7[ 5] , com.lorrodor.shasta.clip.builders.MovieTimelineBuilder.strings7[ 2] );
        actions.setActionscriptVariable(com.lorrodor.shasta.clip.builders.MovieTimelineBuilder.strings7[ 4] , true);
        actions.stop();
        actions.end();
        actions.done();

        // now let's start building up some tweens

        try {
            // A NullPointerException from any child stops the loop and skips the remaining
            // children. It is logged with the builder depth and group name, and the clip is still
            // finished and set as the symbol.
            for (Iterator i = timelineGroup.getChildren().iterator(); i.hasNext(); ) {
                Node node = (Node)i.next();

                // Children that are neither CurvePoint nor PanelView are skipped without any
                // frames being added.
                if (node instanceof CurvePoint)
                    placeTween(timelineClip, timelineGroup, (CurvePoint)node);

                else if (node instanceof PanelView)
                    placeSound(timelineClip, (PanelView)node);
            }
        }
        catch (NullPointerException npe) {
            // log the reason for this exception
            MovieExporter.logError(com.lorrodor.shasta.clip.builders.MovieTimelineBuilder.strings7[3] + movieBuilder.getDepth() + com.lorrodor.shasta.clip.builders.MovieTimelineBuilder.strings7[1] + timelineGroup.getName() + com.lorrodor.shasta.clip.builders.MovieTimelineBuilder.strings7[0]);
        }

        // finish it all off
        frame = timelineClip.appendFrame();
        // The closing frame stops playback, so the clip never loops back to frame 1 on its own.
        frame.stop();
        
        setSymbol( timelineClip);
    }

    /**
     * Converts the child's start and end offsets to frames with frameFor. The shape is looked up
     * in the shared cache by handle name, converted on a miss, and then stored back.
     */
    private void placeTween(MovieClip clip, ConnectorTool parent, CurvePoint child)
    {
        int StartFrame = frameFor(child.getStartOffset());
        int EndFrame = frameFor(child.getEndOffset());
        
        // get a shape from the cache
        Shape shap = (Shape)ElementClip.getCache().get(child.getHandle().getName());
        if (shap == null) {
            shap = FlashImageUtil.shapeFromSource(child.getHandle(),
                                                 Scale.HIGH, true);
        }
        ElementClip.getCache().put(child.getHandle().getName(), shap);
        
        // offset and point are both the child's position, so point minus offset is zero and the
        // base placement lands at (-3, -3). Later positions along the curve are relative to the
        // child. For example, a child at (100, 50) with a curve point at (130, 70) is placed at
        // (27, 17).
        Point offset = child.getPosition();
        Point point = child.getPosition();

        CurvePoint nextBlock = parent.findNextNode( child);
        if (nextBlock != null) {
            // we have to do a tween
            Point endPoint = nextBlock.getPosition();

            // Frames are appended until the count reaches EndFrame, so every frame the tween
            // alters below exists.
            while (clip.getFrameCount() < EndFrame) {
                clip.appendFrame();
            }

            // The first node of the group is also placed on frame 2, and that instance becomes
            // symbolInstance before the remove on StartFrame.
            if (parent.getFirstNode() == child) {
                // the first block is also placed on the second frame
                symbolInstance = clip.getFrame(2).placeSymbol(shap, point.x - offset.x - 3, point.y - offset.y - 3 );
            }
            
            clip.getFrame(StartFrame).remove(symbolInstance);
            // place the instance for later alteration
            symbolInstance = clip.getFrame(StartFrame).placeSymbol(shap, point.x - offset.x - 3, point.y - offset.y - 3 );

            // when is the fraction of the span covered so far. With StartFrame 10 and EndFrame 20,
            // frame 15 gives 0.5, which pointAt maps to a point on the child's curve.
            for (int i = StartFrame + 1; i < EndFrame; i++) {
                double when = (double)(i - StartFrame) / (double)(EndFrame - StartFrame);
                Point2D start = ConnectorTool.pointAt( child, when);
                
                clip.getFrame(i).alter(symbolInstance, (int)start.getX() - offset.x - 3, (int)start.getY() - offset.y - 3 );
            }

            // The last frame snaps the instance exactly to the next node's position rather than to
            // a computed curve point.
            clip.getFrame(EndFrame).alter(symbolInstance, endPoint.x - offset.x - 3, endPoint.y - offset.y - 3 );
        }
        else {
            // no following block: just place the symbol on the start frame
            clip.getFrame(StartFrame).remove(symbolInstance);
            symbolInstance = clip.getFrame(StartFrame).placeSymbol(shap, point.x - offset.x - 3, point.y - offset.y - 3 );
        }
    }

    private void placeSound(MovieClip clip, PanelView child)
        throws IOException
    {
        // Frames are padded only up to EndFrame. The sound blocks are then written one per
        // consecutive frame starting at StartFrame.
        int StartFrame = frameFor(child.getStartOffset());
        int EndFrame = frameFor(child.getEndOffset());

        while (clip.getFrameCount() < EndFrame)
            clip.appendFrame();

        // The system resource is read and split into blocks at the movie's frame rate only on the
        // first sound child. Later PanelView children reuse soundHeader and soundBlocks. The
        // inherited movieContext and sourceInfo fields are set here as a side effect.
        if (soundHeader == null) {
            InputStream src = ClassLoader.getSystemResource(com.lorrodor.shasta.clip.builders.MovieTimelineBuilder.strings7[6] ).openStream();
            
            movieContext = movieBuilder.getSettings();
            sourceInfo = movieContext.getBounds();
            soundBlocks = new ArrayList<byte []>();
            soundHeader = MP3Helper.streamingBlocks( src, sourceInfo.getFrameRate(), soundBlocks);
            src.close();
        }

        clip.getFrame(StartFrame).setSoundHeader(soundHeader);
        int frm = StartFrame;

        for (Iterator i = soundBlocks.iterator(); i.hasNext(); ) {
            byte [] sndBlock = (byte [])i.next();
            
            clip.getFrame(frm++).setSoundData(sndBlock);
        }
    }

    /**
     * Places this symbol at depth 63999 through the inherited placement. The builder's previous
     * available depth is restored afterwards, so later symbols continue from where they were.
     */
    @Override
    public void placeOnTimeline()
    {
        // save off the current available depth so we can
        // restore it after placing this symbol.  we want to
        // use a really high depth here
        int oldDepth = movieBuilder.getAvailableDepth();
        movieBuilder.setAvailableDepth(64000 - 1);

        super.placeOnTimeline();

        // restore the original available depth
        movieBuilder.setAvailableDepth(oldDepth);
    }
    
    /**
     * Filled once by placeSound and reused for every sound child of this builder.
     */
    private ArrayList<byte []> soundBlocks;
    /**
     * The instance most recently placed by placeTween; the next tween removes it from its own
     * start frame before placing a fresh one.
     */
    private Instance symbolInstance;
    private SoundStreamHead soundHeader;
    private static final String[] strings7;
    
    static {
      // Each pass decodes the current string into ds[i], then sets the next slot and the next
      // case. j runs from -1 through 5, so slots 0 to 6 are filled in order, and case 5 writes
      // slot 6 and leaves the loop. The logger is created only after the array is assigned.
      String [] ds = new String [7];

      int i = 0;
      String str = "";
      int j = -1;

      while (true) {
        String s1 = decode(str);
        str = s1;
        switch (j) {
          case 5: ds[i] = str;
                  break;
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
      strings7 = ds;
      log = LoggerFactory.getLogger(decode(""));
    }

    // reverses the string pool encoding
    private static String decode(String str) {
        // A single-character string gets an extra XOR on its only char first. Each char is then
        // XORed with one of five keys chosen by its index mod 5, and the result is interned so
        // equal strings share one instance.
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
          chars[0] ^= 0x6c;
        }
        for (int k = 0, l = chars.length; k < l; k++) {
          char c = chars[k];
          switch (k % 5) {
            case 0: chars[k] = (char)(c ^ 0x76); break;
            case 1: chars[k] = (char)(c ^ 0x1d); break;
            case 2: chars[k] = (char)(c ^ 0x71); break;
            case 3: chars[k] = (char)(c ^ 0x6); break;
            default: chars[k] = (char)(c ^ 0x6c); break;
          }
        }
        return (new String(chars)).intern();
    }
    
}
