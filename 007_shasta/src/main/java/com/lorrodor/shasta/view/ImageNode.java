package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.nodes.ImageActions;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.media.ImageRef;
import com.lorrodor.shasta.media.io.ImageFileFilter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.arrange.SetToCurrentAction;
import com.lorrodor.shasta.util.FormatUtils;
import com.lorrodor.shasta.util.LogUtils;

import java.io.File;
import java.text.MessageFormat;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.Element;

@SuppressWarnings("boxing")
public final class ImageNode extends com.lorrodor.shasta.view.Node {

  /** The node type. */
  public final static String typeId = typeId();

  /** The human readable name. */
  public final static String displayName = displayName();

  /** The XML attribute. */
  public final static String fileAttribute = fileAttribute();

  /** The normal image icon. */
  public final static Icon normalIcon = normalIcon();

  /** The hover image icon. */
  public final static Icon hoverIcon = hoverIcon();

  /** The selected image icon. */
  public final static Icon selectedIcon = selectedIcon();

  /** The info output format. */
  private final static String infoFormat = infoFormat();

  /** The log4j logger. */
  private final static Logger logger = logger();

  /** The related image, if any. */
  private ImageRef imageRef;

  /**
   * Create a new <code>ImageNode</code>.
   */
  public ImageNode() {

    // Initialize this node.
    setFocusable(false);
    setEnabled(false);

    setSelectable(false);
    setVisible(true);
    setZOrder(100);

    setBehavior(new SetToCurrentAction());
  }

  /** {@inheritDoc} */
  @Override
  public String getClassName() {
    return typeId;
  }

  /** {@inheritDoc} */
  @Override
  public String getDefaultName() {
    return ImageNode.displayName;
  }

  /** {@inheritDoc} */
  @Override
  public BaseAction getController() {
    return ImageActions.IMAGE;
  }

  /**
   * Check if we can open the specified file.
   * @param file the file to open
   * @return returns true, if we can open the file
   */
  public static boolean canOpen(final File file) {
    return ImageFileFilter.accept(file);
  }

  /**
   * Returns the image file.
   * @return the image file
   */
  public File getFile() {
    return this.imageRef.getFile();
  }

  /**
   * Sets the image file.
   * @param file the image file
   */
  public void setFile(final File file) {
    if (file == null) {
      this.imageRef = null;
      if (!DO_NOTHING) {
        return;
      }
    }

    if (this.imageRef == null || (this.imageRef != null && !file.equals(this.imageRef.getFile()))) {
      this.imageRef = (ImageRef) getHostPanel().intern(new ImageRef(file));
    }
  }

  /**
   * Uses the value of the image when an image is set.
   * @return the margin
   */
  @Override
  public int getSpan() {
    if (this.imageRef != null) {
      return this.imageRef.getMargin();
    } else {
      return super.getSpan();
    }
  }

  /** {@inheritDoc} */
  @Override
  public void writeItem(final DocumentItem document, final Element wrapper) {
    super.writeItem(document, wrapper);
    if (this.imageRef != null) {
      document.removeChild(this.imageRef);
      wrapper.setAttribute(fileAttribute, this.imageRef.getKey());
    }
  }

  /** {@inheritDoc} */
  @Override
  public void readItem(final DocumentItem document, final Element wrapper) throws Exception {
    super.readItem(document, wrapper);
    this.imageRef = null;

    final String name = wrapper.getAttributeValue(fileAttribute);
    if (name != null) {
      this.imageRef = (ImageRef) document.getItem(name);
    }

    if (this.imageRef == null) {
      final Page page = (Page) findAncestor(Page.class);
      String msg = "";
      if (page != null) {
        msg = page.getName() + strings[1] + page.getNodeId();
      }
      logger.error(strings[0] + msg);
      getParent().deleteChild(this);
    }
  }

  /** {@inheritDoc} */
  @Override
  public Icon getIcon() {
    return normalIcon;
  }

  /** {@inheritDoc} */
  @Override
  public Icon getDisabledIcon() {
    return hoverIcon;
  }

  /** {@inheritDoc} */
  @Override
  public Icon getSelectedIcon() {
    return selectedIcon;
  }

  /** {@inheritDoc} */
  @Override
  public String describe() {
    String result = MessageFormat.format(infoFormat, getDisplayName(), FormatUtils.formatSeconds(getStartOffset()), FormatUtils.formatSeconds(getSpan()));
    if (BaseApplication.getInstance().hasSystemFlag()) {
      result = strings[2] + getNodeId() + " " + result;
    }
    return result;
  }

  // Obfuscated strings
  private static final String[] strings = new String[] { decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")), };

  /**
   * Get the node type.
   * @return the node type
   */
  private static String typeId() {
    return decodeChars(decodeString(""));
  }

  /**
   * Get the display name.
   * @return the display name
   */
  private static String displayName() {
    return QResourceManager.getInstance().getString(decodeChars(decodeString("")));
  }

  /**
   * Get the image file XML attribute name.
   * @return the image file XML attribute name
   */
  private static String fileAttribute() {
    return decodeChars(decodeString(""));
  }

  /**
   * Get the normal image icon.
   * @return the normal image icon
   */
  private static Icon normalIcon() {
    return QResourceManager.getInstance().getImage(decodeChars(decodeString("")));
  }

  /**
   * Get the hover image icon.
   * @return the hover image icon
   */
  private static Icon hoverIcon() {
    return QResourceManager.getInstance().getImage(decodeChars(decodeString("")));
  }

  /**
   * Get the selected image icon.
   * @return the selected image icon
   */
  private static Icon selectedIcon() {
    return QResourceManager.getInstance().getImage(decodeChars(decodeString("")));
  }

  /**
   * Get the info format.
   * @return the info format
   */
  private static String infoFormat() {
    return QResourceManager.getInstance().getString(decodeChars(decodeString("")));
  }

  /**
   * Get the logger.
   * @return the logger
   */
  private static Logger logger() {
    return LogUtils.getLogger(decodeChars(decodeString("")));
  }

  /**
   * Decodes an obfuscated string.
   * @param str the string to decode
   * @return the decoded string
   */
  private static char[] decodeString(final String str) {
    char[] array = str.toCharArray();
    if (array.length == 1) {
      array[0] = (char) (array[0] ^ 19);
    }
    return array;
  }

  /**
   * Decodes an obfuscated char[].
   * @param chars the char[] to decode
   * @return the decoded string
   */
  private static String decodeChars(final char[] chars) {
    char[] array = chars;
    for (int i = 0, j = array.length; i < j; i++) {
      array[i] = (char) (array[i] ^ (((i % 5) == 0) ? 7 : ((i % 5) == 1) ? 19 : ((i % 5) == 2) ? 3 : ((i % 5) == 3) ? 17 : 19));
    }
    return new String(array).intern();
  }

}
