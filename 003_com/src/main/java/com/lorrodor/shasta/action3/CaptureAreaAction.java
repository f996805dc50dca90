/*
 * Lets the user capture an area of the current page and puts a new empty rich-text item over that
 * area. actionPerformed registers the singleton as the capture controller's listener and starts
 * the capture through AppContext. When the capture reports COMPLETE, onCaptureComplete detaches
 * the listener, adds the item, fits its bounds to the page, broadcasts it and then runs
 * DropToolAction. All page access goes through EnvironmentUtils.getCurrentPage, so both steps do
 * nothing without a current page.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.util.EnvironmentUtils;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action4.DropToolAction;
import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.capture.AppContext;
import com.lorrodor.shasta.capture.CaptureCallback;
import com.lorrodor.shasta.capture.CaptureController;
import com.lorrodor.shasta.capture.CaptureResult;
import com.lorrodor.shasta.capture.CaptureStatus;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.TextUtils;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

public class CaptureAreaAction extends BaseAction implements CaptureCallback
{
  private static final String[] strings;
  
  public static CaptureAreaAction instance;

  static
  {
    // strings must be filled before instance is built, because the constructor indexes into it;
    // swapping these two lines would make the constructor read a null array.
    strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
    instance = new CaptureAreaAction();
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
          mask = 111;
          break;
        case 1:
          mask = 7;
          break;
        case 2:
          mask = 87;
          break;
        case 3:
          mask = 74;
          break;
        default:
          mask = 25;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  private CaptureAreaAction()
  {
    super(strings[2], strings[3]);
    setShortDescription(QResourceManager.getInstance().getString(strings[0]) +
        strings[1] + TextUtils.keyStrokeText(getAccelerator()));
    setSmallIconFromPath(strings[4]);
    setDisabledIconFromPath(strings[5]);
  }

  @Override
  public void actionPerformed(ActionEvent event) {

    // Returning here means no listener is registered, so a stale callback cannot later reach this
    // action.
    if (EnvironmentUtils.getCurrentPage() == null)
    {
      return;
    }
    AppContext app = AppContext.getInstance();
    CaptureController controller = app.getCaptureController();
    // The listener is set before startCapture so that the completion callback is routed back to
    // this action.
    controller.setListener(this);
    app.startCapture(controller);
  }

  @Override
  public boolean isApplicable()
  {
    return isEditingEnabled() && EnvironmentUtils.getCurrentPage() != null;
  }

  @Override
  public void onCaptureComplete(CaptureResult captureResult)
  {
    // Any status other than COMPLETE leaves the listener and the application state as they are.
    if (captureResult.getStatus() != CaptureStatus.COMPLETE)
    {
      return;
    }

    AppContext.getInstance().clearState();
    // Detaching the listener keeps later captures, started by other code, from calling back into
    // this action.
    AppContext.getInstance().getCaptureController().setListener((CaptureCallback) null);

    // The region is cast to Rectangle and changed in place by the size and position steps below.
    Rectangle rect = (Rectangle) captureResult.getRegion();

    Page page = EnvironmentUtils.getCurrentPage();
    if (page != null)
    {
      beginEdit();
      PageDocument doc = (PageDocument) page.getDocument();
      RichTextViewlet tr = new RichTextViewlet();
      tr.createEmpty(doc);
      page.addChild(tr);

      // A region narrower or shorter than 3 is given a default of 100, so a single click still
      // produces a usable box.
      if (rect.width < 3)
      {
        rect.width = 100;
      }
      if (rect.height < 3)
      {
        rect.height = 100;
      }
      rect.x = Math.max(0, rect.x);
      rect.y = Math.max(0, rect.y);
      // Clamping follows the size fix: on an 800-wide page, x = 750 with width 100 becomes
      // min(700, 750) = 700, so the box ends at the page edge.
      rect.x = Math.min(page.getWidth() - rect.width, rect.x);
      rect.y = Math.min(page.getHeight() - rect.height, rect.y);

      tr.setBounds(rect);
      StateBroadcaster.getInstance().setValue(this, tr);

      // The drop tool is run with a synthetic event before endEdit, so its work falls inside the
      // same edit bracket.
      DropToolAction.instance.actionPerformed(new ActionEvent(this, 0, ""));
      endEdit();
    }
  }
}
