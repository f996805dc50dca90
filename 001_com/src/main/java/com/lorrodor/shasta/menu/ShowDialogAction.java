/*
 * Lets the user edit the three ShapeStyle slots of a SlotHolder in a color picker dialog.
 * findProvider resolves the holder from the current selection, and every accessor and isApplicable
 * goes through it, so each call sees the selection as it is at that moment. actionPerformed fills
 * the dialog from the slots, shows it modally, remembers its position and disposes it. Only on
 * confirmation does onDialogResult write the three colors back in one edit and reselect the
 * holder. Subclasses can override createDialog to supply the dialog.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.ui4.ColorPickerDialog;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.util.WindowUtils;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.PreviewMode;
import com.lorrodor.shasta.view.ShapeStyle;
import com.lorrodor.shasta.view.SlotHolder;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.List;

public class ShowDialogAction extends BaseAction implements ActionTarget {
  public static ShowDialogAction instance;
  /**
   * Kept per instance; the next dialog from this action opens where its last one was closed.
   */
  private Point lastLocation;

  public ShowDialogAction() {
    this(strings[0]);
  }

  /**
   * Subclasses can pass their own name, but the icons always come from the strings table.
   */
  public ShowDialogAction(String name) {
    super(name);

    setSmallIconFromPath(strings[2]);
    setDisabledIconFromPath(strings[1]);
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    if (!isApplicable()) {
      return;
    }

    logExecution();
    ColorPickerDialog dialog = createDialog();
    if (lastLocation != null) {
      dialog.setLocation(lastLocation);
    }
    dialog.setPrimaryColor(getInput());
    dialog.setSecondaryColor(getOutput());
    dialog.setTertiaryColor(getSelection());
    dialog.setListener(this);

    // The dialog is moved to the location of its bounds after they have been passed to
    // WindowUtils.keepOnScreen.
    Rectangle bounds = dialog.getBounds();
    WindowUtils.keepOnScreen(bounds);
    dialog.setLocation(bounds.getLocation());

    boolean confirmed = dialog.showModal();
    // The position is saved and the dialog disposed before the result is applied; onDialogResult
    // then only reads the colors from it.
    lastLocation = dialog.getLocation();
    dialog.setListener(null);
    dialog.dispose();

    if (!confirmed) {
      // On cancel, updateState is called and the slots are left unchanged.
      updateState();
      return;
    }

    onDialogResult(dialog);
  }

  /**
   * Like the other accessors, this resolves the provider again and throws NullPointerException
   * when none is found, so callers must check isApplicable or the provider first.
   */
  protected void setInput(ShapeStyle input) {
    SlotHolder provider = findProvider();
    provider.setFirst(input);
  }

  protected ShapeStyle getInput() {
    SlotHolder provider = findProvider();
    return provider.getFirst();
  }

  protected void setOutput(ShapeStyle output) {
    SlotHolder provider = findProvider();
    provider.setSecond(output);
  }

  protected ShapeStyle getOutput() {
    SlotHolder provider = findProvider();
    return provider.getSecond();
  }

  protected void setSelection(ShapeStyle selection) {
    SlotHolder provider = findProvider();
    provider.setThird(selection);
  }

  protected ShapeStyle getSelection() {
    SlotHolder provider = findProvider();
    return provider.getThird();
  }

  @Override
  public boolean isApplicable() {
    return findProvider() != null;
  }

  public SlotHolder findProvider() {
    SelectionModel model = SelectionModel.getInstance();
    Object selected = model.getSelection();

    // A directly selected holder is used first; a selected PreviewMode gives whatever its
    // placeholder is.
    if (selected instanceof SlotHolder) {
      return (SlotHolder) selected;
    } else if (selected instanceof PreviewMode) {
      PreviewMode holder = (PreviewMode) selected;
      return holder.getPlaceholder();
    } else if (selected instanceof Page) {
      Page page = (Page) selected;
      PageLayout layout = (PageLayout) page.findChild(PageLayout.class);
      if (layout != null) {
        List shapes = layout.findChildren(SlotHolder.class);
        // Only a layout with exactly one SlotHolder child qualifies. With two, for example, null
        // is returned and the action is disabled.
        if (shapes.size() == 1) {
          return (SlotHolder) shapes.get(0);
        }
      }
    }

    return null;
  }

  public void onDialogResult(Object _dialog) {
    SlotHolder provider = findProvider();
    // The provider is checked here because setInput and the other setters do not handle a missing
    // provider.
    if (provider == null) {
      return;
    }
    ColorPickerDialog dialog = (ColorPickerDialog) _dialog;
    beginEdit();
    setInput(dialog.getPrimaryColor());
    setOutput(dialog.getSecondaryColor());
    setSelection(dialog.getTertiaryColor());
    DocumentManager.getInstance().notifyUpdated(provider);
    SelectionModel.getInstance().select(this, provider);
    endEdit();
  }

  protected ColorPickerDialog createDialog() {
    return new ColorPickerDialog(QViewletBuilderApp.getInstance().getFrame());
  }

  private static final String[] strings = new String[]{
          decode(""),
          decode(""),
          decode("")
  };

  static {
    // Runs after strings is filled, since the constructor reads it.
    instance = new ShowDialogAction();
  }

  // Reverses the XOR encoding of the string constants
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 48;
          break;
        case 1:
          key = 7;
          break;
        case 2:
          key = 125;
          break;
        case 3:
          key = 121;
          break;
        default:
          key = 49;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
