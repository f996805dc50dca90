/*
 * Turns a TextItem into a three-frame movie clip. Frame one holds a script that sets variables and
 * arrays and writes the text field. Frame two places a button and takes the actions of frame 1 of
 * the context movie, and frame three stops. buildButton, run from initialize, first sets the
 * symbol's frame range from the item's timing rule, and every script name is decoded by xorDecode
 * into the strings array.
 */
package com.lorrodor.shasta.export.textfield;

import com.lorrodor.shasta.view.ZoomLevel2;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.TextItem;
import com.lorrodor.shasta.data.FlashImages;
import com.lorrodor.shasta.export.actions.SimpleTextWriter;
import com.lorrodor.shasta.display.flash.MovieElement;
import com.lorrodor.shasta.rules.NoopRule;
import com.lorrodor.shasta.rules.ShiftLengthAction;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ButtonMovieBuilder extends SymbolPlacement {
  private static Logger log2;

  public ButtonMovieBuilder(final MovieElement paramMovieElement, final Node paramAppSettings)
      throws Exception {
    super(paramMovieElement, paramAppSettings);
  }

  @Override
  protected void initialize() throws Exception {
    buildButton();
  }

  protected void buildButton() throws Exception {
    TextItem localTextItem = (TextItem) getSourceInfo();

    // Work out the frame range from the item's timing rule.
    frameRange:
    {
      // The start is the parent's start plus the item's start, and the end comes length frames
      // later. In strict mode the ShiftLengthAction test below may overwrite both.
      if ((localTextItem.getConstraint() instanceof NoopRule)) {
        setStartFrame(localTextItem.getStart() + localTextItem.getParent().getStart());
        setEndFrame(getStartFrame() + localTextItem.getLength());
        if (!SymbolPlacement.strict) {
          break frameRange;
        }
      }

      if ((localTextItem.getConstraint() instanceof ShiftLengthAction)) {
        setStartFrame(localTextItem.getStart() + localTextItem.getParent().getStart());

        if ((localTextItem.getParent() instanceof ContainerShape)) {
          setEndFrame(localTextItem.getParent().getEnd());
          if (SymbolPlacement.strict) {
            setEndFrame(localTextItem.getParent().getLength());
          }
        } else
          setEndFrame(localTextItem.getParent().getLength());
      }
    }

    MovieClip movieClip1 = new MovieClip();
    Frame frame1 = movieClip1.appendFrame();

    Actions actions = frame1.actions(8);

    actions.setObjectToVariable(strings[3], strings[7]);

    actions.setActionscriptVariable(strings[2], strings[11]);

    actions.createArray(strings[0]);
    actions.createArray(strings[1]);

    // Only an item whose sub-item has children gets the inherited exportActionScriptVariable
    // output. strings[6] is set false in every case except non-strict mode with children, where
    // this method does not set it.
    if ((localTextItem.getSubItem() != null)
        && (localTextItem.getSubItem().getChildren().size() > 0)) {

      exportActionScriptVariable(actions);

      if (SymbolPlacement.strict) {
        actions.setActionscriptVariable(strings[6], false);
      }
    } else {

      actions.setActionscriptVariable(strings[6], false);
    }

    // strings[10] ends false and strings[5] ends true on both branches. Only strings[4] differs:
    // it is strings[9] for a ContainerShape parent outside strict mode and strings[8] otherwise.
    if ((localTextItem.getParent() instanceof ContainerShape)) {

      actions.setActionscriptVariable(strings[4], strings[9]);

      actions.setActionscriptVariable(strings[10], false);

      actions.setActionscriptVariable(strings[5], true);

      if (SymbolPlacement.strict) {
        actions.setActionscriptVariable(strings[4], strings[8]);

        actions.setActionscriptVariable(strings[10], false);

        actions.setActionscriptVariable(strings[5], true);
      }
    } else {

      actions.setActionscriptVariable(strings[4], strings[8]);

      actions.setActionscriptVariable(strings[10], false);

      actions.setActionscriptVariable(strings[5], true);
    }

    // The text field is written into the same frame-one script before end and done close it, so
    // these calls must follow all the variables above.
    SimpleTextWriter localSimpleTextWriter = new SimpleTextWriter(
        this.parentMovie);
    localSimpleTextWriter.writeField(localTextItem, actions, 5);
    actions.end();
    actions.done();

    ZoomLevel2 localImageSettings = getParentMovie().getDocument().getOrientation();
    // The button is looked up in the shared shape cache by item name, so any entry under that name
    // must be a Button or the cast throws. On a miss, a button is built from three shapes: the
    // plain shape is passed twice, followed by variants 2 and 3.
    Button localButton = (Button) MovieElement.getShapeCache().get(
        localTextItem.getName());

    if (localButton == null) {
      Shape localShape = FlashImages.toShape(localTextItem,
          localImageSettings, true);
      Shape localShape2 = FlashImages.toShape(localTextItem,
          localImageSettings, true, 2);
      Shape localShape3 = FlashImages.toShape(localTextItem,
          localImageSettings, true, 3);
      localButton = FlashImages.buildButton(
          getParentMovie().getContext(), localShape, localShape, localShape2,
          localShape3);
    }

    // The button sits on the second frame, after the script frame, under the instance name
    // strings[12].
    Frame frame2 = movieClip1.appendFrame();
    frame2.placeMovieClip(localButton, new Transform(0.0D, 0.0D), null,
        strings[12], null);

    frame2.setActions(getParentMovie().getContext().getMovie().getFrame(1)
        .getActions());

    movieClip1.appendFrame().stop();

    setSymbol(movieClip1);
  }

  private static final String[] strings = {
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars(""))
  };

  static {
    // This runs after the strings array initializer, because static initializers execute in
    // textual order.
    log2 = LogManager.getLogger(xorDecode(toXorChars("")));
  }

  /**
   * A one-character string has its only char XORed with 0x1a here, before xorDecode applies its
   * positional pass. Longer strings pass through unchanged.
   */
  private static char[] toXorChars(final String str) {
    final char[] chars = str.toCharArray();

    if (chars.length == 1) {
      chars[0] ^= 0x1a;
    }

    return chars;
  }

  /**
   * XORs the array in place with a five-key cycle picked by index mod 5, so index 7 uses the third
   * key. It then returns the interned string; the caller's array is changed too.
   */
  private static String xorDecode(final char[] chars) {
    final char[] buf = chars;

    final int limit = buf.length;
    for (int i = 0; limit > i; ++i) {
      buf[i] ^= (char) (
          switch (i % 5) {
            case 0 -> '~';
            case 1 -> '\n';
            case 2 -> '\f';
            case 3 -> 'b';
            default -> 0x1a;
          }
      );
    }

    return new String(buf).intern();
  }

}
