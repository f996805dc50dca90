package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.ui2.MeasuringDocument;
import com.lorrodor.shasta.ui2.RichEditorKit;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.appearance.ColorSetting;
import com.lorrodor.shasta.appearance.FormatItem;
import com.lorrodor.shasta.appearance.Properties2;
import com.lorrodor.shasta.appearance.SpacingItem;
import com.lorrodor.shasta.appearance.TextStyleItem;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.menu.PopupDialogAction;
import com.lorrodor.shasta.ui.action.DropToolAction;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.layout2.RateScaleRule;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.arrange.ValueOnlyAction;
import com.lorrodor.shasta.spelling.CaretHelper;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.menu2.EditMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.editor.ZoomManager;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.RichTextCodec;
import com.lorrodor.shasta.util.ViewLookup;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTextPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.log4j.Logger;
import org.jdom.CDATA;
import com.lorrodor.shasta.model.TextStyleSettings;

public final class TextViewlet extends Node implements Linkable, Decoratable {

   public static final String TYPE_ID = decodeString(toKeyChars(""));

   public static final String PREF_WRAP_TEXT = decodeString(toKeyChars(""));

   public static final String LABEL_MODE_DEFAULT = QResourceManager.getInstance().getString(decodeString(toKeyChars("")));

   public static final String LABEL_MODE_OTHER = QResourceManager.getInstance().getString(decodeString(toKeyChars("")));

   public static final String LABEL_MODE_ONE = QResourceManager.getInstance().getString(decodeString(toKeyChars("")));

   public static final String LABEL_MODE_ZERO = QResourceManager.getInstance().getString(decodeString(toKeyChars("")));

   public static final String LABEL_MODE_TWO = QResourceManager.getInstance().getString(decodeString(toKeyChars("")));

   public static final String LABEL_MODE_THREE = QResourceManager.getInstance().getString(decodeString(toKeyChars("")));

   public static final String LABEL_MODE_SEVEN = QResourceManager.getInstance().getString(decodeString(toKeyChars("")));

   public static final String LABEL_MODE_SIX = QResourceManager.getInstance().getString(decodeString(toKeyChars("")));

   public static final String LABEL_MODE_NINE = QResourceManager.getInstance().getString(decodeString(toKeyChars("")));

   public static final String LABEL_MODE_EIGHT = QResourceManager.getInstance().getString(decodeString(toKeyChars("")));

   public static final String LABEL_MODE_FOUR = QResourceManager.getInstance().getString(decodeString(toKeyChars("")));

   public static final String LABEL_MODE_FIVE = QResourceManager.getInstance().getString(decodeString(toKeyChars("")));

   public static final String LABEL_MODE_TEN = QResourceManager.getInstance().getString(decodeString(toKeyChars("")));

   public static final String LABEL_MODE_ELEVEN = QResourceManager.getInstance().getString(decodeString(toKeyChars("")));

   private static final int MIN_LINES = 5;

   private static Logger logger = LoggerFactory.getLogger(decodeString(toKeyChars("")));

   public static final String ATTR_COLOR = decodeString(toKeyChars(""));

   public static final String ATTR_MODE = decodeString(toKeyChars(""));

   public static final String ATTR_STYLE_ID = decodeString(toKeyChars(""));

   public static final String ATTR_NAME = decodeString(toKeyChars(""));

   public static final String ATTR_AUTO_SIZE = decodeString(toKeyChars(""));

   public static final int MODE_0 = 0;

   public static final int MODE_1 = 1;

   public static final int MODE_2 = 2;

   public static final int MODE_3 = 3;

   public static final int MODE_4 = 4;

   public static final int MODE_5 = 5;

   public static final int MODE_6 = 6;

   public static final int MODE_7 = 7;

   public static final int MODE_8 = 8;

   public static final int MODE_9 = 9;

   public static final int MODE_10 = 10;

   public static final int MODE_11 = 11;

   private static final String[] strings = new String[] {
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
   };

   private static final String[] MODE_NAMES = new String[] {
            decodeString(toKeyChars("")),
            strings[5],
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
   };

   public static final Icon ICON_BALLOON_0 = QResourceManager.getInstance().getImage(decodeString(toKeyChars("")));

   public static final Icon ICON_BALLOON_1 = QResourceManager.getInstance().getImage(decodeString(toKeyChars("")));

   public static final Icon ICON_BALLOON_2 = QResourceManager.getInstance().getImage(decodeString(toKeyChars("")));

   public static final Icon ICON_BALLOON_3 = QResourceManager.getInstance().getImage(decodeString(toKeyChars("")));

   public static final Icon ICON_BALLOON_4 = QResourceManager.getInstance().getImage(decodeString(toKeyChars("")));

   public static final Icon ICON_BALLOON_5 = QResourceManager.getInstance().getImage(decodeString(toKeyChars("")));

   public static final Icon ICON_BALLOON_6 = QResourceManager.getInstance().getImage(decodeString(toKeyChars("")));

   public static final Icon ICON_BALLOON_7 = QResourceManager.getInstance().getImage(decodeString(toKeyChars("")));

   public static final Icon ICON_BALLOON_8 = QResourceManager.getInstance().getImage(decodeString(toKeyChars("")));

   public static final Icon ICON_BALLOON_9 = QResourceManager.getInstance().getImage(decodeString(toKeyChars("")));

   public static final Icon ICON_BALLOON_10 = QResourceManager.getInstance().getImage(decodeString(toKeyChars("")));

   public static final Icon ICON_BALLOON_11 = QResourceManager.getInstance().getImage(decodeString(toKeyChars("")));

   public static final Icon ICON_BALLOON_12 = QResourceManager.getInstance().getImage(decodeString(toKeyChars("")));

   private static final Insets DEFAULT_INSETS = new Insets(2, 2, 2, 2);

   private static final int ICON_GAP = 40;

   private Icon iconTopMid, iconBottomMid, iconTopLeft, iconBottomLeft, iconLeftMid, iconRightMid,
            iconLeftTop, iconRightTop, iconGap, iconBottomEdge, iconLeftEdge, iconTopEdge,
            iconTopEdge2, iconBottomRight, iconTopCenter, iconBottomCenter, iconRightBottom, iconLeftBottom,
            iconLeftEdge2, iconRightEdge;

   private Color backgroundColor = Color.WHITE;

   private int layout = MODE_0;

   private Skin styleRef;

   private boolean wrap = true;

   private JTextPane editor;

   private CaretHelper hyperlinks;

   private MeasuringDocument document;

   public TextViewlet() {
      initComponents();
   }

   private void initComponents() {
      editor = new AntialiasedEditorPane(this);
      document = new MeasuringDocument();
      document.setDocumentFilter(new XmlCharFilter());
      editor.setDocument(document);
      editor.setOpaque(false);
      editor.setEditable(false);
      editor.setFocusable(false);
      editor.setMargin(new Insets(0, 0, 0, 0));
      hyperlinks = new CaretHelper(editor);
   }

   @Override
   public void initFromContext(final DocumentItem context) {
      super.initFromContext(context);
      if (getStyleRef() != null) {
         setStyleRef(getStyleRef(), false);
      }
   }

   @Override
   public Object clone() {
      final TextViewlet copy = (TextViewlet) super.clone();
      if (styleRef != null) {
         copy.styleRef = (Skin) (styleRef.clone());
      }
      copy.clearIconCache();
      copy.initComponents();
      final Collection<SectionGroup> original = new LinkedList<SectionGroup>();
      final Collection<SectionGroup> copied = new LinkedList<SectionGroup>();
      final String markup = getMarkup(original);
      copy.setMarkup(markup, copied);
      for (final SectionGroup orig : original) {
         for (final SectionGroup copy2 : copied) {
            if (orig.getIndex() == copy2.getIndex()) {
               copy2.copyFrom(orig);
               copy2.setOwner(copy);
            }
         }
      }
      return copy;
   }

   public void initialize(final Document2 parent, final int layout) {
      initialize(parent, layout, "");
   }

   public void initialize(final Document2 parent, final int layout, final String text) {
      initFromContext((DocumentItem) parent);
      setDocumentText(text);
      setStyleId(strings[4]);
      loadStyle();
      setLayout(layout);
      layoutText(false);
      setBehavior(new RateScaleRule());
   }

   public void initialize(final Document2 parent) {
      initialize(parent, "");
   }

   public void initialize(final Document2 parent, final String text) {
      initFromContext((DocumentItem) parent);
      setDocumentText(text);
      setStyleId(strings[5]);
      loadStyle();
      setLayout(MODE_1);
      layoutText(false);
      setBehavior(new RateScaleRule());
   }

   public void initializeNoWrap(final Document2 parent) {
      setWrap(false);
      initializeDefault(parent, "");
   }

   public void initializeDefault(final Document2 parent, final String text) {
      initFromContext((DocumentItem) parent);
      setStyleRef(ResourceCache.getInstance().getCachedItem());
      setDocumentText(text);
      setStyleId(strings[2]);
      loadStyle();
      setLayout(MODE_0);
      layoutText(false);
      setBehavior(new BasicTool());
   }

   @Override
   public String getClassName() {
      return TYPE_ID;
   }

   @Override
   public String getDefaultName() {
      if (isBlockKind()) {
         return LABEL_MODE_DEFAULT;
      }
      if (layout == MODE_1) {
         return LABEL_MODE_ONE;
      }
      if (layout == MODE_0) {
         return LABEL_MODE_ZERO;
      }
      else {
         return LABEL_MODE_OTHER;
      }
   }

   @Override
   public void onStyleLoaded(final Properties2 props) {
      final ColorSetting colorItem = (ColorSetting) props.getItem(ColorSetting.class);
      if (colorItem != null) {
         setBackgroundColor(colorItem.getColor());
      }
      final TextStyleItem styleItem = (TextStyleItem) props.getItem(TextStyleItem.class);
      if (styleItem != null) {
         setStyleRef(styleItem.getStyle());
      }
      final SpacingItem spacingItem = (SpacingItem) props.getItem(SpacingItem.class);
      if (spacingItem != null) {
         setStyleRef(spacingItem.getStyle());
         setLayout(spacingItem.getLayout());
      }
      final FormatItem formatItem = (FormatItem) props.getItem(FormatItem.class);
      if (formatItem != null) {
         applyStyle(formatItem.getStyle());
      }
      refresh();
   }

   @Override
   public void onStyleUnloaded(final Properties2 props) {
      final ColorSetting colorItem = (ColorSetting) props.getItem(ColorSetting.class);
      if (colorItem != null) {
         colorItem.setColor(getBackgroundColor());
      }
      final TextStyleItem textStyleItem = (TextStyleItem) props.getItem(TextStyleItem.class);
      if (textStyleItem != null) {
         textStyleItem.setStyle((Skin) (getStyleRef().clone()));
      }
      final SpacingItem spacingItem = (SpacingItem) props.getItem(SpacingItem.class);
      if (spacingItem != null) {
         spacingItem.setStyle((Skin) (getStyleRef().clone()));
         spacingItem.setLayout(getLayout());
      }
      final FormatItem formatItem = (FormatItem) props.getItem(FormatItem.class);
      if (formatItem != null) {
         formatItem.setStyle(captureStyle());
      }
   }

   public void setDocumentText(final String text) {
      final TextStyleSettings style = captureStyle();
      try {
         document.replace(0, document.getLength(), text, null);
      }
      catch (final BadLocationException e) {
         logger.info(strings[3]);
      }
      applyStyle(style);
      refresh();
   }

   public void replaceText(final int start, final int length, final String str) {
      try {
         document.replace(start, length, str, null);
         refresh();
      }
      catch (final BadLocationException e) {
         logger.info(strings[3], e);
      }
   }

   public String getText() {
      return editor.getText();
   }

   public String getPlainText() {
      return getMarkup(null);
   }

   public String getMarkup(final Collection<SectionGroup> markupSections) {
      return RichTextCodec.toMarkup(document, markupSections);
   }

   public void setPlainText(final String text) {
      setMarkup(text, null);
   }

   public void setMarkup(final String markup, final Collection<SectionGroup> markupSections) {
      document = new MeasuringDocument();
      editor.setDocument(document);
      RichTextCodec.renderMarkup(document, markup, markupSections);
      refreshLinks2();
   }

   public void refreshLinks2() {
      hyperlinks.checkAll();
   }

   public void refresh() {
      layoutText(true);
   }

   public void layoutText(final boolean growHorizontally) {
      layoutText(growHorizontally, -1);
   }

   public void layoutText(final boolean growHorizontally, final boolean smallest) {
      layoutText(growHorizontally, -1, smallest);
   }

   public void layoutText(final boolean growHorizontally, final int widthFactor) {
      layoutText(growHorizontally, widthFactor, true);
   }

   public void layoutText(final boolean growHorizontally, final int widthFactor,
            final boolean smallest) {
      final boolean autoSize = smallest && wrap;
      setEditorEditable(false);
      final Insets iconInsets = getIconInsets();
      final Rectangle oldEditorBounds = getEditorBounds();
      editor.setBounds(oldEditorBounds);
      Point p = null;
      if (isBlockKind()) {
         p = computeAnchorPoint();
      }
      editor.getPreferredSize();
      final Dimension editorSize = editor.getSize();
      final Dimension minSize = editor.getMinimumSize();
      int preferredWidth = minSize.width + document.maxLineWidth();
      if (growHorizontally) {
         minSize.width += document.maxWordWidth();
         minSize.width = Math.max(minSize.width, widthFactor);
      }
      else {
         minSize.width += document.maxLineWidth();
      }
      final Page vp = ViewLookup.findFirstRootView();
      final Document2 parentPanel = getHostPanel();
      if (vp != null) {
         final int newMax = vp.getWidth() * 9 / 10;
         minSize.width = Math.min(minSize.width, newMax);
         preferredWidth = Math.min(newMax, preferredWidth);
      }
      else if (parentPanel != null) {
         final int newMax = parentPanel.getWidth() * 9 / 10;
         minSize.width = Math.min(minSize.width, newMax);
         preferredWidth = Math.min(newMax, preferredWidth);
      }
      if (minSize.height == 0) {
         minSize.height = editor.getPreferredSize().height;
      }
      if (editorSize.width < minSize.width) {
         editor.setSize(minSize.width, 15);
         final Dimension maxPreferredSize = editor.getPreferredSize();
         editor.setSize(minSize.width, maxPreferredSize.height);
         editorSize.setSize(editor.getSize());
      }
      else if (autoSize && editorSize.width > preferredWidth) {
         editor.setSize(preferredWidth, 15);
         final Dimension preferredSize = editor.getPreferredSize();
         editor.setSize(preferredWidth, preferredSize.height);
         editorSize.setSize(editor.getSize());
      }
      else if (autoSize) {
         final Dimension preferredSize = editor.getPreferredSize();
         editor.setSize(editorSize.width, preferredSize.height);
         editorSize.setSize(editor.getSize());
      }
      if (editorSize.height < minSize.height) {
         final Dimension preferredSize = editor.getPreferredSize();
         editor.setSize(editorSize.width, preferredSize.height);
         editorSize.setSize(editor.getSize());
      }
      setWidth(editorSize.width + iconInsets.left + iconInsets.right);
      setHeight(editorSize.height + iconInsets.top + iconInsets.bottom);
      if (p != null) {
         final Point newP = computeAnchorPoint();
         if (!p.equals(newP)) {
            setPosX(getPosX() + (p.x - newP.x));
            setPosY(getPosY() + (p.y - newP.y));
         }
      }
      setEditorEditable(true);
      if (editor.getParent() != null) {
         final Rectangle newEditorBounds = getEditorBounds();
         final Rectangle scaledEditorBounds = GeometryUtils.scaleRectangle(newEditorBounds,
                  ZoomManager.getInstance().getZoomFactor());
         editor.setBounds(scaledEditorBounds);
      }
   }

   public JTextPane getTextPane() {
      return editor;
   }

   public Color getBackgroundColor() {
      return backgroundColor;
   }

   public void setBackgroundColor(final Color backgroundColor) {
      this.backgroundColor = backgroundColor;
      clearIconCache();
   }

   public boolean isWrap() {
      return wrap;
   }

   public void setWrap(final boolean wrapText) {
      this.wrap = wrapText;
   }

   public Skin getStyleRef() {
      return styleRef;
   }

   public void setStyleRef(final Skin styleItem) {
      setStyleRef(styleItem, true);
   }

   public void setStyleRef(final Skin styleItem, final boolean growHorizontally) {
      styleRef = (Skin) (getHostPanel().addItem(styleItem));
      clearIconCache();
      layoutText(true, growHorizontally);
   }

   public int getLayout() {
      return layout;
   }

   public void setLayout(final int layout) {
      this.layout = layout;
      refresh();
   }

   public String getCurrentKindName() {
      return getKindName(layout);
   }

   public static String getKindName(final int index) {
      return MODE_NAMES[index];
   }

   public static int indexOfKind(final String name) {
      for (int i = 0; i < MODE_NAMES.length; i++) {
         if (MODE_NAMES[i].equals(name)) {
            return i;
         }
      }
      return 0;
   }

   public String getCurrentKindKey() {
      return getKindKey(layout);
   }

   public static String getKindKey(final int index) {
      switch (index) {
         case MODE_0:
            return LABEL_MODE_ZERO;
         case MODE_1:
            return LABEL_MODE_ONE;
         case MODE_2:
            return LABEL_MODE_TWO;
         case MODE_3:
            return LABEL_MODE_THREE;
         case MODE_4:
            return LABEL_MODE_FOUR;
         case MODE_5:
            return LABEL_MODE_FIVE;
         case MODE_6:
            return LABEL_MODE_SIX;
         case MODE_7:
            return LABEL_MODE_SEVEN;
         case MODE_8:
            return LABEL_MODE_EIGHT;
         case MODE_9:
            return LABEL_MODE_NINE;
         case MODE_10:
            return LABEL_MODE_TEN;
         case MODE_11:
            return LABEL_MODE_ELEVEN;
         default:
            return LABEL_MODE_TEN;
      }
   }

   public boolean isBlockKind() {
      return layout >= MODE_2 && layout <= MODE_9;
   }

   public boolean isKindOne() {
      return getLayout() == MODE_1;
   }

   @Override
   public boolean isReadOnly() {
      return isWrap();
   }

   // Tip of the pointer inside the component for the current layout; the origin for layouts without one.
   public Point computeAnchorPoint() {
      final Dimension size = getSize();
      final Point point = new Point();
      Point offset;
      switch (layout) {
         case MODE_2:
            offset = getStyleRef().getPoint3();
            point.x = getIconTopLeft().getIconWidth() + offset.x;
            point.y = size.height - (getIconTopCenter().getIconHeight() - offset.y);
            return point;
         case MODE_3:
            offset = getStyleRef().getPoint4();
            point.x = size.width - (getIconBottomLeft().getIconWidth()
                     + (getIconBottomCenter().getIconWidth() - offset.x));
            point.y = size.height - (getIconBottomCenter().getIconHeight() - offset.y);
            return point;
         case MODE_4:
            offset = getStyleRef().getPoint1();
            point.x = getIconTopMid().getIconWidth() + offset.x;
            point.y = offset.y;
            return point;
         case MODE_5:
            offset = getStyleRef().getPoint2();
            point.x = size.width - (getIconBottomMid().getIconWidth()
                     + (getIconBottomRight().getIconWidth() - offset.x));
            point.y = offset.y;
            return point;
         case MODE_6:
            offset = getStyleRef().getPoint5();
            point.x = offset.x;
            point.y = getIconTopMid().getIconHeight() + offset.y;
            return point;
         case MODE_7:
            offset = getStyleRef().getPoint6();
            point.x = offset.x;
            point.y = size.height - (getIconTopLeft().getIconHeight()
                     + (getIconLeftBottom().getIconHeight() - offset.y));
            return point;
         case MODE_8:
            offset = getStyleRef().getPoint7();
            point.x = size.width - (getIconLeftEdge2().getIconWidth() - offset.x);
            point.y = getIconTopMid().getIconHeight() + offset.y;
            return point;
         case MODE_9:
            offset = getStyleRef().getPoint8();
            point.x = size.width - (getIconRightEdge().getIconWidth() - offset.x);
            point.y = size.height - (getIconBottomLeft().getIconHeight()
                     + (getIconRightEdge().getIconHeight() - offset.y));
            return point;
         default:
            return point;
      }
   }

   public int getTextMargin() {
      return document.maxLineWidth();
   }

   @Override
   public Dimension getMinimumSize() {
      final Dimension iconBounds = computeIconBounds();
      final Insets textInsets = getIconInsets();
      final Dimension contentSize = editor.getMinimumSize();
      contentSize.width += document.maxWordWidth();
      contentSize.height = Math.max(iconBounds.height, textInsets.top + textInsets.bottom
               + contentSize.height);
      contentSize.width = Math.max(iconBounds.width, textInsets.left + textInsets.right
               + contentSize.width);
      return contentSize;
   }

   public DocumentNode getBadge() {
      return (DocumentNode) findChild(DocumentNode.class);
   }

   public void setBadge(final DocumentNode badge) {
      clearBadge();
      addChild(badge);
   }

   public void clearBadge() {
      final DocumentNode b = getBadge();
      if (b != null) {
         removeChild(b);
      }
   }

   public int getLeftMargin() {
      return document.countWords();
   }

   public static int getRegionIndex(final Dimension innerSize, final Point relativeLoc) {
      final int w2 = innerSize.width / 2;
      final int h2 = innerSize.height / 4;
      final Rectangle rect0 = new Rectangle(0, 0, w2, h2);
      final Rectangle rect1 = new Rectangle(w2, 0, w2, h2);
      final Rectangle rect2 = new Rectangle(0, h2, w2, h2);
      final Rectangle rect3 = new Rectangle(w2, h2, w2, h2);
      final Rectangle rect4 = new Rectangle(0, h2 * 2, w2, h2);
      final Rectangle rect5 = new Rectangle(w2, h2 * 2, w2, h2);
      final Rectangle rect6 = new Rectangle(0, h2 * 3, w2, h2);
      final Rectangle rect7 = new Rectangle(w2, h2 * 3, w2, h2);
      if (rect0.contains(relativeLoc)) {
         return MODE_4;
      }
      if (rect1.contains(relativeLoc)) {
         return MODE_5;
      }
      if (rect2.contains(relativeLoc)) {
         return MODE_6;
      }
      if (rect3.contains(relativeLoc)) {
         return MODE_8;
      }
      if (rect4.contains(relativeLoc)) {
         return MODE_7;
      }
      if (rect5.contains(relativeLoc)) {
         return MODE_9;
      }
      if (rect6.contains(relativeLoc)) {
         return MODE_2;
      }
      if (rect7.contains(relativeLoc)) {
         return MODE_3;
      }
      return MODE_2;
   }

   public TextStyleSettings captureStyle() {
      if (editor != null) {
         editor.requestFocus();
         editor.select(0, 0);
         editor.setCaretPosition(editor.getDocument().getLength());
      }
      TextStyleSettings style = new TextStyleSettings();
      if (isCentered()) {
         style.setPlainMode();
      }
      if (isLeftAligned()) {
         style.setBoldMode();
      }
      if (isRightAligned()) {
         style.setItalicMode();
      }
      style.setEnabled(isBold());
      style.setVisible(isItalic());
      style.setPending(isUnderline());
      style.setColor(getForeground());
      style.setSize(getFontSize());
      style.setLabel(getFontFamily());
      return style;
   }

   public void applyStyle(final TextStyleSettings style) {
      editor.selectAll();
      if (style.isPlainMode()) {
         setCentered();
      }
      if (style.isBoldMode()) {
         setLeftAligned();
      }
      if (style.isItalicMode()) {
         setRightAligned();
      }
      setBold(style.isEnabled());
      setItalic(style.isVisible());
      setUnderline(style.isPending());
      setForeground(style.getColor());
      setFontSize(style.getSize());
      setFontFamily(style.getLabel());
      editor.select(0, 0);
   }

   public boolean isCentered() {
      final Object centered = getInputAttribute(StyleConstants.ParagraphConstants.Alignment);
      if (centered != null) {
         return ((Integer) centered).intValue() == StyleConstants.ALIGN_CENTER;
      }
      return false;
   }

   public void setCentered() {
      final SimpleAttributeSet attr = new SimpleAttributeSet();
      attr.addAttribute(StyleConstants.ParagraphConstants.Alignment, new Integer(
               StyleConstants.ALIGN_CENTER));
      editor.setParagraphAttributes(attr, false);
      editor.getInputAttributes().addAttributes(attr);
      refresh();
   }

   public boolean isLeftAligned() {
      final Object centered = getInputAttribute(StyleConstants.ParagraphConstants.Alignment);
      if (centered != null) {
         return ((Integer) centered).intValue() == StyleConstants.ALIGN_LEFT;
      }
      return false;
   }

   public void setLeftAligned() {
      final SimpleAttributeSet attr = new SimpleAttributeSet();
      attr.addAttribute(StyleConstants.ParagraphConstants.Alignment, new Integer(
               StyleConstants.ALIGN_LEFT));
      editor.setParagraphAttributes(attr, false);
      editor.getInputAttributes().addAttributes(attr);
      refresh();
   }

   public boolean isRightAligned() {
      final Object centered = getInputAttribute(StyleConstants.ParagraphConstants.Alignment);
      if (centered != null) {
         return ((Integer) centered).intValue() == StyleConstants.ALIGN_RIGHT;
      }
      return false;
   }

   public void setRightAligned() {
      final SimpleAttributeSet attr = new SimpleAttributeSet();
      attr.addAttribute(StyleConstants.ParagraphConstants.Alignment, new Integer(
               StyleConstants.ALIGN_RIGHT));
      editor.setParagraphAttributes(attr, false);
      editor.getInputAttributes().addAttributes(attr);
      refresh();
   }

   public void setFontFamily(final String family) {
      final SimpleAttributeSet attr = new SimpleAttributeSet();
      attr.addAttribute(StyleConstants.FontConstants.Family, family);
      applyCharacterAttributes(attr);
      refresh();
   }

   public String getFontFamily() {
      final Object family = getInputAttribute(StyleConstants.FontConstants.Family);
      if (family != null) {
         return (String) family;
      }
      return "";
   }

   public void setFontSize(final int size) {
      final SimpleAttributeSet attr = new SimpleAttributeSet();
      attr.addAttribute(StyleConstants.CharacterConstants.Size, new Integer(size));
      applyCharacterAttributes(attr);
      refresh();
   }

   public int getFontSize() {
      final Object size = getInputAttribute(StyleConstants.CharacterConstants.Size);
      if (size != null) {
         return ((Integer) size).intValue();
      }
      return 0;
   }

   public boolean isBold() {
      final Object bold = getInputAttribute(StyleConstants.CharacterConstants.Bold);
      if (bold != null) {
         return ((Boolean) bold).booleanValue();
      }
      return false;
   }

   public void setBold(final boolean b) {
      final SimpleAttributeSet attr = new SimpleAttributeSet();
      attr.addAttribute(StyleConstants.CharacterConstants.Bold, new Boolean(b));
      applyCharacterAttributes(attr);
      refresh();
   }

   public boolean isItalic() {
      final Object italic = getInputAttribute(StyleConstants.CharacterConstants.Italic);
      if (italic != null) {
         return ((Boolean) italic).booleanValue();
      }
      return false;
   }

   public void setItalic(final boolean i) {
      final SimpleAttributeSet attr = new SimpleAttributeSet();
      attr.addAttribute(StyleConstants.CharacterConstants.Italic, new Boolean(i));
      applyCharacterAttributes(attr);
      refresh();
   }

   public boolean isUnderline() {
      final Object underline = getInputAttribute(StyleConstants.CharacterConstants.Underline);
      if (underline != null) {
         return ((Boolean) underline).booleanValue();
      }
      return false;
   }

   public void setUnderline(final boolean u) {
      final SimpleAttributeSet attr = new SimpleAttributeSet();
      attr.addAttribute(StyleConstants.CharacterConstants.Underline, new Boolean(u));
      applyCharacterAttributes(attr);
      refresh();
   }

   public Color getForeground() {
      final Object foreground = getInputAttribute(StyleConstants.ColorConstants.Foreground);
      if (foreground != null) {
         return (Color) foreground;
      }
      return Color.BLACK;
   }

   public void setForeground(final Color fg) {
      final SimpleAttributeSet attr = new SimpleAttributeSet();
      attr.addAttribute(StyleConstants.ColorConstants.Foreground, fg);
      applyCharacterAttributes(attr);
   }

   public void makeLink(final SectionGroup link) {
      setUnderline(true);
      setForeground(Color.BLUE);
      final SimpleAttributeSet attr = new SimpleAttributeSet();
      attr.addAttribute(SectionGroup.instanceTag, link);
      applyCharacterAttributes(attr);
   }

   public void restyleLink(final SectionGroup link) {
      int start = 0;
      int end = document.getLength();
      Color foreground = null;
      Boolean underline = null;
      final ElementIterator it = new ElementIterator(document);
      Element elem;
      while ((elem = it.next()) != null) {
         int p0 = elem.getStartOffset();
         int p1 = elem.getEndOffset();
         if (p1 >= start && p0 <= end) {
            if (elem instanceof AbstractDocument.LeafElement) {
               final MutableAttributeSet attr = (MutableAttributeSet) elem.getAttributes();
               if (p0 < start) {
                  p0 = start;
               }
               if (p1 > end) {
                  p1 = end;
               }
               if (linkOf(attr) != null) {
                  if (linkOf(attr) == link) {
                     if (foreground == null) {
                        final int pos = editor.getCaretPosition();
                        editor.setCaretPosition(p0);
                        foreground = (Color) (editor.getInputAttributes().getAttribute(
                                 StyleConstants.FontConstants.Foreground));
                        if (foreground == null) {
                           foreground = Color.black;
                        }
                        underline = (Boolean) (editor.getInputAttributes().getAttribute(
                                 StyleConstants.CharacterConstants.Underline));
                        if (underline == null) {
                           underline = Boolean.FALSE;
                        }
                        editor.setCaretPosition(pos);
                     }
                     final MutableAttributeSet newAttr = copyCharacterAttributes(attr);
                     newAttr.addAttribute(StyleConstants.FontConstants.Foreground, foreground);
                     newAttr.addAttribute(StyleConstants.CharacterConstants.Underline, underline);
                     document.setCharacterAttributes(p0, p1 - p0, newAttr, true);
                     editor.getInputAttributes().addAttributes(newAttr);
                  }
               }
            }
         }
      }
   }

   private MutableAttributeSet copyCharacterAttributes(final AttributeSet attr) {
      final SimpleAttributeSet newAttr = new SimpleAttributeSet();
      Object v = attr.getAttribute(StyleConstants.CharacterConstants.Bold);
      if (v != null) {
         newAttr.addAttribute(StyleConstants.CharacterConstants.Bold, v);
      }
      else {
         newAttr.addAttribute(StyleConstants.CharacterConstants.Bold, Boolean.FALSE);
      }
      v = (Boolean) attr.getAttribute(StyleConstants.CharacterConstants.Italic);
      if (v != null) {
         newAttr.addAttribute(StyleConstants.CharacterConstants.Italic, v);
      }
      else {
         newAttr.addAttribute(StyleConstants.CharacterConstants.Italic, Boolean.FALSE);
      }
      v = (Boolean) attr.getAttribute(StyleConstants.CharacterConstants.Underline);
      if (v != null) {
         newAttr.addAttribute(StyleConstants.CharacterConstants.Underline, v);
      }
      else {
         newAttr.addAttribute(StyleConstants.CharacterConstants.Underline, Boolean.FALSE);
      }
      v = getInputAttribute(StyleConstants.CharacterConstants.Size);
      if (v != null) {
         newAttr.addAttribute(StyleConstants.CharacterConstants.Size, v);
      }
      else {
         newAttr.addAttribute(StyleConstants.CharacterConstants.Size, new Integer(0));
      }
      v = getInputAttribute(StyleConstants.FontConstants.Family);
      if (v != null) {
         newAttr.addAttribute(StyleConstants.FontConstants.Family, v);
      }
      else {
         newAttr.addAttribute(StyleConstants.FontConstants.Family, "");
      }
      v = getInputAttribute(StyleConstants.FontConstants.Foreground);
      if (v != null) {
         newAttr.addAttribute(StyleConstants.FontConstants.Foreground, v);
      }
      else {
         newAttr.addAttribute(StyleConstants.FontConstants.Foreground, Color.BLACK);
      }
      return newAttr;
   }

   public Map<SectionGroup, ArrayList<Rectangle>> collectLinkRects() {
      final Map<SectionGroup, ArrayList<Rectangle>> map = new HashMap<SectionGroup, ArrayList<Rectangle>>();
      final int start = 0;
      final int end = document.getLength();
      final ElementIterator it = new ElementIterator(document);
      Element elem;
      while ((elem = it.next()) != null) {
         final int p0 = elem.getStartOffset();
         final int p1 = elem.getEndOffset();
         if (p1 >= start && p0 <= end) {
            if (elem instanceof AbstractDocument.LeafElement) {
               final AttributeSet attr = elem.getAttributes();
               int start2 = p0;
               int end2 = p1;
               if (p0 < start) {
                  start2 = start;
               }
               if (p1 > end) {
                  end2 = end;
               }
               final SectionGroup link = linkOf(attr);
               if (link != null) {
                  final ArrayList<Rectangle> rects = getLineRects(start2, end2);
                  map.put(link, rects);
               }
            }
         }
      }
      return map;
   }

   protected ArrayList<Rectangle> getLineRects(final int start, final int end) {
      final ArrayList<Rectangle> ret = new ArrayList<Rectangle>();
      Rectangle rect = null;
      final int dx = getIconInsets().left;
      final int dy = getIconInsets().top;
      try {
         int p = start;
         while (p <= end) {
            final Rectangle rect2 = editor.modelToView(p);
            if (rect == null) {
               rect = rect2;
            }
            else if (rect.y == rect2.y) {
               rect = rect.union(rect2);
            }
            if (rect.y != rect2.y || p == end) {
               rect.x += dx;
               rect.y += dy;
               ret.add(rect);
               rect = rect2;
            }
            p++;
         }
      }
      catch (final BadLocationException e) {
         e.printStackTrace();
      }
      return ret;
   }

   private static SectionGroup linkOf(final AttributeSet s) {
      Object a = s.getAttribute(SectionGroup.instanceTag);
      if (a != null) {
         return (SectionGroup) a;
      }
      return null;
   }

   public SectionGroup getCurrentLink() {
      return (SectionGroup) getInputAttribute(SectionGroup.instanceTag);
   }

   public void addHyperlinkAt(final String url, final Point loc) {
      hyperlinks.replaceAtPoint(url, loc);
   }

   public void addHyperlink(final String url, final String word) {
      hyperlinks.replaceWord(url, word);
   }

   private AttributeSet getCharacterAttributes() {
      return editor.getCharacterAttributes();
   }

   private void applyCharacterAttributes(final SimpleAttributeSet attr) {
      editor.setCharacterAttributes(attr, false);
      editor.getInputAttributes().addAttributes(attr);
   }

   private Object getInputAttribute(final Object name) {
      final MutableAttributeSet i = editor.getInputAttributes();
      return i == null ? null : i.getAttribute(name);
   }

   @Override
   public SpacingRule getDefaultBehavior() {
      if (!isKindOne() && !isBlockKind()) {
         return new BasicTool();
      }
      else {
         return new RateScaleRule();
      }
   }

   @Override
   public List<SpacingRule> getDefaultBehaviors() {
      final List<SpacingRule> behaviors = new LinkedList<SpacingRule>();
      behaviors.add(new ValueOnlyAction());
      behaviors.add(new BasicTool());
      behaviors.add(new RateScaleRule());
      return behaviors;
   }

   public void linkTo(final Linkable link) {
      if (link == null) {
         return;
      }
      if (!(link instanceof TextViewlet)) {
         return;
      }
      final TextViewlet source = (TextViewlet) link;
      editor.selectAll();
      setItalic(source.isItalic());
      setUnderline(source.isUnderline());
      setBold(source.isBold());
      if (source.isLeftAligned()) {
         setLeftAligned();
      }
      if (source.isCentered()) {
         setCentered();
      }
      if (source.isRightAligned()) {
         setRightAligned();
      }
      setForeground(source.getForeground());
      setFontSize(source.getFontSize());
      setFontFamily(source.getFontFamily());
      editor.select(0, 0);
   }

   private Insets getIconInsets() {
      switch (layout) {
         case MODE_0:
            return DEFAULT_INSETS;
         case MODE_1:
            return getStyleRef().getInset9();
         case MODE_2:
            return getStyleRef().getInset1();
         case MODE_3:
            return getStyleRef().getInset2();
         case MODE_4:
            return getStyleRef().getInset3();
         case MODE_5:
            return getStyleRef().getInset4();
         case MODE_6:
            return getStyleRef().getInset5();
         case MODE_7:
            return getStyleRef().getInset6();
         case MODE_8:
            return getStyleRef().getInset7();
         case MODE_9:
            return getStyleRef().getInset8();
         case MODE_10:
            return getStyleRef().getInset10();
         case MODE_11:
            return getStyleRef().getInset11();
         default:
            return DEFAULT_INSETS;
      }
   }

   private Dimension computeIconBounds() {
      Dimension result = new Dimension();
      switch (layout) {
         case MODE_1:
            result.width = getIconLeftMid().getIconWidth() + getStyleRef().getCursorIcon().getIconWidth()
                     + getIconRightMid().getIconWidth();
            result.height = Math.max(getIconLeftMid().getIconHeight()
                     + getStyleRef().getCursorIcon().getIconHeight() + getIconLeftTop().getIconHeight(),
                     getIconRightMid().getIconHeight() + getStyleRef().getCursorIcon().getIconHeight()
                     + getIconRightTop().getIconHeight());
            break;
         case MODE_2:
            result.width = getIconTopLeft().getIconWidth() + getIconTopCenter().getIconWidth()
                     + getIconBottomLeft().getIconWidth();
            result.height = getIconTopMid().getIconHeight() + getIconTopCenter().getIconHeight();
            break;
         case MODE_3:
            result.width = getIconTopLeft().getIconWidth() + getIconBottomCenter().getIconWidth()
                     + getIconBottomLeft().getIconWidth();
            result.height = getIconBottomMid().getIconHeight()
                     + getIconBottomCenter().getIconHeight();
            break;
         case MODE_4:
            result.width = getIconTopMid().getIconWidth() + getIconTopEdge2().getIconWidth()
                     + getIconBottomMid().getIconWidth();
            result.height = getIconTopEdge2().getIconHeight() + getIconTopLeft().getIconHeight();
            break;
         case MODE_5:
            result.width = getIconTopMid().getIconWidth() + getIconBottomRight().getIconWidth()
                     + getIconBottomMid().getIconWidth();
            result.height = getIconBottomRight().getIconHeight()
                     + getIconBottomLeft().getIconHeight();
            break;
         case MODE_6:
            result.width = getIconRightBottom().getIconWidth() + getIconBottomMid().getIconWidth();
            result.height = getIconTopMid().getIconHeight() + getIconRightBottom().getIconHeight()
                     + getIconTopLeft().getIconHeight();
            break;
         case MODE_7:
            result.width = getIconLeftBottom().getIconWidth() + getIconBottomLeft().getIconWidth();
            result.height = getIconTopMid().getIconHeight() + getIconLeftBottom().getIconHeight()
                     + getIconTopLeft().getIconHeight();
            break;
         case MODE_8:
            result.width = getIconLeftEdge2().getIconWidth() + getIconTopMid().getIconWidth();
            result.height = getIconBottomMid().getIconHeight() + getIconLeftEdge2().getIconHeight()
                     + getIconBottomLeft().getIconHeight();
            break;
         case MODE_9:
            result.width = getIconRightEdge().getIconWidth() + getIconTopLeft().getIconWidth();
            result.height = getIconBottomMid().getIconHeight() + getIconRightEdge().getIconHeight()
                     + getIconBottomLeft().getIconHeight();
            break;
         case MODE_10:
            result.width = Math.max(getIconTopMid().getIconWidth()
                     + getIconBottomMid().getIconWidth(), getIconTopLeft().getIconWidth()
                     + getIconBottomLeft().getIconWidth());
            result.height = Math.max(getIconTopMid().getIconHeight()
                     + getIconTopLeft().getIconHeight(), getIconBottomMid().getIconHeight()
                     + getIconBottomLeft().getIconHeight());
            break;
         case MODE_11:
            result.width = Math.max(getIconLeftMid().getIconWidth() + getIconRightMid().getIconWidth(),
                     getIconLeftTop().getIconWidth() + getIconRightTop().getIconWidth());
            result.height = Math.max(getIconLeftMid().getIconHeight() + getIconLeftTop().getIconHeight(),
                     getIconRightMid().getIconHeight() + getIconRightTop().getIconHeight());
            break;
         default:
            break;
      }
      return result;
   }

   @Override
   public void paintIfVisible(final Graphics g, final int extendPixels) {
      paintFrame(g);
      if (editor.getParent() == null) {
         final Rectangle editorBounds = getEditorBounds();
         g.translate(editorBounds.x, editorBounds.y);
         editor.setBounds(editorBounds);
         editor.paint(g);
         g.translate(-editorBounds.x, -editorBounds.y);
      }
      if (extendPixels == -1) {
         paintTail(g);
      }
   }

   private void paintFrame(final Graphics g) {
      final Rectangle rect = getBounds();
      switch (layout) {
         case MODE_1:
            paintFrameWithCorner(g, rect, getStyleRef().getCursorIcon(), getIconLeftMid(),
                     getIconRightMid(), getIconLeftTop(), getIconRightTop(), getIconBottomEdge(),
                     getIconGap(), getIconLeftEdge(), getIconTopEdge());
            break;
         case MODE_2:
            paintFullFrame(g, rect, getIconTopMid(), getIconBottomMid(), getIconTopLeft(),
                     getIconBottomLeft(), getIconBottomEdge(), getIconGap(), getIconLeftEdge(),
                     getIconTopEdge(), null, null, getIconTopCenter(), null, null, null, null, null);
            break;
         case MODE_3:
            paintFullFrame(g, rect, getIconTopMid(), getIconBottomMid(), getIconTopLeft(),
                     getIconBottomLeft(), getIconBottomEdge(), getIconGap(), getIconLeftEdge(),
                     getIconTopEdge(), null, null, null, getIconBottomCenter(), null, null, null, null);
            break;
         case MODE_4:
            paintFullFrame(g, rect, getIconTopMid(), getIconBottomMid(), getIconTopLeft(),
                     getIconBottomLeft(), getIconBottomEdge(), getIconGap(), getIconLeftEdge(),
                     getIconTopEdge(), getIconTopEdge2(), null, null, null, null, null, null, null);
            break;
         case MODE_5:
            paintFullFrame(g, rect, getIconTopMid(), getIconBottomMid(), getIconTopLeft(),
                     getIconBottomLeft(), getIconBottomEdge(), getIconGap(), getIconLeftEdge(),
                     getIconTopEdge(), null, getIconBottomRight(), null, null, null, null, null, null);
            break;
         case MODE_6:
            paintFullFrame(g, rect, getIconTopMid(), getIconBottomMid(), getIconTopLeft(),
                     getIconBottomLeft(), getIconBottomEdge(), getIconGap(), getIconLeftEdge(),
                     getIconTopEdge(), null, null, null, null, getIconRightBottom(), null, null, null);
            break;
         case MODE_7:
            paintFullFrame(g, rect, getIconTopMid(), getIconBottomMid(), getIconTopLeft(),
                     getIconBottomLeft(), getIconBottomEdge(), getIconGap(), getIconLeftEdge(),
                     getIconTopEdge(), null, null, null, null, null, getIconLeftBottom(), null, null);
            break;
         case MODE_8:
            paintFullFrame(g, rect, getIconTopMid(), getIconBottomMid(), getIconTopLeft(),
                     getIconBottomLeft(), getIconBottomEdge(), getIconGap(), getIconLeftEdge(),
                     getIconTopEdge(), null, null, null, null, null, null, getIconLeftEdge2(), null);
            break;
         case MODE_9:
            paintFullFrame(g, rect, getIconTopMid(), getIconBottomMid(), getIconTopLeft(),
                     getIconBottomLeft(), getIconBottomEdge(), getIconGap(), getIconLeftEdge(),
                     getIconTopEdge(), null, null, null, null, null, null, null, getIconRightEdge());
            break;
         case MODE_10:
            paintSimpleFrame(g, rect, getIconTopMid(), getIconBottomMid(), getIconTopLeft(),
                     getIconBottomLeft(), getIconBottomEdge(), getIconGap(), getIconLeftEdge(),
                     getIconTopEdge());
            break;
         case MODE_11:
            paintSimpleFrame(g, rect, getIconLeftMid(), getIconRightMid(), getIconLeftTop(),
                     getIconRightTop(), getIconBottomEdge(), getIconGap(), getIconLeftEdge(),
                     getIconTopEdge());
            break;
         default:
            break;
      }
   }

   private void paintSimpleFrame(final Graphics g, final Rectangle rect, final Icon iTopLeft,
            final Icon iTopRight, final Icon iBottomLeft, final Icon iBottomRight, final Icon iLeft,
            final Icon iTop, final Icon iRight, final Icon iBottom) {
      final Rectangle rect2 = new Rectangle(rect);
      rect2.x += iLeft.getIconWidth();
      rect2.y += iTop.getIconHeight();
      rect2.width -= iLeft.getIconWidth() + iRight.getIconWidth();
      rect2.height -= iTop.getIconHeight() + iBottom.getIconHeight();
      g.setColor(getBackgroundColor());
      g.fillRect(rect2.x - 1, rect2.y - 1, rect2.width + 2, rect2.height + 2);
      iTopLeft.paintIcon(null, g, rect2.x - iTopLeft.getIconWidth(), rect2.y - iTopLeft.getIconHeight());
      iTopRight.paintIcon(null, g, rect2.x + rect2.width, rect2.y - iTopRight.getIconHeight());
      iBottomLeft.paintIcon(null, g, rect2.x - iBottomLeft.getIconWidth(), rect2.y + rect2.height);
      iBottomRight.paintIcon(null, g, rect2.x + rect2.width, rect2.y + rect2.height);
      ImageUtils.tileIconHorizontally(null, g, iTop, rect2.x, rect2.y - iTop.getIconHeight(), rect2.width);
      ImageUtils.tileIconVertically(null, g, iLeft, rect2.x - iLeft.getIconWidth(), rect2.y, rect2.height);
      ImageUtils.tileIconHorizontally(null, g, iBottom, rect2.x, rect2.y + rect2.height, rect2.width);
      ImageUtils.tileIconVertically(null, g, iRight, rect2.x + rect2.width, rect2.y, rect2.height);
   }

   private void paintFrameWithCorner(final Graphics g, final Rectangle rect, final Icon iPointer,
            final Icon iTopLeft, final Icon iTopRight, final Icon iBottomLeft, final Icon iBottomRight,
            final Icon iLeft, final Icon iTop, final Icon iRight, final Icon iBottom) {
      final Rectangle rect2 = new Rectangle(rect);
      rect2.x += iLeft.getIconWidth();
      rect2.y += iTop.getIconHeight();
      rect2.width -= iLeft.getIconWidth() + iRight.getIconWidth();
      rect2.height -= iTop.getIconHeight() + iBottom.getIconHeight();
      g.setColor(getBackgroundColor());
      g.fillRect(rect2.x - 1, rect2.y - 1, rect2.width + 2, rect2.height + 2);
      iTopLeft.paintIcon(null, g, rect2.x - iTopLeft.getIconWidth(), rect2.y - iTopLeft.getIconHeight());
      ImageUtils.tileIconHorizontally(null, g, iTop, rect2.x, rect2.y - iTop.getIconHeight(), rect2.width);
      iTopRight.paintIcon(null, g, rect2.x + rect2.width, rect2.y - iTopRight.getIconHeight());
      ImageUtils.tileIconVertically(null, g, iLeft, rect2.x - iLeft.getIconWidth(), rect2.y, rect2.height);
      ImageUtils.tileIconVertically(null, g, iRight, rect2.x + rect2.width, rect2.y, rect2.height);
      iBottomLeft.paintIcon(null, g, rect2.x - iBottomLeft.getIconWidth(), rect2.y + rect2.height);
      ImageUtils.tileIconHorizontally(null, g, iBottom, rect2.x, rect2.y + rect2.height, rect2.width);
      iBottomRight.paintIcon(null, g, rect2.x + rect2.width, rect2.y + rect2.height);
      iPointer.paintIcon(null, g, rect2.x + rect2.width / 2 - iPointer.getIconWidth() / 2, rect2.y
               - iTop.getIconHeight());
   }

   private void paintFullFrame(final Graphics g, final Rectangle rect, final Icon iTopLeft,
            final Icon iTopRight, final Icon iBottomLeft, final Icon iBottomRight, final Icon iLeft,
            final Icon iTop, final Icon iRight, final Icon iBottom, final Icon iTopStart,
            final Icon iTopEnd, final Icon iBottomStart, final Icon iBottomEnd, final Icon iLeftStart,
            final Icon iLeftEnd, final Icon iRightStart, final Icon iRightEnd) {
      final int tMax = Math.max(iTopStart == null ? 0 : iTopStart.getIconHeight(),
               Math.max(iTopEnd == null ? 0 : iTopEnd.getIconHeight(), Math.max(iTopLeft.getIconHeight(), Math
                        .max(iTopRight.getIconHeight(), iTop.getIconHeight()))));
      final int lMax = Math.max(iLeftStart == null ? 0 : iLeftStart.getIconWidth(),
               Math.max(iLeftEnd == null ? 0 : iLeftEnd.getIconWidth(), Math.max(iTopLeft.getIconWidth(), Math
                        .max(iBottomLeft.getIconWidth(), iLeft.getIconWidth()))));
      final int bMax = Math.max(iBottomStart == null ? 0 : iBottomStart.getIconHeight(),
               Math.max(iBottomEnd == null ? 0 : iBottomEnd.getIconHeight(), Math.max(iBottomLeft.getIconHeight(), Math
                        .max(iBottomRight.getIconHeight(), iBottom.getIconHeight()))));
      final int rMax = Math.max(iRightStart == null ? 0 : iRightStart.getIconWidth(),
               Math.max(iRightEnd == null ? 0 : iRightEnd.getIconWidth(), Math.max(iTopRight.getIconWidth(), Math
                        .max(iBottomRight.getIconWidth(), iRight.getIconWidth()))));
      final Rectangle rect2 = new Rectangle(rect);
      rect2.x += lMax;
      rect2.y += tMax;
      rect2.width -= lMax + rMax;
      rect2.height -= tMax + bMax;
      g.setColor(getBackgroundColor());
      g.fillRect(rect2.x - 1, rect2.y - 1, rect2.width + 2, rect2.height + 2);
      iTopLeft.paintIcon(null, g, rect2.x - iTopLeft.getIconWidth(), rect2.y - iTopLeft.getIconHeight());
      iTopRight.paintIcon(null, g, rect2.x + rect2.width, rect2.y - iTopRight.getIconHeight());
      iBottomLeft.paintIcon(null, g, rect2.x - iBottomLeft.getIconWidth(), rect2.y + rect2.height);
      iBottomRight.paintIcon(null, g, rect2.x + rect2.width, rect2.y + rect2.height);
      if (iTopStart != null) {
         iTopStart.paintIcon(null, g, rect2.x, rect2.y - iTopStart.getIconHeight());
         ImageUtils.tileIconHorizontally(null, g, iTop, rect2.x + iTopStart.getIconWidth(),
                  rect2.y - iTop.getIconHeight(), rect2.width - iTopStart.getIconWidth());
      }
      else if (iTopEnd != null) {
         ImageUtils.tileIconHorizontally(null, g, iTop, rect2.x, rect2.y - iTop.getIconHeight(),
                  rect2.width - iTopEnd.getIconWidth());
         iTopEnd.paintIcon(null, g, rect2.x + rect2.width - iTopEnd.getIconWidth(),
                  rect2.y - iTopEnd.getIconHeight());
      }
      else {
         ImageUtils.tileIconHorizontally(null, g, iTop, rect2.x, rect2.y - iTop.getIconHeight(), rect2.width);
      }
      if (iBottomStart != null) {
         iBottomStart.paintIcon(null, g, rect2.x, rect2.y + rect2.height);
         ImageUtils.tileIconHorizontally(null, g, iBottom, rect2.x + iBottomStart.getIconWidth(),
                  rect2.y + rect2.height, rect2.width - iBottomStart.getIconWidth());
      }
      else if (iBottomEnd != null) {
         ImageUtils.tileIconHorizontally(null, g, iBottom, rect2.x, rect2.y + rect2.height,
                  rect2.width - iBottomEnd.getIconWidth());
         iBottomEnd.paintIcon(null, g, rect2.x + rect2.width - iBottomEnd.getIconWidth(),
                  rect2.y + rect2.height);
      }
      else {
         ImageUtils.tileIconHorizontally(null, g, iBottom, rect2.x, rect2.y + rect2.height, rect2.width);
      }
      if (iLeftStart != null) {
         iLeftStart.paintIcon(null, g, rect2.x - iLeftStart.getIconWidth(), rect2.y);
         ImageUtils.tileIconVertically(null, g, iLeft, rect2.x - iLeft.getIconWidth(),
                  rect2.y + iLeftStart.getIconHeight(), rect2.height - iLeftStart.getIconHeight());
      }
      else if (iLeftEnd != null) {
         ImageUtils.tileIconVertically(null, g, iLeft, rect2.x - iLeft.getIconWidth(), rect2.y,
                  rect2.height - iLeftEnd.getIconHeight());
         iLeftEnd.paintIcon(null, g, rect2.x - iLeftEnd.getIconWidth(),
                  rect2.y + rect2.height - iLeftEnd.getIconHeight());
      }
      else {
         ImageUtils.tileIconVertically(null, g, iLeft, rect2.x - iLeft.getIconWidth(), rect2.y, rect2.height);
      }
      if (iRightStart != null) {
         iRightStart.paintIcon(null, g, rect2.x + rect2.width, rect2.y);
         ImageUtils.tileIconVertically(null, g, iRight, rect2.x + rect2.width,
                  rect2.y + iRightStart.getIconHeight(), rect2.height - iRightStart.getIconHeight());
         return;
      }
      if (iRightEnd != null) {
         ImageUtils.tileIconVertically(null, g, iRight, rect2.x + rect2.width, rect2.y,
                  rect2.height - iRightEnd.getIconHeight());
         iRightEnd.paintIcon(null, g, rect2.x + rect2.width,
                  rect2.y + rect2.height - iRightEnd.getIconHeight());
         return;
      }
      ImageUtils.tileIconVertically(null, g, iRight, rect2.x + rect2.width, rect2.y, rect2.height);
   }

   private void paintTail(final Graphics g) {
      if (!QViewletBuilderApp.getViewletBuilderApp().getViewEventIcons()) {
         return;
      }
      if (getBadge() == null) {
         return;
      }
      final Rectangle bounds = getBounds();
      switch (layout) {
         case MODE_0:
         case MODE_1:
         case MODE_4:
         case MODE_5:
         case MODE_8:
         case MODE_9:
         case MODE_10:
         case MODE_11:
            ICON_BALLOON_12.paintIcon(null, g, bounds.x + 3, bounds.y + bounds.height + 3);
            break;
         case MODE_2:
            ICON_BALLOON_12.paintIcon(null, g, bounds.x + bounds.width
                     - ICON_BALLOON_12.getIconWidth() - 3, bounds.y + bounds.height
                     - ICON_BALLOON_12.getIconWidth());
            break;
         case MODE_3:
            ICON_BALLOON_12.paintIcon(null, g, bounds.x + 3,
                     bounds.y + bounds.height - ICON_BALLOON_12.getIconWidth());
            break;
         case MODE_6:
            ICON_BALLOON_12.paintIcon(null, g, bounds.x
                     + getIconRightBottom().getIconWidth(), bounds.y + bounds.height + 3);
            break;
         case MODE_7:
            ICON_BALLOON_12.paintIcon(null, g, bounds.x
                     + getIconLeftBottom().getIconWidth(), bounds.y + bounds.height + 3);
            break;
         default:
            break;
      }
   }

   private void clearIconCache() {
      iconTopMid = iconBottomMid = iconTopLeft = iconBottomLeft = iconLeftMid = iconRightMid = iconLeftTop = iconRightTop = iconGap = iconBottomEdge = iconLeftEdge = iconTopEdge = iconTopEdge2 = iconBottomRight = iconTopCenter = iconBottomCenter = iconRightBottom = iconLeftBottom = iconLeftEdge2 = iconRightEdge = null;
   }

   private Icon getIconTopEdge() {
      if (iconTopEdge == null) {
         iconTopEdge = scaleIcon(getStyleRef().getStateIcon12(), getStyleRef()
                  .getOverlayIcon12());
      }
      return iconTopEdge;
   }

   private Icon getIconBottomEdge() {
      if (iconBottomEdge == null) {
         iconBottomEdge = scaleIcon(getStyleRef().getStateIcon10(), getStyleRef()
                  .getOverlayIcon10());
      }
      return iconBottomEdge;
   }

   private Icon getIconLeftEdge() {
      if (iconLeftEdge == null) {
         iconLeftEdge = scaleIcon(getStyleRef().getStateIcon11(), getStyleRef()
                  .getOverlayIcon11());
      }
      return iconLeftEdge;
   }

   private Icon getIconGap() {
      if (iconGap == null) {
         iconGap = scaleIcon(getStyleRef().getStateIcon9(), getStyleRef().getOverlayIcon9());
      }
      return iconGap;
   }

   private Icon getIconTopLeft() {
      if (iconTopLeft == null) {
         iconTopLeft = scaleIcon(getStyleRef().getStateIcon3(), getStyleRef().getOverlayIcon3());
      }
      return iconTopLeft;
   }

   private Icon getIconBottomLeft() {
      if (iconBottomLeft == null) {
         iconBottomLeft = scaleIcon(getStyleRef().getStateIcon4(), getStyleRef().getOverlayIcon4());
      }
      return iconBottomLeft;
   }

   private Icon getIconTopMid() {
      if (iconTopMid == null) {
         iconTopMid = scaleIcon(getStyleRef().getStateIcon1(), getStyleRef()
                  .getOverlayIcon1());
      }
      return iconTopMid;
   }

   private Icon getIconBottomMid() {
      if (iconBottomMid == null) {
         iconBottomMid = scaleIcon(getStyleRef().getStateIcon2(), getStyleRef()
                  .getOverlayIcon2());
      }
      return iconBottomMid;
   }

   private Icon getIconLeftTop() {
      if (iconLeftTop == null) {
         iconLeftTop = scaleIcon(getStyleRef().getStateIcon7(), getStyleRef()
                  .getOverlayIcon7());
      }
      return iconLeftTop;
   }

   private Icon getIconRightTop() {
      if (iconRightTop == null) {
         iconRightTop = scaleIcon(getStyleRef().getStateIcon8(), getStyleRef()
                  .getOverlayIcon8());
      }
      return iconRightTop;
   }

   private Icon getIconLeftMid() {
      if (iconLeftMid == null) {
         iconLeftMid = scaleIcon(getStyleRef().getStateIcon5(), getStyleRef()
                  .getOverlayIcon5());
      }
      return iconLeftMid;
   }

   private Icon getIconRightMid() {
      if (iconRightMid == null) {
         iconRightMid = scaleIcon(getStyleRef().getStateIcon6(), getStyleRef()
                  .getOverlayIcon6());
      }
      return iconRightMid;
   }

   private Icon getIconTopCenter() {
      if (iconTopCenter == null) {
         iconTopCenter = scaleIcon(getStyleRef().getStateIcon15(), getStyleRef()
                  .getOverlayIcon15());
      }
      return iconTopCenter;
   }

   private Icon getIconBottomCenter() {
      if (iconBottomCenter == null) {
         iconBottomCenter = scaleIcon(getStyleRef().getStateIcon16(), getStyleRef()
                  .getOverlayIcon16());
      }
      return iconBottomCenter;
   }

   private Icon getIconLeftBottom() {
      if (iconLeftBottom == null) {
         iconLeftBottom = scaleIcon(getStyleRef().getStateIcon18(), getStyleRef()
                  .getOverlayIcon18());
      }
      return iconLeftBottom;
   }

   private Icon getIconRightBottom() {
      if (iconRightBottom == null) {
         iconRightBottom = scaleIcon(getStyleRef().getStateIcon17(), getStyleRef()
                  .getOverlayIcon17());
      }
      return iconRightBottom;
   }

   private Icon getIconRightEdge() {
      if (iconRightEdge == null) {
         iconRightEdge = scaleIcon(getStyleRef().getStateIcon20(), getStyleRef()
                  .getOverlayIcon20());
      }
      return iconRightEdge;
   }

   private Icon getIconLeftEdge2() {
      if (iconLeftEdge2 == null) {
         iconLeftEdge2 = scaleIcon(getStyleRef().getStateIcon19(), getStyleRef()
                  .getOverlayIcon19());
      }
      return iconLeftEdge2;
   }

   private Icon getIconTopEdge2() {
      if (iconTopEdge2 == null) {
         iconTopEdge2 = scaleIcon(getStyleRef().getStateIcon13(), getStyleRef()
                  .getOverlayIcon13());
      }
      return iconTopEdge2;
   }

   private Icon getIconBottomRight() {
      if (iconBottomRight == null) {
         iconBottomRight = scaleIcon(getStyleRef().getStateIcon14(), getStyleRef()
                  .getOverlayIcon14());
      }
      return iconBottomRight;
   }

   private Icon scaleIcon(final Icon baseIcon, final Icon iconScale) {
      final BufferedImage bi = new BufferedImage(baseIcon.getIconWidth(), baseIcon.getIconHeight(),
               BufferedImage.TYPE_INT_ARGB);
      final Graphics2D g2d = bi.createGraphics();
      g2d.setColor(backgroundColor);
      g2d.fillRect(0, 0, baseIcon.getIconWidth(), baseIcon.getIconHeight());
      g2d.setComposite(AlphaComposite.DstIn);
      baseIcon.paintIcon(null, g2d, 0, 0);
      final BufferedImage bi2 = new BufferedImage(baseIcon.getIconWidth(), baseIcon.getIconHeight(),
               BufferedImage.TYPE_INT_ARGB);
      final Graphics2D g2d2 = bi2.createGraphics();
      g2d2.drawImage(bi, 0, 0, null);
      iconScale.paintIcon(null, g2d2, 0, 0);
      final ImageIcon ic = new ImageIcon(bi2);
      bi.flush();
      bi2.flush();
      return ic;
   }

   /**
    * Store the view attribute in the xml data element.
    */
   @Override
   public void writeItem(final DocumentItem view, final org.jdom.Element data) {
      super.writeItem(view, data);
      data.setAttribute(ATTR_COLOR, XmlValueConverter.colorToString(getBackgroundColor()));
      data.setAttribute(ATTR_MODE, getKindName(layout));
      data.setAttribute(ATTR_AUTO_SIZE, XmlValueConverter.booleanToString(wrap));
      final LinkedList<SectionGroup> links = new LinkedList<SectionGroup>();
      final String markup = getMarkup(links);
      data.addContent(new CDATA(markup));
      for (final SectionGroup link : links) {
         final org.jdom.Element dataLink = new org.jdom.Element(strings[1]);
         link.writeItem(view, dataLink);
         data.addContent(dataLink);
      }
      view.addItem(styleRef);
      data.setAttribute(ATTR_STYLE_ID, styleRef.getName());
   }

   /**
    * Restore the view attribute in the xml element.
    */
   @Override
   public void readItem(final DocumentItem view, final org.jdom.Element el) throws Exception {
      super.readItem(view, el);
      final String style = el.getAttributeValue(ATTR_STYLE_ID);
      if (style != null) {
         styleRef = (Skin) (view.getItem(style));
      }
      if (styleRef == null) {
         styleRef = ResourceCache.getInstance().getCachedItem();
      }
      setBackgroundColor(XmlValueConverter.parseColorOrDefault(el.getAttributeValue(ATTR_COLOR), Color.WHITE));
      final LinkedList<SectionGroup> links = new LinkedList<SectionGroup>();
      setMarkup(el.getTextTrim(), links);
      for (final SectionGroup link : links) {
         final List children = el.getChildren(strings[1]);
         final Iterator ci = children.iterator();
         while (ci.hasNext()) {
            final org.jdom.Element child = (org.jdom.Element) ci.next();
            final int i = XmlValueConverter.getAttributeInt(child, strings[0], -1);
            if (i == link.getIndex()) {
               link.readItem(view, child);
               link.setOwner(this);
               break;
            }
         }
      }
      setWrap(false);
      setLayout(indexOfKind(el.getAttributeValue(ATTR_MODE)));
      if (el.getAttribute(ATTR_AUTO_SIZE) == null) {
         updateWrap();
         return;
      }
      setWrap(XmlValueConverter.getAttributeBoolean(el, ATTR_AUTO_SIZE, true));
   }

   public void updateWrap() {
      final Dimension size = getSize();
      final Insets insets = getIconInsets();
      final Dimension preferred = editor.getPreferredSize();
      final Dimension min = editor.getMinimumSize();
      final int preferredWidthUnbounded = min.width + document.maxLineWidth();
      final int preferredHeight = Math.max(preferred.height, min.height)
               + insets.top + insets.bottom;
      int walls = 0;
      walls += Math.max(size.height, min.height) <= preferredHeight + 5 ? 0 : 1;
      final int preferredWidth = preferredWidthUnbounded + insets.left + insets.right;
      walls += size.width <= preferredWidth + 5 ? 0 : 1;
      setWrap(walls == 0);
   }

   @Override
   public ToolBarPanel getEditor() {
      final Node p = getParent();
      if (p instanceof CompositeView) {
         if (((CompositeView) p).canMove()) {
            return p.getEditor();
         }
      }
      return MainCardPanel.getInstance().getEditPanel();
   }

   @Override
   public ContextPopupMenu getSelectionModel() {
      final Node p = getParent();
      if (p instanceof CompositeView) {
         if (((CompositeView) p).canSelect()) {
            return p.getSelectionModel();
         }
      }
      return EditMenu.getInstance();
   }

   @Override
   public Icon getIcon() {
      if (layout == MODE_0) {
         return ICON_BALLOON_9;
      }
      if (layout == MODE_1) {
         return ICON_BALLOON_10;
      }
      if (layout == MODE_10 || layout == MODE_11) {
         return ICON_BALLOON_11;
      }
      else {
         return ICON_BALLOON_8;
      }
   }

   @Override
   public Icon getDisabledIcon() {
      if (layout == MODE_0) {
         return ICON_BALLOON_5;
      }
      if (layout == MODE_1) {
         return ICON_BALLOON_6;
      }
      if (layout == MODE_10 || layout == MODE_11) {
         return ICON_BALLOON_7;
      }
      else {
         return ICON_BALLOON_4;
      }
   }

   @Override
   public Icon getSelectedIcon() {
      if (layout == MODE_0) {
         return ICON_BALLOON_1;
      }
      if (layout == MODE_1) {
         return ICON_BALLOON_2;
      }
      if (layout == MODE_10 || layout == MODE_11) {
         return ICON_BALLOON_3;
      }
      else {
         return ICON_BALLOON_0;
      }
   }

   @Override
   public BaseAction getController() {
      if (isOptionEnabled()) {
         return PopupDialogAction.instance;
      }
      else {
         return DropToolAction.instance;
      }
   }

   @Override
   public String getDisplayName() {
      String text = getText();
      if (text.length() > 40) {
         text = text.substring(0, 37) + strings[7];
      }
      return getName() + strings[6] + text;
   }

   public Rectangle getEditorBounds() {
      final Insets iconInsets = getIconInsets();
      final Rectangle rect = getBounds();
      return new Rectangle(rect.x + iconInsets.left, rect.y + iconInsets.top, rect.width
               - (iconInsets.left + iconInsets.right), rect.height
               - (iconInsets.top + iconInsets.bottom));
   }

   // Switches the custom views of the editor kit on or off.
   public void setEditorEditable(final boolean on) {
      ((RichEditorKit) (editor.getEditorKit())).setUseCustomViews(on);
   }

   public int getEditorState() {
      return ((RichEditorKit) (editor.getEditorKit())).getCustomViewCount();
   }

   public CaretHelper getCaretHelper() {
      return hyperlinks;
   }

   @Override
   public Collection<ContainerNode> getExtraProviders() {
      final Collection<ContainerNode> out = new LinkedList<ContainerNode>();
      final LinkedList<SectionGroup> links = new LinkedList<SectionGroup>();
      getMarkup(links);
      for (final SectionGroup link : links) {
         out.add(link.getPrimarySection());
         out.add(link.getSecondarySection());
      }
      return out;
   }

   public static boolean isOptionEnabled() {
      return PreferenceStore.getInstance().getBooleanOrDefault(PREF_WRAP_TEXT, false);
   }

   public static void setOptionEnabled(final boolean b) {
      PreferenceStore.getInstance().setBoolean(PREF_WRAP_TEXT, b);
   }

   @Override
   public int getBehaviorOffsetStart() {
      int result = super.getBehaviorOffsetStart();
      final DocumentNode badge = getBadge();
      if (badge != null) {
         result = Math.max(result, badge.getSpan());
      }
      return result;
   }

   static Logger getLogger() {
      return logger;
   }
   private static char[] toKeyChars(final String s) {
      final char[] keyChars = s.toCharArray();
      if(keyChars.length == 1) {
        keyChars[0] ^= '&';
      }
      return keyChars;
   }
   private static String decodeString(final char[] keyChars) {
      final char[] chars = keyChars;
      final int len = chars.length;
      for(int i = 0; i < len; i++) {
        switch(i % 5) {
          case 0:
           chars[i] ^= '\u0005';
           break;
          case 1:
           chars[i] ^= '\u007F';
           break;
          case 2:
           chars[i] ^= 'v';
           break;
          case 3:
           chars[i] ^= 'b';
           break;
          default:
           chars[i] ^= '&';
           break;
        }
      }
      return new String(chars).intern();
   }
}
