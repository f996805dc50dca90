/*
 * Handles a button action from GeneralPreferencesPanel by opening a language selection UI. On
 * OpenBSD, when a helper file named by strings[1] exists under the root directory, it launches
 * that program with the application name, a LineListFile path and the current locale name.
 * Otherwise it opens a LanguageDialog owned by the panel's window.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.config.ApplicationInfo;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.SwingUtilities;

class LaunchHelperListener implements ActionListener {
   final GeneralPreferencesPanel owner;
   
   private static final String[] strings;
   static {
      strings = new String[] {
         "",
         "",
         "",
      };
   }
   
   LaunchHelperListener( GeneralPreferencesPanel owner ) {
      this.owner = owner;
   }
   
   public void actionPerformed( ActionEvent event ) {
      File file = new File( QSystemUtilities.getRootDir(), strings[ 1 ] );
      String applicationName = ApplicationInfo.getInstance().getApplicationName();
      String localeName = LocaleManager.getInstance().getCurrentLocale().toString();
      Window owner = (Window) SwingUtilities.getWindowAncestor( this.owner );
      
      if( QSystemUtilities.isOpenBsd() && file.exists() ) {
         try {
            LineListFile lineListFile = new LineListFile();
            // strings[0] separates the launch arguments; a successful launch returns at once, so
            // no dialog is opened.
            QSystemUtilities.launchApplication( file.getAbsolutePath(), 
               "" + applicationName + strings[ 0 ] + "" + lineListFile.getFile().getAbsolutePath() + strings[ 0 ] + localeName );
            
            return;
         }
         catch( Exception e ) {
            GeneralPreferencesPanel.getLogger().error( strings[ 2 ] + file.getAbsolutePath(), e );
            
            if( !PreferenceStore.guard )
               return;
         }
      }
      
      // The cast requires the panel to sit inside a Dialog; any other kind of window ancestor,
      // such as a Frame, would throw ClassCastException.
      LanguageDialog languagePluginDialog = new LanguageDialog( (Dialog) owner, applicationName, null, localeName );
      languagePluginDialog.open();
   }
}
