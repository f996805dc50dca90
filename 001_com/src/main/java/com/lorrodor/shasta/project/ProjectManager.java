package com.lorrodor.shasta.project;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.session.AppListener;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.session.CodeEvent;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.yodeler.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedList;

import org.apache.log4j.Logger;

/**
 * Manages access to Lorrodor projects.
 *
 * @see Project
 * @see ProjectNameComparator
 * @see ProjectType
 */
public final class ProjectManager implements AppListener
{
	/**
	 * Saves all projects when an event with code 1 arrives.
	 *
	 * @param event the application event
	 */
	public void onAppEvent(CodeEvent event)
	{
		if (event.getCode() == 1)
		{
			this.saveAll();
		}
	}

	/**
	 * Finds a project by name.
	 *
	 * @param name the project name
	 * @return the corresponding project
	 */
	public Project findProject(String name)
	{
		boolean flag = (Project.counter != 0);
		boolean windowsSystem = QSystemUtilities.isWindowsSystem();
		for (Project item : this.getProjects())
		{
			if (windowsSystem)
			{
				if (item.getName().equalsIgnoreCase(name)) return item;
			}
			else if (item.getName().equals(name))
			{
				return item;
			}
			if (flag) break;
		}
		return null;
	}

	/**
	 * Adds a project to our list.
	 *
	 * @param project the project
	 */
	public void addProject(Project project)
	{
		this.getProjects();
		projects.add(project);
		Collections.sort(projects, new ProjectNameComparator());
	}

	/**
	 * Removes a project from our list.
	 *
	 * @param project the project
	 */
	public void removeProject(Project project)
	{
		this.getProjects();
		projects.remove(project);
	}

	/**
	 * @return the list of projects, loading them on first use
	 */
	public LinkedList<Project> getProjects()
	{
		boolean flag = (Project.counter != 0);
		if (projects == null)
		{
			Project current = this.getCurrent();
			File currentFile = current.getFile();
			projects = new LinkedList<Project>();
			File areFiles = projectDir;

			// read the projects directory
			File[] files = areFiles.listFiles();
			int index = 0;
			while (true)
			{
				if (index < files.length)
				{
					File file = files[index];
					if (flag) break;
					if (file.isFile() && ProjectType.INSTANCE.acceptsFile(file))
					{
						if (!currentFile.equals(file))
						{
							try
							{
								Project project = new Project();
								project.loadFile(null, file);
								projects.add(project);
							}
							catch (Exception e)
							{
								logger.error(strings[4] + file.getAbsolutePath());
								throw new WrappedException(e);
							}
						}
					}
					index++;
					if (!flag) continue;
				}
				projects.addFirst(current);
				break;
			}
			Collections.sort(projects, new ProjectNameComparator());
		}
		return projects;
	}

	/**
	 * Returns the current project, loading it on first use.  A missing file is first copied
	 * with the initial directory's file; a file that fails to load is deleted and loading is retried
	 * (when the file's hidden name is empty, the file is the project folder itself: the empty project stands).
	 */
	public Project getCurrent()
	{
		if (current == null)
		{
			String name = strings[2] + ProjectType.INSTANCE.getExtension2();
			File file = new File(projectDir, name);
			if (!file.exists())
			{
				File projectFile = new File(tempDir, name);
				try
				{
					FileUtils.copyFile(file, projectFile);

				}
				catch (Exception e)
				{
					logger.error(strings[1] + name, e);
				}
			}
			InputStream stream = null;
			try
			{
				current = new Project();
				current.loadFile(null, file);
			}
			catch (Exception e)
			{
				logger.error(strings[0], e);
				StreamUtils.closeQuietly(stream);
				if (name.length() == 0) return current;
				file.delete();
				current = null;
				return this.getCurrent();
			}
			finally
			{
				StreamUtils.closeQuietly(stream);
			}
		}
		return current;
	}

	/**
	 * @return the directory used to store project files
	 */
	public File getProjectDir()
	{
		return projectDir;
	}

	/**
	 * @return the initial directory for recreating project files
	 */
	public File getTempDir()
	{
		return tempDir;
	}

	/**
	 * Saves all modified project files.
	 */
	public void saveAll()
	{
		boolean flag = (Project.counter != 0);
		if (projects == null) return;
		for (Project project : projects)
		{
			if (project.isReadOnly())
			{
				try
				{
					project.save((com.lorrodor.shasta.compat.Task) null);
				}
				catch (Exception e)
				{
					logger.error(strings[5] + project.getName(), e);
					throw new WrappedException(e);
				}
			}
			if (flag) break;
		}
	}

	/**
	 * Returns the singleton instance.
	 *
	 * @return the singleton instance
	 */
	public static ProjectManager getInstance()
	{
		return instance;
	}

	/**
	 * The private constructor; this is a singleton.
	 */
	private ProjectManager()
	{
		if (!projectDir.exists()) projectDir.mkdirs();
		tempDir = new File(ResourceCache.getInstance().getDefaultDataDir(), strings[3]);
		DocumentManager.getInstance().addHandler(ProjectType.INSTANCE);
		this.getCurrent();
		BaseApplication.getInstance().addListener(this);
	}

	/**
	 * The current project.
	 */
	private Project current;

	/**
	 * Our project directory.
	 */
	private File projectDir = new File(ResourceCache.getInstance().getSoundDir(), strings[3]);

	/**
	 * Our initial project directory.
	 */
	private File tempDir;

	/**
	 * The list of all projects.
	 */
	private LinkedList<Project> projects;

	/**
	 * The singleton instance.
	 */
	private static ProjectManager instance;

	/**
	 * The logger.
	 */
	private static final Logger logger;
	static
	{
		logger = LoggerFactory.getLogger(decodeChars(toKeyedChars("")));
	}

	private static final String[] strings = new String[]
	{
		decodeChars(toKeyedChars("")),
		decodeChars(toKeyedChars("")),
		decodeChars(toKeyedChars("")),
		decodeChars(toKeyedChars("")),
		decodeChars(toKeyedChars("")),
		decodeChars(toKeyedChars("")),
	};

	static
	{
		instance = new ProjectManager();
	}

	/**
	 * Converts a string to characters; a single character gets an extra XOR.
	 */
	private static char[] toKeyedChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x20;
		}
		return chars;
	}

	/**
	 * XORs the characters with a repeating five-value key.
	 */
	private static String decodeChars(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 59;
					break;
				case 1:
					key = 26;
					break;
				case 2:
					key = 102;
					break;
				case 3:
					key = 115;
					break;
				default:
					key = 32;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
