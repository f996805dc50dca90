/*
 * Builds the Flash content for one text viewlet and places it on the parent timeline. onInit runs
 * loadShape, which takes a cached or freshly rendered Shape, then buildMovieClip. buildMovieClip
 * picks hidden, loop and start/end frames from the viewlet's behavior, wraps the shape in a
 * MovieClip whose first frame sets script variables, adds one highlight button clip per link
 * group, builds an optional streaming sound clip, and makes that clip the symbol. placeOnTimeline
 * must run after onInit: it places the clip and any sound clip by name and adds fade-in/out alpha
 * steps and removal at the end frame.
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
import com.cyravik.flash.structs.AlphaTransform;
import com.cyravik.flash.structs.Color;
import com.lorrodor.shasta.flash.FlashImageUtil;
import com.lorrodor.shasta.flash.builder.ElementClip;
import com.lorrodor.shasta.actions4.ClipActionWriter;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.arrange.ResetPositionAction;
import com.lorrodor.shasta.layout2.RateScaleRule;
import com.lorrodor.shasta.arrange.ValueOnlyAction;
import com.lorrodor.shasta.sound.SoundSettings;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.AudioQuality;
import com.lorrodor.shasta.view.Scale;
import com.lorrodor.shasta.view.SectionGroup;
import com.lorrodor.shasta.view.Window2;
import com.lorrodor.yodeler.QSoundUtilities;

import java.awt.Rectangle;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class PlacementExporter extends SymbolPlacement {
	private static Logger logger4;
	/**
	 * Instance initializers run after the static block, so strings9 is already filled here;
	 * placeOnTimeline reads strings9[21] directly, which holds this same value, so both name
	 * instances the same way.
	 */
	protected final String instanceNamePrefix = strings9[21]; 
	
	/**
	 * Built at most once by buildSoundClip; when non-null, placeOnTimeline places it next to the
	 * main clip under the main name plus strings9[23].
	 */
	private MovieClip soundClip;
	
	public PlacementExporter(ElementClip movieBuilder, Node node)
		throws Exception  {
		super(movieBuilder, node);
	}
	
	@Override
	protected void onInit() throws Exception {
		// Order matters: loadShape sets the Shape as symbol, buildMovieClip reads it back with
		// getSymbol and ends by replacing the symbol with the wrapping clip.
		this.loadShape();
		this.buildMovieClip();
	}
	
	protected void loadShape() {
		TextViewlet richText = (TextViewlet)this.getBounds();
		
		// The cache key is the node id as a decimal string, and the entry is cast to Shape, so a
		// non-Shape value under that key throws ClassCastException.
		Shape shape = (Shape)ElementClip.getCache().get(Integer.toString(richText.getNodeId()));
		
		/*
		 * if not found in the cache, then create the bitmap real time.
		 */
		if (shape == null) {
			shape = FlashImageUtil.shapeFromView(richText, Scale.HIGH, true);
		}
		
		this.setSymbol(shape);
	}
	
	protected void buildMovieClip() throws Exception {

		boolean trace = SymbolPlacement.traceEnabled;
		//build the movie clip for this bitmap 
		TextViewlet richText = (TextViewlet)this.getBounds();
		Shape shape = (Shape)this.getSymbol();
		
		// movieContext and sourceInfo must be set before hasSound or buildSoundClip run, since
		// both read movieContext.
		this.movieContext = this.getMovieBuilder().getSettings();
		this.sourceInfo = movieContext.getBounds();
		
		/* if container allows looping then enable loop for this Shape */
		this.setLoop(   this.sourceInfo.getLoop() && ( richText.isKindOne() || richText.isBlockKind() ) );
		
		// After the first behavior that matches, the block is left unless traceEnabled is set;
		// with tracing, later checks also run and may overwrite hidden and the frames.
		layout: {
			if ( richText.getBehavior() instanceof ResetPositionAction  ) {
				this.setHidden( false );
				this.setLoop( false );
				if ( !trace ) break layout;
			}
			if ( richText.getBehavior() instanceof ValueOnlyAction || richText.getBehavior() instanceof RateScaleRule ){
				this.setHidden( true );
				// Start is the child offset plus the parent's offset; e.g. offsets 10 and 30 with
				// span 20 give start 40 and end 60.
				this.setStartFrame( richText.getStartOffset() + richText.getParent().getStartOffset() );
				this.setEndFrame( this.getStartFrame() + richText.getSpan() );
				if ( !trace ) break layout;
			}
			if ( richText.getBehavior() instanceof BasicTool ){
				this.setHidden( true );
				// For a Window2 parent the end frame is the parent's end offset; for other parents
				// it is the parent's span.
				this.setStartFrame( richText.getStartOffset() + richText.getParent().getStartOffset() );
				if (richText.getParent() instanceof Window2) {
					this.setEndFrame( (richText.getParent()).getEndOffset() );
					
					if (trace) this.setEndFrame(richText.getParent().getSpan());
				}
				else this.setEndFrame( (richText.getParent()).getSpan() );
				
			}
		}
		
		MovieClip mc = new MovieClip();
		
		// The first frame always carries the init actions; the shape lands on it too unless the
		// clip is shown.
		Frame frame = mc.appendFrame();
		
		Actions actions = frame.actions(8);
		
		actions.setActionscriptVariable(strings9[9],strings9[30]); 
		actions.setActionscriptVariable(strings9[27],this.isHidden()?strings9[16]:strings9[17]);
		// Start and end go through frameFor, the same conversion placeOnTimeline uses, so script
		// variables and timeline placement agree.
		actions.setActionscriptVariable(strings9[12],frameFor(this.getStartFrame()));
		actions.setActionscriptVariable(strings9[15],frameFor(this.getEndFrame()));
		actions.setActionscriptVariable(strings9[29],this.hasSound(richText));
		
		// Set true by default; both shown paths below overwrite it with false.
		actions.setActionscriptVariable(strings9[26], true);
		
		// Holds the sound clip's instance name, prefix plus node id plus strings9[23], matching
		// the name placeOnTimeline gives the sound instance.
		if (this.hasSound(richText))
			actions.setActionscriptVariable(strings9[33], instanceNamePrefix + this.getBounds().getNodeId() + strings9[23]);
		
		// A shown clip gets three frames: init actions, a copy of the root clip's frame 1 actions,
		// then the shape on frame 3; otherwise the shape sits on frame 1.
		if ( this.isShown()  ) {
			
			if (richText.getParent() instanceof Window2) {
				actions.setActionscriptVariable(strings9[28], strings9[31]);
				actions.setActionscriptVariable(strings9[32], false);
				actions.setActionscriptVariable(strings9[26], false);
				
				if (trace) {
					actions.setActionscriptVariable(strings9[28], strings9[25]);
					actions.setActionscriptVariable(strings9[32], false);
					actions.setActionscriptVariable(strings9[26], false);
				}
			}
			else {
				actions.setActionscriptVariable(strings9[28],strings9[25]);
				actions.setActionscriptVariable(strings9[32], false);
				actions.setActionscriptVariable(strings9[26], false);
			}
			
			//after the definition for the component is loaded, then we can run the main and highlights
			Actions main = this.movieBuilder.getContext().getRootClip().getFrame(1).getActions();
			
			mc.appendFrame().setActions(main);
			
			frame = mc.appendFrame();
		}
		
		// frame is frame 1 or the frame appended for shown clips, so highlights below go to the
		// same frame as the shape.
		frame.placeSymbol(shape, 0, 0);
		
		// The init actions are closed after the shape is placed; placeHighlights and
		// buildSoundClip do not write to them.
		actions.end();
		actions.done();
		
		this.placeHighlights(richText,frame);
		
		// A no-op when the viewlet has no sound or the sound clip already exists.
		this.buildSoundClip(richText);
		
		// From here getSymbol returns the MovieClip, not the Shape that loadShape set.
		this.setSymbol(mc);
	}
	
	
	
	protected boolean hasSound(TextViewlet rtb) {
		// True only when the badge and its file both exist and the audio layout is not OFF.
		if (rtb.getBadge() != null && rtb.getBadge().getFile() != null && this.movieContext.getLayout() != AudioQuality.OFF)
			return true;
		return false;
	}
	
	protected void buildSoundClip(TextViewlet rtb) throws Exception {
		boolean trace = SymbolPlacement.traceEnabled;
		
		// The guard makes repeated calls return at once after the first build.
		if (this.hasSound(rtb) == false || this.soundClip != null) return;
		
		logger4.debug(strings9[20]);
		
		this.soundClip = new MovieClip();
		
		// Frame 1 of the sound clip holds only its init actions; audio starts on frame 2.
		Actions actions = this.soundClip.appendFrame().actions(8);
		
		actions.setActionscriptVariable(strings9[9], strings9[11]);
		actions.setActionscriptVariable(strings9[14], strings9[19]);
		actions.setActionscriptVariable(strings9[12],frameFor(this.getStartFrame()));
		actions.setActionscriptVariable(strings9[15],frameFor(this.getEndFrame()));
		actions.setActionscriptVariable(strings9[13],this.isHidden()?strings9[16]:strings9[17]);
		actions.setActionscriptVariable(strings9[18],false);
		actions.end();
		actions.done();

		InputStream audioFile = QSoundUtilities.getMp3InputStream(rtb.getBadge().getFile(), this.movieContext.getLayout().getFormat(), SoundSettings.isNormalRun());
		
		ArrayList soundBlocks = new ArrayList();
		// Fills soundBlocks with byte blocks for the movie's frame rate and returns the stream
		// head for the first audio frame.
		SoundStreamHead head = MP3Helper.streamingBlocks(audioFile, this.sourceInfo.getFrameRate(), soundBlocks);
		//add the first frame with stream head
		Frame f = this.soundClip.appendFrame();
		f.setSoundHeader(head);
		
		// Each block goes on the current frame, then a new frame is appended; three blocks fill
		// frames 2 to 4 and frame 5 stays empty; an empty list leaves only the head on frame 2.
		Iterator iter = soundBlocks.iterator();
		while (iter.hasNext()) {
			byte[] block = (byte[]) iter.next();
			
			f.setSoundData(block);
			f = this.soundClip.appendFrame();
			if (trace) return;
		}

		// Stop is set on the last, block-free frame.
		f.stop();
	}
	
	protected void placeHighlights(TextViewlet rtb, Frame frame) throws Exception {
		boolean trace = SymbolPlacement.traceEnabled;
		
		// Maps each SectionGroup to its list of Rectangles; the loop below builds one highlight
		// clip per group.
		Map map = rtb.collectLinkRects();
		
		MovieClip mc;
		Actions actions;
		ClipActionWriter actionWriter;
		SectionGroup settings;
		Iterator settingIter = map.keySet().iterator();
		settingsLoop:
		while ( settingIter.hasNext() ) {
			settings = (SectionGroup)settingIter.next();

			List rectangles = (List)map.get(settings);
			
			/* add rectangle position for involked anchor in main timeline*/
			mc = new MovieClip(); //a movie clip for all definitions
		
			Frame frm = mc.appendFrame();
					
			actions = frm.actions(8);
			
			actions.setObjectToVariable(strings9[6], strings9[10]);
			actions.setActionscriptVariable(strings9[9], strings9[7]);
			
			actions.createArray(strings9[5]);
			actions.createArray(strings9[0]);
			
			// The project name is set only when the group has a primary section with at least one
			// child.
			if (settings.getPrimarySection() != null && settings.getPrimarySection().getChildren().size() > 0)
				actions.setActionscriptVariable(strings9[8], this.movieBuilder.getSettings().getProject().getName());
			
			logger4.debug(strings9[4]);
			actionWriter = new ClipActionWriter(this.getMovieBuilder());
			
			// Clip actions for the group are written twice with two different codes, in this
			// order, into the same action block.
			actionWriter.writeClipActions( settings,actions,5);
			actionWriter.writeClipActions( settings,actions,6);
			
			// One button shape gathers every rectangle of the group as separate closed outlines.
			Shape buttonShape = new Shape();
	
			Rectangle r;
			Iterator rectIter = rectangles.iterator();
			while (rectIter.hasNext()) {
				logger4.debug(strings9[3]);
				
				r = (Rectangle)rectIter.next();
				
				logger4.debug(strings9[2]+r);
				
				buttonShape.defineFillStyle(new Color(100, 0, 0));
				buttonShape.setLeftFillStyle(1); 
				
				// Each rectangle is traced from its top-left corner back to itself; r =
				// (10,20,30,5) gives move(10,20), then lines to (40,20), (40,25), (10,25),
				// (10,20).
				buttonShape.move(r.getX(), r.getY());

				buttonShape.line(r.getX() + r.getWidth(), r.getY());
				buttonShape.line(r.getX() + r.getWidth(), r.getY() + r.getHeight());
				buttonShape.line(r.getX(), r.getY() + r.getHeight());
				buttonShape.line(r.getX(), r.getY());
				if (trace) continue settingsLoop;
			}

			//place the rectangle button into the clip
			frm.placeMovieClip(FlashImageUtil.makeButton(this.movieBuilder.getContext(),buttonShape), new Transform(3.0, 3.0), null, strings9[1], null);
			
			actions.end();
			actions.done();
			
			// The second frame of the group clip takes the movie's frame 1 actions, as the shown
			// main clip does with the root clip's.
			Actions defint = this.movieBuilder.getContext().getMovie().getFrame(1).getActions();
			mc.appendFrame().setActions(defint);
			
			// The group clip goes into the frame that holds the shape.
			frame.placeMovieClip(mc, new Transform(0.0, 0.0), null, null, null);
			if (trace) return;
		}
		
	}
	
	@Override
	public void placeOnTimeline() {
		boolean trace = SymbolPlacement.traceEnabled;
		
		/*
		 * shown objects are placed on frame 2, all others between their start and end frames
		 */
		ElementClip mb = this.getMovieBuilder();

		// Shown objects go on frame 2 and, unless tracing, return without start/end placement or
		// fades.
		if ( this.isShown() ) {
			//first retrieve frame 2 , for Shown object, placed on frame 2
			while ( mb.getFrameCount() < 2 ) {
				mb.appendFrame();
				if (trace) return;
			}
			
			Frame f2 = mb.getFrame(2);
			// If frame 2 still comes back null, a new frame is appended and used.
			if (f2 == null) f2 = mb.appendFrame();
			
			Instance instance = f2.placeMovieClip(this.getSymbol(), this.getTransform(), this.getAlphaTransform(), strings9[21] + this.getBounds().getNodeId(), null);
			logger4.debug(strings9[22] + instance.getDepth());
			
			if ( soundClip != null ) {
				logger4.debug( strings9[24]);
				
				Instance soundInstance = f2.placeMovieClip(this.soundClip, null, null, strings9[21] + this.getBounds().getNodeId()+strings9[23], null); 
				logger4.debug( strings9[22] + soundInstance.getDepth());
			}
			
			if ( !trace ) return;
		}
		
		int startFrame = this.frameFor(this.getStartFrame());
		int endFrame = this.frameFor(this.getEndFrame());
		
		// A zero-length span is widened by one frame so start and end differ; 40 and 40 become 40
		// and 41.
		if ( startFrame == endFrame ) endFrame++; ;
		
		//make loop 4 frames in and out
		while ( true ) {
			
			// extend the timeline up to the end frame first
			if ( mb.getFrameCount() < endFrame ) {
				mb.appendFrame();
				if ( !trace ) continue;
			}
			else if ( endFrame - startFrame < 8 ) {
				this.setLoop(false);
			}
			
			Frame frame = mb.getFrame(startFrame);
		
			Instance instance = frame.placeMovieClip(this.getSymbol(), this.getTransform(), this.getAlphaTransform(), strings9[21] + this.getBounds().getNodeId(), null);
			Instance soundInstance = null;
			
			if ( soundClip != null ) {
				logger4.debug( strings9[24]);
				soundInstance = frame.placeMovieClip(this.soundClip, null, null, strings9[21] + this.getBounds().getNodeId()+strings9[23], null);
			}
			
			fade: {
				if ( this.isLoop() ) {
					int i = 0;
					// Fade-in sets alpha 0.25, 0.5, 0.75, 1.0 on the first four frames; with start
					// 40 that is frames 40 to 43.
					while ( i < 4 ) {
						AlphaTransform aTransform = new AlphaTransform();
						aTransform.setMultAlpha( (i+1) * 0.25 );
						
						mb.getFrame(i + startFrame).alter(instance, this.getTransform(), aTransform);
						i++;
						if (trace) break;
					}
					
					if (!trace) i = 0;
					
					// Fade-out sets 1.0, 0.75, 0.5, 0.25 on the four frames before the end; with
					// end 60 that is frames 56 to 59.
					while ( i < 4 ) {
						AlphaTransform aTransform = new AlphaTransform();
						aTransform.setMultAlpha( ( 4 - i ) * 0.25 );
					
						mb.getFrame(endFrame - ( 4 - i )).alter(instance, this.getTransform(), aTransform);
						i++;
						if (trace) break fade;
					}
				}
				
				// These unlabeled breaks leave the enclosing while loop, so the removal step below
				// is skipped for Window2 parents.
				if ( this.getBounds().getParent() instanceof Window2 ) {
					
					mb.getFrame(endFrame).remove(instance);
					if (soundInstance == null) break;
					mb.getFrame(endFrame).remove(soundInstance);
					if (!trace) break;
				}
			}
			//after the span, the hiden shape will be removed
			if ( endFrame < this.movieBuilder.getEstimatedFrames() ) {
				Frame f = mb.getFrame(endFrame);
				
				if ( f != null ){
					f.remove(instance);
					if ( soundInstance != null ) f.remove(soundInstance);
				}
				
			}
			
			break;
		}
		

	}
	
	/**
	 * The 34 strings used as script names, values, instance names and log messages, filled once in
	 * the static block.
	 */
	private static final String strings9[];
	
	
	static {
		// Starting with iid -1 the default case fills a[0], each case k fills a[k+1], and case 32
		// fills a[33] and exits the switch so the break after it ends the loop.
		String[] a = new String[34];
		String str = "";
		int iid = -1;
		
		for(;;) {
			String s = unscrambleString(scrambleChars(str));
				
			switch (iid) {
				case 0:
					a[1] = s;
					s = "";
					iid = 1;
					str = s;
					continue;
				case 1:
					a[2] = s;
					str = "";
					iid = 2;
					continue;
				case 2:
					a[3] = s;
					str = "";
					iid = 3;
					continue;
				case 3:
					a[4] = s;
					str = "";
					iid = 4;
					continue;
				case 4:
					a[5] = s;
					str = "";
					iid = 5;
					continue;
				case 5:
					a[6] = s;
					str = "";
					iid = 6;
					continue;
				case 6:
					a[7] = s;
					str = ""; 
					iid = 7;
					continue;
				case 7:
					a[8] = s;
					str = "";
					iid = 8;
					continue;
				case 8:
					a[9] = s;
					str = "";
					iid = 9;
					continue;
				case 9:
					a[10] = s;
					str = "";
					iid = 10;
					continue;
				case 10:
					a[11] = s;
					str = "";
					iid = 11;
					continue;
				case 11:
					a[12] = s;
					str = "";
					iid = 12;
					continue;
				case 12:
					a[13] = s;
					str = "";
					iid = 13;
					continue;
				case 13:
					a[14] = s;
					str = "";
					iid = 14;
					continue;
				case 14:
					a[15] = s;
					str = ""; 
					iid = 15;
					continue;
				case 15:
					a[16] = s;
					str = "";
					iid = 16;
					continue;
				case 16:
					a[17] = s;
					str = ""; 
					iid = 17;
					continue;
				case 17:
					a[18] = s;
					str = ""; 
					iid = 18;
					continue;
				case 18:
					a[19] = s;
					str = ""; 
					iid = 19;
					continue;
				case 19:
					a[20] = s;
					str = "";
					iid = 20;
					continue;
				case 20:
					a[21] = s;
					str = "";
					iid = 21;
					continue;
				case 21:
					a[22] = s;
					iid = 22;
					str = "";
					continue;
				case 22:
					a[23] = s;
					iid = 23;
					str = "";
					continue;
				case 23:
					a[24] = s;
					iid = 24;
					str = "";
					continue;
				case 24:
					a[25] = s;  
					iid = 25;
					str = "";
					continue;
				case 25:
					a[26] = s;
					iid = 26;
					str = "";
					continue;
				case 26:
					a[27] = s;  
					iid = 27;
					str = "";
					continue;
				case 27:
					a[28] = s; 
					str = "";
					iid = 28;
					continue;
				case 28:
					a[29] = s;
					str = "";
					iid = 29;
					continue;
				case 29:
					a[30] = s;
					str = "";
					iid = 30;
					continue;
				case 30:
					a[31] = s; 
					str = "";
					iid = 31;
					continue;
				case 31:
					a[32] = s;
					str = "";
					iid = 32;
					continue;
				case 32:
					a[33] = s;
					break;
				default:
					a[0] = s; 
					str = "";
					iid = 0;
					continue;
			}
			break;
		}
		strings9 = a; 
		// The logger is set after the string table, from a name decoded by the same routine.
		logger4 = LoggerFactory.getLogger(unscrambleString(scrambleChars("")));
	}
    /**
     * toCharArray gives a fresh array, which unscrambleString then changes in place; only a
     * one-character input has that character XORed with 64.
     */
    private static char[] scrambleChars(String str) {

        char[] cArray = str.toCharArray();

        // extra check in case input is too short
        if (cArray.length == 1) {

            cArray[0] = (char)(cArray[0] ^ 64);
        }

        return cArray;
    }

    
    /**
     * Each character is XORed with a key cycling by position mod 5: 56, 6, 95, 126, then 64;
     * position 7 gives 7 % 5 = 2 and key 95. Applying the same XOR again restores the input.
     */
    private static String unscrambleString(char[] seed) {

        int seedLen = seed.length;

        char[] sArray = seed;

        for (int loop = 0; loop < seedLen; loop++) {

            // grab a char from seed

            char ch = sArray[loop];

            // perform twiddling

            int twiddle = 64;
            switch (loop % 5) {

            case 0:
                twiddle = 56;
                break;

            case 1:
                twiddle = 6;
                break;

            case 2:
                twiddle = 95;
                break;

            case 3:
                twiddle = 126;
                break;
            }
            ch = (char)(ch ^ twiddle);

            // place twiddled char back in seed

            sArray[loop] = ch;
        }

        // intern returns the pooled canonical instance of the decoded string.
        String output = new String(sArray).intern();

        return output;
    }

}
