/*
 * Turns a ViewletGroup node into a Flash clip in two steps. buildShape sets the scale, position
 * and opacity transforms and obtains an image Shape, either from the shared SceneClip shape cache
 * or by loading it. buildClip reads that shape back through getSymbol, wraps it in a MovieClip
 * whose first frame holds script variables and event handlers and whose later frame shows the
 * shape plus a button made from it, then replaces the symbol with that clip. placeInstance later
 * puts the finished clip into the scene context, either on frame 2 for kept clips or across the
 * start-to-end frame range.
 */
package com.lorrodor.shasta.clip;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.structs.AlphaTransform;
import com.lorrodor.shasta.export.ImageShapes;
import com.lorrodor.shasta.d.movie.SceneClip;
import com.lorrodor.shasta.export.script.EventScripter;
import com.lorrodor.shasta.layout2.NullAction;
import com.lorrodor.shasta.layout2.OffsetRule;
import com.lorrodor.shasta.layout2.ResetPosition;
import com.lorrodor.shasta.view.ZoomLevel2;
import com.lorrodor.shasta.model.CompositeShape;
import com.lorrodor.shasta.model.DocumentStatus;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.model.ViewletGroup;
import com.lorrodor.shasta.util.Flags;

import org.apache.log4j.Logger;

public class ButtonTranslator extends ClipPlacer {
	
	private static Logger log;
	
	/**
	 * Reads the static table filled by the static block below; static initialisation finishes
	 * before any instance field initialiser runs, so the table is already populated even though it
	 * is declared later.
	 */
	protected final String instancePrefix = strings[20];

	public ButtonTranslator(SceneClip context, Node clipInfo)
			throws Exception
	{
		super(context, clipInfo);
	}
	
	@Override
	protected void createSymbol() throws Exception
	{
		// Order matters: buildClip casts getSymbol() to Shape, and only buildShape sets that
		// symbol.
		buildShape();
		buildClip();
	}

	protected void buildShape() throws Exception
	{
		boolean altFlow = ClipPlacer.debugMode;
		//Initialize variables
		ViewletGroup item = (ViewletGroup) getClipInfo();
		double position_x = item.getPosX();
		double position_y = item.getPosY();
		double width= item.getWidth();
		double height = item.getHeight();
		// Scale is the placed size over the definition's native size; a 200x100 placement of a
		// 400x400 image gives scaleX 0.5 and scaleY 0.25. These are double divisions, so a zero
		// native size gives an infinite or NaN scale rather than an exception.
		double scaleX = width / item.getDefinition().getSize().getWidth();
		double scaleY = height / item.getDefinition().getSize().getHeight();
		setTransform(new Transform(scaleX, scaleY, 0, 0, position_x, position_y));
		double opacity = item.getOpacity();
		if (opacity < 1d) {
			// Alpha is an additive offset on a 0–255 scale: opacity 0.5 gives (int)127.5 − 255 =
			// −128. At full opacity no alpha transform is set at all.
			setAlphaTransform(new AlphaTransform(0, 0, 0, (int)(opacity*255) - 255));
		}
		
		// The cache is static and keyed by definition name, so items sharing a definition share
		// one shape; each item's own size and position live in its transform, not in the shape.
		Shape symbol = (Shape)
			SceneClip.getShapeCache().get(item.getDefinition().getName());
		if (symbol == null) {

			String strtype = item.getDefinition().getType();
			// With debugMode off, an image-type definition takes only the first branch and breaks
			// out, and every other type uses the generic stream load with false as its last
			// argument. With debugMode on, both branches run and the later result is kept.
			select: {
				if (strtype.equalsIgnoreCase(strings[21]) || strtype.equalsIgnoreCase(strings[26]) ||
						strtype.equalsIgnoreCase(strings[22]) || strtype.equalsIgnoreCase(strings[25])) {
					// In FULL image mode the shape is built with shapeFromSource, and in any other
					// mode with shapeFromSourceStream; both calls pass true as the last argument.
					if (DocumentStatus.getProject().getImageMode() == ZoomLevel2.FULL) {
						symbol = ImageShapes.shapeFromSource(
								item.getDefinition(), DocumentStatus.getProject().getImageMode(), true
						);
						if (altFlow) symbol = ImageShapes.shapeFromSourceStream(
								item.getDefinition(), DocumentStatus.getProject().getImageMode(), true
						);
					}
					else {
						symbol = ImageShapes.shapeFromSourceStream(
								item.getDefinition(), DocumentStatus.getProject().getImageMode(), true
						);
					}
					log.debug(strings[24] + item.getDefinition().getName());
					if (!altFlow) break select;
				}
			
    			ZoomLevel2 optimum = getContext().getProject().getImageMode();
    			symbol = ImageShapes.shapeFromSourceStream(
    					item.getDefinition(), optimum, false
    			);
    			log.debug(strings[23] + item.getDefinition().getName());
			}
			
			// Stores the loaded shape so later items with the same definition skip the loading
			// above.
			SceneClip.getShapeCache()
					.put(item.getDefinition().getName(), symbol);
		}
		setSymbol(symbol);
	}
	
	protected void buildClip() throws Exception
	{
		boolean altFlow = ClipPlacer.debugMode;
		//Initialize variables
		ViewletGroup item =	(ViewletGroup) getClipInfo();
		Shape symbol = (Shape) getSymbol();
		// project and projectItems are inherited fields; they are refreshed here from the current
		// document status.
		project = DocumentStatus.getProject();
		projectItems = project.getSettings();

		// The behaviour type decides timing. ResetPosition keeps the clip and leaves its frames
		// unchanged. NullAction starts at the item offset plus the parent offset (for example 10 +
		// 30 = 40) and ends span frames later. OffsetRule ends at the parent's end offset inside a
		// CompositeShape, or else at the parent's span. With debugMode off, only the first
		// matching branch runs.
		timing: {
			if (item.getBehavior() instanceof ResetPosition) {
				setRemoved(false);
				if (!altFlow) break timing;
			}
			if (item.getBehavior() instanceof NullAction) {
				setRemoved(true);
				setStartFrame(item.getStartOffset() + item.getParent().getStartOffset());
				setEndFrame(getStartFrame() + item.getSpan());
				if (!altFlow) break timing;
			}
			if (item.getBehavior() instanceof OffsetRule) {
				setRemoved(true);
				setStartFrame(item.getStartOffset()+item.getParent().getStartOffset());
				if (item.getParent() instanceof CompositeShape) {
					setEndFrame(item.getParent().getEndOffset());
					if (altFlow) {
						setEndFrame(item.getParent().getSpan());
					}
				}
				else {
					setEndFrame(item.getParent().getSpan());
				}
			}
		}

		//Initialize object that will make the SWF
		MovieClip movieClip = new MovieClip();
		Frame frame = movieClip.appendFrame();
		Actions actions = frame.actions(8);		
		actions.setObjectToVariable(
				strings[3], strings[7]
		);
		
		actions.setActionscriptVariable(
				strings[13], strings[6]
		);
		// The removed flag chosen above selects one of two string values for this script variable.
		actions.setActionscriptVariable(
				strings[5], isRemoved() ? strings[8] : strings[15]
		);
		// Start and end are converted with toFrameIndex before being written, so the script sees
		// the same indices placeInstance uses.
		actions.setActionscriptVariable(
				strings[10], toFrameIndex(getStartFrame())
		);
		actions.setActionscriptVariable(
				strings[11], toFrameIndex(getEndFrame())
		);
		actions.setActionscriptVariable(strings[18], false);
		actions.createArray(strings[1]);
		actions.createArray(strings[2]);
		actions.createArray(strings[9]);
		
		// Interaction handlers are written only when the list exists and has entries; a null list
		// and an empty list both just set the same variable to false.
		if (item.getInteractions() != null) {
			if (item.getInteractions().getEntries().size() > 0) {
				writeActions(actions);
				if (altFlow) {
					actions.setActionscriptVariable(strings[16], false);
				}
			}
			else {
				actions.setActionscriptVariable(
						strings[16], false
				);
			}	
		}
		else {
			actions.setActionscriptVariable(
			        strings[16], false
			);
		}
			
		// Inside a CompositeShape the script always gets false for this variable, while other
		// items copy isRemoved().
		if (item.getParent() instanceof CompositeShape) {
			actions.setActionscriptVariable(
					strings[14], strings[19]
			);		
			actions.setActionscriptVariable(strings[0], true);
			actions.setActionscriptVariable(strings[17], false);
			if (altFlow) {
				actions.setActionscriptVariable(
						strings[14], strings[12]
				);
				actions.setActionscriptVariable(strings[0], false);
				actions.setActionscriptVariable(
						strings[17], isRemoved()
				);
			}
		} else {
			actions.setActionscriptVariable(
					strings[14], strings[12]
			);
			actions.setActionscriptVariable(strings[0], false);
			actions.setActionscriptVariable(
					strings[17], isRemoved()
			);
		}

		EventScripter t = new EventScripter(
				getContext()
		);
		// Three event handlers are appended after the variable setup, then end() and done() close
		// the first frame's action block.
		t.addEventHandler(item, actions, 5);
		t.addEventHandler(item, actions, 6);
		t.addEventHandler(item, actions, 8);
		actions.end();
		actions.done();	
				
		frame = movieClip.appendFrame();
				
		// A kept clip gets an extra frame that copies frame 1 actions from the unlock template,
		// which pushes the shape and button one frame later.
		if (isKept()) {
			//Copy actions from the reset clip
			MovieClip resetPosition = getContext().getSettings()
			.getUnlockTemplate();
			frame.setActions(resetPosition.getFrame(1).getActions());
			frame = movieClip.appendFrame();
		}			
						
		// The shape sits at the clip origin; its position comes from the instance transform
		// applied when the clip is placed in the scene.
		frame.placeSymbol(symbol, 0, 0);					
				
		//Add button clip built from the shape
		MovieClip btn = ImageShapes.buttonFromShape(
				getContext().getSettings(), symbol
		);
		frame.placeMovieClip(
				btn, new Transform(0, 0), null, strings[4], null
		);	

		//Copy frame actions from the library's remove clip
		Actions frame2actions = getContext().getSettings()
			.getMovie().getFrame(1).getActions();
		// Overwrites this frame's actions with frame 1 actions of the settings movie; for clips
		// that are not removed, this is the clip's last frame.
		frame.setActions(frame2actions);

		// Removed clips get one more frame that stops playback.
		if (isRemoved()) {
			frame = movieClip.appendFrame();
			frame.stop();
		}
		
		// From here on getSymbol returns this MovieClip instead of the Shape, and placeInstance
		// places it.
		setSymbol(movieClip);
	}
		
	@Override
	public void placeInstance() {
		boolean altFlow = ClipPlacer.debugMode;
		SceneClip context = getContext();

		// Kept clips ignore the timing and go on scene frame 2; the scene is grown to two frames
		// first, and frame 2 is appended if it is still missing.
		if (isKept()) {
			while (context.getFrameCount() < 2) {
				context.appendFrame();
if (altFlow) return;

if (altFlow) break;

			}
			Frame frame = context.getFrame(2);
			if (frame == null) {
				frame = context.appendFrame();
			}
			frame.placeMovieClip(
					getSymbol(), getTransform(),
					getAlphaTransform(), strings[20] +
						getClipInfo().getClassName(),
					null
			);
if (!altFlow) return;

		}

		int firstFrame = toFrameIndex(getStartFrame());
		int lastFrame = toFrameIndex(getEndFrame());
		// An empty range would place and remove on the same frame, so the end moves one frame out:
		// start 12 and end 12 become frames 12 and 13.
		if (firstFrame == lastFrame) lastFrame++;


		placement: {
			// The scene is grown so that lastFrame exists before getFrame is called on it.
			while (context.getFrameCount() < lastFrame) {
				context.appendFrame();
if (altFlow) break placement;

			}

			Frame frame = context.getFrame(firstFrame);
			Instance placedButton = frame.placeMovieClip(
					getSymbol(), getTransform(), 
					getAlphaTransform(), strings[20] +
						getClipInfo().getClassName(),
					null
			);
			
			//Remove at correct frame (if applicable)
			if (getClipInfo().getParent() instanceof CompositeShape) {
				// Inside a CompositeShape the instance is removed at lastFrame without further
				// checks; otherwise it is removed only below.
				frame = context.getFrame(lastFrame);
				frame.remove(placedButton);
if (!altFlow) break placement;


			}
			// Outside a composite, the instance is removed only if lastFrame is before the
			// document's total frame count and that frame exists; otherwise it stays to the end.
			if (lastFrame < DocumentStatus.getTotalFrames()) {
				frame = context.getFrame(lastFrame);
				if (frame != null)
					frame.remove(placedButton);
			}
		}
	}
	
	/**
	 * String constants, filled once at class initialisation by passing each entry through toChars
	 * and then decode; the logger name goes through the same routine.
	 */
	private static final String[] strings;	
	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", ""
		};
		String[] table = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			table[i] = decode(toChars(encoded[i]));
		}
		strings = table;
		log = Flags.getLogger(decode(toChars("")));
	}

	// Decodes the masked string constants
	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		// Only single-character strings get this extra XOR before the positional pass in decode.
		if (chars.length == 1) chars[0] ^= 0x77;
		return chars;
	}

	private static String decode(char[] chars) {
		int len = chars.length;
		// Each character is XORed with one of five keys chosen by its position mod 5, so index 0
		// uses 68, index 5 uses 68 again, and so on. The result is interned, so equal constants
		// share one instance.
		for (int j = 0; j < len; j++) switch (j % 5) {
		case 0: chars[j] = (char) (chars[j] ^ 68); break;
		case 1: chars[j] = (char) (chars[j] ^ 22); break;
		case 2: chars[j] = (char) (chars[j] ^ 79); break;
		case 3: chars[j] = (char) (chars[j] ^ 43); break;
		default: chars[j] = (char) (chars[j] ^ 119); break;
		}
		return new String(chars).intern();
	}
}
