/*
 * Extracts the entries of a zip archive into a target directory, choosing per entry name how
 * XmlZipHelper.extractEntry writes it. Entries with one fixed name are written directly without
 * the CipherStreams key, and two other fixed names are written directly through it. All other
 * entries first go to an intermediate file under a temp directory, then through
 * XmlZipHelper.extractArchive into the target. An optional Task is ranged to the entry count,
 * advanced once per entry, and stopped at the end or on failure. Messages and names come from the
 * static STRINGS table, filled before any instance exists.
 */
package com.lorrodor.shasta.io;

import com.lorrodor.shasta.util.CipherStreams;
import com.lorrodor.shasta.util.Flags;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;

public class JarUnpacker
{
	/**
	 * Assigned only at the end of the static block, after STRINGS, because the logger name is
	 * taken from the table.
	 */
	private static Logger LOG;
	protected final static boolean VERBOSE = false;
	private com.lorrodor.shasta.compat.Task progress;
	/**
	 * The key comes from STRINGS[5]. This works because class initialization, which fills STRINGS,
	 * finishes before any instance field initializer runs.
	 */
	private CipherStreams xorKey = new CipherStreams(STRINGS[5].getBytes());
	/**
	 * The intermediate directory sits inside the directory named by system property STRINGS[4].
	 * The constructor creates it.
	 */
	private File tempDir =
		new File
			( System.getProperty(STRINGS[4])
			, STRINGS[6]
			);
	
	private static void printUsage()
	{
		System.out.println(STRINGS [  9  ]);
		System.out.println("");
		System.out.println
			( STRINGS [  7  ]
			);
		System.out.println
			( STRINGS [  8  ]
			);
	}
	
	/**
	 * Takes the archive path and an optional output directory. The verbose TaskLogger is
	 * registered with the TaskManager singleton before unpacking, so it is in place when the Task
	 * reports progress.
	 */
	public static void main(String argv[]) throws Exception
	{
		com.lorrodor.shasta.app.Application app =
			new com.lorrodor.shasta.app.Application();
		com.lorrodor.shasta.compat.TaskLogger l =
			new com.lorrodor.shasta.compat.TaskLogger();
		l.setVerbose(true);
		com.lorrodor.shasta.compat.TaskManager
			.getInstance().addListener(l);
		// With no arguments it prints a message and the usage, and returns before touching the
		// file system.
		if(argv . length < 1)
		{
			System.out.println(STRINGS [  0  ]);
			printUsage();
			return;
		}
		String p = argv[0];
		File srcFile = new File(p);
		if(srcFile.exists())
		{
			JarUnpacker unpacker = new JarUnpacker();
			String outPath = null;
			if(argv . length > 1)
				outPath = argv[1];
			else
			{
				outPath = srcFile.getAbsolutePath();
				int tail = outPath.lastIndexOf("");
				if(tail != -1)
					outPath = outPath.substring(0, tail);
			}
			File target = new File(outPath);
			// The result of mkdirs is not checked, so a directory that could not be created only
			// shows up later, when entries are written.
			if(!target.exists())
				target.mkdirs();
			unpacker.unpack
				( srcFile
				, target
				, new com.lorrodor.shasta.compat.Task(STRINGS [  1  ])
				);
			// Waits one second after unpack returns and before the final message; an interrupted
			// sleep is ignored.
			try { Thread.sleep(1000); }catch(Exception ignored){}
			System.out.println(STRINGS [  2  ]);
		}
		else
		{
			System.out.println(STRINGS [  3  ]);
			printUsage();
		}
	}
	
	/**
	 * The directory is registered for exit deletion before any intermediate file is. Exit
	 * deletions run in reverse order of registration, so the files go first and the directory is
	 * then empty enough to remove.
	 */
	public JarUnpacker()
	{
		this.tempDir.mkdirs();
		this.tempDir.deleteOnExit();
	}
	
	/**
	 * Resolves an entry name under a base directory and rejects names whose canonical path escapes
	 * it. For example, base /tmp/out gives prefix "/tmp/out/", and entry "../x" canonicalizes to
	 * "/tmp/x", which lacks that prefix, so an IOException is thrown.
	 */
	private static File entryFile(File baseDirectory, String name) throws IOException
	{
		File out = new File(baseDirectory, name);
		// Canonicalizing base plus "." resolves links and relative parts the same way as the entry
		// path. The appended separator keeps a sibling such as /tmp/out2 from matching /tmp/out.
		String basePath = new File(baseDirectory, ".").getCanonicalPath();
		if(!basePath.endsWith(File.separator))
			basePath = basePath + File.separator;
		if(!out.getCanonicalPath().startsWith(basePath))
			throw new IOException("Entry is outside of the target directory: " + name);
		return out;
	}
	
	/**
	 * Walks the archive entries in zip order and extracts each by its name rule, then forces the
	 * progress to its maximum and stops it. Any Throwable stops the progress the same way and is
	 * rethrown.
	 */
	public void unpack
			( File srcFile
			, File targetDirectory
			, com.lorrodor.shasta.compat.Task progress
			) throws Exception
	{
		// Read once. When true, the loop returns at its first entry before extracting anything and
		// before the progress is stopped.
		final boolean isVerbose = XmlZipHelper.verbose;
		String msg = STRINGS [ 14 ] + srcFile . getAbsolutePath()
			+ STRINGS [ 16 ] + targetDirectory . getAbsolutePath();
		LOG . debug(msg);
		ZipFile zf = new ZipFile(srcFile);
		
		this . progress = progress;
		if(this.progress != null)
		{
			// The range equals the entry count, so one increment per entry reaches the maximum.
			this.progress.setRange(0, zf.size());
			this.progress.start2();
		}
		try
		{
		for(Enumeration e = zf.entries(); e.hasMoreElements();)
		{
			ZipEntry entry = (ZipEntry)e.nextElement();
			String name = entry.getName();
			if(isVerbose)
				return;
			if(name.equals(STRINGS[13]))
			{
				XmlZipHelper.extractEntry
					(zf, entry, entryFile(targetDirectory, entry.getName()), null);
			}
			else if
				(	name.equals(STRINGS [  11  ])
				||	name.equals(STRINGS [  10  ])
				)
			{
				XmlZipHelper.extractEntry
					( zf
					, entry
					, entryFile(targetDirectory, entry.getName())
					, this.xorKey
					);
			}
			else
			{
				//extract to a special temp folder
				File intermediate = entryFile(this.tempDir, entry.getName() + STRINGS[15]);
				
				// The target path is checked before any extraction. A bad name therefore fails
				// before the intermediate file is written.
				File outFile = entryFile(targetDirectory, entry.getName());
				// This name is written to the intermediate file without the key; every other name
				// in this branch is written through it.
				if(name.equals(STRINGS[12]))
				{
					XmlZipHelper.extractEntry(zf, entry, intermediate, null);
					if(isVerbose)
					{
						XmlZipHelper.extractEntry(zf, entry, intermediate, this.xorKey);
					}
				}
				else
				{
					XmlZipHelper.extractEntry(zf, entry, intermediate, this.xorKey);
				}
				
				//then copy to the target directory
				XmlZipHelper.extractArchive(intermediate, outFile, null);
				// Deletion waits for JVM exit. Because this is registered after tempDir, the file
				// is removed before the directory.
				intermediate.deleteOnExit();
			}
			if(this.progress != null)
				this.progress.incrementProgress();
		}
		}
		catch(Throwable t)
		{
			// The task ends at its maximum even on failure, so listeners see it finish before the
			// exception propagates.
			if(this.progress != null)
			{
				this.progress.setProgress(this.progress.getMaximum());
				this.progress.stop();
			}
			throw t;
		}
		if(this.progress != null)
		{
			this.progress.setProgress(this.progress.getMaximum());
			this.progress.stop();
		}
	}
	
	private static final String[] STRINGS;
	/**
	 * Fills the 17-slot table one entry per loop pass. Each character is XORed with a key picked
	 * by its position mod 5; for example, position 7 gives 7 % 5 = 2, so 0x62. Starting state -1
	 * hits the default case, which stores index 0 and moves to state 0. States 0 to 14 store
	 * indices 1 to 15, and state 15 stores index 16 and breaks out.
	 */
	static
	{
		int selector = 0;
		int state = -1;
		int shiftTo = 0;
		String fragment = "";
		String[] strings = new String[17];
		char hermit = 'a';
		do
		{
			//decodes the string table
			char[] chars = fragment.toCharArray();
			for(int i=0, charsLength=chars.length; i<charsLength; i++)
			{
				switch(i%5)
				{
					case 0: shiftTo = 0x4C; break;
					case 1: shiftTo = 0x2C; break;
					case 2: shiftTo = 0x62; break;
					case 3: shiftTo = 0x09; break;
					default: shiftTo = 0x14; break;
				}
				hermit = (char) ( chars [i] ^ shiftTo );
				chars [i] = hermit;
			}
			String node = (new String(chars)).intern();
			
			switch(state)
			{
				case 0 : strings [  1  ]=node;state=1;fragment="";selector=2;continue;
				case 1 : strings [  2  ]=node;state=2;fragment="";selector=3;continue;
				case 2 : strings [  3  ]=node;state=3;fragment="";selector=4;continue;
				case 3 : strings [  4  ]=node;state=4;fragment="";selector=5;continue;
				case 4 : strings [  5  ]=node;state=5;fragment="";selector=6;continue;
				case 5 : strings [  6  ]=node;state=6;fragment="";selector=7;continue;
				case 6 : strings [  7  ]=node;state=7;fragment="";selector=8;continue;
				case 7 : strings [  8  ]=node;state=8;fragment="";selector=9;continue;
				case 8 : strings [  9  ]=node;state=9;fragment="";selector=10;continue;
				case 9 : strings [  10  ]=node;state=10;fragment="";selector=11;continue;
				case 10 : strings [  11  ]=node;state=11;fragment="";selector=12;continue;
				case 11 : strings [  12  ]=node;state=12;fragment="";selector=13;continue;
				case 12 : strings [  13  ]=node;state=13;fragment="";selector=14;continue;
				case 13 : strings [  14  ]=node;state=14;fragment="";selector=15;continue;
				case 14 : strings [  15  ]=node;state=15;fragment="";selector=16;continue;
				case 15 : strings [  16  ]=node;break;
				default:
				{
					strings[selector]=node;
					selector=1;
					state=0;
					fragment="";
					continue;
				}
			}
			
			break;
		}
		while(true);
		STRINGS = strings;
		// STRINGS[6] serves as both the logger name and the temp directory name.
		LOG = Flags.getLogger(STRINGS[6]);
	}
	
}
