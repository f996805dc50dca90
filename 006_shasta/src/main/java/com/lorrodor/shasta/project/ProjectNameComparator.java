/*
 * Orders projects by name ignoring case; getProjects and addProject use it to keep the shared list
 * sorted.
 */
package com.lorrodor.shasta.project;

import java.util.Comparator;

class ProjectNameComparator implements Comparator {
   @Override
   public int compare(Object first, Object second) {
      Project firstProject = (Project)first;
      Project secondProject = (Project)second;
      return firstProject.getName().compareToIgnoreCase(secondProject.getName());
   }
}
