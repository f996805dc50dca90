/*
 * Builds the timeline of a configuration scene as a movie clip. prepare resets the inherited
 * counters and derives a per-frame duration from the host panel's frame rate. It then fills the
 * first frame with a background, a hit area, two placed clips and one ActionScript block of
 * variables, arrays and an object, which child elements and the media and button handlers also
 * write into before it is closed. Further frames are appended up to an estimated count. Frame 2
 * and the last frame take their actions from the configuration clip's frames 1 and 2.
 */
package com.lorrodor.shasta.flash.builder;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.lorrodor.shasta.ui.ScriptBuilder;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.actions4.ButtonActions;
import com.lorrodor.shasta.actions4.MediaActions;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.TransitionSettings;
import com.lorrodor.shasta.view.TextNode;

public class ConfigScene
extends ElementClip
{
  private final static String[] strings;

  public ConfigScene(
    final Page page,
    final int sceneNumber,
    final int parentSceneNumber,
    final MovieHolder component,
    final ScriptBuilder script,
    final Document2 project)
  {
    super(page, sceneNumber, parentSceneNumber, component, script, project);
  }

  @Override
  public void prepare()
  throws Exception
  {
    final boolean stopped = ElementClip.stopped;

    TransitionSettings scaleSettings = element.getHostPanel().getBounds();

    // The cast expects findChild to return a TextNode; its name, default name, position and size
    // become script variables below.
    TextNode names = (TextNode) element.findChild(TextNode.class);

    counter = 0;
    visible = false;
    elapsed = 0;

    // 1000.0 divided by the frame rate, so a rate of 25 gives 40.0; the division is done in
    // double, so a rate of 0 gives Infinity instead of throwing.
    scale = ( 1000.0 / scaleSettings.getFrameRate());

    // The first frame is appended with false, while the padding loop below appends with true.
    final Frame frame = appendTimedFrame(false);

    drawBackground(frame);
    drawHitArea( frame);

    frame.placeMovieClip(
      context.getExtraClip(), null, null, strings[12], null);
    frame.placeMovieClip(
      context.getSharedClip(), null, null, strings[2], null);
    // Every variable, array and object below goes into this one block, so all writes must come
    // before end and done.
    final Actions actions = frame.actions(8);
    actions.setActionscriptVariable(strings[3], row);
    writeVisibilityScript(actions);
    actions.setActionscriptVariable(strings[11], strings[13]);
    actions.setActionscriptVariable(strings[14], names.getName());
    actions.setActionscriptVariable(strings[26], strings[23]);
    actions.setActionscriptVariable(strings[19], names.getDefaultName());
    setVariables(actions);

    actions.createArray(strings[18]);
    actions.createArray(strings[1]);
    actions.createArray(strings[10]);
    actions.createArray(strings[24]);
    actions.createArray(strings[8]);
    actions.createArray(strings[17]);
    actions.createArray(strings[15]);
    actions.setActionscriptVariable(strings[20], names.getPosX());
    actions.setActionscriptVariable(strings[7], names.getPosY());
    actions.setActionscriptVariable(strings[21], names.getWidth());
    actions.setActionscriptVariable(strings[5], names.getHeight());

    actions.setActionscriptVariable(strings[3], row);

    actions.createArray(strings[4]);
    actions.createArray(strings[16]);
    // Children are loaded after the arrays exist and before writeChildActions writes their actions
    // into this same block.
    loadChildren();

    actions.setActionscriptVariable(strings[9], name);
    actions.setActionscriptVariable(strings[25], visible);
    // Indexes 0 and 1 are read, so getSectionFrames must return at least two entries or an
    // ArrayIndexOutOfBoundsException is thrown.
    final int[] fields = getSectionFrames();
    actions.createObject( strings[ 6]);
    actions.setActionscriptVariable(
      strings[6], strings[0], fields[0]);
    actions.setActionscriptVariable(
      strings[6], strings[22], fields[1]);
    writeChildActions(actions, frame);

    // Both handlers are given this scene and append to the still-open block; the media codes are
    // written before the button codes.
    final MediaActions inputActions = new MediaActions(this);
    final ButtonActions scriptWriter = new ButtonActions(this);

    inputActions.handle(actions, 1);
    inputActions.handle(actions, 2);
    inputActions.handle(actions, 4);
    inputActions.handle(actions, 11);

    scriptWriter.handle(actions, 7);
    scriptWriter.handle(actions, 9);
    scriptWriter.handle(actions, 10);
    
    actions.end();
    actions.done();

    addSound();

    placeOverlays( frame);

    // Frame 2 takes the configuration clip's frame 1 actions, and the last frame later takes its
    // frame 2 actions.
    getFrame(2).setActions(context.getConfigClip().getFrame(1).getActions());

    element.layoutTree();
    final int estimatedFrames = getEstimatedFrames();
    
    // Timed frames are added until the count reaches the estimate; if it already does, none are
    // added.
    while ( getFrameCount() < estimatedFrames) {
      appendTimedFrame(true);
      // Returning here skips applyFrameActions, the last-frame actions and the label.
      if (stopped)
        return;
    }
    applyFrameActions();

    // getFrameCount is used as the index of the last frame, so frames are counted from 1, as
    // getFrame(1) below also assumes.
    getFrame(getFrameCount()).setActions(context.getConfigClip().getFrame(2).getActions());
    getFrame(1).setLabel( label);
  }

  // Decodes the obfuscated string table.
  static {
    // Each entry is XORed character by character with a five-value key chosen by index j mod 5,
    // and the result is interned so equal names share one instance.
    final String[] chunks = { "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "" };
    // 27 entries, covering index 26, the highest used in prepare.
    strings =
      new String[chunks.length];
    for ( int i = 0;
      i < chunks.length;
      ++i)
    {
      final char[] strs = chunks[ i].toCharArray();
      for ( int j = 0, l = strs.length;
        j < l;
        ++j)
        {
          strs[ j] ^=
            (char)
            new int[] { 0x34, 0x52, 0x3b, 0x11, 0x67 }[ j % 5];
        }
      strings[ i] =
        new java.lang.String( strs).intern();
    }
  }
}
