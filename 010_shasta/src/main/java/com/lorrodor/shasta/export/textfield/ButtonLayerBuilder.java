/*
 * Turns a Template item into a one-frame movie clip that holds a four-layer button and a frame
 * script configuring it. initialize calls buildButtonLayers, which sets the symbol's start and end
 * frames from the item's timing rule, builds the button from three border shapes and hands the
 * clip to setSymbol. getActionScript writes a separate script object carrying the same kind and id
 * values. Every name used in the scripts comes from the strings table, which is filled when the
 * class loads.
 */
package com.lorrodor.shasta.export.textfield;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.Template;
import com.lorrodor.shasta.data.FlashImages;
import com.lorrodor.shasta.display.flash.MovieElement;
import com.lorrodor.shasta.rules.NoopRule;
import com.lorrodor.shasta.rules.ShiftLengthAction;

import java.io.IOException;

public class ButtonLayerBuilder extends SymbolPlacement {
  public ButtonLayerBuilder(final MovieElement paramMovieElement, final Node paramAppSettings)
      throws Exception {
    super(paramMovieElement, paramAppSettings);
  }

  @Override
  protected void initialize() throws Exception {
    buildButtonLayers();
  }

  protected void buildButtonLayers() throws Exception {
    Template localTemplate = (Template) getSourceInfo();

    // Work out the frame range from the item's timing rule.
    frameRange:
    {
      // A NoopRule range is relative to the parent. An item start of 3 in a parent starting at 10
      // gives frame 13, and a length of 5 ends it at 18. In strict mode the ShiftLengthAction test
      // below still runs and, if it matches, overwrites both frames.
      if ((localTemplate.getConstraint() instanceof NoopRule)) {
        setStartFrame(localTemplate.getStart()
            + localTemplate.getParent().getStart());
        setEndFrame(getStartFrame() + localTemplate.getLength());
        if (!SymbolPlacement.strict) {
          break frameRange;
        }
      }
      // The start is computed the same way, but the end follows the parent. A ContainerShape
      // parent supplies its end frame, or its length in strict mode. Any other parent supplies its
      // length. Other rule types leave the frames unset here.
      if ((localTemplate.getConstraint() instanceof ShiftLengthAction)) {
        setStartFrame(localTemplate.getStart()
            + localTemplate.getParent().getStart());
        if ((localTemplate.getParent() instanceof ContainerShape)) {
          setEndFrame(localTemplate.getParent().getEnd());
          if (SymbolPlacement.strict) {
            setEndFrame(localTemplate.getParent().getLength());
          }
        } else {
          setEndFrame(localTemplate.getParent().getLength());
        }
      }
    }
    MovieClip localMovieClip = new MovieClip();
    Frame localFrame = localMovieClip.appendFrame();

    // The three shapes share the item's bounds and differ only in which layer of the item they
    // draw.
    Shape localShape1 = FlashImages.borderShape(localTemplate.getBounds(),
        localTemplate.getBodyLayer());

    Shape localShape2 = FlashImages.borderShape(localTemplate.getBounds(),
        localTemplate.getHeaderLayer());

    Shape localShape3 = FlashImages.borderShape(localTemplate.getBounds(),
        localTemplate.getFooterLayer());

    // The body shape fills layers 1 and 2, and the header and footer shapes fill layers 4 and 3.
    // Each layer turns on a different one of the four boolean flags.
    Button localButton = new Button(false);
    localButton.addLayer(localShape1, new Transform(0.0D, 0.0D), null,
        1, true, false, false, false);

    localButton.addLayer(localShape1, new Transform(0.0D, 0.0D), null,
        2, false, true, false, false);

    localButton.addLayer(localShape2, new Transform(0.0D, 0.0D), null,
        3, false, false, false, true);

    localButton.addLayer(localShape3, new Transform(0.0D, 0.0D), null,
        4, false, false, true, false);

    // The instance name strings[4] is also the target of the first script variable below, so the
    // two must match.
    localFrame.placeMovieClip(localButton, new Transform(0.0D, 0.0D),
        null, strings[4], null);

    // As with the three-argument calls in getActionScript, the first argument names the object
    // addressed. Here the value copied onto the placed instance is the document's tooltip guide
    // setting.
    Actions localActions = localFrame.actions(8);
    localActions.setActionscriptVariable(strings[4], strings[9],
        getParentMovie().getDocument().getGuides().isTooltips());

    localActions.setActionscriptVariable(strings[2], strings[0]);

    localActions.setActionscriptVariable(strings[1],
        localTemplate.getId());

    // Strict mode overwrites these with the non-container values. So strings[7] and a true
    // strings[6] apply only outside strict mode, and strings[10] ends true in every case.
    if ((localTemplate.getParent() instanceof ContainerShape)) {
      localActions.setActionscriptVariable(strings[5], strings[7]);

      localActions.setActionscriptVariable(strings[6], true);

      localActions.setActionscriptVariable(strings[10], true);

      if (SymbolPlacement.strict) {
        localActions.setActionscriptVariable(strings[5],
            strings[8]);

        localActions.setActionscriptVariable(strings[6], false);

        localActions.setActionscriptVariable(strings[10], true);
      }

    } else {
      localActions.setActionscriptVariable(strings[5], strings[8]);

      localActions.setActionscriptVariable(strings[6], false);

      localActions.setActionscriptVariable(strings[10], true);
    }

    localActions.stop();
    localActions.end();
    localActions.done();

    setSymbol(localMovieClip);
  }

  /**
   * Creates an object named strings[3] carrying the same two members the frame script sets at top
   * level: strings[2] and the template id. It returns the object's name so the caller's later
   * script can refer to it.
   */
  @Override
  public String getActionScript(final Actions paramActions)
      throws IOException {
    Template localTemplate = (Template) getSourceInfo();
    paramActions.createObject(strings[3]);

    paramActions.setActionscriptVariable(strings[3], strings[2],
        strings[0]);

    paramActions.setActionscriptVariable(strings[3], strings[1],
        localTemplate.getId());

    return strings[3];
  }

  private static final String[] strings;

  // Decodes the string table.
  static {
    // Each pass XORs the source string with a five-key cycle picked by position mod 5, interns the
    // result and stores it. k starts at -1, so the default case fills slot 0 and case m then fills
    // slot m+1. Case 9 fills slot 10, publishes the table to strings and breaks out of the switch;
    // the break after the switch then leaves the loop.
    String[] table = new String[11];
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
              case 0 -> 'M';
              case 1 -> 'K';
              case 2 -> '\034';
              case 3 -> 'T';
              default -> '1';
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
