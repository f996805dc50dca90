/*
 * Draws a page layout as a shape in three regions (header, body and footer), each described by its
 * own ShapeStyle, and keeps one extra flag that colour schemes and XML carry along. One shared
 * renderer is reconfigured for each region just before it paints. applyScheme and storeScheme copy
 * the three styles and the flag to and from a CompositeSetting. save and load write them to and
 * read them from child elements and an attribute, always in header, body, footer order.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.decor.ShastaAction;
import com.lorrodor.shasta.ui.action.ValueEditAction;
import com.lorrodor.shasta.action6.Constraint;
import com.lorrodor.shasta.action6.DefaultBehavior;
import com.lorrodor.shasta.action6.NoOpAction;
import com.lorrodor.shasta.document.DocumentNode;
import com.lorrodor.shasta.accessory.Palette;
import com.lorrodor.shasta.palette.ShapeMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.settings.ColorScheme;
import com.lorrodor.shasta.colorscheme.CompositeSetting;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Graphics;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

public class PageLayout extends Widget {
   public static final String TYPE_NAME;
   public static final String TITLE;
   public static final String HEADER_TAG;
   public static final String BODY_TAG;
   public static final String FOOTER_TAG;
   public static final String ICON_KEY;
   public static final String CONTENT_TAG;
   public static final String LOCKED_ATTR2;
   private ShapeStyle header = new ShapeStyle();
   private ShapeStyle body = new ShapeStyle();
   private ShapeStyle footer = new ShapeStyle();
   private boolean locked2;
   /**
    * One renderer serves all three regions, so its colours, opacity, line width and bounds hold
    * whatever the last painted region set.
    */
   private StyledNode renderer = new RectangleShape();
   
   public PageLayout() {
      // The footer starts as the renderer's default style object while header and body start as
      // new ShapeStyles; later replacing the renderer does not change the footer.
      setFooter(this.renderer.getDefaultStyle());
      setBehavior(new DefaultBehavior());
      setZOrder(400);
   }
   
   @Override
   public String getTypeName() {
      return TYPE_NAME;
   }
   
   @Override
   public String getClassName() {
      return TITLE;
   }
   
   public StyledNode getRenderer() {
      return this.renderer;
   }
   
   public void setRenderer(StyledNode renderer) {
      this.renderer = renderer;
   }
   
   public ShapeStyle getHeader() {
      return this.header;
   }
   
   public void setHeader(ShapeStyle header) {
      this.header = header;
   }
   
   public ShapeStyle getBody() {
      return this.body;
   }
   
   public void setBody(ShapeStyle body) {
      this.body = body;
   }
   
   public ShapeStyle getFooter() {
      return this.footer;
   }
   
   public void setFooter(ShapeStyle footer) {
      this.footer = footer;
   }
   
   public void setLocked2(boolean locked) {
      this.locked2 = locked;
   }
   
   public boolean isLocked3() {
      return this.locked2;
   }
   
   @Override
   public void applyScheme(ColorScheme scheme) {
      // There is no null check, so the scheme must contain a CompositeSetting. Its first, second
      // and third values map to header, body and footer, and its enabled flag maps to locked2.
      CompositeSetting container = (CompositeSetting) scheme.findChild(CompositeSetting.class);
      setHeader(container.getFirst());
      setBody(container.getSecond());
      setFooter(container.getThird());
      setLocked2(container.isEnabled());
   }
   
   @Override
   public void storeScheme(ColorScheme scheme) {
      // Mirrors applyScheme, so storing and then applying the same scheme restores the same three
      // styles and flag.
      CompositeSetting container = (CompositeSetting) scheme.findChild(CompositeSetting.class);
      container.setFirst(getHeader());
      container.setSecond(getBody());
      container.setThird(getFooter());
      container.setEnabled(isLocked3());
   }
   
   @Override
   public List<Constraint> getBehaviorList() {
      // A new list is built on each call, with NoOpAction first and DefaultBehavior second, the
      // latter matching the behavior the constructor installs.
      LinkedList<Constraint> result = new LinkedList();
      result.add(new NoOpAction());
      result.add(new DefaultBehavior());
      return result;
   }
   
   @Override
   public void save(DocumentNode document, Element element) {
      super.save(document, element);
      // Header, body and footer are written as separate child elements in that order, and each one
      // is filled by its ShapeStyle.
      Element header = new Element(HEADER_TAG);
      element.addContent(header);
      this.header.save(document, header);
      Element body = new Element(BODY_TAG);
      element.addContent(body);
      this.body.save(document, body);
      Element footer = new Element(FOOTER_TAG);
      element.addContent(footer);
      this.footer.save(document, footer);
      element.setAttribute(LOCKED_ATTR2, Boolean.toString(this.locked2));
   }
   
   @Override
   public void load(DocumentNode document, Element element)
      throws Exception {
      super.load(document, element);
      Element header = element.getChild(HEADER_TAG);
      // A missing region element leaves that region's current style in place, while a missing
      // locked attribute resets the flag to false.
      if (header != null) {
         this.header.load(document, header);
      }
      Element body = element.getChild(BODY_TAG);
      if (body != null) {
         this.body.load(document, body);
      }
      Element footer = element.getChild(FOOTER_TAG);
      if (footer != null) {
         this.footer.load(document, footer);
      }
      this.locked2 = XmlUtils.getBooleanAttribute(element, LOCKED_ATTR2,
               false);
   }
   
   @Override
   public void paintLevel(Graphics g, int position) {
      // Only the header region is drawn on the normal paint path; body and footer are drawn
      // through their own public methods.
      paintRegion(g, this.header);
   }
   
   public void paintBody(Graphics g) {
      paintRegion(g, this.body);
   }
   
   public void paintFooter(Graphics g) {
      paintRegion(g, this.footer);
   }
   
   private void paintRegion(Graphics g, ShapeStyle region) {
      // Colours, opacity and line width come from the region, but the bounds are always those of
      // the whole widget, so every region is drawn over the same rectangle.
      this.renderer.setFillColor(region.getFillColor());
      this.renderer.setAlpha(region.getOpacity());
      this.renderer.setBorderColor(region.getLineColor());
      this.renderer.setLineWidth(region.getThickness());
      this.renderer.setBounds(getBounds());
      this.renderer.paint(g);
   }
   
   @Override
   public Palette getAccessory() {
      return ShapeMenu.getInstance();
   }
   
   @Override
   public ShastaAction getDecorator() {
      return ValueEditAction.instance;
   }
   
   // Prepares a masked literal for decode(): single characters get an extra mask.
   private static char[] prepare(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x7f;
      }
      return chars;
   }
   
   // Unmasks the characters with a repeating five-value XOR key.
   private static String decode(char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 79;
            break;
         case 1:
            key = 32;
            break;
         case 2:
            key = 16;
            break;
         case 3:
            key = 125;
            break;
         default:
            key = 127;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }
   
   static {
      // Resolved once at class load through prepare and then decode; TITLE is then looked up as a
      // resource string.
      FOOTER_TAG = decode(prepare(""));
      HEADER_TAG = decode(prepare(""));
      BODY_TAG = decode(prepare(""));
      LOCKED_ATTR2 = decode(prepare(""));
      TYPE_NAME = decode(prepare(""));
      CONTENT_TAG = decode(prepare(""));
      ICON_KEY = decode(prepare(""));
      TITLE = QResourceManager.getInstance().getString(decode(prepare("")));
   }
}
