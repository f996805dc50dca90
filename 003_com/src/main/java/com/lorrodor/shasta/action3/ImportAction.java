/*
 * Imports a movie file as a MovieItem on the current page, either through a modal ImageDialog in
 * actionPerformed or straight from a file and a drop point in importFile. Both paths build an
 * ImportTask, start it with start2, block on a modal ProgressDialog, and stop if the task reports
 * isPaused. Otherwise they add the task's result to the page, apply its constraints, select it and
 * notify DocumentManager. Display strings and icon paths come from a table that the static
 * initializer fills before it creates the shared instance.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.util.EnvironmentUtils;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.MovieItem;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.layout.Constraint;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui3.ImageDialog;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.ImageFactory;
import com.lorrodor.shasta.util.RenderSettings;
import com.lorrodor.shasta.util.FlashUtils;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.TextUtils;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class ImportAction extends BaseAction {

  public static ImportAction instance;

  /**
   * The short description is the resource text for STRINGS[4], followed by STRINGS[2] and then the
   * key-stroke text of this action's accelerator.
   */
  protected ImportAction() {
    super(STRINGS[0], STRINGS[5]);
    setShortDescription(QResourceManager.getInstance().getString(STRINGS[4])
        + STRINGS[2] + TextUtils.keyStrokeText(getAccelerator()));
    setSmallIconFromPath(STRINGS[3]);
    setDisabledIconFromPath(STRINGS[1]);
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // Also guards direct invocation when editing is off or there is no current page.
    if (!isApplicable())
      return;
    Page page = EnvironmentUtils.getCurrentPage();
    ImageDialog dialog = new ImageDialog(
        QViewletBuilderApp.getInstance().getFrame(), true);
    // beginEdit is called only after the dialog has been confirmed.
    if (dialog.showModal()) {
      beginEdit();
      Dimension imageSize = dialog.getImageSize();
      int sourceType = dialog.getSourceType();
      String url = dialog.getUrl();
      String filePath = dialog.getFilePath();
      byte[] imageData = dialog.getImageData();
      boolean transparent = dialog.isTransparent();
      Constraint cs = dialog.getSelectedType();
      int sourceWidth = dialog.getSelectedWidth();
      int sourceHeight = dialog.getSelectedHeight();
      // The task receives every dialog setting, including the selected constraint and the source
      // width and height. Its result is read only after the modal progress dialog returns.
      ImportTask task = new ImportTask(this, page, imageSize, sourceType, url,
          filePath, imageData, transparent, cs, sourceWidth, sourceHeight);
      task.start2();
      ProgressDialog dlg = new ProgressDialog(Application.getInstance()
          .getFrame(), getName4());
      dlg.showModal();
      // A paused task yields no item, so nothing is added to the page.
      if (task.isPaused())
        return;
      MovieItem item = task.getResult();
      page.addChild(item);
      item.applyConstraints();
      SelectionManager.getInstance().select(this, item);
      DocumentManager.getInstance().notifyUpdated(item);
      endEdit();
    }
    dialog.dispose();
  }

  /**
   * Returns false when there is no current page or when FlashUtils.loadMovie cannot parse the
   * bytes. Errors while reading the file propagate as exceptions.
   */
  public boolean importFile(File file, Point location) throws Exception {
    Page page = EnvironmentUtils.getCurrentPage();
    if (page == null) {
      return false;
    }
    byte[] imageData = null;
    BufferedInputStream in = null;
    try {
      in = new BufferedInputStream(new FileInputStream(file));
      imageData = StreamUtils.readAllBytes(in);
    } finally {
      StreamUtils.closeQuietly(in);
    }
    RenderSettings imageInfo = null;
    try {
      imageInfo = FlashUtils.loadMovie(imageData);
    } catch (Exception e) {
      return false;
    }
    Constraint cs = ImageFactory.createConstraint(imageInfo);
    Dimension imageSize = imageInfo.getSize();
    Dimension pageSize = page.getSize();
    int sourceType = 0;
    String url = null;
    String filePath = file.getName();
    // True when a box of imageSize centred on location lies wholly inside the page. Example: image
    // 200x100, page 800x600, location (150,80) gives 150>=100, 250<=800, 80>=50 and 130<=600, so
    // the drop point is used.
    boolean autoPosition = location.x >= imageSize.width / 2
        && location.x + imageSize.width / 2 <= pageSize.width
        && location.y >= imageSize.height / 2
        && location.y + imageSize.height / 2 <= pageSize.height;
    // The user is asked only when the drop point is unusable and the image is at least as wide or
    // as tall as the page. Yes halves the page size, so an 800x600 page gives 400x300; No keeps
    // the movie's own size.
    if (!autoPosition && (imageSize.width >= pageSize.width
        || imageSize.height >= pageSize.height)) {
      int choice = JOptionPane.showConfirmDialog(Application.getInstance()
          .getFrame(), QResourceManager.getInstance().getString(STRINGS[7]),
          QResourceManager.getInstance().getString(STRINGS[6]),
          JOptionPane.YES_NO_OPTION);
      if (choice == JOptionPane.YES_OPTION) {
        // shrink the image to half the page size
        imageSize = new Dimension(pageSize.width / 2, pageSize.height / 2);
      }
    }
    // This ImportTask constructor takes no transparency flag and no source width or height, unlike
    // the dialog path.
    ImportTask task = new ImportTask(this, page, imageSize, sourceType, url,
        filePath, imageData, cs);
    task.start2();
    ProgressDialog dlg = new ProgressDialog(Application.getInstance()
        .getFrame(), getName4());
    dlg.showModal();
    if (task.isPaused())
      return false;
    MovieItem item = task.getResult();
    page.addChild(item);
    item.applyConstraints();
    // Centring uses the item's size after applyConstraints, not imageSize. For example, width 200
    // with location.x 150 gives X 50.
    if (autoPosition) {
      item.setX(location.x - item.getWidth() / 2);
      item.setY(location.y - item.getHeight() / 2);
    }
    // This path reports the page as updated, while the dialog path reports the item.
    DocumentManager.getInstance().notifyUpdated(page);
    SelectionManager.getInstance().select(this, item);
    return true;
  }

  @Override
  public boolean isApplicable() {
    return isEditingEnabled() && EnvironmentUtils.getCurrentPage() != null;
  }

  private static final String[] STRINGS;

  static {
    // XOR-decodes the string table
    String[] decrypted = new String[8];
    int pos = 0;
    String clear = "";
    int key = -1;
    decode: do {
      switch (key) {
        case 0:
          decrypted[pos] = xorToString(xorToChars(clear));
          pos = 2;
          clear = "";
          key = 1;
          break;
        case 1:
          decrypted[pos] = xorToString(xorToChars(clear));
          pos = 3;
          clear = "";
          key = 2;
          break;
        case 2:
          decrypted[pos] = xorToString(xorToChars(clear));
          pos = 4;
          clear = "";
          key = 3;
          break;
        case 3:
          decrypted[pos] = xorToString(xorToChars(clear));
          pos = 5;
          clear = "";
          key = 4;
          break;
        case 4:
          decrypted[pos] = xorToString(xorToChars(clear));
          pos = 6;
          clear = "";
          key = 5;
          break;
        case 5:
          decrypted[pos] = xorToString(xorToChars(clear));
          pos = 7;
          clear = "";
          key = 6;
          break;
        case 6:
          decrypted[pos] = xorToString(xorToChars(clear));
          break decode;
        default:
          decrypted[pos] = xorToString(xorToChars(clear));
          pos = 1;
          clear = "";
          key = 0;
          break;
      }
    } while (true);
    STRINGS = decrypted;
    // instance is created only after STRINGS is assigned, because the constructor reads it; log is
    // set last.
    instance = new ImportAction();
    log = DebugLog.getLogger(xorToString(xorToChars("")));
  }

  /**
   * XORs the character of a one-character input with 98 and passes longer or empty input through
   * unchanged. In both cases xorToString then applies its own mask.
   */
  private static char[] xorToChars(String decoded) {
    char[] chars = decoded.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char) (chars[0] ^ 98);
    }
    return chars;
  }

  /**
   * XORs in place with a mask of five values repeating by index, so the passed array itself is
   * changed. It then interns the result, so equal texts share one String.
   */
  private static String xorToString(char[] encoded) {
    int len = encoded.length;
    char[] chars = encoded;
    for (int i = 0; i < len; i++) {
      char key;
      switch (i % 5) {
        case 0:
          key = 70;
          break;
        case 1:
          key = 38;
          break;
        case 2:
          key = 74;
          break;
        case 3:
          key = 91;
          break;
        default:
          key = 98;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  private static final Logger log;

}
