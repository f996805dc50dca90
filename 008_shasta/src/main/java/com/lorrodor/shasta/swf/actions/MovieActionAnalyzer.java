/*
 * Classifies a movie's playback from its actions. scanFrames walks the main timeline frame by
 * frame, and scanMovieClips walks placed clips and buttons recursively. Each action block is
 * written into a fresh ActionTracker, and its flags are merged into this object's booleans. The
 * flags are only ever set, never cleared, so results add up across both scans, and main runs
 * scanFrames before scanMovieClips. isLinear and endsWithStop come only from scanFrames, and a
 * nonzero static counter makes the scanning loops stop early.
 */
package com.lorrodor.shasta.swf.actions;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Placement;
import com.cyravik.flash.movie.Symbol;
import com.cyravik.flash.readers.MovieBuilder;
import com.cyravik.flash.readers.SWFReader;
import com.cyravik.flash.readers.SWFTagParser;
import com.lorrodor.shasta.view.Node;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class MovieActionAnalyzer
{
    protected boolean hasActions;
	protected boolean hasStopOrEnd;
	protected boolean hasPrevFrame;
    protected boolean hasSpecialPush;
	protected boolean isLinear;
	protected boolean endsWithStop;
	
    /**
     * A shared static switch snapshotted as si by ActionRecordDispatcher, ActionTracker,
     * MovieRoundTripper and this class; MovieRoundTripper.roundTrip raises it.
     */
    public static int counter = 0;
	
    public void scanFrames( final Movie movie ) throws IOException
    {
    	// A nonzero snapshot stops the walk after the first frame.
    	int si = counter;
        
        // Frames are visited in the map's iteration order. The "last frame" tests rely on
        // it.hasNext() being false for the final value.
        final Map frames = movie.getFrames();
        
        final Iterator it = frames.values().iterator();
        
        while ( it.hasNext() )
        {
            final Frame next = (Frame) it.next();
            
            ActionWriter writer = null;
            
            final Actions actions = next.getActions();
            
            // Frames with no actions get no tracker and leave every flag unchanged.
            if ( actions.iterator().hasNext() )
                writer = new ActionWriter( this, movie, actions );
            
            if ( writer != null )
            {
                // A level-0 tracker, so direct stop, play and goto opcodes are recorded.
                final ActionTracker tracker = new ActionTracker( this );
                
                writer.write( tracker );
                
                // only determine this if we're not in the last frame
                if ( it.hasNext() 
                        && ( tracker.isStopSeen() || tracker.isEndSeen() ) )
                    hasStopOrEnd = true;

                // otherwise, if we're in the last frame and we've seen a
                //    prevFrame call - then mark it.
                else if ( !it.hasNext() && tracker.isPrevFrameSeen() )
                {
                    hasPrevFrame = true;
                }

                // A play after a goto matters only if the goto targets an earlier frame, which
                // resolveLabelJump decides. For example, frame 5 jumping to frame 3 sets
                // hasPrevFrame. The check is skipped once hasPrevFrame is already true.
                if ( tracker.isPlaySeen() && !hasPrevFrame )
                    hasPrevFrame = resolveLabelJump( movie, next, tracker );    

                
                if ( tracker.isSawSpecialPush() )
                {
                    hasSpecialPush = true;
                }
                
                // Looks only at the final frame's stopSeen; an endSeen there does not count.
                if ( !it.hasNext() && tracker.isStopSeen() )
                    endsWithStop = true;
                
                hasActions = true;
            }
            
            if ( si != 0 )
            	break;
        }

        // Consider a three-frame movie whose only action is a stop in frame 3. The stop sets
        // endsWithStop but not hasStopOrEnd, so isLinear stays false.
        if ( !hasStopOrEnd && !endsWithStop)
            isLinear = true;
    }
    
    /**
     * Only placements on main-timeline frames start a scan, at level 1; deeper placements are
     * reached by recursion in scanClip.
     */
    public void scanMovieClips( final Movie movie ) throws IOException
    {
    	int si = counter;
        
        final Map frames = movie.getFrames();

        final Iterator it = frames.values().iterator();

        a:
        while ( it.hasNext() ) 
        {
            final Frame frame = (Frame) it.next();

            final Placement[] placements = frame.getPlacements();

            for ( int i = 0; i < placements.length; i++ ) 
            {
                final Placement placement = placements[i];

                final Symbol symbol = placement.getInstance().getSymbol();

                if ( symbol instanceof MovieClip )
                    scanClip( movie, frame, (MovieClip) symbol, 1 );
                
                else if ( symbol instanceof Button )
                    scanButton( movie, frame, (Button) symbol, 1 );
                
                // continue a skips the break below. With counter nonzero, each frame therefore
                // contributes only its first placement, yet later frames are still visited; the
                // break is reached only for frames with no placements.
                if ( si != 0 )
                	continue a;
            }
            
            if ( si != 0 )
            	break;
        }
    }

    /**
     * Trackers here use the clip's nesting level, so the direct stop, play, end, frame-step and
     * numbered or labelled goto callbacks record nothing. Only method calls with enough path
     * depth, or gotoFrame(boolean), set flags. Any stop or end sets hasStopOrEnd regardless of
     * frame position, and no label-jump check is made. Nested clips recurse with level+1 while
     * parentFrame is passed on unchanged.
     */
    private void scanClip( final Movie movie, final Frame parentFrame, 
                           final MovieClip mc, int level ) throws IOException
    {

    	int si = counter;
    	
        final Iterator it = mc.getFrames().values().iterator();
        
        a:
        while ( it.hasNext() ) 
        {
            final Frame frame = (Frame) it.next();

            final Actions actions = frame.getActions();
            
            ActionWriter writer = null;
            
            if ( actions.iterator().hasNext() )
                writer = new ActionWriter( this, movie, actions );
            
            if ( writer != null )
            {
                final ActionTracker tracker = new ActionTracker( this, level );
                
                writer.write( tracker );
                
                if ( tracker.isStopSeen() || tracker.isEndSeen() )
                {
                    hasStopOrEnd = true;
                }
                
                if ( tracker.isPrevFrameSeen() )
                    hasPrevFrame = true;
                
                if ( tracker.isSawSpecialPush() )
                {
                    hasSpecialPush = true;
                }
                
                hasActions = true;
            }

            final Placement[] placements = frame.getPlacements();

            for ( int i = 0; i < placements.length; i++ ) 
            {
                final Placement placement = placements[i];

                final Symbol symbol = placement.getInstance().getSymbol();

                if ( symbol instanceof MovieClip )
                    scanClip( movie, parentFrame, (MovieClip) symbol, level+1 );
                
                else if ( symbol instanceof Button )
                    scanButton( movie, parentFrame, (Button) symbol, level+1 );
                
                // As in scanMovieClips, counter nonzero limits each frame to its first placement.
                if ( si != 0 )
                	continue a;
            }
            
            if ( si != 0 )
            	break;
        }
    }
    
    /**
     * Each non-null Actions entry of the button gets its own tracker at the given level. Unlike
     * scanClip, special pushes are not recorded here.
     */
    private void scanButton( final Movie movie, final Frame frame,
                             final Button button, final int level )
        throws IOException
    {
    	int si = counter;
    	
        for ( final Iterator it = button.getActions().iterator(); it.hasNext(); )
        {
            final Actions actions = (Actions) it.next();
            
            ActionWriter writer = null;

            if ( actions != null )
                writer = new ActionWriter( this, movie, actions );
 
            if ( writer != null )
            {
                final ActionTracker tracker = 
                    new ActionTracker( this, level );
                
                writer.write( tracker );
                
                if ( tracker.isStopSeen() || tracker.isEndSeen() )
                    hasStopOrEnd = true;
                
                if ( tracker.isPrevFrameSeen() )
                    hasPrevFrame = true;

                hasActions = true;
            }
                    
            if ( si != 0 )
            	break;
        }
    }
    
    /**
     * Turns each goto label into a frame number by exact, case-sensitive matching against
     * main-timeline frame labels, appending the results to the tracker's own frameNumbers. It then
     * returns true if any target is below the current frame's number. For example, in frame 4 with
     * a label found on frame 2, it adds 2, and 2 < 4 gives true.
     */
    private boolean resolveLabelJump(final Movie movie, final Frame frame,
                                     final ActionTracker tracker )
    {
        boolean result = false;
        final Vector<Integer> frameNumbers = tracker.getFrameNumbers();
        final Vector<String> labels = tracker.getFrameLabels();
        
        // find out the frame number, if any, for each
        // label we're looking at
        final Iterator frames = movie.getFrames().values().iterator();
        while ( frames.hasNext() )
        {
            final Frame next = (Frame) frames.next();
            
            if ( next.getLabel() != null && labels.contains( next.getLabel() ) )
                frameNumbers.add( Integer.valueOf( next.getFrameNumber() ) );
        }
            
        // a jump back to an earlier frame
        final Iterator<Integer> it = frameNumbers.iterator();
        while ( it.hasNext() )
        {
            final Integer next = it.next();
            
            if ( next.intValue() < frame.getFrameNumber() )
                return true;
        }
        
        return result;
    }

    /**
     * Loads the SWF file named by the first argument and scans its main timeline, printing the
     * flags. It then scans the clips and prints again; because the flags add up, the second block
     * reflects both scans. When counter is nonzero, Node.globalCounter is also incremented.
     */
    public static void main(String[] argv) throws IOException 
    {
    	int si = MovieActionAnalyzer.counter;
    	
        final String fileName = argv[0];
        
        final FileInputStream instr = new FileInputStream( fileName );
        
        final MovieBuilder moviebuilder = new MovieBuilder();
        
        final SWFTagParser actionsparser = new SWFTagParser( moviebuilder );
        
        final SWFReader reader = new SWFReader( actionsparser, instr  );
        
        reader.readFile();
        
        final Movie movie = moviebuilder.getMovie();
        
        final MovieActionAnalyzer app = new MovieActionAnalyzer();
        app.scanFrames( movie );
        
        System.out.println( stringTable[4] );
        System.out.println( stringTable[6] + app.hasStopOrEnd);
        System.out.println( stringTable[2] + app.hasPrevFrame);
        System.out.println( stringTable[5] + app.hasActions);
        System.out.println( stringTable[1] + app.endsWithStop );
        System.out.println( stringTable[0] + app.isLinear );

        app.scanMovieClips( movie );
        System.out.println( stringTable[3] );
        System.out.println( stringTable[6] + app.hasStopOrEnd);    
        System.out.println( stringTable[2] + app.hasPrevFrame );    
        System.out.println( stringTable[5] + app.hasActions );
        
        if ( si != 0 )
        	Node.globalCounter += 1;
    }
    
    public boolean hasStopOrEndValue()
    {
        return hasStopOrEnd;        
    }
    
    public boolean hasPrevFrameValue()
    {
        return hasPrevFrame;
    }
    
    public boolean hasSpecialPushValue()
    {
        return hasSpecialPush;
    }
    
    public boolean isLinearValue()
    {
    	return isLinear;
    }
    
    public boolean endsWithStopValue()
    {
        return endsWithStop;
    }
    
    public boolean hasActionsValue()
    {
    	return hasActions;
    }

    /**
     * Seven label strings built at class load by XOR with a five-position repeating key, separate
     * from ActionTracker's table; main prints one before each flag value.
     */
    private static final String[] stringTable;
    static {
        // decodes the constant strings
        final String[] encoded = { "", "", "", "", "", "", "" };
        stringTable = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            char[] mycharacters = encoded[index].toCharArray();
            for (int myi = 0; myi < mycharacters.length; myi++) 
            {
                if ( myi % 5 == 0 )
                    mycharacters[myi] ^= 0x53;
                else if ( myi % 5 == 1 )
                    mycharacters[myi] ^= 0x36;
                else if ( myi % 5 == 2 )
                    mycharacters[myi] ^= 0x67;
                else if ( myi % 5 == 3 )
                    mycharacters[myi] ^= 0x4d;
                else
                    mycharacters[myi] ^= 0x5b;
            }
            stringTable[index] = new String(mycharacters).intern();
        }
    }
}
