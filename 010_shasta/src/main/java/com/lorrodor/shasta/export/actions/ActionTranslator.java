/*
 * Translates a tree of action properties attached to a movie element into script objects that are
 * appended to a named array inside an Actions block. translate picks a push method from the
 * runtime type of each property. Each push method builds one object under the shared name
 * strings[3], sets its type tag in field strings[1] and any type-specific fields, adds parent
 * information, then pushes the object onto the array. Group and key-chord properties recurse over
 * their children and pass themselves as the parent. Which branches run in many places depends on
 * LoggerFactory.stopFlag, which is read afresh on each call. The stream-sound path also builds a
 * separate MovieClip, registers it with the context under a fresh id, and refers to it by that id.
 */
package com.lorrodor.shasta.export.actions;

import com.lorrodor.shasta.util.LoggerFactory;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.lorrodor.shasta.action4.DurationAction;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.AudioQuality;
import com.lorrodor.shasta.diagram.ConnectorViewlet;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.GroupViewlet;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.diagram.TransitionSettings;
import com.lorrodor.shasta.events.ActionVisitor;
import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.display.flash.MovieElement;
import com.lorrodor.shasta.rules.LinkRule;
import com.lorrodor.shasta.rules.NoopRule;
import com.lorrodor.shasta.rules.RateRule;
import com.lorrodor.shasta.rules.ResetRule;
import com.lorrodor.shasta.rules.ShiftLengthAction;
import com.lorrodor.shasta.rules.ZeroRule;
import com.lorrodor.shasta.settings.BrowserWindowSettings;
import com.lorrodor.shasta.settings.CdataNode;
import com.lorrodor.shasta.settings.CompositeAction;
import com.lorrodor.shasta.settings.ElementNameItem;
import com.lorrodor.shasta.settings.EmptyItem;
import com.lorrodor.shasta.settings.GroupAction;
import com.lorrodor.shasta.settings.ImageNameItem;
import com.lorrodor.shasta.settings.KeyChordAction;
import com.lorrodor.shasta.settings.LabelProperty;
import com.lorrodor.shasta.settings.ParameterNode;
import com.lorrodor.shasta.settings.PageLink;
import com.lorrodor.shasta.settings.PlaceholderAction;
import com.lorrodor.shasta.settings.PlaceholderItem;
import com.lorrodor.shasta.settings.Property;
import com.lorrodor.shasta.settings.Repetition;
import com.lorrodor.shasta.settings.SameWindowLink;
import com.lorrodor.shasta.settings.ScriptLink;
import com.lorrodor.shasta.settings.SoundItem;
import com.lorrodor.shasta.settings.TextNameItem;
import com.lorrodor.shasta.action.WindowMode;
import com.lorrodor.shasta.settings.ActionLoadMovie;
import com.lorrodor.shasta.settings.ActionStopSound;
import com.lorrodor.shasta.sound.SoundSettings;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.yodeler.QSoundUtilities;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Convert actions associated with the current element. The actions are
 * converted into an internal format.
 */
public class ActionTranslator implements Tuning, ActionVisitor {

	/**
	 * Assigned in the static block after the name table is filled, and used only for debug
	 * messages in the get-URL and place-clip paths.
	 */
	private static Logger logger;

	/**
	 * The element whose actions are translated. It supplies depth, library entries, document,
	 * owner group, id allocation and the movie-clip registry used by the push methods.
	 */
	protected MovieElement context;

	/**
	 * Name table indexed by number throughout the class. Index 3 is the scratch object name reused
	 * by every push method, 1 is the type-tag field, 2 is the group-type field, and 49 is the
	 * key-code array name.
	 */
	private static final String[] strings;

	static {
		// Each entry passes through decodeChars and then decodeString. The position of an entry
		// fixes the index used below, so inserting or removing one shifts every later index.
		strings = new String[] { decodeString(decodeChars("")),
				decodeString(decodeChars("")), decodeString(decodeChars("")),
				decodeString(decodeChars("")), decodeString(decodeChars("")),
				decodeString(decodeChars("")), decodeString(decodeChars("")),
				decodeString(decodeChars("")), decodeString(decodeChars("")),
				decodeString(decodeChars("")), decodeString(decodeChars("")),
				decodeString(decodeChars("")), decodeString(decodeChars("")),
				decodeString(decodeChars("")), decodeString(decodeChars("")),
				decodeString(decodeChars("")), decodeString(decodeChars("")),
				decodeString(decodeChars("")), decodeString(decodeChars("")),
				decodeString(decodeChars("")), decodeString(decodeChars("")),
				decodeString(decodeChars("")), decodeString(decodeChars("")),
				decodeString(decodeChars("")), decodeString(decodeChars("")),
				decodeString(decodeChars("")), decodeString(decodeChars("")),
				decodeString(decodeChars("")), decodeString(decodeChars("")),
				decodeString(decodeChars("")), decodeString(decodeChars("")),
				decodeString(decodeChars("")), decodeString(decodeChars("")),
				decodeString(decodeChars("")), decodeString(decodeChars("")),
				decodeString(decodeChars("")), decodeString(decodeChars("")),
				decodeString(decodeChars("")), decodeString(decodeChars("")),
				decodeString(decodeChars("")), decodeString(decodeChars("")),
				decodeString(decodeChars("")), decodeString(decodeChars("")),
				decodeString(decodeChars("")), decodeString(decodeChars("")),
				decodeString(decodeChars("")), decodeString(decodeChars("")),
				decodeString(decodeChars("")), decodeString(decodeChars("")),
				decodeString(decodeChars("")), decodeString(decodeChars("")),
				decodeString(decodeChars("")) };
		// The logger name is produced by the same two-step decoding as the table entries.
		logger = LogConfig.getLogger(decodeString(decodeChars("")));
	}

	/**
	 * Only stores the element; nothing is emitted until translate is called.
	 */
	public ActionTranslator(MovieElement context) {
		this.context = context;
	}

	/**
	 * Handles one property. `array` is the script array that receives objects, and parent is the
	 * enclosing composite, or null at top level. When the stop flag is zero, the first matching
	 * branch returns, so a property yields at most one object. When the flag is nonzero, checking
	 * continues and one property can yield objects from several branches.
	 */
	public void translate(Property property, Actions actions, String array,
			CompositeAction parent) throws Exception {
		boolean enabledFlag = (LoggerFactory.stopFlag != 0);
		// Chooses among three place variants by the type of the linked page node. With a zero flag
		// this branch returns after the page checks even if none of them matched.
		if (property instanceof ScriptLink) {
			Node childSettings = ((ScriptLink) property).getPage();
			if (childSettings instanceof RichTextViewlet) {
				pushPlaceShapeAction(property, actions, array, parent);
				if (!enabledFlag)
					return;
			}
			if (childSettings instanceof ConnectorViewlet) {
				pushPlaceShapeNoFrameAction(property, actions, array, parent);
				if (!enabledFlag)
					return;
			}
			if (childSettings instanceof GroupViewlet) {
				pushPlaceMovieAction(property, actions, array, parent);
			}
			// Also reached when the linked page is none of the three types; with a zero flag such
			// a link emits nothing.
			if (!enabledFlag)
				return;
		}
		// Mirrors the ScriptLink branch, using the matching remove variant for each page type.
		if (property instanceof SameWindowLink) {
			Node childSettings = ((SameWindowLink) property)
					.getPage();
			if (childSettings instanceof RichTextViewlet) {
				pushRemoveShapeAction(property, actions, array, parent);
				if (!enabledFlag)
					return;
			}
			if (childSettings instanceof ConnectorViewlet) {
				pushRemoveShapeNoFrameAction(property, actions, array, parent);
				if (!enabledFlag)
					return;
			}
			if (childSettings instanceof GroupViewlet) {
				pushRemoveMovieAction(property, actions, array, parent);
			}
			if (!enabledFlag)
				return;
		}
		// Repetition, stop-sound and page-link properties all produce objects with type tag
		// strings[16]; they differ only in the number stored.
		if (property instanceof Repetition) {
			pushGotoLabelAction(property, actions, array, parent);
			if (!enabledFlag)
				return;
		}
		if (property instanceof ActionStopSound) {
			pushStopAllAction(property, actions, array, parent);
			if (!enabledFlag)
				return;
		}
		if (property instanceof PageLink) {
			pushSetFrameAction(property, actions, array, parent);
			if (!enabledFlag)
				return;
		}
		if (property instanceof ElementNameItem) {
			pushPlaySoundAction(property, actions, array, parent);
			if (!enabledFlag)
				return;
		}
		if (property instanceof ActionLoadMovie) {
			pushPlaceClipAction(property, actions, array, parent);
			if (!enabledFlag)
				return;
		}
		if (property instanceof SoundItem) {
			pushStreamSoundAction(property, actions, array, parent);
			if (!enabledFlag)
				return;
		}
		if (property instanceof TextNameItem) {
			pushMarkerAction(property, actions, array, parent);
			if (!enabledFlag)
				return;
		}
		// Both node kinds map to the registered action, which looks up its class name in the
		// element's library.
		if (property instanceof CdataNode || property instanceof ParameterNode) {
			pushRegisteredAction(property, actions, array, parent);
			if (!enabledFlag)
				return;
		}
		if (property instanceof BrowserWindowSettings) {
			pushGetUrlAction(property, actions, array, parent);
			if (!enabledFlag)
				return;
		}
		// Children are translated with the group itself as parent, so each child object carries
		// the group's type name. With a zero flag every child is visited; with a nonzero flag the
		// method returns after the first child.
		if (property instanceof GroupAction) // loops
		{
			GroupAction group = (GroupAction) property;
			List<Property> childList = group.getChildren();
			for (Property child : childList) {
				translate(child, actions, array, group);
				if (enabledFlag)
					return;
				if (enabledFlag)
					break;
			}
			if (!enabledFlag)
				return;
		}
		// Children get the chord as parent, so each child object receives the chord's key-code
		// array. The loop follows the same flag rule as the group loop.
		if (property instanceof KeyChordAction) // loops
		{
			KeyChordAction chord = (KeyChordAction) property;
			List<Property> childList = chord.getChildren();
			for (Property child : childList) {
				translate(child, actions, array, chord);
				if (enabledFlag)
					return;
				if (enabledFlag)
					break;
			}
			if (!enabledFlag)
				return;
		}
		if (property instanceof EmptyItem) {
			pushTagPlaceAction(property, actions, array, parent);
			if (!enabledFlag)
				return;
		}
		if (property instanceof PlaceholderItem) {
			pushRemoveAction(property, actions, array, parent);
			if (!enabledFlag)
				return;
		}
		if (property instanceof PlaceholderAction) {
			pushLoadMovieAction(property, actions, array, parent);
			if (!enabledFlag)
				return;
		}
		if (property instanceof ImageNameItem) {
			pushUnloadAction(property, actions, array, parent);
			if (!enabledFlag)
				return;
		}
		// This is the last check, so no return follows it.
		if (property instanceof LabelProperty) {
			pushDefineButtonAction(property, actions, array, parent);
		}
	}

	/**
	 * Builds array strings[49] from the chord's key codes and stores it as member strings[49] of
	 * the current scratch object. Callers must call it after createObject and before
	 * pushObjectToArray. An empty key list gives an empty array. With a nonzero flag only the
	 * first code is pushed, and the method returns before the member is set.
	 */
	private void pushIntArray(Actions actions, KeyChordAction chord)
			throws Exception {
		boolean enabledFlag = (LoggerFactory.stopFlag != 0);
		List<Integer> childList = chord.getKeyCodes();
		actions.createArray(strings[49]);
		for (Integer key : childList) {
			actions.pushToArray(strings[49], key.intValue());
			if (enabledFlag)
				return;
			if (enabledFlag)
				break;
		}
		// The member is assigned after the loop, so it refers to the filled array.
		actions.setObjectToObjectMember(strings[3], strings[49],
				strings[49]);
	}

	/**
	 * The class name is the library entry keyed by this property.
	 */
	private void pushRegisteredAction(Property property, Actions actions,
			String array, CompositeAction parent) throws Exception {
		HashMap idMap = context.getLibrary().getEntries();
		// String concatenation turns a missing entry into the text "null" instead of throwing.
		String className = idMap.get(property) + "";
		actions.createObject(strings[3]);
		actions.setActionscriptVariable(strings[3], strings[1], strings[31]);
		actions.setActionscriptVariable(strings[3],
				strings[32], className);
		// Shared tail of every push method. A GroupAction parent adds the group's type name, and
		// with a zero flag the object is pushed and the method returns before any key array. A
		// KeyChordAction parent adds the key array. A null parent fails both checks, and the
		// object is pushed bare.
		if (parent instanceof GroupAction) {
			GroupAction group = (GroupAction) parent;
			actions.setActionscriptVariable(strings[3], strings[2], group
					.getType().name());
			if ((LoggerFactory.stopFlag != 0) == false) {
				actions.pushObjectToArray(array, strings[3]);
				return;
			}
		}
		if (parent instanceof KeyChordAction) {
			KeyChordAction chord = (KeyChordAction) parent;
			pushIntArray(actions, chord);
		}
		actions.pushObjectToArray(array, strings[3]);
	}

	private void pushGetUrlAction(Property property, Actions actions,
			String array, CompositeAction parent) throws Exception {
		boolean enabledFlag = (LoggerFactory.stopFlag != 0);
		BrowserWindowSettings object = (BrowserWindowSettings) property;

		// Advanced new-window mode is emitted as a registered action instead. With a zero flag the
		// method returns there, so no URL object is built.
		if (object.getWindowMode() == WindowMode.NEW_WINDOW_ADVANCED) {
			logger.debug(strings[22]);
			pushRegisteredAction(property, actions, array, parent);
			if (!enabledFlag)
				return;
		}
		logger.debug(strings[19]);
		String windowName;
		// Picks the window name from the mode: NEW_WINDOW gives strings[23], SAME_WINDOW gives
		// strings[18], and any other mode gives the setting's title. With a nonzero flag,
		// NEW_WINDOW falls through to the later check and ends with the title, and SAME_WINDOW is
		// also overwritten by the title.
		chosen: {
			if (object.getWindowMode() == WindowMode.NEW_WINDOW) {
				windowName = strings[23];
				if (!enabledFlag)
					break chosen;
			}
			if (object.getWindowMode() == WindowMode.SAME_WINDOW) {
				windowName = strings[18];
				if (enabledFlag)
					windowName = object.getTitle2();
			} else {
				windowName = object.getTitle2();
			}
		}
		actions.createObject(strings[3]);
		actions.setActionscriptVariable(strings[3], strings[1], strings[20]);
		actions
				.setActionscriptVariable(strings[3], strings[17], object
						.getTarget());
		actions.setActionscriptVariable(strings[3], strings[21],
				windowName);
		if (parent instanceof GroupAction) {
			GroupAction group = (GroupAction) parent;
			actions.setActionscriptVariable(strings[3], strings[2], group
					.getType().name());
			if (enabledFlag == false) {
				actions.pushObjectToArray(array, strings[3]);
				return;
			}
		}
		if (parent instanceof KeyChordAction) {
			KeyChordAction action = (KeyChordAction) parent;
			pushIntArray(actions, action);
		}
		actions.pushObjectToArray(array, strings[3]);
	}

	/**
	 * The stored target is the element depth plus the repetition value; for example, depth 3 and
	 * value 2 give 5.
	 */
	private void pushGotoLabelAction(Property property, Actions actions,
			String array, CompositeAction parent) throws Exception {
		Repetition repetition = (Repetition) property;
		actions.createObject(strings[3]);
		actions.setActionscriptVariable(strings[3], strings[1], strings[16]);
		actions.setActionscriptVariable(strings[3], strings[15], context
				.getDepth()
				+ repetition.getValue());
		if (parent instanceof GroupAction) {
			GroupAction group = (GroupAction) parent;
			actions.setActionscriptVariable(strings[3], strings[2], group
					.getType().name());
			if ((LoggerFactory.stopFlag != 0) == false) {
				actions.pushObjectToArray(array, strings[3]);
				return;
			}
		}
		if (parent instanceof KeyChordAction) {
			KeyChordAction chord = (KeyChordAction) parent;
			pushIntArray(actions, chord);
		}
		actions.pushObjectToArray(array, strings[3]);
	}

	/**
	 * Uses the same type tag and field as goto-label but stores the depth unchanged, which acts as
	 * an offset of zero.
	 */
	private void pushStopAllAction(Property property, Actions actions,
			String array, CompositeAction parent) throws Exception {
		actions.createObject(strings[3]);
		actions.setActionscriptVariable(strings[3], strings[1], strings[16]);
		actions.setActionscriptVariable(strings[3], strings[15], context
				.getDepth());
		if (parent instanceof GroupAction) {
			GroupAction group = (GroupAction) parent;
			actions.setActionscriptVariable(strings[3], strings[2], group
					.getType().name());
			if ((LoggerFactory.stopFlag != 0) == false) {
				actions.pushObjectToArray(array, strings[3]);
				return;
			}
		}
		if (parent instanceof KeyChordAction) {
			KeyChordAction chord = (KeyChordAction) parent;
			pushIntArray(actions, chord);
		}
		actions.pushObjectToArray(array, strings[3]);
	}

	/**
	 * The marker object carries only its type tag strings[51] and parent information.
	 */
	private void pushMarkerAction(Property property, Actions actions,
			String array, CompositeAction parent) throws Exception {
		actions.createObject(strings[3]);
		actions
				.setActionscriptVariable(strings[3], strings[1], strings[51]);
		if (parent instanceof GroupAction) {
			GroupAction group = (GroupAction) parent;
			actions.setActionscriptVariable(strings[3], strings[2], group
					.getType().name());
			if ((LoggerFactory.stopFlag != 0) == false) {
				actions.pushObjectToArray(array, strings[3]);
				return;
			}
		}
		if (parent instanceof KeyChordAction) {
			KeyChordAction chord = (KeyChordAction) parent;
			pushIntArray(actions, chord);
		}
		actions.pushObjectToArray(array, strings[3]);
	}

	/**
	 * Converts the page id into a count of visible pages. When that count is 0, nothing is created
	 * or pushed, not even parent information.
	 */
	private void pushSetFrameAction(Property property, Actions actions,
			String array, CompositeAction parent) throws Exception {
		PageLink link = (PageLink) property;
		int index = findFrameIndex(link.getPosition());
		if (index != 0) {
			actions.createObject(strings[3]);
			actions
					.setActionscriptVariable(strings[3], strings[1], strings[16]);
			actions.setActionscriptVariable(strings[3], strings[15], index
					);
			if (parent instanceof GroupAction) {
				GroupAction group = (GroupAction) parent;
				actions.setActionscriptVariable(strings[3], strings[2], group
						.getType().name());
				if ((LoggerFactory.stopFlag != 0) == false) {
					actions.pushObjectToArray(array, strings[3]);
					return;
				}
			}
			if (parent instanceof KeyChordAction) {
				KeyChordAction chord = (KeyChordAction) parent;
				pushIntArray(actions, chord);
			}
			actions.pushObjectToArray(array, strings[3]);
		}
	}

	/**
	 * Carries only type tag strings[33]; this branch attaches no sound data.
	 */
	private void pushPlaySoundAction(Property property, Actions actions,
			String array, CompositeAction parent) throws Exception {
		actions.createObject(strings[3]);
		actions.setActionscriptVariable(strings[3], strings[1],
				strings[33]);
		if (parent instanceof GroupAction) {
			GroupAction group = (GroupAction) parent;
			actions.setActionscriptVariable(strings[3], strings[2], group
					.getType().name());
			if ((LoggerFactory.stopFlag != 0) == false) {
				actions.pushObjectToArray(array, strings[3]);
				return;
			}
		}
		if (parent instanceof KeyChordAction) {
			KeyChordAction chord = (KeyChordAction) parent;
			pushIntArray(actions, chord);
		}
		actions.pushObjectToArray(array, strings[3]);
	}

	/**
	 * Emits an object holding only type tag strings[46] plus parent information.
	 */
	private void pushTagPlaceAction(Property property, Actions actions,
			String array, CompositeAction parent) throws Exception {
		actions.createObject(strings[3]);
		actions.setActionscriptVariable(strings[3], strings[1],
				strings[46]);
		if (parent instanceof GroupAction) {
			GroupAction group = (GroupAction) parent;
			actions.setActionscriptVariable(strings[3], strings[2], group
					.getType().name());
			if ((LoggerFactory.stopFlag != 0) == false) {
				actions.pushObjectToArray(array, strings[3]);
				return;
			}
		}
		if (parent instanceof KeyChordAction) {
			KeyChordAction chord = (KeyChordAction) parent;
			pushIntArray(actions, chord);
		}
		actions.pushObjectToArray(array, strings[3]);
	}

	/**
	 * Emits an object holding only type tag strings[43] plus parent information.
	 */
	private void pushRemoveAction(Property property, Actions actions,
			String array, CompositeAction parent) throws Exception {
		actions.createObject(strings[3]);
		actions.setActionscriptVariable(strings[3], strings[1],
				strings[43]);
		if (parent instanceof GroupAction) {
			GroupAction group = (GroupAction) parent;
			actions.setActionscriptVariable(strings[3], strings[2], group
					.getType().name());
			if ((LoggerFactory.stopFlag != 0) == false) {
				actions.pushObjectToArray(array, strings[3]);
				return;
			}
		}
		if (parent instanceof KeyChordAction) {
			KeyChordAction chord = (KeyChordAction) parent;
			pushIntArray(actions, chord);
		}
		actions.pushObjectToArray(array, strings[3]);
	}

	/**
	 * Emits an object holding only type tag strings[27] plus parent information.
	 */
	private void pushLoadMovieAction(Property property, Actions actions,
			String array, CompositeAction parent) throws Exception {
		actions.createObject(strings[3]);
		actions.setActionscriptVariable(strings[3], strings[1],
				strings[27]);
		if (parent instanceof GroupAction) {
			GroupAction group = (GroupAction) parent;
			actions.setActionscriptVariable(strings[3], strings[2], group
					.getType().name());
			if ((LoggerFactory.stopFlag != 0) == false) {
				actions.pushObjectToArray(array, strings[3]);
				return;
			}
		}
		if (parent instanceof KeyChordAction) {
			KeyChordAction chord = (KeyChordAction) parent;
			pushIntArray(actions, chord);
		}
		actions.pushObjectToArray(array, strings[3]);
	}

	/**
	 * Emits an object holding only type tag strings[47] plus parent information.
	 */
	private void pushUnloadAction(Property property, Actions actions,
			String array, CompositeAction parent) throws Exception {
		actions.createObject(strings[3]);
		actions.setActionscriptVariable(strings[3], strings[1],
				strings[47]);
		if (parent instanceof GroupAction) {
			GroupAction group = (GroupAction) parent;
			actions.setActionscriptVariable(strings[3], strings[2], group
					.getType().name());
			if ((LoggerFactory.stopFlag != 0) == false) {
				actions.pushObjectToArray(array, strings[3]);
				return;
			}
		}
		if (parent instanceof KeyChordAction) {
			KeyChordAction chord = (KeyChordAction) parent;
			pushIntArray(actions, chord);
		}
		actions.pushObjectToArray(array, strings[3]);
	}

	/**
	 * Emits an object holding only type tag strings[0] plus parent information.
	 */
	private void pushDefineButtonAction(Property property, Actions actions,
			String array, CompositeAction parent) throws Exception {
		actions.createObject(strings[3]);
		actions.setActionscriptVariable(strings[3], strings[1],
				strings[0]);
		if (parent instanceof GroupAction) {
			GroupAction group = (GroupAction) parent;
			actions.setActionscriptVariable(strings[3], strings[2], group
					.getType().name());
			if ((LoggerFactory.stopFlag != 0) == false) {
				actions.pushObjectToArray(array, strings[3]);
				return;
			}
		}
		if (parent instanceof KeyChordAction) {
			KeyChordAction chord = (KeyChordAction) parent;
			pushIntArray(actions, chord);
		}
		actions.pushObjectToArray(array, strings[3]);
	}

	/**
	 * The clip reference is strings[6] followed by the clip's index. The document rule then
	 * decides mode field strings[11] and boolean field strings[14], and only NoopRule and LinkRule
	 * also store a position in strings[12].
	 */
	private void pushPlaceClipAction(Property property, Actions actions,
			String array, CompositeAction parent) throws Exception {
		boolean enabledFlag = (LoggerFactory.stopFlag != 0);
		ActionLoadMovie placeClip = (ActionLoadMovie) property;
		actions.createObject(strings[3]);
		actions.setActionscriptVariable(strings[3], strings[1],
				strings[10]);
		actions
				.setActionscriptVariable(strings[3], strings[9],
						strings[6]
								+ placeClip.getIndex2());
		rule: {
			if (placeClip.getDocument() instanceof NoopRule
					|| placeClip.getDocument() instanceof LinkRule) {
				// A position of 0 makes DurationAction update the clip first. The position is read
				// again after that call, both for the stored value and for the debug message.
				if (placeClip.getPosition() == 0) // AutoDur
					DurationAction.instance.updateDuration(placeClip);
				actions.setActionscriptVariable(strings[3], strings[12],
						placeClip.getPosition());
				logger.debug(strings[8]
						+ placeClip.getPosition());
				actions.setActionscriptVariable(strings[3], strings[11],
						strings[5]);
				actions.setActionscriptVariable(strings[3], strings[14], true);
				// With a zero flag the first matching rule wins. A document matching no rule
				// leaves the mode fields unset but still pushes the object.
				if (!enabledFlag)
					break rule;
			}
			if (placeClip.getDocument() instanceof ShiftLengthAction) {
				actions.setActionscriptVariable(strings[3], strings[11],
						strings[4]);
				actions.setActionscriptVariable(strings[3], strings[14], false);
				if (!enabledFlag)
					break rule;
			}
			if (placeClip.getDocument() instanceof ZeroRule) {
				actions.setActionscriptVariable(strings[3], strings[11],
						strings[13]);
				actions.setActionscriptVariable(strings[3], strings[14], true);
				if (!enabledFlag)
					break rule;
			}
			if (placeClip.getDocument() instanceof ResetRule) {
				actions.setActionscriptVariable(strings[3], strings[11],
						strings[7]);
				actions.setActionscriptVariable(strings[3], strings[14], true);
			}
		}
		if (parent instanceof GroupAction) {
			GroupAction group = (GroupAction) parent;
			actions.setActionscriptVariable(strings[3], strings[2], group
					.getType().name());
			if (enabledFlag == false) {
				actions.pushObjectToArray(array, strings[3]);
				return;
			}
		}
		if (parent instanceof KeyChordAction) {
			KeyChordAction chord = (KeyChordAction) parent;
			pushIntArray(actions, chord);
		}
		actions.pushObjectToArray(array, strings[3]);
	}

	/**
	 * Returns before building anything when the item has no file or the document's audio quality
	 * is NONE. In those cases no clip is made and no id is consumed.
	 */
	private void pushStreamSoundAction(Property property, Actions actions,
			String array, CompositeAction parent) throws Exception {
		boolean enabledFlag = (LoggerFactory.stopFlag != 0);
		SoundItem soundItem = (SoundItem) property;
		PageDocument document = ((PageDocument) context.getElement().getDocument());
		TransitionSettings trans = document.getSizing();
		if (soundItem.getFile() == null
				|| document.getLayout() == AudioQuality.NONE)
			return;

		// Builds a separate clip. Frame 0 sets four variables and stops, frame 1 holds the stream
		// header, and each MP3 block fills the current frame before a new one is appended.
		MovieClip s = new MovieClip();
		// Opens the sound file as an MP3 stream in the format of the document's audio quality; the
		// third argument comes from SoundSettings.isNormalRun.
		InputStream input = QSoundUtilities.getMp3InputStream(
				soundItem.getFile(), document.getLayout().getFormat(),
				SoundSettings.isNormalRun());

		ArrayList data = new ArrayList();
		// Splits the stream into blocks at the frame rate from the document's sizing settings,
		// filling data and returning the stream header.
		SoundStreamHead head = MP3Helper.streamingBlocks(input, trans
				.getFrameRate(), data);

		Frame f = s.appendFrame();
		Actions clipActions = f.actions(8);
		clipActions
				.setActionscriptVariable(strings[37],
						strings[42]);
		clipActions.setActionscriptVariable(strings[36], strings[40]);
		clipActions.setActionscriptVariable(strings[34], true);
		clipActions.setActionscriptVariable(strings[38], false);
		clipActions.stop();
		clipActions.end();
		clipActions.done();

		f = s.appendFrame();
		clipActions = f.actions(8);
		clipActions.end();
		clipActions.done();
		f.setSoundHeader(head);
		// With n blocks, frames 1 to n receive data and frame n+1 is appended empty, giving n+2
		// frames in total. For example, 3 blocks give 5 frames. With a nonzero flag the loop stops
		// after the first block and skips copying the actions to the last frame.
		Iterator i = data.iterator();
		while (true) {
			if (i.hasNext()) {
				byte ad[] = (byte[]) i.next();
				f.setSoundData(ad);
				f = s.appendFrame();
				if (enabledFlag)
					break;
				continue;
			}
			// the last frame gets the actions of the movie's second frame
			f.setActions(context.getContext().getMovie().getFrame(1)
					.getActions());
			break;
		}

		// The same id keys the clip in the context registry and forms the reference strings[41]+id
		// in the emitted object, so both uses must share this value.
		int id = context.nextId();

		context.getMovieClips().add(id, s);

		actions.createObject(strings[3]);
		actions.setActionscriptVariable(strings[3], strings[1],
				strings[35]);
		// The sound item's enabled state goes into field strings[39] of the emitted object.
		actions.setActionscriptVariable(strings[3], strings[39],
				soundItem.isEnabled());
		actions.setActionscriptVariable(strings[3], strings[9],
				strings[41] + id);
		if (parent instanceof GroupAction) {
			GroupAction group = (GroupAction) parent;
			actions.setActionscriptVariable(strings[3], strings[2], group
					.getType().name());
			if (enabledFlag == false) {
				actions.pushObjectToArray(array, strings[3]);
				return;
			}
		}
		if (parent instanceof KeyChordAction) {
			KeyChordAction chord = (KeyChordAction) parent;
			pushIntArray(actions, chord);
		}
		actions.pushObjectToArray(array, strings[3]);
	}

	/**
	 * The reference is strings[24] plus the page name, which matches the reference used by the
	 * remove-shape variant. The rule block then sets the mode field, boolean field and position as
	 * each rule requires.
	 */
	private void pushPlaceShapeAction(Property property, Actions actions,
			String array, CompositeAction parent) throws Exception {
		boolean enabledFlag = (LoggerFactory.stopFlag != 0);
		Node childSettings = ((ScriptLink) property).getPage();
		ScriptLink placeShape = (ScriptLink) property;
		actions.createObject(strings[3]);
		actions.setActionscriptVariable(strings[3], strings[1],
				strings[26]);
		actions
				.setActionscriptVariable(strings[3], strings[9],
						strings[24]
								+ childSettings.getName());
		rule: {
			// For ShiftLengthAction, position 1000 is set only when the page's parent is a
			// ContainerShape with z-order below 1000. For example, z-order 250 gets 1000. A
			// z-order of 1200, or a parent that is not a container, leaves the position unset and
			// ends the rule checks.
			if (placeShape.getDocument() instanceof ShiftLengthAction) {
				actions.setActionscriptVariable(strings[3], strings[11],
						strings[4]);
				actions.setActionscriptVariable(strings[3], strings[14], false);
				if (!(childSettings.getParent() instanceof ContainerShape)
						|| childSettings.getParent().getZOrder() >= 1000)
					break rule;
				actions.setActionscriptVariable(strings[3], strings[12],
						1000);
				if (!enabledFlag)
					break rule;
			}
			if (placeShape.getDocument() instanceof NoopRule) {
				actions.setActionscriptVariable(strings[3], strings[11],
						strings[5]);
				actions.setActionscriptVariable(strings[3], strings[12],
						placeShape.getPosition());
				actions.setActionscriptVariable(strings[3], strings[14], true);
				if (!enabledFlag)
					break rule;
			}
			// Stores the page's frame count as the position. The cast holds because translate
			// reaches this method only when the linked page is a RichTextViewlet.
			if (placeShape.getDocument() instanceof RateRule) {
				actions.setActionscriptVariable(strings[3], strings[11],
						strings[25]);
				actions.setActionscriptVariable(strings[3], strings[12],
						frameCountFor((RichTextViewlet) childSettings));
				actions.setActionscriptVariable(strings[3], strings[14], true);
			}
		}
		if (parent instanceof GroupAction) {
			GroupAction group = (GroupAction) parent;
			actions.setActionscriptVariable(strings[3], strings[2], group
					.getType().name());
			if (enabledFlag == false) {
				actions.pushObjectToArray(array, strings[3]);
				return;
			}
		}
		if (parent instanceof KeyChordAction) {
			KeyChordAction chord = (KeyChordAction) parent;
			pushIntArray(actions, chord);
		}
		actions.pushObjectToArray(array, strings[3]);
	}

	/**
	 * Uses the same strings[24] prefix as the place-shape variant, so removal names the same
	 * target that placing created.
	 */
	private void pushRemoveShapeAction(Property property, Actions actions,
			String array, CompositeAction parent) throws Exception {
		SameWindowLink removeShape = (SameWindowLink) property;
		actions.createObject(strings[3]);
		actions.setActionscriptVariable(strings[3], strings[1],
				strings[50]);
		actions.setActionscriptVariable(strings[3], strings[9],
				strings[24]
						+ removeShape.getPage().getName());
		if (parent instanceof GroupAction) {
			GroupAction group = (GroupAction) parent;
			actions.setActionscriptVariable(strings[3], strings[2], group
					.getType().name());
			if ((LoggerFactory.stopFlag != 0) == false) {
				actions.pushObjectToArray(array, strings[3]);
				return;
			}
		}
		if (parent instanceof KeyChordAction) {
			KeyChordAction chord = (KeyChordAction) parent;
			pushIntArray(actions, chord);
		}
		actions.pushObjectToArray(array, strings[3]);
	}

	/**
	 * Follows the same scheme as the place-shape variant but uses tag strings[44] and prefix
	 * strings[45], and has no RateRule case.
	 */
	private void pushPlaceShapeNoFrameAction(Property property, Actions actions,
			String array, CompositeAction parent) throws Exception {
		boolean enabledFlag = (LoggerFactory.stopFlag != 0);
		Node childSettings = ((ScriptLink) property).getPage();
		ScriptLink placeShape = (ScriptLink) property;
		actions.createObject(strings[3]);
		actions.setActionscriptVariable(strings[3], strings[1],
				strings[44]);
		actions
				.setActionscriptVariable(strings[3], strings[9],
						strings[45]
								+ childSettings.getName());
		rule: {
			if (placeShape.getDocument() instanceof ShiftLengthAction) {
				actions.setActionscriptVariable(strings[3], strings[11],
						strings[4]);
				actions.setActionscriptVariable(strings[3], strings[14], false);
				if (!(childSettings.getParent() instanceof ContainerShape)
						|| childSettings.getParent().getZOrder() >= 1000)
					break rule;
				actions.setActionscriptVariable(strings[12],
						1000);
				if (!enabledFlag)
					break rule;
			}
			if (placeShape.getDocument() instanceof NoopRule) {
				actions.setActionscriptVariable(strings[3], strings[11],
						strings[5]);
				actions.setActionscriptVariable(strings[3], strings[12],
						placeShape.getPosition());
				actions.setActionscriptVariable(strings[3], strings[14], true);
			}
		}
		if (parent instanceof GroupAction) {
			GroupAction group = (GroupAction) parent;
			actions.setActionscriptVariable(strings[3], strings[2], group
					.getType().name());
			if (enabledFlag == false) {
				actions.pushObjectToArray(array, strings[3]);
				return;
			}
		}
		if (parent instanceof KeyChordAction) {
			KeyChordAction chord = (KeyChordAction) parent;
			pushIntArray(actions, chord);
		}
		actions.pushObjectToArray(array, strings[3]);
	}

	/**
	 * Uses prefix strings[45], matching the no-frame place variant.
	 */
	private void pushRemoveShapeNoFrameAction(Property property, Actions actions,
			String array, CompositeAction parent) throws Exception {
		SameWindowLink removeShape = (SameWindowLink) property;
		actions.createObject(strings[3]);
		actions.setActionscriptVariable(strings[3], strings[1],
				strings[48]);
		actions.setActionscriptVariable(strings[3], strings[9],
				strings[45]
						+ removeShape.getPage().getName());
		if (parent instanceof GroupAction) {
			GroupAction group = (GroupAction) parent;
			actions.setActionscriptVariable(strings[3], strings[2], group
					.getType().name());
			if ((LoggerFactory.stopFlag != 0) == false) {
				actions.pushObjectToArray(array, strings[3]);
				return;
			}
		}
		if (parent instanceof KeyChordAction) {
			KeyChordAction chord = (KeyChordAction) parent;
			pushIntArray(actions, chord);
		}
		actions.pushObjectToArray(array, strings[3]);
	}

	/**
	 * Follows the same scheme as the no-frame variant, with tag strings[29] and prefix strings[28]
	 * for group pages.
	 */
	private void pushPlaceMovieAction(Property property, Actions actions,
			String array, CompositeAction parent) throws Exception {
		boolean enabledFlag = (LoggerFactory.stopFlag != 0);
		Node childSettings = ((ScriptLink) property).getPage();
		ScriptLink placeMovie = (ScriptLink) property;
		actions.createObject(strings[3]);
		actions
				.setActionscriptVariable(strings[3], strings[1],
						strings[29]);
		actions
				.setActionscriptVariable(strings[3], strings[9],
						strings[28]
								+ childSettings.getName());
		rule: {
			if (placeMovie.getDocument() instanceof ShiftLengthAction) {
				actions.setActionscriptVariable(strings[3], strings[11],
						strings[4]);
				actions.setActionscriptVariable(strings[3], strings[14], false);
				if (!(childSettings.getParent() instanceof ContainerShape)
						|| childSettings.getParent().getZOrder() >= 1000)
					break rule;
				actions.setActionscriptVariable(strings[12],
						1000);
				if (!enabledFlag)
					break rule;
			}
			if (placeMovie.getDocument() instanceof NoopRule) {
				actions.setActionscriptVariable(strings[3], strings[11],
						strings[5]);
				actions.setActionscriptVariable(strings[3], strings[12],
						placeMovie.getPosition());
				actions.setActionscriptVariable(strings[3], strings[14], true);
			}
		}
		if (parent instanceof GroupAction) {
			GroupAction group = (GroupAction) parent;
			actions.setActionscriptVariable(strings[3], strings[2], group
					.getType().name());
			if (enabledFlag == false) {
				actions.pushObjectToArray(array, strings[3]);
				return;
			}
		}
		if (parent instanceof KeyChordAction) {
			KeyChordAction chord = (KeyChordAction) parent;
			pushIntArray(actions, chord);
		}
		actions.pushObjectToArray(array, strings[3]);
	}

	/**
	 * Uses prefix strings[28], matching the place-movie variant.
	 */
	private void pushRemoveMovieAction(Property property, Actions actions,
			String array, CompositeAction parent) throws Exception {
		SameWindowLink removeMovie = (SameWindowLink) property;
		actions.createObject(strings[3]);
		actions
				.setActionscriptVariable(strings[3], strings[1], strings[30]);
		actions.setActionscriptVariable(strings[3], strings[9],
				strings[28]
						+ removeMovie.getPage().getName());
		if (parent instanceof GroupAction) {
			GroupAction group = (GroupAction) parent;
			actions.setActionscriptVariable(strings[3], strings[2], group
					.getType().name());
			if ((LoggerFactory.stopFlag != 0) == false) {
				actions.pushObjectToArray(array, strings[3]);
				return;
			}
		}
		if (parent instanceof KeyChordAction) {
			KeyChordAction chord = (KeyChordAction) parent;
			pushIntArray(actions, chord);
		}
		actions.pushObjectToArray(array, strings[3]);
	}

	/**
	 * Counts the visible pages up to and including the page with the given
	 * id; 0 if no such page exists.
	 */
	private int findFrameIndex(int target) {
		// Walks the owner group's children in order, counting visible pages. The target page
		// counts only if it is visible, so a hidden target returns the number of visible pages
		// before it. For example, with pages [7 visible, 9 hidden, 4 visible], target 4 gives 2,
		// target 9 gives 1, and target 5 gives 0. An empty group also gives 0.
		boolean enabledFlag = (LoggerFactory.stopFlag != 0);
		ItemContainer container = context.getElement().getOwnerGroup();
		int visibleId = 0, row = 0;
		_LOOP: do {
			if (row < container.getChildCount()) {
				Page frame = container.getItemAt(row);
				boolean visible = frame.isVisible();
				// With a nonzero flag the result is 1 or 0, taken from the first page's visibility
				// alone.
				if (enabledFlag)
					return visible ? 1 : 0;
				if (visible)
					visibleId++;

				if (frame.getId() == target)
					break _LOOP;

				row++;
				if (enabledFlag)
					break _LOOP;
			} else
				return 0;
		} while (enabledFlag == false);
		return visibleId;
	}

	/**
	 * Treats the document's border height as milliseconds per minute-scaled unit and computes
	 * 60000 divided by it. The int cast applies to that quotient before multiplying, so height
	 * 2000 and length 4 give 30*4 = 120, while height 7000 truncates 8.57 to 8. A height of 0
	 * makes the quotient infinite, which the cast turns into Integer.MAX_VALUE.
	 */
	private int frameCountFor(RichTextViewlet r) {
		int elementTime = context.getDocument().getBorders().getHeight();
		int ms = r.getLength();
		return ms * (int) (1.0 / (elementTime / 60000.0));
	}

	/**
	 * toCharArray gives a fresh array, which decodeString then changes in place. Only a
	 * one-character text has its character XORed with 111. Longer texts are returned unchanged,
	 * and an empty text gives an empty array.
	 */
	private static char[] decodeChars(String text) {
		char chars[] = text.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 111);
		}
		return chars;
	}

	/**
	 * XORs each character with a key that cycles over five characters by index mod 5, so the same
	 * transform applied twice restores the input. The result is interned, so equal names share one
	 * instance.
	 */
	private static String decodeString(char[] chars) {
		int length = chars.length;
		for (int index = 0; length > index; index++) {
			char key;
			switch (index % 5) {
			case 0:
				key = 'J';
				break;
			case 1:
				key = '{';
				break;
			case 2:
				key = '#';
				break;
			case 3:
				key = 'A';
				break;
			default:
				key = 'o';
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

}
