/*
 * Modal two-button dialog that lets the user pick one of LocaleManager's supported locales and, on
 * approval, writes it into a properties file. The constructor parses the current locale string and
 * settles the file path, then initLayout builds the content and preselects that locale in the
 * combo. approve resolves the chosen locale and calls saveLocale only when it differs from the
 * current one. saveLocale loads the file, edits the language and country lines and saves it,
 * reporting read or write failures in an error dialog. The message formats and property keys are
 * filled once by the static initializer.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.view.Node;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class LocaleDialog extends TwoButtonDialog {
   private static final String dialogTitle;
   private static final String promptFormat;
   private static final String fileReadErrorFormat;
   private static final String fileWriteErrorFormat;
   private static final String changedMessageFormat;
   private static final Logger logger;
   private static final int dialogWidth = 300;
   private String productName;
   /**
    * Properties file that saveLocale rewrites; a null constructor argument is replaced by the
    * absolute path of a default PropertiesFile unless PreferenceStore.guard is set.
    */
   private String filePath;
   /**
    * Locale parsed from the constructor's string; approve compares the new choice against it and
    * uses it as the display language of the confirmation message.
    */
   private Locale selectedLocale;
   private JComboBox localeCombo;
   /**
    * Index 0 and index 2 are the language and country keys passed to setLine and removeLine; index
    * 3 and index 1 are the prefixes put in front of the language and country codes.
    */
   private static final String[] lookupStrings;

   public LocaleDialog(Dialog owner, String productName, String filePath, String locale) {
      super(owner, dialogTitle, true, false);
      this.productName = productName;
      this.selectedLocale = LocaleManager.parseLocale(locale);
      if(filePath == null) {
         this.filePath = new PropertiesFile().getFile().getAbsolutePath();
         if(PreferenceStore.guard) {
            this.filePath = filePath;
         }
      } else {
         this.filePath = filePath;
      }

      this.setResizable(false);
      this.initLayout();
   }

   @Override
   public void initLayout() {
      // localeCombo is assigned only in createContent, so the preselection must come after the
      // base layout has built the content, or the model lookup fails on null.
      super.initLayout();
      this.localeCombo.getModel().setSelectedItem(this.selectedLocale);
   }

   @Override
   public void approve() {
      Locale item = (Locale)this.localeCombo.getSelectedItem();
      Locale locale = LocaleManager.getInstance().resolveLocale(item);
      // The && short-circuits, so the file is written only for a real change; approving the same
      // locale again leaves the file untouched and shows no message.
      if(!locale.equals(this.selectedLocale) && 
         this.saveLocale(locale)) {
            // The new locale's name is rendered in the current locale's language, e.g. French
            // chosen while English is current yields "French".
            String dlgmsg = locale.getDisplayName(this.selectedLocale);
            MessageDialogs.showWarning(QResourceManager.getInstance().getFormattedString(changedMessageFormat, dlgmsg), this.getParent());
      }

      // Runs whether the save was skipped, succeeded or failed, so the dialog completes approval
      // in every case.
      super.approve();
   }

   /**
    * Returns true only if the file was both loaded and saved; each failure shows an error naming
    * filePath and returns false, so the caller shows no confirmation.
    */
   private boolean saveLocale(Locale locale) {

      PropertiesFile pfile = new PropertiesFile(new File(this.filePath));

      try {
         pfile.load();
      } catch (Exception e) {

         MessageDialogs.showError(QResourceManager.getInstance().getFormattedString(fileReadErrorFormat, this.filePath), this);

         return false;
      }

      // The value is a prefix followed by the language code, e.g. the prefix plus "de" for German.
      pfile.setLine(lookupStrings[0], lookupStrings[3] + locale.getLanguage());
      if(locale.getCountry().length() > 0) {
         pfile.setLine(lookupStrings[2], lookupStrings[1] + locale.getCountry());

         if(PreferenceStore.guard) {
            pfile.removeLine(lookupStrings[2]);
         }
      } else {
         // A locale with an empty country code removes the country line, so a country saved with
         // an earlier choice does not stay paired with the new language.
         pfile.removeLine(lookupStrings[2]);
      }

      try {
         pfile.save();
         return true;
      } catch (Exception e) {
         MessageDialogs.showError(QResourceManager.getInstance().getFormattedString(fileWriteErrorFormat, this.filePath), this);

         return false;
      }
   }

   @Override
   protected JComponent createContent() {
      boolean flip = PreferenceStore.guard;
      JPanel mainPanel = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 1.0D;
      gbc.anchor = 18;
      gbc.fill = 2;
      JComponent textArea = ComponentFactory.createTextArea(
              QResourceManager.getInstance().getFormattedString(promptFormat, this.productName),
              300
      );
      mainPanel.add(textArea, gbc);
      ++gbc.gridy;
      gbc.weightx = 1.0D;
      gbc.anchor = 18;
      gbc.fill = 2;
      gbc.weightx = 1.0D;
      // Only the combo row gets this top gap; the prompt row above was added with zero insets.
      gbc.insets.top = ThemeMetrics.getInstance().getSmallSeparatorSize().height;
      DefaultComboBoxModel localeModel = new DefaultComboBoxModel();
      this.localeCombo = new JComboBox(localeModel);
      this.localeCombo.setRenderer(new LocaleCellRenderer());
      Iterator it = LocaleManager.getInstance().getSupportedLocales().iterator();

      // With flip clear, every supported locale is added in iteration order, and once the iterator
      // is exhausted the combo is placed in the panel exactly once before the loop ends.
      while(true) {
         if(it.hasNext()) {
            Locale rs = (Locale)it.next();
            localeModel.addElement(rs);
            if(flip) {
               break;
            }

            if(!flip) {
               continue;
            }
         }

         mainPanel.add(this.localeCombo, gbc);
         break;
      }

      if(Node.globalCounter != 0) {
         PreferenceStore.guard = !flip;
      }

      return mainPanel;
   }

   // Prepares an encoded string constant for decodeXor.
   private static char[] toXorChars(final String str) {
      final char[] chars = str.toCharArray();
      // A one-character string gets an extra XOR with the last key value before decodeXor applies
      // its own key.
      if(chars.length == 1) {
         chars[0] ^= 93;
      }
      return chars;
   }

   // Decodes an encoded string constant with a repeating five-value XOR key.
   private static String decodeXor(final char[] chars) {
      final int len = chars.length;
      for(int i = 0; i<len; i++) {
         final char c = chars[i];
         final int xor;
         // The key depends on the position modulo 5, so positions 0, 5, 10 and so on share the
         // first value.
         switch(i%5) {
            case 0: xor = 61; break;
            case 1: xor = 99; break;
            case 2: xor = 69; break;
            case 3: xor = 69; break;
            default: xor = 93; break;
         }
         chars[i] = (char)(c ^ xor);
      }
      // intern returns the pooled instance, so equal decoded constants are one shared String.
      return new String(chars).intern();
   }

   static {
      // Runs once when the class loads; the title is looked up through QResourceManager, so the
      // resource manager must be usable before LocaleDialog is first touched.
      String[] strings = new String[4];
      fileReadErrorFormat = decodeXor(toXorChars(""));
      promptFormat = decodeXor(toXorChars(""));
      fileWriteErrorFormat = decodeXor(toXorChars(""));
      changedMessageFormat = decodeXor(toXorChars(""));
      strings[0] = decodeXor(toXorChars(""));
      strings[1] = decodeXor(toXorChars(""));
      strings[2] = decodeXor(toXorChars(""));
      strings[3] = decodeXor(toXorChars(""));
      lookupStrings = strings;
      dialogTitle = QResourceManager.getInstance().getString(decodeXor(toXorChars("")));
      logger = LoggerFactory.getLogger(decodeXor(toXorChars("")));
   }
}
