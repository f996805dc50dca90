/*
 * Builds the Flash movie clip symbol for one media item of a diagram and places it on the frames
 * of the parent movie. buildContent, run from initialize, reads the MovieItem source info and sets
 * the locked state and start/end frames from its constraint rule. It then assembles a MovieClip
 * from a first frame of ActionScript variables, the media frames (from the item's own movie or
 * from the context's wrapper clip), and a last frame holding either the context's dev-mode actions
 * or a stop. Probing media can fail and show a BackgroundLoader dialog; the outcome is kept in
 * static flags shared by every builder until resetFlags is called. placeSymbol then puts the
 * symbol on frame 2 when the system flag is set, or across its computed start/end frames
 * otherwise.
 */
package com.lorrodor.shasta.export.textfield;

import com.lorrodor.shasta.clip.builders.BackgroundLoader;
import com.lorrodor.shasta.app.Application;
import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Symbol;
import com.cyravik.flash.movie.Transform;
import com.cyravik.util.Sniffer;
import com.lorrodor.shasta.action4.DurationAction;
import com.lorrodor.shasta.rules.FlaggedLinkRule;
import com.lorrodor.shasta.rules.LinkRule;
import com.lorrodor.shasta.rules.NoopRule;
import com.lorrodor.shasta.rules.ResetRule;
import com.lorrodor.shasta.rules.ShiftLengthAction;
import com.lorrodor.shasta.rules.ZeroPositionRule;
import com.lorrodor.shasta.rules.ZeroRule;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.MovieItem;
import com.lorrodor.shasta.util.SwfInfoReader;
import com.lorrodor.shasta.util.LogConfig;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import com.lorrodor.shasta.display.flash.MovieElement;
import com.lorrodor.shasta.diagram.Node;

public class MediaClipBuilder extends SymbolPlacement {
    /**
     * Assigned in the static initializer after the string table is filled; used only for debug
     * output.
     */
    private static Logger log6;
    
    /**
     * Instance-name prefix; placeSymbol builds instance names from strings[0] directly, which
     * holds the same value.
     */
    protected final String              clipNamePrefix =strings[0];

    /**
     * Set from the dialog's isDirty result; while true, later media failures in any builder skip
     * the dialog and act only on the cancelled/failed values already recorded.
     */
    private static boolean               dialogShown=false;
    
    /**
     * Static, so one cancel or failure affects every later builder until resetFlags runs.
     */
    private static boolean               cancelled=false;
    private static boolean               failed=false;
    
    public MediaClipBuilder(MovieElement element,Node context) throws Exception{
        super(element,context);
    }
    
    
    
    /**
     * Whether one of the media sniffing dialogs reported a cancellation.
     */
    public static boolean isCancelled() {
        return cancelled;
    }
    
    /**
     * Clears all three shared flags so the next media failure can show the dialog again and
     * symbols are no longer suppressed by an earlier outcome.
     */
    public static void resetFlags() {
        cancelled=false;
        failed=false;
        dialogShown=false;
    }

    @Override
    protected void initialize() throws Exception {
        buildContent();
    }
    
    protected void buildContent() throws Exception {
        MovieItem item = (MovieItem)getSourceInfo();
        
        // The constraint fixes timing: ZeroPositionRule leaves the clip unlocked with no frames
        // set, ShiftLengthAction runs to the parent's end, and any other rule spans the item's own
        // length; e.g. item start 10, parent start 100 and length 50 give frames 110 to 160.
        if (item.getConstraint() instanceof ZeroPositionRule) {
            setLocked(false);
        } else if (item.getConstraint() instanceof ShiftLengthAction) {
            setLocked(true);
            // Item start is relative to the parent; e.g. item start 5 and parent start 20 give 25,
            // and a ContainerShape parent ending at 300 gives end 300, while other parents use
            // their length as the end value.
            setStartFrame(item.getStart() + item.getParent().getStart());
            if (item.getParent() instanceof ContainerShape) {
                setEndFrame(item.getParent().getEnd());
            } else 
                setEndFrame(item.getParent().getLength());
        } else {
            setLocked(true);
            setStartFrame(item.getStart() + item.getParent().getStart());
            setEndFrame(getStartFrame() + item.getLength());
        }
        
        // Mode 0 unscripted items reuse their own movie's frames, scaled so the clip fills the
        // item box; e.g. a 200x100 item over a 400x400 movie gives scales 0.5 and 0.25.
        if (item.getMode()==0 && !item.isScripted()) {
            Movie movie = item.getMovie().getMovie();
            double x = item.getWidth() / (double)movie.getWidth();
            double y = item.getHeight() / (double)movie.getHeight();
            
            MovieClip clip = new MovieClip();
            Frame frame1 = clip.appendFrame();
            // The first frame only sets variables from the application system flag, the lock
            // state, the loop flag and the item id.
            Actions actions = frame1.actions(8);

            actions.setActionscriptVariable(strings[16],strings[29]);
            
            actions.setActionscriptVariable(strings[12],Application.getInstance().hasSystemFlag());
            actions.setActionscriptVariable(strings[6],false);
            actions.setActionscriptVariable(strings[23],isLocked());
            actions.setActionscriptVariable(strings[27],item.isLoop());
            actions.setActionscriptVariable(strings[26], item.getId());
            actions.setActionscriptVariable(strings[20], Application.getInstance().hasSystemFlag()?strings[30]:strings[17]);
            
            // Every action block in this class is closed with end followed by done.
            actions.end();
            actions.done();
            
            // Movie frames are 1-based, so source frame i becomes clip frame i+1, after the
            // variable frame.
            for (int i=1;i<=movie.getFrameCount();i++) {
                clip.appendFrame(movie.getFrame(i));
            }
            //in dev mode the source is attached to the end of the symbol
            if (Application.getInstance().hasSystemFlag()){
                // Requires the context movie to have a frame 2 carrying actions.
                Actions devSource = getParentMovie().getContext().getMovie().getFrame(2).getActions();
                clip.appendFrame().setActions(devSource);
            } else {
                // Otherwise the final frame sets one variable to false and stops, so playback
                // halts there instead of looping back and rerunning the first frame's setup.
                Frame frame4 = clip.appendFrame();
                actions = frame4.actions(8); 
                actions.setActionscriptVariable(strings[15],false);
                
                actions.stop();
                actions.end();
                actions.done();
            }
            
            // Only the scale is changed, so the existing translation of the transform is kept.
            Transform transform = getTransform();
            
            transform.setScaleX(x);
            transform.setScaleY(y);
            
            setTransform(transform);
            setSymbol(clip);
        } else if (item.getMode()==1 || item.isScripted()) {
            // Mode 1 or scripted items take their frames from the context's wrapper clip; the
            // first-frame script describes the media to load.
            MovieClip clip = getParentMovie().getContext().getWrapperClip();
            
            // Stays 0x0 if the SWF read fails but the dialog reports neither cancel nor failure.
            Dimension dim = new Dimension();
            
            MovieClip newClip = new MovieClip();
            
            //place a script in the first frame
            Frame frame1 = newClip.appendFrame();
            Actions actions = frame1.actions(8);
            String source = item.getSource();
            // Scripted items outside mode 1 use their movie's name as the source and read pixel
            // size from its SWF file.
            if (item.getMode()!=1) {
                source = item.getMovie().getName();
                try {
                    dim = SwfInfoReader.readDimension(item.getMovie().getFile());
                } catch (IOException ioe) {
                    log6.debug(ioe.toString());
                    
                    // invokeAndWait runs the dialog on the Swing event thread and blocks this
                    // thread until it returns; isLocked maps to cancelled and isEnabled to failed.
                    if (!dialogShown) {
                        BackgroundLoader d = new BackgroundLoader(source);
                        SwingUtilities.invokeAndWait(d);
                        dialogShown = d.isDirty();
                        if (d.isLocked()) cancelled = true;
                        else if (d.isEnabled()) failed = true;
                    }

                    // With a null symbol the item produces no clip; since the flags are static,
                    // once set, every later I/O failure in any builder ends here too.
                    if (failed || cancelled) {
                        setSymbol((Symbol)null);
                        return;
                    }
                }
            } else {
                // Mode 1 treats the source as a URL and sniffs the stream for pixel size, frame
                // count and frame rate.
                URL in = new URL(item.getSource());
                Sniffer sniffer=null;
                try {
                    InputStream nin = in.openStream();
                    sniffer = new Sniffer(nin,true);
                    sniffer.sniff();
                } catch (IOException ioe) {
                    log6.debug(ioe.toString());

                    if (!dialogShown) {
                        BackgroundLoader d = new BackgroundLoader(in.toString());
                        SwingUtilities.invokeAndWait(d);
                        dialogShown = d.isDirty();
                        if (d.isLocked()) cancelled = true;
                        else if (d.isEnabled()) failed = true;
                    }
                    
                    if (failed || cancelled) {
                        setSymbol((Symbol)null);
                        return;
                    }
                }
            
                dim = new Dimension(sniffer.getMoviePixelWidth(),sniffer.getMoviePixelHeight());
                
                // Zero-length FlaggedLinkRule items take their duration from the media: millis =
                // 1000 * frames / rate, e.g. 120 frames at 12 fps gives 10000, and the end becomes
                // start plus that value; a nonzero result is also reported through DurationAction.
                if (item.getLength()==0 && item.getConstraint() instanceof FlaggedLinkRule) {
                    int millis = (int)(1000.0 * sniffer.getMovieFrameCount() / sniffer.getMovieFrameRate());
                    setEndFrame(getStartFrame() + millis);
                    if (millis!=0) {
                        DurationAction.instance.applyDuration(item,millis);
                    }
                }
            }
            
            // The created object later receives the item length as a property, in the same block.
            actions.createObject(strings[4]);
            
            actions.setActionscriptVariable(strings[14],item.getWidth());
            actions.setActionscriptVariable(strings[13],item.getHeight());
            
            actions.setActionscriptVariable(strings[7],source);
            actions.setActionscriptVariable(strings[16],strings[29]);
            
            
            //the width/height of the source object
            actions.setActionscriptVariable(strings[9],dim.width);
            // Width and height here are the media's own size, while the earlier pair is the item's
            // box size.
            actions.setActionscriptVariable(strings[25],dim.height);

            actions.setActionscriptVariable(strings[12],Application.getInstance().hasSystemFlag());
            actions.setActionscriptVariable(strings[4],strings[11],item.getLength());
            actions.setActionscriptVariable(strings[6],false);
            actions.setActionscriptVariable(strings[23],isLocked());
            actions.setActionscriptVariable(strings[27],item.isLoop());
            // The context's random flag is passed only in this mode.
            actions.setActionscriptVariable(strings[24], context.isRandom());
            actions.setActionscriptVariable(strings[26], item.getId());
            actions.setActionscriptVariable(strings[20], Application.getInstance().hasSystemFlag()?strings[30]:strings[17]);

            log6.debug(strings[5]+item.getConstraint()+strings[21]+item.getLength());

            //the type depends on the rule of the item
            if (item.getConstraint() instanceof NoopRule || item.getConstraint() instanceof LinkRule)
                actions.setActionscriptVariable(strings[28],strings[10]);
            else if (item.getConstraint() instanceof ZeroRule)
                actions.setActionscriptVariable(strings[28],strings[3]);
            else if (item.getConstraint() instanceof ResetRule)
                actions.setActionscriptVariable(strings[28],strings[8]);
            else if (item.getConstraint() instanceof ShiftLengthAction) {
                // A constraint matching none of these checks leaves the type variable unset.
                actions.setActionscriptVariable(strings[28],strings[18]);
            }

            // Stack order for a method call: argument count 0, then the object fetched by variable
            // name, then the method name; callMethod invokes it and pop discards the return value.
            actions.push(0.0);
            actions.push(strings[1]);
            actions.getVariable();
            actions.push(strings[2]);
            actions.callMethod();
            actions.pop();

            // A second zero-argument call made the same way.
            actions.push(0.0);
            actions.push(strings[22]);
            actions.getVariable();
            actions.push(strings[19]);
            actions.callMethod();
            actions.pop();

            actions.end();
            actions.done();
            
            // Wrapper frames follow the script frame, so wrapper frame i becomes clip frame i+1.
            for (int i=1;i<=clip.getFrameCount();i++) {
                newClip.appendFrame(clip.getFrame(i));
            }
            //in dev mode the source is attached to the end of the symbol
            if (Application.getInstance().hasSystemFlag()){
                Actions devSource = getParentMovie().getContext().getMovie().getFrame(2).getActions();
                newClip.appendFrame().setActions(devSource);
            } else {
                Frame frame4 = newClip.appendFrame();
                actions = frame4.actions(8); 
                actions.setActionscriptVariable(strings[15],false);
                
                actions.stop();
                actions.end();
                actions.done();
            }
            
            setSymbol(newClip);
        }
    }

    /**
     * @see com.lorrodor.shasta.export.textfield.SymbolPlacement#place()
     */
    @Override
    public void placeSymbol() {
        MovieElement movie = getParentMovie();

        // With the system flag set, start and end are ignored and the clip is placed on frame 2,
        // padding the movie to at least two frames.
        if (Application.getInstance().hasSystemFlag()) {

            while (movie.getFrameCount()<2) {
                movie.appendFrame();
            }
            Frame frame2 = movie.getFrame(2);
            // The loop above already guarantees frame 2, so this is a fallback for a null result.
            if (frame2 == null) frame2 = movie.appendFrame();
            // Instances are named by the prefix plus the item id.
            frame2.placeMovieClip(getSymbol(),getTransform(),getAlphaTransform(),strings[0]+getSourceInfo().getId(),null);
            return;
        }

        int start = computeFrameIndex(getStartFrame());
        int end = computeFrameIndex(getEndFrame());

        // A zero-span clip is stretched by two frames so it appears at all; e.g. start 5 and end 5
        // become end 7, and the loop pads the movie so that frame exists.
        if (start==end) end +=2;
        while (movie.getFrameCount()<end) {
            movie.appendFrame();
        }
        Instance instance = movie.getFrame(start).placeMovieClip(getSymbol(),getTransform(),getAlphaTransform(),strings[0]+getSourceInfo().getId(),null);
        
        // Under a ContainerShape parent the instance is always removed at the end frame.
        if (getSourceInfo().getParent() instanceof ContainerShape) {
            movie.getFrame(end).remove(instance);
            return;
        }

        //remove the instance at the end frame
        if (end < parentMovie.computeFrameCount()) {
            // Removal happens only when end falls before the parent's computed frame count;
            // otherwise the instance stays to the movie's end.
            Frame stopframe = movie.getFrame(end); 
            if (stopframe != null)
                stopframe.remove(instance);
        }
        
    }
    
/**
 * Holds ActionScript variable names and values and the instance prefix, indexed directly
 * throughout the class.
 */
private static final String[] strings;
/**
 * Single-character inputs get one extra XOR pass before the positional loop.
 */
private static char[] prepare(String s) {char[] c=s.toCharArray();if (c.length== 1) c[0]^=',';return c;};
// Decodes an obfuscated string constant.
private static String decode(String ciphertext) {
char[] c=prepare(ciphertext);
// Each character is XORed with a key picked by its position modulo 5, so the five keys repeat
// along the string; intern returns the canonical pooled instance.
for (int i=0,m=c.length;i<m;i++) {switch (i % 5) {case 0: c[i]^=111;break;case 1: c[i]^=66;break;case 2: c[i]^=113;break;case 3: c[i]^=40;break;default: c[i]^=',';break;}}
return new String(c).intern();}
static {
// Indices 0 through 30 match every reference in the class; the logger is created last, so the
// table is ready first.
strings=new String[31];
strings[0]=decode("");
strings[1]=decode("");
strings[2]=decode("");
strings[3]=decode("");
strings[4]=decode("");
strings[5]=decode("");
strings[6]=decode("");
strings[7]=decode("");
strings[8]=decode("");
strings[9]=decode("");
strings[10]=decode("");
strings[11]=decode("");
strings[12]=decode("");
strings[13]=decode("");
strings[14]=decode("");
strings[15]=decode("");
strings[16]=decode("");
strings[17]=decode("");
strings[18]=decode("");
strings[19]=decode("");
strings[20]=decode("");
strings[21]=decode("");
strings[22]=decode("");
strings[23]=decode("");
strings[24]=decode("");
strings[25]=decode("");
strings[26]=decode("");
strings[27]=decode("");
strings[28]=decode("");
strings[29]=decode("");
strings[30]=decode("");
log6=LogConfig.getLogger(decode(""));
}
}
