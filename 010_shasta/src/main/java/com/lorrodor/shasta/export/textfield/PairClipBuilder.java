/*
 * Turns an IconViewlet into a two-frame movie clip. Frame one carries a script with the item's
 * kind, id and selection state, plus both buttons of a SlotButtons pair. Frame two takes the frame
 * 1 actions of the context's pair template. buildPairClip, run from initialize, first sets the
 * parent movie's second label and the symbol's frame range. Pairs are shared through the shape
 * cache keyed by graphic id, their buttons are queued at most once in the pending-object list, and
 * getActionScript mirrors the three script values into an object.
 */
package com.lorrodor.shasta.export.textfield;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.IconViewlet;
import com.lorrodor.shasta.display.flash.MovieElement;
import com.lorrodor.shasta.flashskin.SlotButtons;
import com.lorrodor.shasta.rules.NoopRule;
import com.lorrodor.shasta.rules.ShiftLengthAction;

import java.io.IOException;

public class PairClipBuilder extends SymbolPlacement {
  public PairClipBuilder(final MovieElement paramMovieElement, final Node paramAppSettings)
      throws Exception {
    super(paramMovieElement, paramAppSettings);
  }

  @Override
  protected void initialize() throws Exception {
    buildPairClip();
  }

  protected void buildPairClip() throws Exception {
    IconViewlet localIconViewlet = (IconViewlet) getSourceInfo();

    // This changes the parent movie, not the clip being built.
    this.parentMovie.setLabel2(strings[1]);

    // Work out the frame range from the item's timing rule.
    frameRange:
    {
      // The start is the parent's start plus the item's start, and the end comes length frames
      // later. In strict mode the ShiftLengthAction test below still runs and can overwrite both.
      if ((localIconViewlet.getConstraint() instanceof NoopRule)) {
        setStartFrame(localIconViewlet.getStart()
            + localIconViewlet.getParent().getStart());
        setEndFrame(getStartFrame() + localIconViewlet.getLength());
        if (!SymbolPlacement.strict) {
          break frameRange;
        }
      }
      if ((localIconViewlet.getConstraint() instanceof ShiftLengthAction)) {
        setStartFrame(localIconViewlet.getStart()
            + localIconViewlet.getParent().getStart());
        // A ContainerShape parent supplies its end frame, replaced by its length in strict mode.
        // Other parents always supply their length.
        if ((localIconViewlet.getParent() instanceof ContainerShape)) {
          setEndFrame(localIconViewlet.getParent().getEnd());
          if (SymbolPlacement.strict) {
            setEndFrame(localIconViewlet.getParent().getLength());
          }
        } else {
          setEndFrame(localIconViewlet.getParent().getLength());
        }
      }
    }
    // These template actions are read before anything is built. They are attached to this clip's
    // second frame only after frame one is complete.
    Actions localActions1 = getParentMovie().getContext().getPairTemplate()
        .getFrame(1).getActions();
    MovieClip localMovieClip = new MovieClip();
    Frame localFrame = localMovieClip.appendFrame();

    Actions localActions2 = localFrame.actions(8);
    localActions2.setActionscriptVariable(strings[9], strings[3]);

    localActions2.setActionscriptVariable(strings[4],
        localIconViewlet.getId());
    localActions2.setActionscriptVariable(strings[5],
        localIconViewlet.isSelected());

    // Strict mode overwrites all three with the non-container values. So strings[8], a true
    // strings[10] and a false strings[6] apply only for a ContainerShape parent outside strict
    // mode.
    if ((localIconViewlet.getParent() instanceof ContainerShape)) {
      localActions2.setActionscriptVariable(strings[2], strings[8]);

      localActions2.setActionscriptVariable(strings[10], true);

      localActions2.setActionscriptVariable(strings[6], false);

      if (SymbolPlacement.strict) {
        localActions2.setActionscriptVariable(strings[2],
            strings[0]);

        localActions2.setActionscriptVariable(strings[10], false);

        localActions2.setActionscriptVariable(strings[6], true);
      }

    } else {
      localActions2.setActionscriptVariable(strings[2], strings[0]);

      localActions2.setActionscriptVariable(strings[10], false);

      localActions2.setActionscriptVariable(strings[6], true);
    }

    // Pairs are cached by graphic id, so every item sharing a graphic places the same two button
    // objects. On a miss the pair is built, cached, and each button is added to the pending-object
    // list unless already present, so no button is queued twice.
    SlotButtons localSlotButtons = (SlotButtons) MovieElement
        .getShapeCache().get(localIconViewlet.getGraphic().getId());

    if (localSlotButtons == null) {
      localSlotButtons = new SlotButtons();
      localSlotButtons.initButtons(getParentMovie().getContext(),
          localIconViewlet.getGraphic());

      MovieElement.getShapeCache().put(
          localIconViewlet.getGraphic().getId(),
          localSlotButtons);

      if (!MovieElement.getPendingObjects().contains(
          localSlotButtons.getFirstButton())) {
        MovieElement.getPendingObjects().add(
            localSlotButtons.getFirstButton());
      }
      if (!MovieElement.getPendingObjects().contains(
          localSlotButtons.getSecondButton())) {
        MovieElement.getPendingObjects().add(
            localSlotButtons.getSecondButton());
      }
    }

    // Both buttons are placed on the script's frame under strings[7] and strings[11]. end and done
    // are called only after both placements.
    localFrame.placeMovieClip(localSlotButtons.getFirstButton(),
        new Transform(0.0D, 0.0D), null, strings[7], null);

    localFrame.placeMovieClip(localSlotButtons.getSecondButton(),
        new Transform(0.0D, 0.0D), null, strings[11], null);

    localActions2.end();
    localActions2.done();

    Frame localFrame2 = localMovieClip.appendFrame();
    localFrame2.setActions(localActions1);

    setSymbol(localMovieClip);
  }

  /**
   * Creates an object named strings[12] with the same three members the frame script sets at top
   * level: strings[9], the id under strings[4] and the selection flag under strings[5]. It returns
   * the object's name for the caller's later script.
   */
  @Override
  public String getActionScript(final Actions paramActions)
      throws IOException {
    IconViewlet localIconViewlet = (IconViewlet) getSourceInfo();

    paramActions.createObject(strings[12]);

    paramActions.setActionscriptVariable(strings[12], strings[9],
        strings[3]);

    paramActions.setActionscriptVariable(strings[12], strings[4],
        localIconViewlet.getId());

    paramActions.setActionscriptVariable(strings[12], strings[5],
        localIconViewlet.isSelected());

    return strings[12];
  }

  private static final String[] strings;

  // Decodes the string table.
  static {
    // Each entry is XORed with a key picked by position mod 5. k starts at -1, so the default case
    // fills slot 0 and case m fills slot m+1. Case 11 fills slot 12 and publishes all 13 slots to
    // strings, and the break after the switch then ends the loop.
    String[] table = new String[13];
    String[] target = table;
    int j = 0;
    String str = "";
    int k = -1;

    while (true) {
      int m = k;
      char[] chars = str.toCharArray();
      int i = chars.length;

      for (int n = 0; i > n; n++)
        chars[n] = (char) (chars[n] ^ (
            switch (n % 5) {
              case 0 -> '#';
              case 1 -> '\\';
              case 2 -> '1';
              case 3 -> 'b';
              default -> '%';
            }
        ));

      String decoded = new String(chars).intern();

      switch (m) {
        case 0:
          target[j] = decoded;
          target = table;
          j = 2;
          str = "";
          k = 1;
          continue;
        case 1:
          target[j] = decoded;
          target = table;
          j = 3;
          str = "";
          k = 2;
          continue;
        case 2:
          target[j] = decoded;
          target = table;
          j = 4;
          str = "";
          k = 3;
          continue;
        case 3:
          target[j] = decoded;
          target = table;
          j = 5;
          str = "";
          k = 4;
          continue;
        case 4:
          target[j] = decoded;
          target = table;
          j = 6;
          str = "";
          k = 5;
          continue;
        case 5:
          target[j] = decoded;
          target = table;
          j = 7;
          str = "";
          k = 6;
          continue;
        case 6:
          target[j] = decoded;
          target = table;
          j = 8;
          str = "";
          k = 7;
          continue;
        case 7:
          target[j] = decoded;
          target = table;
          j = 9;
          str = "";
          k = 8;
          continue;
        case 8:
          target[j] = decoded;
          target = table;
          j = 10;
          str = "";
          k = 9;
          continue;
        case 9:
          target[j] = decoded;
          target = table;
          j = 11;
          str = "";
          k = 10;
          continue;
        case 10:
          target[j] = decoded;
          target = table;
          j = 12;
          str = "";
          k = 11;
          continue;
        case 11:
          target[j] = decoded;
          strings = table;
          break;
        default:
          target[j] = decoded;
          target = table;
          j = 1;
          str = "";
          k = 0;
          continue;
      }
      break;
    }
  }

}
