/*
 * Holds a fixed set of button configurations, each built from a key whose icon and five text
 * attributes are fetched from the shared QResourceManager instance when the constant is created.
 * The constants are built during class initialization, so STRINGS must already be set and the
 * resource manager must be able to answer at that moment. The static block then indexes every
 * constant by key so that forKey can return it later.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.resource.QResourceManager;

import java.util.HashMap;

import javax.swing.Icon;

/**
 * <p>
 * <code>ButtonType</code> can be used to externalize button configuration using
 * {@link QResourceManager}.
 * </p>
 * <p>
 * The icon, label, tooltip, mnemonic, accelerator and description of a
 * {@link ButtonType} get initialized from resources using the item key.
 * </p>
 * 
 * @see QResourceManager
 * 
 */
public class ButtonType {
   private Icon icon;

   private String key;

   private String label;

   private String tooltip;

   private String mnemonic;

   private String accelerator;

   private String description;

   /**
    * Key-to-constant index. It is assigned in the static block, which runs after all the constants
    * below are constructed, so every key maps to a non-null constant.
    */
   private static HashMap BY_KEY;

   // Resource prefixes and attribute suffixes; must be set before the button
   // types below are created
   private static final String[] STRINGS = new String[] {
   "-76aa2aec6639c1d90736c9b900", "-76aa2aec25", "-708f7b8202" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
         , "-7084bd8b03", "-7008bf5700", "-710cc99e0a1a", "-71fed4b00aed" }; //$NON-NLS-1$ //$NON-NLS-2$

   public static final ButtonType ITEM_A = new ButtonType(
         "77bd379c2501c0f305"); //$NON-NLS-1$

   public static final ButtonType ITEM_B = new ButtonType(
         "77bd37d5270ccdb509"); //$NON-NLS-1$

   public static final ButtonType ITEM_C = new ButtonType(
         "77bd3723270ccdf5"); //$NON-NLS-1$

   public static final ButtonType ITEM_D = new ButtonType(
         "77bd37710219"); //$NON-NLS-1$

   public static final ButtonType ITEM_E = new ButtonType(
         "77bd379c210d"); //$NON-NLS-1$

   public static final ButtonType ITEM_F = new ButtonType(
         "77bd37772109c0de"); //$NON-NLS-1$

   public static final ButtonType ITEM_G = new ButtonType(
         "77bd372a27"); //$NON-NLS-1$

   public static final ButtonType ITEM_H = new ButtonType(
         "77bd37742502c5c1"); //$NON-NLS-1$

   public static final ButtonType ITEM_I = new ButtonType(
         "77bd379c210ec1ce07"); //$NON-NLS-1$

   public static final ButtonType ITEM_J = new ButtonType(
         "77bd37492506c7c208"); //$NON-NLS-1$

   public static final ButtonType ITEM_K = new ButtonType(
         "77bd37732503c9c306"); //$NON-NLS-1$

   public static final ButtonType ITEM_L = new ButtonType(
         "77bd374ebc467805"); //$NON-NLS-1$

   public static final ButtonType ITEM_M = new ButtonType(
         "77bd37edf04c6407"); //$NON-NLS-1$

   static {
      BY_KEY = new HashMap();
      BY_KEY.put(ITEM_A.key, ITEM_A);
      BY_KEY.put(ITEM_B.key, ITEM_B);
      BY_KEY.put(ITEM_C.key, ITEM_C);
      BY_KEY.put(ITEM_D.key, ITEM_D);
      BY_KEY.put(ITEM_E.key, ITEM_E);
      BY_KEY.put(ITEM_F.key, ITEM_F);
      BY_KEY.put(ITEM_G.key, ITEM_G);
      BY_KEY.put(ITEM_H.key, ITEM_H);
      BY_KEY.put(ITEM_I.key, ITEM_I);
      BY_KEY.put(ITEM_J.key, ITEM_J);
      BY_KEY.put(ITEM_K.key, ITEM_K);
      BY_KEY.put(ITEM_L.key, ITEM_L);
      BY_KEY.put(ITEM_M.key, ITEM_M);
   }

   /**
    * Package-private, so types are created only within this package. Resource keys are built by
    * concatenation: the icon uses STRINGS[1] + key, and each text field uses STRINGS[0] + key +
    * one suffix from STRINGS[2] to STRINGS[6]. For key k, the label is looked up under STRINGS[0]
    * + k + STRINGS[4].
    */
   ButtonType(String key) {
      this.key = key;

      QResourceManager rm = QResourceManager.getInstance();
      this.icon = rm.getImage(STRINGS[1] + this.key);

      String prefix = STRINGS[0];
      this.label = rm.getString(prefix + this.key + STRINGS[4]);
      this.tooltip = rm.getString(prefix + this.key + STRINGS[3]);
      this.mnemonic = rm.getString(prefix + this.key + STRINGS[2]);
      this.accelerator = rm.getString(prefix + this.key + STRINGS[6]);
      this.description = rm.getString(prefix + this.key
            + STRINGS[5]);
   }

   public Icon getIcon() {
      return icon;
   }

   public String getLabel() {
      return label;
   }

   public String getTooltip() {
      return tooltip;
   }

   public String getMnemonic() {
      return mnemonic;
   }

   public String getAccelerator() {
      return accelerator;
   }

   public String getDescription() {
      return description;
   }

   public String getKey() {
      return key;
   }

   /**
    * Looks up a constant registered in the static block. An unknown or null key yields null from
    * the HashMap rather than an exception, so callers must check the result.
    */
   public static ButtonType forKey(String key) {
      return (ButtonType) BY_KEY.get(key);
   }
}
