/*
 * Builds the log-in scene clip's timeline. A static initializer fills a 25-entry name table by
 * passing each literal through xorToChars and then xorToString; prepare reads those names by
 * index. prepare resets the counters and places the background, image, button, control clip and
 * loader clip on frame 1. It writes one action block describing the page's GroupShape, its
 * children and its frame range, hands that block to the array and clip-action writers, and then
 * closes it. Finally it pads the timeline to getTotalFrames and copies script-clip actions onto
 * frame 2 and the last frame.
 */
package com.lorrodor.shasta.movie.scenes;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.GroupShape;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.TransitionSettings;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.swfactions.ArrayWriter;
import com.lorrodor.shasta.swfactions.ClipActionsWriter2;
import com.lorrodor.shasta.ui.NameMapper;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Log-in scene
 */
public class LoginScene extends SceneClip {

    
    /**
     * Read by index throughout prepare. The static initializer writes each of slots 0 to 24 once,
     * and every index used below falls in that range.
     */
    private final static String[] varNames;
    private static Logger log4;
    
    static {
            // Steps through a state machine from -1 to 24. Each case decodes one literal into
            // names[block], then moves block and state on by one, so case k writes slot k + 1; for
            // example, case 7 writes names[8] and leaves block at 9.
            int state = -1;
            String encrypted = "";
            int block = 0;
            String[] names = new String[25];
            while (true) {
                switch(state) {
                case -1:
                    encrypted = "";
                    // xorToChars runs first and only alters single-character input; xorToString
                    // then XORs every character by its position.
                    names[block] = xorToString(xorToChars(encrypted));
                    block = 1;
                    state = 0;
                    break;
                case 0:
                encrypted = "";
                names[block] = xorToString(xorToChars(encrypted));
                block = 2;
                state = 1;
                break;
                case 1:
                encrypted = "";
                names[block] = xorToString(xorToChars(encrypted));
                block = 3;
                state = 2;
                break;
                case 2:
                encrypted = "";
                names[block] = xorToString(xorToChars(encrypted));
                block = 4;
                state = 3;
                break;
                case 3:
                encrypted = "";
                names[block] = xorToString(xorToChars(encrypted));
                block = 5;
                state = 4;
                break;
                case 4:
                encrypted = "";
                names[block] = xorToString(xorToChars(encrypted));
                block = 6;
                state = 5;
                break;
                case 5:
                encrypted = "";
                names[block] = xorToString(xorToChars(encrypted));
                block = 7;
                state = 6;
                break;
                case 6:
                encrypted = "";
                names[block] = xorToString(xorToChars(encrypted));
                block = 8;
                state = 7;
                break;
                case 7:
                encrypted = "";
                names[block] = xorToString(xorToChars(encrypted));
                block = 9;
                state = 8;
                break;
                case 8:
                encrypted = "";
                names[block] = xorToString(xorToChars(encrypted));
                block = 10;
                state = 9;
                break;
                case 9:
                encrypted = "";
                names[block] = xorToString(xorToChars(encrypted));
                block = 11;
                state = 10;
                break;
                case 10:
                encrypted = "";
                names[block] = xorToString(xorToChars(encrypted));
                block = 12;
                state = 11;
                break;
                case 11:
                encrypted = "";
                names[block] = xorToString(xorToChars(encrypted));
                block = 13;
                state = 12;
                break;
                case 12:
                encrypted = "";
                names[block] = xorToString(xorToChars(encrypted));
                block = 14;
                state = 13;
                break;
                case 13:
                encrypted = "";
                names[block] = xorToString(xorToChars(encrypted));
                block = 15;
                state = 14;
                break;
                case 14:
                encrypted = "";
                names[block] = xorToString(xorToChars(encrypted));
                block = 16;
                state = 15;
                break;
                case 15:
                encrypted = "";
                names[block] = xorToString(xorToChars(encrypted));
                block = 17;
                state = 16;
                break;
                case 16:
                encrypted = "";
                names[block] = xorToString(xorToChars(encrypted));
                block = 18;
                state = 17;
                break;
                case 17:
                encrypted = "";
                names[block] = xorToString(xorToChars(encrypted));
                block = 19;
                state = 18;
                break;
                case 18:
                encrypted = "";
                names[block] = xorToString(xorToChars(encrypted));
                block = 20;
                state = 19;
                break;
                case 19:
                encrypted = "";
                names[block] = xorToString(xorToChars(encrypted));
                block = 21;
                state = 20;
                break;
                case 20:
                encrypted = "";
                names[block] = xorToString(xorToChars(encrypted));
                block = 22;
                state = 21;
                break;
                case 21:
                encrypted = "";
                names[block] = xorToString(xorToChars(encrypted));
                block = 23;
                state = 22;
                break;
                case 22:
                encrypted = "";
                names[block] = xorToString(xorToChars(encrypted));
                block = 24;
                state = 23;
                break;
                case 23:
                encrypted = "";
                names[block] = xorToString(xorToChars(encrypted));
                // The last case writes slot 24 and sets state to 24. No case matches 24, so the
                // check below is the only exit from the loop.
                state = 24;
                break;
                }
                if (state == 24) break;
                
            }
            // Assigned only after all 25 slots are written, so the final field is set exactly
            // once.
            varNames = names;
            // The logger category name goes through the same two-step decoding as the table
            // entries.
            log4 = LogManager.getLogger(xorToString(xorToChars("")));
        
    }

    /** Creates a new instance of LoginScene */
    public LoginScene(Page page, int ord, int depth, MovieHolder options, NameMapper names, PageDocument doc) {
        // Every argument passes unchanged to SceneClip; this class does no work of its own until
        // prepare is called.
        super(page, ord, depth, options, names, doc);
    }

	/**
	 * Renders the page into this clip in a fixed order: frame-1 content and script, then sound and
	 * clips, then padding frames, then the template actions and the label. If singleStep is set
	 * and padding is needed, it returns right after the first padding frame, so addFrameActions,
	 * the last-frame actions and the frame-1 label are skipped in that run.
	 */
	@Override
	public void prepare() throws Exception {
		//render the drawing into the movie
		boolean step = singleStep;
		TransitionSettings vp = page.getDocument().getViewport();
		// The page must hold an element of this class that casts to GroupShape; its name, text and
		// bounds are read below, so a missing element fails at the first tb call.
		GroupShape tb = (GroupShape)page.getElement( GroupShape.class );
		
		serial = 0;
		position = 0;

		// Milliseconds per frame: at 25 frames per second, 1000.0 / 25 gives 40.0. Because the
		// division is in double, a zero rate gives Infinity instead of throwing.
		scale = 1000.0 / vp.getFrameRate();

		Frame f = nextFrame(false);
		placeBackground( f );
		placeImage(f);
		placeButton(f);
		
		// Both clips are placed under instance names from slots 24 and 16, with the other
		// arguments null.
		f.placeMovieClip(options.getControlClip(), null, null, varNames[24], null);
		f.placeMovieClip(options.getLoaderClip(), null, null, varNames[16], null);
					
		// This single block, opened with argument 8, collects every variable, array and writer
		// output for frame 1 until end and done close it.
		Actions a = f.actions( 8 );
		// depth is written under slot 19 here and again after the geometry values.
		a.setActionscriptVariable(varNames[19], depth);
			
		initActions(a);
		a.setActionscriptVariable(varNames[10], varNames[8]);
		// The name and text come from the GroupShape; slots 8 and 6 are values from the table, not
		// element data.
		a.setActionscriptVariable(varNames[18], tb.getName());
		a.setActionscriptVariable(varNames[2], varNames[6]);
		a.setActionscriptVariable(varNames[22], tb.getText());
		
		initVariables(a);
		a.createArray(varNames[9]);
		a.createArray( varNames[7] );
		a.createArray( varNames[21] );
		 a.createArray( varNames[5] );
                    
		 a.createArray( varNames[11] );

			a.createArray( varNames[4] );

			// The GroupShape bounds go in the order x, y, width, height under slots 0, 13, 17 and
			// 20.
			a.setActionscriptVariable(varNames[0], tb.getX());
		a.setActionscriptVariable(varNames[13], tb.getY());
		a.setActionscriptVariable(varNames[17], tb.getWidth());
		a.setActionscriptVariable(varNames[20], tb.getHeight());
		a.setActionscriptVariable(varNames[19], depth);
		a.createArray(varNames[12]);
		 a.createArray(varNames[15]);
		             
                    
                // Runs after all the empty arrays exist and before pushChildren writes children
                // into the same block.
                buildChildren();
		a.setActionscriptVariable(varNames[3], label);
		// Only the first two entries of the range are used. They become two properties of the
		// object created under slot 14, which must exist before its properties are set.
		int[] frames = getFrameRange();
		a.createObject(varNames[14]);
				a.setActionscriptVariable(varNames[14], varNames[23], frames[0]);
				a.setActionscriptVariable(varNames[14], varNames[1], frames[1]);
	
                     pushChildren(a, f);

		// ArrayWriter emits codes 1, 2 and 4 and ClipActionsWriter2 emits codes 7, 9 and 10,
		// appended in that order so all of their output lands inside frame 1's block.
		ClipActionsWriter2 caw = new ClipActionsWriter2(this);
		ArrayWriter aw = new ArrayWriter(this);
			
			aw.write(a, 1);
			aw.write(a, 2);
			aw.write(a, 4);
			caw.write(a, 7);
			caw.write(a, 9);
			caw.write(a, 10);
		
                 
			// The block is closed only after both writers finish.
			a.end();
		a.done();
		
		// Sound and clip placement happen only after frame 1's script is closed.
		attachSound();
		
		placeClips(f);
		
		// Frame 2 takes its actions from frame 1 of the script clip; the last frame later takes
		// them from its frame 2.
		Frame f2 = getFrame(2);
		f2.setActions(options.getScriptClip().getFrame(1).getActions());
		
		int total = getTotalFrames();
		// Adds padding frames with nextFrame(true) until the count reaches total. If the count
		// already meets total, no frame is added and step has no effect.
		while ( getFrameCount() < total) {
			nextFrame(true);
			if (step)
				return;
		}
		
		// Runs only after padding completes, so it sees the full frame count.
		addFrameActions();

		// The last frame is whatever getFrameCount reports after padding, which equals total when
		// padding was needed.
		getFrame(getFrameCount()).setActions(options.getScriptClip().getFrame(2).getActions());
		
		// Frame 1 is labelled with the symbol name as the final step.
		getFrame(1).setLabel(symbolName);			
		}

		/**
		 * First decoding step: masks a single-character string.
		 * @param s - string to decrypt
		 * @return the string's characters
		 */
		private static char[] xorToChars(String s) {
			// Only a one-character input is changed, by XOR with 0x62 on its single char; any
			// other length returns its characters untouched. xorToString then rewrites the
			// returned array in place.
			char[] c = s.toCharArray();
			if (c.length == 1) {
				c[0] ^= 0x62;
			}
			return c;
		}


		/**
		 * XORs each char with a key chosen by its index modulo 5 and writes the result back into
		 * the passed array. For example, index 7 gives 7 % 5 = 2, so that char is XORed with 54.
		 * The result keeps the input's length.
		 */
		private static String xorToString(char[] orig) {
			int i;
			char[] bt;
			for (bt = orig, i = 0; i < bt.length; i++) {
				char b = bt[i];
				switch (i % 5) {
				case 0:
					b = (char) (b ^ 103);
					break;
				case 1:
					b = (char) (b ^ 30);
					break;
				case 2:
					b = (char) (b ^ 54);
					break;
				case 3:
					b = (char) (b ^ 94);
					break;
				default:
					b = (char) (b ^ 98);
					break;
				}
				bt[i] = b;
			}

			// intern makes equal decoded names share one String instance.
			String newStr = new String(bt).intern();
			return newStr;

		}
}
