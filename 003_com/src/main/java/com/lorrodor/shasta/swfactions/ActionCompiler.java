/*
 * Turns a tree of UI properties into action descriptors for a Flash movie, each one built as an
 * ActionScript object through the Actions API and appended to a caller-named array. emitAction
 * picks an emitter by the property's runtime type and recurses into PropertyGroup and
 * KeyStrokeItem children, passing the group down as cprop. Most emitters follow one sequence:
 * create an object in the scratch variable strings[0], set its type field and parameters, then add
 * the enclosing group's mode or key-code array, and push it. The sound emitter also builds a
 * separate streaming-sound MovieClip and registers it in the SceneClip under a fresh serial. All
 * emitters share the injected SceneClip and the static string table and logger filled in the
 * static initializer.
 */
package com.lorrodor.shasta.swfactions;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.lorrodor.shasta.audio.AudioUtils;
import com.lorrodor.shasta.action4.FrameRateAction;
import com.lorrodor.shasta.diagram.AudioQuality;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.ImageViewlet;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.PageList;
import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.diagram.TransitionSettings;
import com.lorrodor.shasta.layout.CopyParentBehavior;
import com.lorrodor.shasta.layout.DurationRule;
import com.lorrodor.shasta.layout.MinDurationRule;
import com.lorrodor.shasta.layout.NoOpBehavior;
import com.lorrodor.shasta.layout.ZeroExtentBehavior;
import com.lorrodor.shasta.layout.ZeroSizeBehavior;
import com.lorrodor.shasta.events.ActionVisitor;
import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.movie.scenes.SceneClip;
import com.lorrodor.shasta.ui.AbstractItem;
import com.lorrodor.shasta.ui.BlankNode;
import com.lorrodor.shasta.ui.CodeSettings;
import com.lorrodor.shasta.ui.CompositeProperty;
import com.lorrodor.shasta.ui.CountedRef;
import com.lorrodor.shasta.ui.ElementEntry;
import com.lorrodor.shasta.ui.ElementItem;
import com.lorrodor.shasta.ui.EmptyNode;
import com.lorrodor.shasta.ui.PropertyGroup;
import com.lorrodor.shasta.ui.ItemType;
import com.lorrodor.shasta.ui.KeyStrokeItem;
import com.lorrodor.shasta.ui.LinkedItem;
import com.lorrodor.shasta.ui.ListItem;
import com.lorrodor.shasta.ui.NamedCue;
import com.lorrodor.shasta.ui.NullNode;
import com.lorrodor.shasta.ui.Property;
import com.lorrodor.shasta.ui.RowRef;
import com.lorrodor.shasta.ui.TableRef;
import com.lorrodor.shasta.ui.TextNode;
import com.lorrodor.shasta.ui.ViewSettings;
import com.lorrodor.shasta.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.sound.sampled.AudioInputStream;

import org.apache.log4j.Logger;

/**
 * Stateless apart from the SceneClip given at construction, so one instance can emit actions for
 * any number of property trees that belong to that scene.
 */
public class ActionCompiler implements Tuning, ActionVisitor {

  /**
   * Lookup table of 45 entries (indices 0 to 44), filled once in the static initializer. Emitters
   * use entries only by role: index 0 names the scratch object, 3 is the first field every
   * descriptor sets, 2 receives a group mode, 19 names the key-code array, and 14 holds a target
   * built from a prefix plus an id or serial.
   */
  private static final String[] strings;

  /**
   * Source of scene data for the emitters: depth, property-set ids, the document and page list,
   * clip registry, serial numbers, options movie and playback rate.
   */
  protected SceneClip context;

  /**
   * Assigned in the static initializer after the string table, because its name also goes through
   * xorDecode.
   */
  private static Logger log;

  /**
   * Stores the scene only; nothing is read from it until an emit method runs.
   */
  public ActionCompiler(SceneClip context) {
    this.context = context;
  }

  /**
   * Checks run top to bottom and the first matching branch wins, so if a class is a subtype of
   * more than one listed type, moving a branch changes which emitter runs. A property that matches
   * no branch emits nothing. cprop is the nearest enclosing PropertyGroup or KeyStrokeItem, or
   * whatever the caller passed for a top-level property.
   */
  public void emitAction(Property parent, Actions actions, String actions_array, CompositeProperty cprop) throws Exception {

    // A NamedCue is routed by the kind of node its track points to. A track that is none of the
    // three kinds emits nothing.
    if (parent instanceof NamedCue) {
      Node node = ((NamedCue) parent).getTrack();
      if (node instanceof RichTextViewlet) {
        emitSetTarget(parent, actions, actions_array, cprop);
      } else if (node instanceof ImageViewlet) {
        emitGotoFrame(parent, actions, actions_array, cprop);
      } else if (node instanceof ItemContainer) {
        emitStopRange(parent, actions, actions_array, cprop);
      }
    }

    else if (parent instanceof RowRef) {
      Node node = ((RowRef) parent).getTarget();
      if (node instanceof RichTextViewlet) {
        emitSetStopTarget(parent, actions, actions_array, cprop);
      } else if (node instanceof ImageViewlet) {
        emitPlayRange(parent, actions, actions_array, cprop);
      } else if (node instanceof ItemContainer) {
        emitStopAll(parent, actions, actions_array, cprop);
      }
    }

    else if (parent instanceof CountedRef) {
      emitGotoPath(parent, actions, actions_array, cprop);
    }

    else if (parent instanceof ElementItem) {
      emitRootPath(parent, actions, actions_array, cprop);
    }

    else if (parent instanceof TableRef) {
      emitFrameRef(parent, actions, actions_array, cprop);
    }

    else if (parent instanceof ItemType) {
      emitStopSounds(parent, actions, actions_array, cprop);
    }

    else if (parent instanceof ListItem) {
      emitLoadMovie(parent, actions, actions_array, cprop);
    }

    else if (parent instanceof LinkedItem) {
      emitSoundClip(parent, actions, actions_array, cprop);
    }

    else if (parent instanceof ElementEntry) {
      emitStop(parent, actions, actions_array, cprop);
    }

    else if ((parent instanceof ViewSettings) || (parent instanceof TextNode) || (parent instanceof CodeSettings)) {
      emitMappedObject(parent, actions, actions_array, cprop);
    }

    else if (parent instanceof PropertyGroup) {
      PropertyGroup group = (PropertyGroup) parent;
      List<Property> props = group.getChildren();
      for (Iterator<Property> i = props.iterator(); i.hasNext();) {
        Property prop = i.next();
        emitAction(prop, actions, actions_array, group);
      }
    }

    else if (parent instanceof KeyStrokeItem) {
      KeyStrokeItem keyitem = (KeyStrokeItem) parent;
      List<Property> props = keyitem.getChildren();
      for (Iterator<Property> i = props.iterator(); i.hasNext();) {
        Property prop = i.next();
        emitAction(prop, actions, actions_array, keyitem);
      }
    }

    else if (parent instanceof EmptyNode) {
      emitNextFrame(parent, actions, actions_array, cprop);
    }

    else if (parent instanceof BlankNode) {
      emitPreviousFrame(parent, actions, actions_array, cprop);
    }

    else if (parent instanceof NullNode) {
      emitPlayFrame(parent, actions, actions_array, cprop);
    }

    else if (parent instanceof AbstractItem) {
      emitPlayClip(parent, actions, actions_array, cprop);
    }

    else if (parent instanceof com.lorrodor.shasta.ui.BasicProperty) {
      emitGetURL(parent, actions, actions_array, cprop);
    }
  }

  /**
   * Rebuilds the array variable strings[19] from the key codes in list order, then copies it onto
   * the scratch object. It must run after createObject and before pushObjectToArray, because it
   * writes to the object currently held in strings[0]. An empty key list still attaches an empty
   * array.
   */
  private void emitArrayArgs(Actions actions, KeyStrokeItem keyitem) throws Exception {
    List<Integer> keys = keyitem.getKeyCodes();
    actions.createArray(strings[19]);
    for (Iterator<Integer> j = keys.iterator(); j.hasNext();) {
      actions.pushToArray(strings[19], j.next());
    }
    actions.setObjectToObjectMember(strings[0], strings[19], strings[19]);
  }

  /**
   * map.get(parent) is keyed by the property object itself. If there is no entry, string
   * concatenation turns the null into the text "null", and that text is written as the id.
   */
  private void emitMappedObject(Property parent, Actions actions, String actions_array, CompositeProperty cprop)
      throws Exception {

    HashMap map = context.getLoader().getPropertySetIds();
    String propset_id_str = "" + map.get(parent);

    actions.createObject(strings[0]);
    actions.setActionscriptVariable(strings[0], strings[3], strings[20]);
    actions.setActionscriptVariable(strings[0], strings[21], propset_id_str);
    // This mode-or-keys block recurs in every emitter. A PropertyGroup adds its mode's enum name,
    // a KeyStrokeItem adds its key array, and any other cprop adds neither.
    if (cprop instanceof PropertyGroup) {
      PropertyGroup gnode = (PropertyGroup) cprop;
      actions.setActionscriptVariable(strings[0], strings[2], gnode.getMode().name());
    } else if (cprop instanceof KeyStrokeItem) {
      emitArrayArgs(actions, (KeyStrokeItem) cprop);

    }
    // The push must come last. Every emitter reuses the same scratch variable, so the next
    // createObject starts a new object.
    actions.pushObjectToArray(actions_array, strings[0]);

  }

  /**
   * Uses the same type value and field as emitRootPath and emitFrameRef. Here the field gets
   * context.getDepth() + cref.getCount(); emitRootPath writes the depth alone and emitFrameRef a
   * frame number.
   */
  private void emitGotoPath(Property parent, Actions actions, String actions_array, CompositeProperty cprop)
      throws Exception {
    CountedRef cref = (CountedRef) parent;

    actions.createObject(strings[0]);
    actions.setActionscriptVariable(strings[0], strings[3], strings[4]);
    actions.setActionscriptVariable(strings[0], strings[5], context.getDepth() + cref.getCount());
    if (cprop instanceof PropertyGroup) {
      PropertyGroup gnode = (PropertyGroup) cprop;
      actions.setActionscriptVariable(strings[0], strings[2], gnode.getMode().name());
    } else if (cprop instanceof KeyStrokeItem) {
      emitArrayArgs(actions, (KeyStrokeItem) cprop);

    }
    actions.pushObjectToArray(actions_array, strings[0]);
  }

  /**
   * Writes the scene's own depth under the same type as emitGotoPath, with no offset from the
   * property.
   */
  private void emitRootPath(Property parent, Actions actions, String actions_array, CompositeProperty cprop)
      throws Exception {

    actions.createObject(strings[0]);
    actions.setActionscriptVariable(strings[0], strings[3], strings[4]);
    actions.setActionscriptVariable(strings[0], strings[5], context.getDepth());
    if (cprop instanceof PropertyGroup) {
      PropertyGroup gnode = (PropertyGroup) cprop;
      actions.setActionscriptVariable(strings[0], strings[2], gnode.getMode().name());
    } else if (cprop instanceof KeyStrokeItem) {
      emitArrayArgs(actions, (KeyStrokeItem) cprop);

    }
    actions.pushObjectToArray(actions_array, strings[0]);
  }

  /**
   * Carries no parameters beyond its type value and the mode-or-keys fields.
   */
  private void emitStop(Property parent, Actions actions, String actions_array, CompositeProperty cprop) throws Exception {

    actions.createObject(strings[0]);
    actions.setActionscriptVariable(strings[0], strings[3], strings[18]);
    if (cprop instanceof PropertyGroup) {
      PropertyGroup gnode = (PropertyGroup) cprop;
      actions.setActionscriptVariable(strings[0], strings[2], gnode.getMode().name());
    } else if (cprop instanceof KeyStrokeItem) {
      emitArrayArgs(actions, (KeyStrokeItem) cprop);

    }
    actions.pushObjectToArray(actions_array, strings[0]);

  }

  /**
   * The reference stores a page id. findFrameIndex converts that id into a frame number among
   * visible pages.
   */
  private void emitFrameRef(Property parent, Actions actions, String actions_array, CompositeProperty cprop)
      throws Exception {
    TableRef fref = (TableRef) parent;
    int idx = fref.getIndex();
    int frame = findFrameIndex(idx);

    // A frame of 0 means the id was not found, or the page comes before any visible page. In that
    // case nothing is pushed, so the descriptor array gets no entry for this property.
    if (frame != 0) {
      actions.createObject(strings[0]);
      actions.setActionscriptVariable(strings[0], strings[3], strings[4]);
      actions.setActionscriptVariable(strings[0], strings[5], frame);
      if (cprop instanceof PropertyGroup) {
        PropertyGroup gnode = (PropertyGroup) cprop;
        actions.setActionscriptVariable(strings[0], strings[2], gnode.getMode().name());
      } else if (cprop instanceof KeyStrokeItem) {
        emitArrayArgs(actions, (KeyStrokeItem) cprop);

      }
      actions.pushObjectToArray(actions_array, strings[0]);
    }
  }

  /**
   * A type-only descriptor, like emitStop but with type value strings[36].
   */
  private void emitStopSounds(Property parent, Actions actions, String actions_array, CompositeProperty cprop)
      throws Exception {

    actions.createObject(strings[0]);
    actions.setActionscriptVariable(strings[0], strings[3], strings[36]);
    if (cprop instanceof PropertyGroup) {
      PropertyGroup gnode = (PropertyGroup) cprop;
      actions.setActionscriptVariable(strings[0], strings[2], gnode.getMode().name());
    } else if (cprop instanceof KeyStrokeItem) {
      emitArrayArgs(actions, (KeyStrokeItem) cprop);

    }
    actions.pushObjectToArray(actions_array, strings[0]);

  }

  /**
   * A type-only descriptor with type value strings[1].
   */
  private void emitNextFrame(Property parent, Actions actions, String actions_array, CompositeProperty cprop)
      throws Exception {

    actions.createObject(strings[0]);
    actions.setActionscriptVariable(strings[0], strings[3], strings[1]);
    if (cprop instanceof PropertyGroup) {
      PropertyGroup gnode = (PropertyGroup) cprop;
      actions.setActionscriptVariable(strings[0], strings[2], gnode.getMode().name());
    } else if (cprop instanceof KeyStrokeItem) {
      emitArrayArgs(actions, (KeyStrokeItem) cprop);

    }
    actions.pushObjectToArray(actions_array, strings[0]);

  }

  /**
   * A type-only descriptor with type value strings[40].
   */
  private void emitPreviousFrame(Property parent, Actions actions, String actions_array, CompositeProperty cprop)
      throws Exception {

    actions.createObject(strings[0]);
    actions.setActionscriptVariable(strings[0], strings[3], strings[40]);
    if (cprop instanceof PropertyGroup) {
      PropertyGroup gnode = (PropertyGroup) cprop;
      actions.setActionscriptVariable(strings[0], strings[2], gnode.getMode().name());
    } else if (cprop instanceof KeyStrokeItem) {
      emitArrayArgs(actions, (KeyStrokeItem) cprop);

    }
    actions.pushObjectToArray(actions_array, strings[0]);

  }

  /**
   * A type-only descriptor with type value strings[37].
   */
  private void emitPlayFrame(Property parent, Actions actions, String actions_array, CompositeProperty cprop)
      throws Exception {

    actions.createObject(strings[0]);
    actions.setActionscriptVariable(strings[0], strings[3], strings[37]);
    if (cprop instanceof PropertyGroup) {
      PropertyGroup gnode = (PropertyGroup) cprop;
      actions.setActionscriptVariable(strings[0], strings[2], gnode.getMode().name());
    } else if (cprop instanceof KeyStrokeItem) {
      emitArrayArgs(actions, (KeyStrokeItem) cprop);

    }
    actions.pushObjectToArray(actions_array, strings[0]);

  }

  /**
   * A type-only descriptor with type value strings[41].
   */
  private void emitPlayClip(Property parent, Actions actions, String actions_array, CompositeProperty cprop)
      throws Exception {

    actions.createObject(strings[0]);
    actions.setActionscriptVariable(strings[0], strings[3], strings[41]);
    if (cprop instanceof PropertyGroup) {
      PropertyGroup gnode = (PropertyGroup) cprop;
      actions.setActionscriptVariable(strings[0], strings[2], gnode.getMode().name());
    } else if (cprop instanceof KeyStrokeItem) {
      emitArrayArgs(actions, (KeyStrokeItem) cprop);

    }
    actions.pushObjectToArray(actions_array, strings[0]);

  }

  /**
   * Reached for any BasicProperty that no earlier branch of emitAction matched. It writes a
   * type-only descriptor with type value strings[35].
   */
  private void emitGetURL(Property parent, Actions actions, String actions_array, CompositeProperty cprop)
      throws Exception {

    actions.createObject(strings[0]);
    actions.setActionscriptVariable(strings[0], strings[3], strings[35]);
    if (cprop instanceof PropertyGroup) {
      PropertyGroup gnode = (PropertyGroup) cprop;
      actions.setActionscriptVariable(strings[0], strings[2], gnode.getMode().name());
    } else if (cprop instanceof KeyStrokeItem) {
      emitArrayArgs(actions, (KeyStrokeItem) cprop);

    }
    actions.pushObjectToArray(actions_array, strings[0]);

  }

  /**
   * The target field combines the prefix strings[32] with the item's level. The item's format then
   * decides which of the fields strings[24], strings[25] and strings[27] are written.
   */
  private void emitLoadMovie(Property parent, Actions actions, String actions_array, CompositeProperty cprop)
      throws Exception {
    ListItem item = (ListItem) parent;
    actions.createObject(strings[0]);
    actions.setActionscriptVariable(strings[0], strings[3], strings[30]);
    actions.setActionscriptVariable(strings[0], strings[14], strings[32] + item.getLevel());

    // Only these two formats write a position (strings[27]) and log it. A format that matches none
    // of the four branches writes none of the three format fields.
    if ((item.getFormat() instanceof NoOpBehavior) || (item.getFormat() instanceof CopyParentBehavior)) {
      // updateDelay runs before the position is read and written, and only when the position is 0.
      if (item.getPosition() == 0) {
        FrameRateAction.instance.updateDelay(item);
      }
      actions.setActionscriptVariable(strings[0], strings[27], item.getPosition());
      log.debug(strings[31] + item.getPosition());
      actions.setActionscriptVariable(strings[0], strings[24], strings[28]);
      actions.setActionscriptVariable(strings[0], strings[25], true);
    } else if (item.getFormat() instanceof DurationRule) {
      actions.setActionscriptVariable(strings[0], strings[24], strings[26]);
      actions.setActionscriptVariable(strings[0], strings[25], false);
    } else if (item.getFormat() instanceof ZeroSizeBehavior) {
      actions.setActionscriptVariable(strings[0], strings[24], strings[34]);
      actions.setActionscriptVariable(strings[0], strings[25], true);
    } else if (item.getFormat() instanceof ZeroExtentBehavior) {
      actions.setActionscriptVariable(strings[0], strings[24], strings[33]);
      actions.setActionscriptVariable(strings[0], strings[25], true);
    }

    if (cprop instanceof PropertyGroup) {
      PropertyGroup gnode = (PropertyGroup) cprop;
      actions.setActionscriptVariable(strings[0], strings[2], gnode.getMode().name());
    } else if (cprop instanceof KeyStrokeItem) {
      emitArrayArgs(actions, (KeyStrokeItem) cprop);

    }
    actions.pushObjectToArray(actions_array, strings[0]);
  }

  /**
   * Emits nothing at all when the item has no sound or the document's audio quality is
   * AudioQuality.NONE. In that case no clip is built and no serial is used. The cast to
   * PageDocument fails with ClassCastException for any other document type.
   */
  private void emitSoundClip(Property parent, Actions actions, String actions_array, CompositeProperty cprop)
      throws Exception {
    LinkedItem item = (LinkedItem) parent;

    PageDocument page = (PageDocument) context.getContext().getDocument();
    TransitionSettings settings = page.getSizing();

    if ((item.getSound() != null) && (page.getLayout() != AudioQuality.NONE)) {

      MovieClip clip = new MovieClip();

      AudioInputStream ain = AudioUtils.openStream(item.getSound(), page.getLayout());
      List<byte[]> block_list = new ArrayList<byte[]>();
      // streamingBlocks fills the empty block_list with the encoded audio split according to the
      // frame rate, and returns the stream header that goes on the first audio frame.
      SoundStreamHead header = MP3Helper.streamingBlocks(ain, settings.getFrameRate(), block_list);

      // The first frame sets four variables and calls stop, so the clip waits at frame one until
      // something resumes it.
      Frame f1 = clip.appendFrame();
      {
        Actions a = f1.actions(8);
        a.setActionscriptVariable(strings[7], strings[9]);
        a.setActionscriptVariable(strings[13], strings[8]);
        a.setActionscriptVariable(strings[11], true);
        a.setActionscriptVariable(strings[15], false);
        a.stop();
        a.end();
        a.done();
      }

      // cf is a cursor. It starts at the second frame, which receives the header and the first
      // block.
      Frame cf = clip.appendFrame();
      {
        Actions a = cf.actions(8);
        a.end();
        a.done();
      }

      cf.setSoundHeader(header);
      // Each block goes onto the current frame, and then a new frame is appended. With 3 blocks
      // the clip gets frames 2, 3 and 4 holding data and an empty frame 5. With no blocks, frame 2
      // holds only the header.
      for (Iterator iter = block_list.iterator(); iter.hasNext();) {
        byte[] data = (byte[]) iter.next();
        cf.setSoundData(data);
        cf = clip.appendFrame();
      }

      // Whichever frame the cursor ends on gets the actions of frame 1 of the options movie. With
      // 3 blocks this is frame 5.
      cf.setActions(context.getOptions().getMovie().getFrame(1).getActions());

      // The serial both keys the clip in the scene's clip registry and forms the descriptor's
      // target (strings[10] plus serial). The two must stay in step.
      int serial = context.nextSerial();
      context.getClips().add(serial, clip);

      actions.createObject(strings[0]);
      actions.setActionscriptVariable(strings[0], strings[3], strings[12]);
      // The item's enabled flag is written as strings[6]. The target written next points at the
      // clip just registered.
      actions.setActionscriptVariable(strings[0], strings[6], item.isEnabled());
      actions.setActionscriptVariable(strings[0], strings[14], strings[10] + serial);
      if (cprop instanceof PropertyGroup) {
        PropertyGroup gnode = (PropertyGroup) cprop;
        actions.setActionscriptVariable(strings[0], strings[2], gnode.getMode().name());
      } else if (cprop instanceof KeyStrokeItem) {
        emitArrayArgs(actions, (KeyStrokeItem) cprop);

      }
      actions.pushObjectToArray(actions_array, strings[0]);
    }

  }

  /**
   * Chosen only for cues whose track is a RichTextViewlet. The target is strings[38] plus the node
   * id, the same prefix emitSetStopTarget uses for text nodes.
   */
  private void emitSetTarget(Property parent, Actions actions, String actions_array, CompositeProperty cprop)
      throws Exception {
    NamedCue item = (NamedCue) parent;
    Node node = item.getTrack();

    actions.createObject(strings[0]);
    actions.setActionscriptVariable(strings[0], strings[3], strings[44]);
    actions.setActionscriptVariable(strings[0], strings[14], strings[38] + node.getId());

    if (item.getFormat() instanceof DurationRule) {
      actions.setActionscriptVariable(strings[0], strings[24], strings[26]);
      actions.setActionscriptVariable(strings[0], strings[25], false);
      // The minimum applies only when the node's parent is a ContainerShape. A parent length of
      // 400 writes strings[27] = 1000, while a length of 1500 writes no strings[27] field at all.
      if ((node.getParent() instanceof ContainerShape) && (node.getParent().getLength() < 1000)) {
        actions.setActionscriptVariable(strings[0], strings[27], 1000);
      }
    } else if (item.getFormat() instanceof NoOpBehavior) {
      actions.setActionscriptVariable(strings[0], strings[24], strings[28]);
      actions.setActionscriptVariable(strings[0], strings[27], item.getPosition());
      actions.setActionscriptVariable(strings[0], strings[25], true);
    } else if (item.getFormat() instanceof MinDurationRule) {
      actions.setActionscriptVariable(strings[0], strings[24], strings[43]);
      actions.setActionscriptVariable(strings[0], strings[27], framesForDuration((RichTextViewlet) node));
      actions.setActionscriptVariable(strings[0], strings[25], true);
    }

    if (cprop instanceof PropertyGroup) {
      PropertyGroup gnode = (PropertyGroup) cprop;
      actions.setActionscriptVariable(strings[0], strings[2], gnode.getMode().name());
    } else if (cprop instanceof KeyStrokeItem) {
      emitArrayArgs(actions, (KeyStrokeItem) cprop);

    }
    actions.pushObjectToArray(actions_array, strings[0]);
  }

  /**
   * Uses the text-node prefix strings[38] with the id taken from getTrack.
   */
  private void emitSetStopTarget(Property parent, Actions actions, String actions_array, CompositeProperty cprop)
      throws Exception {
    RowRef item = (RowRef) parent;
    Node node = item.getTrack();

    actions.createObject(strings[0]);
    actions.setActionscriptVariable(strings[0], strings[3], strings[39]);
    actions.setActionscriptVariable(strings[0], strings[14], strings[38] + node.getId());
    if (cprop instanceof PropertyGroup) {
      PropertyGroup gnode = (PropertyGroup) cprop;
      actions.setActionscriptVariable(strings[0], strings[2], gnode.getMode().name());
    } else if (cprop instanceof KeyStrokeItem) {
      emitArrayArgs(actions, (KeyStrokeItem) cprop);

    }
    actions.pushObjectToArray(actions_array, strings[0]);
  }

  /**
   * The image-node counterpart of emitSetTarget, using prefix strings[23]. It has no
   * MinDurationRule branch, so that format writes none of the format fields.
   */
  private void emitGotoFrame(Property parent, Actions actions, String actions_array, CompositeProperty cprop)
      throws Exception {
    NamedCue item = (NamedCue) parent;
    Node node = item.getTrack();

    actions.createObject(strings[0]);
    actions.setActionscriptVariable(strings[0], strings[3], strings[29]);
    actions.setActionscriptVariable(strings[0], strings[14], strings[23] + node.getId());

    if (item.getFormat() instanceof DurationRule) {
      actions.setActionscriptVariable(strings[0], strings[24], strings[26]);
      actions.setActionscriptVariable(strings[0], strings[25], false);
      if ((node.getParent() instanceof ContainerShape) && (node.getParent().getLength() < 1000)) {
        actions.setActionscriptVariable(strings[0], strings[27], 1000);
      }
    } else if (item.getFormat() instanceof NoOpBehavior) {
      actions.setActionscriptVariable(strings[0], strings[24], strings[28]);
      actions.setActionscriptVariable(strings[0], strings[27], item.getPosition());
      actions.setActionscriptVariable(strings[0], strings[25], true);
    }

    if (cprop instanceof PropertyGroup) {
      PropertyGroup gnode = (PropertyGroup) cprop;
      actions.setActionscriptVariable(strings[0], strings[2], gnode.getMode().name());
    } else if (cprop instanceof KeyStrokeItem) {
      emitArrayArgs(actions, (KeyStrokeItem) cprop);

    }
    actions.pushObjectToArray(actions_array, strings[0]);
  }

  /**
   * Uses the image prefix strings[23] with the id taken from getTrack.
   */
  private void emitPlayRange(Property parent, Actions actions, String actions_array, CompositeProperty cprop)
      throws Exception {
    RowRef item = (RowRef) parent;
    Node node = item.getTrack();

    actions.createObject(strings[0]);
    actions.setActionscriptVariable(strings[0], strings[3], strings[22]);
    actions.setActionscriptVariable(strings[0], strings[14], strings[23] + node.getId());
    if (cprop instanceof PropertyGroup) {
      PropertyGroup gnode = (PropertyGroup) cprop;
      actions.setActionscriptVariable(strings[0], strings[2], gnode.getMode().name());
    } else if (cprop instanceof KeyStrokeItem) {
      emitArrayArgs(actions, (KeyStrokeItem) cprop);

    }
    actions.pushObjectToArray(actions_array, strings[0]);
  }

  /**
   * The container counterpart of emitSetTarget, using prefix strings[17]. Its DurationRule and
   * NoOpBehavior handling matches emitGotoFrame.
   */
  private void emitStopRange(Property parent, Actions actions, String actions_array, CompositeProperty cprop)
      throws Exception {
    NamedCue item = (NamedCue) parent;
    Node node = item.getTrack();

    actions.createObject(strings[0]);
    actions.setActionscriptVariable(strings[0], strings[3], strings[42]);
    actions.setActionscriptVariable(strings[0], strings[14], strings[17] + node.getId());

    if (item.getFormat() instanceof DurationRule) {
      actions.setActionscriptVariable(strings[0], strings[24], strings[26]);
      actions.setActionscriptVariable(strings[0], strings[25], false);
      if ((node.getParent() instanceof ContainerShape) && (node.getParent().getLength() < 1000)) {
        actions.setActionscriptVariable(strings[0], strings[27], 1000);
      }
    } else if (item.getFormat() instanceof NoOpBehavior) {
      actions.setActionscriptVariable(strings[0], strings[24], strings[28]);
      actions.setActionscriptVariable(strings[0], strings[27], item.getPosition());
      actions.setActionscriptVariable(strings[0], strings[25], true);
    }

    if (cprop instanceof PropertyGroup) {
      PropertyGroup gnode = (PropertyGroup) cprop;
      actions.setActionscriptVariable(strings[0], strings[2], gnode.getMode().name());
    } else if (cprop instanceof KeyStrokeItem) {
      emitArrayArgs(actions, (KeyStrokeItem) cprop);

    }
    actions.pushObjectToArray(actions_array, strings[0]);
  }

  /**
   * Uses the container prefix strings[17] with the id taken from getTarget, which is the node
   * emitAction tested.
   */
  private void emitStopAll(Property parent, Actions actions, String actions_array, CompositeProperty cprop)
      throws Exception {
    RowRef aref = (RowRef) parent;
    Node root = aref.getTarget();

    actions.createObject(strings[0]);
    actions.setActionscriptVariable(strings[0], strings[3], strings[16]);
    actions.setActionscriptVariable(strings[0], strings[14], strings[17] + root.getId());
    if (cprop instanceof PropertyGroup) {
      PropertyGroup gnode = (PropertyGroup) cprop;
      actions.setActionscriptVariable(strings[0], strings[2], gnode.getMode().name());
    } else if (cprop instanceof KeyStrokeItem) {
      emitArrayArgs(actions, (KeyStrokeItem) cprop);

    }
    actions.pushObjectToArray(actions_array, strings[0]);
  }

  // Returns the frame number of the page with the given id, counting only included pages; 0 if not found.
  private int findFrameIndex(int idx) {
    PageList root = context.getContext().getPages();
    int frame = 0;
    // For visible pages with ids 5 and 9 around a hidden page with id 7, id 9 gives 2 and the
    // hidden id 7 gives 1, the count of visible pages up to it. A hidden first page gives 0, which
    // callers treat as not found.
    for (int i = 0; i < root.getPageCount(); i++) {
      Page child = root.getPage(i);
      if (child.isVisible()) {
        frame++;
      }
      if (child.getId() == idx) {
        return frame;
      }
    }
    return 0;
  }

  private int framesForDuration(RichTextViewlet text) {
    int rate = context.getParent().getPlayback().getRate();
    // This equals 60000 / rate, truncated: a rate of 2000 gives 30 frames per unit. A rate of 0
    // makes the double infinite, and the cast turns that into Integer.MAX_VALUE.
    int frames = (int) (1.0 / (rate / 60000.0));
    // With a content width of 4 and 30 frames per unit, the result is 120. A large width or frame
    // count can overflow int multiplication.
    int duration = text.getContentWidth() * frames;
    return duration;
  }

  // Strings shorter than two characters get an extra XOR on their first character.
  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    // toCharArray returns a fresh array, so this change and the later decoding never alter the
    // string that was passed in.
    if (chars.length == 1) {
      chars[0] ^= 0x79;
    }
    return chars;
  }

  /**
   * Decodes in place by XOR-ing each character with a key that repeats every five positions,
   * chosen by i % 5. Position 7 uses the same key as position 2.
   */
  private static String xorDecode(char[] s) {
    char encrypt;
    for (int i = 0, len = s.length; i < len; i++) {
      switch (i % 5) {
      case 0:
        encrypt = 127;
        break;
      case 1:
        encrypt = 117;
        break;
      case 2:
        encrypt = 98;
        break;
      case 3:
        encrypt = 101;
        break;
      default:
        encrypt = 121;
        break;
      }
      s[i] ^= encrypt;
    }
    // intern makes equal decoded strings share one instance.
    return new String(s).intern();
  }

  static {
    // Sized 44 + 1 so that indices 0 through 44 are valid. Every entry goes through toXorChars and
    // then xorDecode.
    strings = new String[44 + 1];
    strings[0] = xorDecode(toXorChars(""));
    strings[1] = xorDecode(toXorChars(""));
    strings[2] = xorDecode(toXorChars(""));
    strings[3] = xorDecode(toXorChars(""));
    strings[4] = xorDecode(toXorChars(""));
    strings[5] = xorDecode(toXorChars(""));
    strings[6] = xorDecode(toXorChars(""));
    strings[7] = xorDecode(toXorChars(""));
    strings[8] = xorDecode(toXorChars(""));
    strings[9] = xorDecode(toXorChars(""));
    strings[10] = xorDecode(toXorChars(""));
    strings[11] = xorDecode(toXorChars(""));
    strings[12] = xorDecode(toXorChars(""));
    strings[13] = xorDecode(toXorChars(""));
    strings[14] = xorDecode(toXorChars(""));
    strings[15] = xorDecode(toXorChars(""));
    strings[16] = xorDecode(toXorChars(""));
    strings[17] = xorDecode(toXorChars(""));
    strings[18] = xorDecode(toXorChars(""));
    strings[19] = xorDecode(toXorChars(""));
    strings[20] = xorDecode(toXorChars(""));
    strings[21] = xorDecode(toXorChars(""));
    strings[22] = xorDecode(toXorChars(""));
    strings[23] = xorDecode(toXorChars(""));
    strings[24] = xorDecode(toXorChars(""));
    strings[25] = xorDecode(toXorChars(""));
    strings[26] = xorDecode(toXorChars(""));
    strings[27] = xorDecode(toXorChars(""));
    strings[28] = xorDecode(toXorChars(""));
    strings[29] = xorDecode(toXorChars(""));
    strings[30] = xorDecode(toXorChars(""));
    strings[31] = xorDecode(toXorChars(""));
    strings[32] = xorDecode(toXorChars(""));
    strings[33] = xorDecode(toXorChars(""));
    strings[34] = xorDecode(toXorChars(""));
    strings[35] = xorDecode(toXorChars(""));
    strings[36] = xorDecode(toXorChars(""));
    strings[37] = xorDecode(toXorChars(""));
    strings[38] = xorDecode(toXorChars(""));
    strings[39] = xorDecode(toXorChars(""));
    strings[40] = xorDecode(toXorChars(""));
    strings[41] = xorDecode(toXorChars(""));
    strings[42] = xorDecode(toXorChars(""));
    strings[43] = xorDecode(toXorChars(""));
    strings[44] = xorDecode(toXorChars(""));
    // The logger is obtained last. Its name uses the same decoding, and it must be set before any
    // emitLoadMovie call reaches log.debug.
    log = DebugLog.getLogger(xorDecode(toXorChars("")));
  }
}
