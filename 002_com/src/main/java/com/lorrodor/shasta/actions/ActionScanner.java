/*
 * Walks a parsed movie's main timeline, then the timelines of placed clips and buttons, recoding
 * each non-empty action list into RecodedActions and replaying it into a fresh ActionAnalyzer. The
 * analyzer's findings are folded into six boolean flags held on the scanner. Every assignment sets
 * a flag to true, so calling scanMovie and then scanSymbols adds up results across both passes.
 * scanClip recurses into nested placements and raises the depth passed to each analyzer by one per
 * level. main runs both passes on a file and prints the flags.
 */
package com.lorrodor.shasta.actions;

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
import java.util.Vector;

/**
 * Scans all the action in a movie to determine if there are any
 * forward or loop-back jumps or stop()s and whether there are any
 * actions in the movie at all.
 *
 */
public class ActionScanner 
{
  /**
   * Set by a stop or end on any main-timeline frame except the last one iterated, or anywhere in a
   * clip or button.
   */
  protected boolean forwardJump;
  /**
   * Set by a prevFrame on the last main frame, by a goto whose target frame number is below the
   * current frame's, or by any prevFrame in a clip or button.
   */
  protected boolean loopBack;
  /**
   * Set by a stop in the main timeline or in a clip; button actions never set it.
   */
  protected boolean stopSeen;
  /**
   * Computed only at the end of scanMovie, as true when neither forwardJump nor endsWithJump was
   * set.
   */
  protected boolean terminal;
  protected boolean actionsSeen;
  /**
   * Set only when the last frame iterated by scanMovie has actions containing a stop.
   */
  protected boolean endsWithJump;
  
  /**
   * Scan all of the main timeline frames in the movie - this
   * picks up forwardJump, loopBack, and actionsSeen flags.
   */
  public void scanMovie( Movie movie ) throws IOException
  {
    // cancelled is copied once on entry, so a change made while this loop runs is not seen by this
    // call.
    boolean cancel = cancelled;
    Iterator iter = movie.getFrames().values().iterator();
    while( iter.hasNext() )
    {
      Frame frame = (Frame)iter.next();
      Actions act = frame.getActions();
      
      if( cancel ) return;
      
      RecodedActions ra = null; 
      // Frames with an empty action list get no analyzer and leave every flag unchanged.
      if( act.iterator().hasNext() ) ra = new RecodedActions( this, movie, act );
      
      if( ra != null )
      {
        ActionAnalyzer analyzer = new ActionAnalyzer( this );
        ra.write( analyzer );
        
        // iter.hasNext() is false only on the last frame in iteration order. For example, a stop
        // on frame 3 of 5 counts as forwardJump, but the same stop on frame 5 sets endsWithJump
        // instead.
        if( iter.hasNext() && (analyzer.isStopped() || analyzer.isEnded()) ) forwardJump = true;      
        if( ! iter.hasNext() && analyzer.hasPrevFramed() ) loopBack    = true;
        // Label gotos are resolved only while loopBack is still false, so the assignment below can
        // never turn a true loopBack back to false.
        if( analyzer.hasGotoSeen() && ! loopBack ) //check if the called labels contain backward branches
        {
          loopBack = checkLabelJumps( movie, frame, analyzer );
        }
                
        if( analyzer.isStopped() ) stopSeen = true;
        if( ! iter.hasNext() && analyzer.isStopped() ) endsWithJump = true;
        
        actionsSeen = true;
      } 
      
      if( cancel ) break;
    }
    
    // A movie whose only stop is on its final frame sets endsWithJump and stays non-terminal. A
    // movie with no stop or end anywhere becomes terminal. Once true, terminal is not cleared by a
    // later call.
    if( ! forwardJump && ! endsWithJump ) terminal = true;
  }
  
  /**
   * Scan all of the timelines of the movie symbols (for each
   * frame of the movie where they are placed) -
   * this picks up forwardJump, loopBack, and actionsSeen flags.
   */
  public void scanSymbols( Movie movie ) throws IOException
  {
    boolean cancel = cancelled;
    Iterator iter = movie.getFrames().values().iterator();
    while( iter.hasNext() )
    {
      Frame frame = (Frame)iter.next();
      
      Placement places[] = frame.getPlacements();
      for( int i=0; i<places.length; i++ )
      {
        Symbol sym = places[i].getInstance().getSymbol();
        
        if( cancel ) break;
        
        if( sym instanceof MovieClip )
        {
          // Each placement is scanned at depth 1, so a clip placed on several frames is scanned
          // once per placement.
          scanClip( movie, frame, (MovieClip)sym, 1 );
        }
        
        if( cancel ) break;
        
        if( sym instanceof Button )
        {
          scanButton( movie, frame, (Button)sym, 1 );
        }
        if( cancel ) break;
      }  
      
      if( cancel ) break;
    }
  }
  
  
  /**
   * Clip frames have no last-frame rule: any stop or end sets forwardJump and any prevFrame sets
   * loopBack. Nested placements are scanned with depth+1 and the same rootFrame.
   */
  private void scanClip( Movie movie, Frame rootFrame, MovieClip clip, int depth ) throws IOException
  { 
    boolean cancel = cancelled;
    Iterator frames = clip.getFrames().values().iterator();
    while( frames.hasNext() ) 
    {
      Frame frame = (Frame)frames.next();
      
      Actions act = frame.getActions();
      
      RecodedActions ra = null; 
      if( act.iterator().hasNext() ) ra = new RecodedActions( this, movie, act );
      
      if( ra != null )
      {
        ActionAnalyzer analyzer = new ActionAnalyzer( this, depth );
        ra.write( analyzer );
        
        if( analyzer.isStopped() || analyzer.isEnded() ) forwardJump = true;
        if( analyzer.hasPrevFramed() ) loopBack = true;
        if( analyzer.isStopped() ) stopSeen = true;
        
        actionsSeen = true;
      }
      
      //recurse into nested clips
      Placement places[] = frame.getPlacements();
      for( int i=0; i<places.length; i++ )
      {
        Symbol sym = places[i].getInstance().getSymbol();
        
        if( cancel ) break;
        
        if( sym instanceof MovieClip )
        {
          scanClip( movie, rootFrame, (MovieClip)sym, depth+1 );
        }
        
        if( cancel ) break;
        
        if( sym instanceof Button )
        {
          scanButton( movie, rootFrame, (Button)sym, depth+1 );
        }
        if( cancel ) break;
      } 
      
      if( cancel ) break;
    }
  }
  
  //---------------------------------------------------------------
  
  private void scanButton( Movie movie, Frame rootFrame, Button button, int depth ) throws IOException
  {
    boolean cancel = cancelled;
    // Each entry in the button's action list is analyzed separately, and null entries are skipped.
    // Only forwardJump, loopBack and actionsSeen can change here, never stopSeen.
    Iterator actions = button.getActions().iterator();
    while( actions.hasNext() )
    {
      Actions act = (Actions)actions.next();
      
      RecodedActions ra = null; 
      if( act != null ) ra = new RecodedActions( this, movie, act );
      
      if( ra != null )
      { 
        ActionAnalyzer analyzer = new ActionAnalyzer( this, depth );
        ra.write( analyzer );
        
        if( analyzer.isStopped() || analyzer.isEnded() ) forwardJump = true;
        if( analyzer.hasPrevFramed() ) loopBack = true;
        
        actionsSeen = true;
      }
      
      if( cancel ) break;
    }
  }
  
  //---------------------------------------------------------------
  
  private boolean checkLabelJumps( Movie movie, Frame currFrame, ActionAnalyzer analyzer )
  {
    boolean cancel = cancelled;
    // Targets are the analyzer's frame numbers plus the number of each main frame whose label the
    // analyzer collected. The result is true if any target is lower than currFrame's number. For
    // example, a goto to a label on frame 2 from frame 6 gives 2 < 6 and returns true, while a
    // jump to the current frame does not count.
    boolean loop = false;
    Vector frames = analyzer.getFrameNumbers();
    Vector labels = analyzer.getFrameLabels();
    
    Object next = null;
    
    //plug the call labels into the frame numbers cache
    Iterator iter = movie.getFrames().values().iterator();
    while( iter.hasNext() ) 
    {
      Frame frame = (Frame)iter.next();
      
      next = frame.getLabel();
      
      if( cancel ) break;
      
      if( next != null && labels.contains( frame.getLabel() ) )
      {
        // This adds to the vector from getFrameNumbers, so the second loop checks label targets
        // and numeric targets together.
        frames.add( Integer.valueOf( frame.getFrameNumber() ));
      }
    }
    
    //check if the target of any of the frame jumps is before the current frame
    iter = frames.iterator();
    while( iter.hasNext() )
    {
      next = iter.next();
  
      // Every element must be an Integer, or this cast throws ClassCastException.
      if( ((Integer)next).intValue() < currFrame.getFrameNumber() )
      {
        loop = true;
      }
    }
    
    return loop;
  }
  
  
  
  //---------------------------------------------------------------
  
  public static void main( String args[] ) throws IOException
  {
    boolean cancel = cancelled;
    // args[0] must name a movie file. It is parsed through MovieBuilder, SWFTagParser and
    // SWFReader into the Movie fetched below.
    FileInputStream in = new FileInputStream( args[0] );

    // parse
    MovieBuilder builder = new MovieBuilder();
    SWFTagParser parser = new SWFTagParser( builder );
    new SWFReader( parser, in ).readFile();
    
    Movie movie = builder.getMovie();
    
    ActionScanner scanner = new ActionScanner();
    scanner.scanMovie( movie );
    
    // Each line prints an entry from lookupStrings followed by one flag from the main-timeline
    // pass.
    System.out.println( lookupStrings[2] );
    System.out.println( lookupStrings[1] + scanner.forwardJump );
    System.out.println( lookupStrings[3] + scanner.loopBack );
    System.out.println( lookupStrings[6] + scanner.actionsSeen );
    System.out.println( lookupStrings[5] + scanner.endsWithJump );
    System.out.println( lookupStrings[0] + scanner.terminal );
    
    // scanSymbols writes to the same fields, so the second printout shows the combined results of
    // both passes.
    scanner.scanSymbols( movie );
    
    System.out.println( lookupStrings[4] );
    System.out.println( lookupStrings[1] + scanner.forwardJump );
    System.out.println( lookupStrings[3] + scanner.loopBack );
    System.out.println( lookupStrings[6] + scanner.actionsSeen );
    
    if( cancel ) Node.globalCounter++;
  }


  public boolean getActionsSeen (  )
  {
    return actionsSeen;
  }


  public boolean getLoopBack (  )
  {
    return loopBack;
  }


  public boolean getForwardJump (  )
  {
    return forwardJump;
  }


  public boolean getStopSeen (  )
  {
    return stopSeen;
  }


  /**
   * This is false until scanMovie has finished at least once.
   */
  public boolean getTerminal (  )
  {
    return terminal;
  }


  public boolean getEndsWithJump (  )
  {
    return endsWithJump;
  }
  
  //when set, scans stop early
  public static boolean cancelled = false;


  private final static String[] lookupStrings = {
  decode( "" ),
  decode( "" ),
  decode( "" ),
  decode( "" ),
  decode( "" ),
  decode( "" ),
  decode( "" ),
  };
  
  //strings are stored XOR-masked with a repeating five-value key
  private static String decode( String s )
  {
    // Each character is XORed with one of five key values chosen by its index mod 5, so index 7
    // uses the third key (7 % 5 = 2). Applying decode twice returns the input, and the result is
    // interned.
    char[] chars = s.toCharArray();
    for( int i=0; i<chars.length; i++ )
    {
      int key;
      switch( i % 5 )
      {
        case 0:  key = 43;  break;
        case 1:  key = 48;  break;
        case 2:  key = 63;  break;
        case 3:  key = 105; break;
        default: key = 8;   break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String( chars ).intern();
  }
}
