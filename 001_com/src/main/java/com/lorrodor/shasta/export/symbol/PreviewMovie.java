/*
 * Builds and places the preview symbol for a SWF widget node. setup runs buildPreview, which takes
 * one of two paths. In mode 1 or on auto-start it makes a loader clip: a first frame of
 * ActionScript variables describing the external movie (read through a Sniffer), then the wrapper
 * clip's frames, then a closing frame. In mode 0 it rewrites the node's embedded SWF bytes, puts
 * an action frame in front of them and scales the result to the node's size. place then adds the
 * symbol to the export timeline, and it reads the frameOffset that buildPreview set, so
 * buildPreview must run before place.
 */
package com.lorrodor.shasta.export.symbol;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Transform;
import com.cyravik.util.Sniffer;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.arrange.ClearExtentAction;
import com.lorrodor.shasta.arrange.ClearMarginAction;
import com.lorrodor.shasta.arrange.ClearOffsetAction;
import com.lorrodor.shasta.arrange.ResetPositionAction;
import com.lorrodor.shasta.arrange.SetToCurrentAction;
import com.lorrodor.shasta.action.UpdateValueAction;
import com.lorrodor.shasta.arrange.ValueOnlyAction;
import com.lorrodor.shasta.events.MovieBuilder2;
import com.lorrodor.shasta.movie.build.ExportContext;
import com.lorrodor.shasta.export.prompt.PromptTask;
import com.lorrodor.shasta.flash.ShapeFactory;
import com.lorrodor.shasta.rewriter.MovieRewriter;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.SwfWidget;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.Node;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Builds the preview movie clip for a SWF widget.
 */
public final class PreviewMovie extends SpritePlacer {

	/** The movie clip instance prefix */
	protected final String instancePrefix = strings5[0];
	
	// Length of the external movie in milliseconds, added to the end time.
	protected int frameOffset = 0;
	
    /** The log for this class */
    private static Logger logger = LoggerFactory.getLogger(decodeString(decodeChars("")));

	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param element
	 */
	public PreviewMovie(ExportContext context, Node element) throws Exception{
		// All work happens in setup and place; the constructor only passes the context and node to
		// SpritePlacer.
		super(context, element);
	}
	
	@Override
	protected void setup() throws Exception {
		// Any exception from the file, URL or Swing calls leaves setup here unhandled.
		buildPreview();
    }
	
	/**
	 * Builds the preview clip and sets it as this placer's symbol.
	 */
    protected void buildPreview() throws Exception {

        // The scale values stay zero on the loader path, which returns before any transform is
        // changed.
        double scale_x = 0;
        double scale_y = 0;
        Movie movie = null;
        MovieClip sourceMovie = null;
        SwfWidget n = (SwfWidget) getElement();
        
        // Only a ResetPositionAction behaviour clears the skipped state, and the value is written
        // into both action frames below.
        setSkipped(true); // Start out skipping everything
        
        if(n.getBehavior() instanceof ResetPositionAction) {
        	setSkipped(false);
        }
        
        
		// Only one branch returns a symbol: this one, or the mode 0 branch below; any other mode
		// without auto-start sets no symbol at all.
		if( n.getMode() == 1 || n.isAutoStart()){
			MovieClip clip = getContext().getBuilder().getWrapperClip();
			Dimension size = new Dimension();
			MovieClip temp = new MovieClip();
			MovieClip ret = temp;
			// ret and temp are the same clip, so this first frame holds the setup actions and the
			// wrapper frames are appended after it at 226.
			Actions actions = ret.appendFrame().actions(8);
			String url = n.getPath();
			Sniffer sniffer = null;
			// Auto-start outside mode 1 reads the node's local source file, and url becomes the
			// source name instead of the path.
			if( n.getMode() != 1) {
				url = n.getSource().getName();
				try {
					FileInputStream kit;
					kit = new FileInputStream(n.getSource().getFile() );
					// The Sniffer reads only the movie header, to get the pixel size used for the
					// size variables below.
					sniffer = new Sniffer( kit, true );
					sniffer.sniff();
					size = new Dimension(sniffer.getMoviePixelWidth(), sniffer.getMoviePixelHeight() );
				} catch (IOException msg) {
					logger.debug(msg.toString());
				
					// Names that failed to load are recorded in MovieBuilder2, whose flags are
					// shared by every placer in the export.
					MovieBuilder2.addSeenName(n.getSource().getName());
					// The prompt only appears while flag A is unset, so after the first answer
					// later failures reuse the stored flags without asking again.
					if(!MovieBuilder2.isFlagA()) {
						PromptTask pt = new PromptTask(url);
            			// invokeAndWait blocks the export thread until the dialog task finishes on
            			// the Swing thread; an interrupt or a failure in the task is thrown out of
            			// this method.
            			SwingUtilities.invokeAndWait(pt);
            			MovieBuilder2.setFlagA(pt.getChoice());
            			if(pt.wantsFlagC()){
            				MovieBuilder2.setFlagC(true);
            			}
            			else if(pt.wantsFlagB()) {
            				MovieBuilder2.setFlagB(true);
            			}
            			// If flag B or C is set, this widget is dropped by setting a null symbol
            			// and returning.
            			if(MovieBuilder2.isFlagB() || MovieBuilder2.isFlagC()){
	            			this.setSymbol(null);
	            			return;
	            		}
					}
					// This repeats the drop check for the case where flag B or C was set by an
					// earlier prompt, so a skipped dialog still honours it.
					if(MovieBuilder2.isFlagB() || MovieBuilder2.isFlagC()){
            			this.setSymbol(null);
            			return;
            		}
				}
			} else {
				// In mode 1 the path is opened as a URL stream rather than as a file.
				URL base_url = new URL(n.getPath());
				InputStream kit;
				try {
					kit = base_url.openStream();
					sniffer = new Sniffer( kit, true );
					sniffer.sniff();
					
				} catch (IOException msg) {
					logger.debug(msg.toString());
				
					MovieBuilder2.addSeenName(n.getPath());
					if(!MovieBuilder2.isFlagA()) {
						PromptTask pt = new PromptTask(base_url.toString());
            			SwingUtilities.invokeAndWait(pt);
            			MovieBuilder2.setFlagA(pt.getChoice());
            			if(pt.wantsFlagC()){
            				MovieBuilder2.setFlagC(true);
            			}
            			else if(pt.wantsFlagB()) {
            				MovieBuilder2.setFlagB(true);
            			}
            			if(MovieBuilder2.isFlagB() || MovieBuilder2.isFlagC()){
	            			this.setSymbol(null);
	            			return;
	            		}
					}
					if(MovieBuilder2.isFlagB() || MovieBuilder2.isFlagC()){
            			this.setSymbol(null);
            			return;
            		}
				}
				// The size is read only after the header sniff, whichever branch ran.
				size = new Dimension(sniffer.getMoviePixelWidth(), sniffer.getMoviePixelHeight() );
				if( n.getSpan() == 0 )
				{
					if(n.getBehavior() instanceof ValueOnlyAction){
						// With no span and a ValueOnlyAction behaviour, the external movie's
						// length in milliseconds becomes frameOffset; for example 120 frames at 24
						// fps gives 1000.0 × 120 / 24 = 5000.
						frameOffset = (int)(1000.0 * sniffer.getMovieFrameCount() / sniffer.getMovieFrameRate());
					}
				}
			}
			
			// From here on, each strings5 entry is a variable name or value written into the
			// loader frame; the index fixes which one.
			actions.createObject(strings5[35]);
			actions.setActionscriptVariable(strings5[14], n.getWidth() );
			actions.setActionscriptVariable(strings5[11], n.getHeight() );
			actions.setActionscriptVariable(strings5[24], url);
	        actions.setActionscriptVariable(strings5[4], strings5[1] );
	        actions.setActionscriptVariable(strings5[34], size.width);
	        actions.setActionscriptVariable(strings5[22], size.height);
	        actions.setActionscriptVariable(strings5[21], isActive());	        
	        // This overload sets the span as a member of the object created at 168, not as a plain
	        // variable.
	        actions.setActionscriptVariable(strings5[35], strings5[23], n.getSpan() );
	        actions.setActionscriptVariable(strings5[2], false);
	        actions.setActionscriptVariable(strings5[28], isSkipped() );
	        actions.setActionscriptVariable(strings5[13], n.isLoop() );
	        actions.setActionscriptVariable(strings5[9], n.hasSound() );
	        actions.setActionscriptVariable(strings5[25], selectionListener.getCurrent() );
	        actions.setActionscriptVariable(strings5[30], n.getNodeId() );
	        actions.setActionscriptVariable(strings5[19], isActive() ? strings5[3] : strings5[18] );
	        // Take the timing from the movie itself when none is known yet
	        if( n.getFrameRate() == 0 ){
	        	// The timing taken from the sniffed movie is stored back on the node, so later
	        	// builds of the same node skip this step.
	        	n.setFrameRate( sniffer.getMovieFrameRate() );
	        	n.setFrameCount( sniffer.getMovieFrameCount() );
	        	
	        }
	        // The length variable is frame count over frame rate; for example 120 frames at 24 fps
	        // give 5.
	        actions.setActionscriptVariable(strings5[6], n.getFrameCount() / n.getFrameRate() );
	        logger.debug(strings5[16] + n.getBehavior() + strings5[27] + n.getSpan() );
	        
	        // The first instanceof that matches picks the value for variable strings5[33]; a
	        // behaviour matching none of these classes leaves it unset.
	        if(	(n.getBehavior() instanceof UpdateValueAction) ||
	        	(n.getBehavior() instanceof SetToCurrentAction) ) {
	        	actions.setActionscriptVariable(strings5[33], strings5[17] );
	        } else
	        if(	n.getBehavior() instanceof ClearMarginAction) {
	        	actions.setActionscriptVariable(strings5[33], strings5[26] );
	        } else
	        if(	n.getBehavior() instanceof ClearExtentAction) {
	        	actions.setActionscriptVariable(strings5[33], strings5[8] );
	        } else
	        if(	n.getBehavior() instanceof BasicTool) {
	        	actions.setActionscriptVariable(strings5[33], strings5[31] );
	        } else
	        	if(	n.getBehavior() instanceof ClearOffsetAction) {
	        		actions.setActionscriptVariable(strings5[33], strings5[12] );
	        } 
	        // Pushes an argument count of zero, looks up a variable, calls the named method on it
	        // and pops the unused return value.
	        actions.push(0.0);
	        actions.push(strings5[10]);
	        actions.getVariable();
	        actions.push(strings5[5]);
	        actions.callMethod();
	        actions.pop();
	        
	        // A second no-argument call, built the same way on another variable.
	        actions.push(0.0);
	        actions.push(strings5[36]);
	        actions.getVariable();
	        actions.push(strings5[32]);
	        actions.callMethod();
	        actions.pop();
	        
			actions.end();
			actions.done();
			
			// Frames are numbered from 1, so the inclusive bound copies every wrapper frame.
			for(int x=1; x<=clip.getFrameCount(); x++) {
				temp.appendFrame( clip.getFrame(x) );
			}
			// An active clip ends with the build movie's frame 2 actions; an inactive one ends on
			// a frame that sets strings5[37] to false and stops.
			if( isActive() ){
				Frame frm;
				frm = temp.appendFrame();
				ShapeFactory.copyActions( getContext().getBuilder().getMovie().getFrame(2), frm);
			} else {
				actions = temp.appendFrame().actions(8);
				actions.setActionscriptVariable(strings5[37], false );
				actions.stop();
				actions.end();
				actions.done();
			}
			setSymbol( temp );
       		return;
		}

		if( n.getMode() == 0 ) {
            
            // Mode 0 embeds the node's own SWF bytes after rewriting them, instead of loading them
            // at run time.
            movie = MovieRewriter.rewriteMovie( new ByteArrayInputStream( n.getSource().getBytes() ) );
            
            // Scale maps the movie's own size onto the node's size; for example a node 200 wide
            // with a movie 400 wide gives 0.5.
            scale_x = (double) n.getWidth() / (double) movie.getWidth();
			scale_y = (double) n.getHeight() / (double) movie.getHeight();
            
            sourceMovie = new MovieClip();
            // Frame 1 holds only actions, so the rewritten movie's frame i lands at preview frame
            // i + 1.
            sourceMovie.appendFrame(); //Empty frame for actions
            
            for(int i = 1; i <= movie.getFrameCount(); i++) {
            	sourceMovie.appendFrame(movie.getFrame(i));
            }
            
            Actions actions = new Actions(8);
            actions.setActionscriptVariable(strings5[4], strings5[1] );
            // Start and end are passed as frame indices so the script can compare them with the
            // clip's timeline.
            actions.setActionscriptVariable(strings5[7], toFrameIndex(getStartFrame()) );
            actions.setActionscriptVariable(strings5[20], toFrameIndex(getEndFrame()) );
            actions.setActionscriptVariable(strings5[21], isActive());
            actions.setActionscriptVariable(strings5[2], false);
            actions.setActionscriptVariable(strings5[28], isSkipped() );
            actions.setActionscriptVariable(strings5[13], n.isLoop() );
            actions.setActionscriptVariable(strings5[9], n.hasSound() );
            actions.setActionscriptVariable(strings5[30], n.getNodeId() );
            actions.setActionscriptVariable(strings5[29], n.getWidth() );
            actions.setActionscriptVariable(strings5[15], n.getHeight() );
            actions.setActionscriptVariable(strings5[19], isActive() ? strings5[3] : strings5[18] );
			actions.end();
			actions.done();
            
           // Place the action in the preview movies first frame.
           Frame previewFrame =  sourceMovie.getFrame(1);
           // The preview's frame 1 gets this action block, and the build movie's frame 1 actions
           // are copied into the same frame just below.
           previewFrame.setActions(actions);
           
            Movie source_context = getContext().getBuilder().getMovie();
            // Copy the build movie's first frame into the preview's first frame
            Frame actionsFrame = sourceMovie.getFrame(1);
            Frame build_context = source_context.getFrame(1);
            ShapeFactory.copyActions(build_context, actionsFrame);
            
            // When active, add the build movie's second frame as well
            if( isActive() ) {
            	// The extra frame is appended after all of the rewritten movie's frames.
            	Frame currentFrame = sourceMovie.appendFrame();
            	source_context = getContext().getBuilder().getMovie();
            	build_context = source_context.getFrame(2);
	            
            	ShapeFactory.copyActions(build_context, currentFrame);
            } 
            
            // The size is applied through the placer's transform, not by changing the clip's
            // contents.
            Transform tr = getTransform();
            tr.setScaleX(scale_x);
            tr.setScaleY(scale_y);
            setTransform(tr);
			setSymbol( sourceMovie );
       		return;
		}
	}

	/**
	 * Places the preview clip in its frames and schedules its removal.
	 */
	@Override
	public void place() {
		ExportContext context = getContext();
		if( isActive() ) {
			// An active clip lives only in frame 2 and is never removed; its instance name is the
			// prefix plus the node id.
			context.getFrame(2).placeMovieClip(getSymbol(), getTransform(), getAlphaTransform(), instancePrefix + getElement().getNodeId(), null);
            return;
		}   	
	    int startFrameNum = toFrameIndex(getStartFrame());
	    // frameOffset is in milliseconds and is added to the end time before conversion, so it is
	    // zero unless set at 163.
	    int endFrameNum = toFrameIndex( getEndFrame() + frameOffset );
	    if(startFrameNum == endFrameNum ){ endFrameNum+=2; } // No span: keep the clip up for two more frames.
	    
	    // The returned instance is what the end frame later removes.
	    Instance startInstance = context.getFrame(startFrameNum).placeMovieClip(getSymbol(), getTransform(), getAlphaTransform(), instancePrefix + getElement().getNodeId(), null);
	    
		//Write the preview removal
        Frame endFrame = context.getFrame(endFrameNum);
        // A clip whose parent is a PageLayout is always removed; otherwise it is removed only when
        // the end frame comes before the timeline's last frame. For example, with 100 frames and
        // an end of 100 the clip stays to the end.
        if(getElement().getParent() instanceof PageLayout ){
        	endFrame.remove(startInstance);
        } else {
        	if( endFrameNum < timeline.getFrameCount() ) {
        		endFrame.remove(startInstance);
        	}
        }
        	
    }
    
    /**
     * The index comments follow the array positions; instancePrefix reads entry 0 when each
     * instance is created, after this static table is filled.
     */
    private static final String[] strings5 = {
       /**00**/ decodeString(decodeChars("")), 
       /**01**/ decodeString(decodeChars("")),
       /**02**/ decodeString(decodeChars("")),
       /**03**/ decodeString(decodeChars("")),
       /**04**/ decodeString(decodeChars("")),
       /**05**/ decodeString(decodeChars("")),
       /**06**/ decodeString(decodeChars("")),
       /**07**/ decodeString(decodeChars("")),
       /**08**/ decodeString(decodeChars("")),
       /**09**/ decodeString(decodeChars("")),
       /**10**/ decodeString(decodeChars("")),
       /**11**/ decodeString(decodeChars("")),
       /**12**/ decodeString(decodeChars("")),
       /**13**/ decodeString(decodeChars("")),
       /**14**/ decodeString(decodeChars("")),
       /**15**/ decodeString(decodeChars("")),
       /**16**/ decodeString(decodeChars("")), 
       /**17**/ decodeString(decodeChars("")),
       /**18**/ decodeString(decodeChars("")), 
       /**19**/ decodeString(decodeChars("")), 
       /**20**/ decodeString(decodeChars("")),
       /**21**/ decodeString(decodeChars("")), 
       /**22**/ decodeString(decodeChars("")), 
       /**23**/ decodeString(decodeChars("")), 
       /**24**/ decodeString(decodeChars("")), 
       /**25**/ decodeString(decodeChars("")), 
       /**26**/ decodeString(decodeChars("")), 
       /**27**/ decodeString(decodeChars("")), 
       /**28**/ decodeString(decodeChars("")), 
       /**29**/ decodeString(decodeChars("")), 
       /**30**/ decodeString(decodeChars("")), 
       /**31**/ decodeString(decodeChars("")), 
       /**32**/ decodeString(decodeChars("")), 
       /**33**/ decodeString(decodeChars("")), 
       /**34**/ decodeString(decodeChars("")), 
       /**35**/ decodeString(decodeChars("")), 
       /**36**/ decodeString(decodeChars("")), 
       /**37**/ decodeString(decodeChars("")) };
    
    private static char[] decodeChars(String text) {
    	char[] chars = text.toCharArray();
    	// Only single-character text is first XORed with the '^' character; longer or empty text
    	// passes through unchanged.
    	if (chars.length == 1) {
    		chars[0] ^= '^';
    	}
    	return chars;
    }

    private static String decodeString(char[] chars) {
    	for (int i = chars.length, k = 0; k < i; k++) {
    		// Each character is XORed with the key character at position k mod 5, so the key
    		// repeats every five characters.
    		chars[k] = (char) (chars[k] ^ "6nhL^".charAt(k % 5));
    	}
    	// Interning means that equal decoded strings share one String instance.
    	return new String(chars).intern();
    }    
}
