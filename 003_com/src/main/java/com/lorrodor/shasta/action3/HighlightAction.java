/*
 * Defines a singleton action whose constructor builds a fixed pen style: fill RGB 102, 204, 255,
 * alpha 1.0, stroke width 1 and a black outline. When run, the action opens Config.instance, but
 * only if canEnable holds.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.diagram.StyledShape2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.TextUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;

public class HighlightAction extends BaseAction
{
  private static final String[] strings;
  public static HighlightAction instance;
  private StyledShape2 pen;

  static
  {
    strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
    instance = new HighlightAction();
  }

  // Strings are stored XOR-masked with a five-character cycle
  private static String decode(String masked)
  {
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int mask;
      switch (i % 5)
      {
        case 0:
          mask = 85;
          break;
        case 1:
          mask = 90;
          break;
        case 2:
          mask = 89;
          break;
        case 3:
          mask = 110;
          break;
        default:
          mask = 47;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  private HighlightAction()
  {
    super(strings[2], strings[5]);
    setTooltip(QResourceManager.getInstance().getString(strings[4]) + strings[0] + TextUtils.keyStrokeText(getAccelerator()));
    setLargeIconFromResource(strings[3]);
    setDisabledIconFromResource(strings[1]);

    // getPen returns this field itself, so every caller shares and can change the same pen object.
    pen = new StyledShape2();
    pen.setFillColor(new Color(102, 204, 255));
    pen.setAlpha(1.0f);
    pen.setStrokeWidth(1);
    pen.setLineColor(Color.BLACK);
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    // The same check drives enablement, so a direct call while disabled does nothing.
    if ((!canEnable()))
    {
      return;
    }

    Config.instance.open();
  }

  public StyledShape2 getPen()
  {
    return pen;
  }

  @Override
  public boolean canEnable()
  {
    // Enabled only when a document is open and getSnapshot returns a value.
    return (isDocumentOpen()) && (getSnapshot() != null);
  }
}
