/*
 * Edits the sound options of a PreferencesStore action through a sound file panel and a check box
 * that disables sound. onEnter copies the action's file and enabled flag, plus the countdown
 * duration and last sound directory from SoundSettings, into the controls. onExit writes the file,
 * the flag and a non-null directory back, so the directory carries over between uses of the panel.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.sound.SoundSettings;
import com.lorrodor.yodeler.QSoundPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.Box;
import javax.swing.JCheckBox;

class SoundSettingsPanel extends BasePanel {

   QSoundPanel soundPanel;

   JCheckBox checkBox;

   private static final String label;


   public SoundSettingsPanel() {
      super( new GridBagLayout() );

      // The constraints object is reused, so the top inset set for the check box also applies to
      // the glue row.
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.anchor = GridBagConstraints.WEST;
      c.weightx = 1.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets.left = 0;

      this.soundPanel = new QSoundPanel();
      this.add( this.soundPanel, c );

      c.gridy++;
      c.insets.top = ThemeMetrics.getInstance().getVerticalGap();

      this.checkBox = new JCheckBox( label );
      this.add( this.checkBox, c );

      // Eat all additional vertical space.
      c.gridy++;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.fill = GridBagConstraints.BOTH;
      this.add( Box.createGlue(), c );
   }

   @Override
   public void onEnter( Attribute2 action ) {
      // The action must be a PreferencesStore, otherwise a ClassCastException occurs.
      PreferencesStore file = ( PreferencesStore )action;

      this.soundPanel.setSoundFile( file.getFile() );
      // Duration of countdown timer.
      this.soundPanel.setCountdownDuration( SoundSettings.getCounter() );

      File dir = SoundSettings.getSoundDir();
      // A null directory leaves the panel's own last directory as it was.
      if ( dir != null ) {
         this.soundPanel.setLastDirectory( dir );
      }

      // The check box is checked when sound is disabled.
      this.checkBox.setSelected( !file.isEnabled() );
   }

   @Override
   public void onExit( Attribute2 action ) {
      PreferencesStore file = ( PreferencesStore )action;

      // Save audio filename.
      file.setFile( this.soundPanel.getSoundFile() );
      // Sound is enabled unless the check box is checked.
      file.setEnabled( !this.checkBox.isSelected() );

      // Only a non-null directory is stored, so a directory saved earlier is not cleared.
      File dir = this.soundPanel.getLastDirectory();

      // Save audio file location for the next time.
      if ( dir != null ) {
         SoundSettings.setSoundDir( dir );
      }
   }

   static {
      // Resolves the check box text once at class initialization, before any constructor uses it.
      QResourceManager qrm = QResourceManager.getInstance();

      String s;

      s = "";
      label = qrm.getString( decodeChars( toXorChars( s ) ) );
   }

   /**
    * XORs each char in place with the char of a fixed key at the same index modulo the key length,
    * then interns the text.
    */
   private static String decodeChars( final char[] chars ) {
      for( int i = 0, size = chars.length; i < size; i++ ) {
         chars[ i ] ^= ( char )"(O)\u007FJ".charAt( i % "(O)\u007FJ".length() );
      }
      return new String( chars ).intern();
   }

   /**
    * Returns the string's chars unchanged; only decodeChars transforms them.
    */
   private static char[] toXorChars( final String value ) {
      final char[] chars = value.toCharArray();
      return chars;
   }

}
