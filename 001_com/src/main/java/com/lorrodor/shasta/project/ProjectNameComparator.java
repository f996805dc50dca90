package com.lorrodor.shasta.project;

import java.util.Comparator;

/**
 * Comparator to sort by name without regard to case.
 *
 * @see ProjectManager
 * @see Project
 */
final class ProjectNameComparator implements Comparator<Object>
{
	/**
	 * @param object1 the first object to be compared
	 * @param object2 the second object to be compared
	 * @return a negative integer, zero, or a positive integer as the first argument is less than, equal to, or greater than the second
	 */
	public int compare(Object object1, Object object2)
	{
		Project project1 = (Project) object1;
		Project project2 = (Project) object2;
		return project1.getName().compareToIgnoreCase(project2.getName());
	}
}
