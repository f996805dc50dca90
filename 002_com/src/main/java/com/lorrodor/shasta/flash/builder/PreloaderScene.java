/*
 * Builds the timeline of a preloader scene as a movie clip. prepare sets the inherited state and
 * derives a per-frame duration from the host panel's frame rate. It adds sound, then writes and
 * closes an ActionScript block on the first frame holding variables, arrays and button-handler
 * script. After that it places the shared clip, background, children and overlays. Frame 2 and the
 * last frame copy their actions from the preloader clip's frames 1 and 2, and plain frames pad the
 * timeline up to an estimated count. Script variable names come from a table built once when the
 * class loads.
 */
package com.lorrodor.shasta.flash.builder;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.lorrodor.shasta.ui.ScriptBuilder;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.actions4.ButtonActions;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.TransitionSettings;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class PreloaderScene
extends ElementClip
{
  private static Logger logger;
  private final static String[] strings;

  public PreloaderScene( final Page page,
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

    ready = true;
    depth = 0;
    elapsed = 0;

    // 1000.0 divided by the frame rate, so a rate of 50 gives 20.0; computed in double, so a rate
    // of 0 gives Infinity rather than an exception.
    scale = ( 1000.0 / scaleSettings.getFrameRate());    

    final Frame frame = appendTimedFrame(false);

    // Sound is added here before the script block is written, whereas the configuration scene adds
    // it after the block is closed.
    addSound();

    final Actions actions = frame.actions(8);
    actions.setActionscriptVariable(strings[10], strings[6]);
    actions.setActionscriptVariable(strings[4], row);
    actions.setActionscriptVariable(strings[7], strings[8]);

    actions.createArray(strings[1]);
    actions.createArray(strings[3]);
    setVariables(actions);
    writeVisibilityScript(actions);

    actions.createArray(strings[9]);
    actions.createArray(strings[0]);
    actions.createArray(strings[5]);

    // Only the button handler runs here, with codes 7, 9 and 10 passed through unchanged; no media
    // handler writes to this block.
    final ButtonActions scriptWriter = new ButtonActions(this);
    scriptWriter.handle(actions, 7);
    scriptWriter.handle(actions, 9);
    scriptWriter.handle(actions, 10);

    actions.end();
    actions.done();

    // Placed after the block is closed, so placement order on this frame differs from the
    // configuration scene.
    frame.placeMovieClip( context.getSharedClip(), null, null, strings[2], null);

    drawBackground(frame);
    loadChildren();
    writeChildActions(actions, frame);

    placeOverlays(frame);

    // Frame 2 gets the preloader clip's frame 1 actions; the last frame gets its frame 2 actions
    // below.
    getFrame(2).setActions(context.getPreloaderClip().getFrame(1).getActions());

    element.layoutTree();
    final int estimatedFrames = getEstimatedFrames();

    // Padding uses appendFrame rather than appendTimedFrame; a stop returns before the last
    // frame's actions and the label are set.
    while (getFrameCount() < estimatedFrames) { 
      appendFrame();
      if (stopped)
        return;
    }

    getFrame(getFrameCount()).setActions(context.getPreloaderClip().getFrame(2).getActions());
    getFrame(1).setLabel(label);
  }

  // Decodes one entry of the obfuscated string table.
  private static String decode( final String chunk)
  {
    final char[] strs = chunk.toCharArray();
    // A one-character entry is first XORed with one extra value, and then the cyclic key below
    // applies to it as well, so its only character gets both masks.
    if ( strs.length == 1)
      strs[ 0] ^= (char) 0x1a;
    for ( int j = 0, l = strs.length;
      j < l;
      ++j)
      {
        // Each character is XORed with a five-value key picked by index j mod 5, so the key
        // repeats every five characters.
        strs[ j] ^=
          (char)
          new int[] { 0x38, 0x58, 0x48, 0x03, 0x1a }[ j % 5];
      }
    return new java.lang.String( strs).intern();
  }

  static {
    // Eleven entries, covering index 10, the highest used in prepare.
    final String[] chunks = { "", "", "", "", "", "", "", "", "", "", "" };
    strings =
      new String[chunks.length];
    for ( int i = 0;
      i < chunks.length;
      ++i)
    {
      strings[ i] =
        decode( chunks[ i]);
    }
    // The logger name goes through the same decode as the table entries.
    logger =
      LogManager.getLogger(
        decode( ""));
  }
}
