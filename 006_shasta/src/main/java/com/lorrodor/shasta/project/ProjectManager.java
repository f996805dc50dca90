/*
 * Holds the one shared registry of projects stored as files in a per-user cache folder. The static
 * block decodes its strings and then builds the instance. The constructor creates the folder,
 * registers the project type, loads the index project and listens for application events.
 * getProjects loads the matching files once and keeps the list sorted by name. findProject,
 * addProject and removeProject work on that list, and saveModified writes back dirty projects when
 * an event count of 1 arrives.
 */
package com.lorrodor.shasta.project;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ApplicationListener;
import com.lorrodor.shasta.app.CountEvent;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.progress.Operation;
import com.lorrodor.shasta.skin.ContentStore;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtil;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;

public class ProjectManager implements ApplicationListener {
   private static final Logger logger;
   private static ProjectManager instance;
   private File projectsDir;
   private File backupDir;
   private Project index;
   /**
    * projects stays null until getProjects first runs; saveModified relies on this to skip work
    * when nothing was loaded.
    */
   private LinkedList projects;
   private static final String[] strings;

   static {
      // string constants are decoded into the array in index order
      String[] decoded = new String[6];
      for(int position = 0; position < decoded.length; ++position) {
         decoded[position] = decode(prepare(""));
      }

      strings = decoded;
      logger = DebugLog.getLogger(decode(prepare("")));
      // instance is built last because its constructor reads strings and, through loadIndex,
      // logger.
      instance = new ProjectManager();
   }

   public static ProjectManager getInstance() {
      return instance;
   }

   private ProjectManager() {
      // Both folders share one name: projectsDir sits under the user cache and is created if
      // absent, while backupDir sits under the default cache and is only referenced.
      this.projectsDir = new File(ContentStore.getInstance().getUserCacheDir(), strings[0]);
      if(!this.projectsDir.exists()) {
         this.projectsDir.mkdirs();
      }

      this.backupDir = new File(ContentStore.getInstance().getDefaultCacheDir(), strings[0]);
      DocumentManager.getInstance().addFileType(DefaultProjectType.instance);
      this.loadIndex();
      Application.getInstance().addListener(this);
   }

   @Override
   public void onEvent(CountEvent event) {
      // Only a count of exactly 1 triggers a save; other counts are ignored.
      if(event.getCount() == 1) {
         this.saveModified();
      }

   }

   public File getProjectsDir() {
      return this.projectsDir;
   }

   public File getBackupDir() {
      return this.backupDir;
   }

   public Project loadIndex() {
      if(this.index == null) {
         String fileName = strings[2] + DefaultProjectType.instance.getPrimaryName();
         File file = new File(this.projectsDir, fileName);
         // When the index file is absent, FileUtils.copyFile is called with it and the same-named
         // file in backupDir; a failure is logged and loading continues.
         if(!file.exists()) {
            File backupFile = new File(this.backupDir, fileName);

            try {
               FileUtils.copyFile(file, backupFile);
            } catch (Exception e) {
               logger.error(strings[4] + fileName, e);
            }
         }

         InputStream stream = null;

         try {
            this.index = new Project();
            this.index.exportFile(null, file);
         } catch (Exception e) {
            logger.error(strings[3], e);
            StreamUtil.closeQuietly(stream);
            file.delete();
            this.index = null;
            return this.loadIndex();
         } finally {
            StreamUtil.closeQuietly(stream);
         }
      }

      return this.index;
   }

   public LinkedList getProjects() {
      boolean interrupted = Project.interruptFlag;
      if(this.projects == null) {
         Project indexProject = this.loadIndex();
         File indexFile = indexProject.getFile();
         this.projects = new LinkedList();
         File[] files = this.projectsDir.listFiles();
         int position = 0;

         while(position < files.length) {
            File candidate = files[position];
            if(interrupted) {
               break;
            }

            // Only plain files accepted by the project type's matchesFile are loaded here, and the
            // index file is skipped because indexProject is added separately.
            if(candidate.isFile() && DefaultProjectType.instance.matchesFile(candidate) && !indexFile.equals(candidate)) {
               try {
                  Project project = new Project();
                  project.exportFile(null, candidate);
                  this.projects.add(project);
               } catch (Exception e) {
                  logger.error(strings[1] + candidate.getAbsolutePath());
                  // One unreadable file aborts the whole listing with a WrappedException, and
                  // projects keeps the partly filled list for later calls.
                  throw new WrappedException(e);
               }
            }

            ++position;
            if(interrupted) {
               break;
            }
         }

         this.projects.addFirst(indexProject);
         // Because sorting happens after addFirst, the index ends up wherever its name falls, not
         // necessarily at the front.
         Collections.sort(this.projects, new ProjectNameComparator());
      }

      return this.projects;
   }

   public Project findProject(String name) {
      boolean interrupted = Project.interruptFlag;
      // Example: on Windows, searching "demo" finds a project named "Demo"; elsewhere only an
      // exact match is returned, and no match gives null.
      boolean ignoreCase = QSystemUtilities.isWindows();
      Iterator iterator = this.getProjects().iterator();

      while(iterator.hasNext()) {
         Project project = (Project)iterator.next();
         if(ignoreCase) {
            if(project.getName().equalsIgnoreCase(name)) {
               return project;
            }
         } else if(project.getName().equals(name)) {
            return project;
         }

         if(interrupted) {
            break;
         }
      }

      return null;
   }

   public void addProject(Project project) {
      // getProjects is called first so that projects is loaded before it is changed.
      this.getProjects();
      this.projects.add(project);
      Collections.sort(this.projects, new ProjectNameComparator());
   }

   public void removeProject(Project project) {
      this.getProjects();
      this.projects.remove(project);
   }

   public void saveModified() {
      boolean interrupted = Project.interruptFlag;
      if(this.projects != null) {
         Iterator iterator = this.projects.iterator();

         while(iterator.hasNext()) {
            Project project = (Project)iterator.next();
            if(project.isDirty()) {
               try {
                  // A failure logs the project name and throws WrappedException, which leaves any
                  // later dirty projects unsaved.
                  project.importData((Operation)null);
               } catch (Exception e) {
                  logger.error(strings[5] + project.getName(), e);
                  throw new WrappedException(e);
               }
            }

            if(interrupted) {
               break;
            }
         }

      }
   }

   /**
    * Only a one-character array is altered, by XOR with a fixed value.
    */
   private static char[] prepare(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= 0x17;
      }
      return chars;
   }

   /**
    * Each character is XORed in place with a key chosen by its position modulo 5, and the result
    * is interned.
    */
   private static String decode(char[] chars) {
      for(int position = 0; position < chars.length; ++position) {
         int key;
         switch(position % 5) {
         case 0:
            key = 33;
            break;
         case 1:
            key = 67;
            break;
         case 2:
            key = 58;
            break;
         case 3:
            key = 125;
            break;
         default:
            key = 23;
            break;
         }

         chars[position] = (char)(chars[position] ^ key);
      }

      return new String(chars).intern();
   }
}
