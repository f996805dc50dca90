/*
 * Finds keys in a properties file that no source file under a working directory mentions, and
 * either lists them or removes them. check first blanks every value, using an empty string to mean
 * "not yet seen". It then gathers the files with a matching extension through collectFiles, reads
 * each with readFile, and searches its text for every still-blank key or for the part of the key
 * before its last dot. A match overwrites the blank with a table entry. The keys left blank are
 * sorted and then printed, or removed from a freshly loaded copy of the file, which is saved back.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Vector;

public class TranslationChecker
	{
		/**
		 * Message table filled by the static initializer; it holds both printed texts and the
		 * values used for matching.
		 */
		private final static String[] strings ;

		/**
		 * args[0] is the properties file and args[1] the working directory; an optional args[2] is
		 * compared with a table entry to switch on removal. Only args[2] is checked for presence.
		 */
		public static void check(String[] args) throws Exception
			{        	
				File propsFile = new File(args[0]);
				
				System.out.println(strings[12 ] + propsFile);
				if (!propsFile.exists())
					{
						System.out.println(strings[11 ] );
						// System.exit ends the JVM, so the return after it does not run.
						System.exit(-1);
						return;
					}

				File workDir = new File(args[1]);
				
				System.out.println(strings[8 ] + workDir);
				if (!workDir.exists())
					{
						System.out.println(strings[11 ] );
						System.exit(-1);
						return;
					}

				boolean removeMissingKeys = false;
				
				if (args.length > 2)
					if (args[2].equals(strings[3 ] ))
						{
							removeMissingKeys = true;
						}

				Properties prop = PropertiesFiles.loadFile(propsFile);

				Enumeration oKeys = prop.keys();
				
				while (oKeys.hasMoreElements())
					{
						String sKey = (String) oKeys.nextElement();
						
						// Replacing the value of an existing key does not change the table's
						// structure, so the key enumeration in progress is not disturbed.
						prop.put(sKey, "");
					}

				LinkedList sourceFiles = new LinkedList();
				
				collectFiles(workDir, sourceFiles);

				// Source paths start with the working directory's absolute path, because
				// collectFiles lists them from it. Cutting this length off gives the relative
				// part. Example: with /w (length 2), /w/x/f becomes /x/f.
				int posWorkDir = workDir.getAbsolutePath().length();
				
				for (Iterator iter = sourceFiles.iterator(); iter.hasNext();)
					{
						File sourceFile = (File) iter.next();
						
						String sSourceFile = 
							sourceFile.getAbsolutePath().substring(posWorkDir);
						
						System.out.println(strings[4 ] + sSourceFile + "" + sourceFile.getName());

						String sourceCon = readFile(sourceFile);

						// The keys are walked again for each file, but only keys that are still
						// blank are searched.
						oKeys = prop.keys();
						
						while (oKeys.hasMoreElements())
							{
								String sKey = (String) oKeys.nextElement();
								
								String fullSourceName = null;
								
								int ppos = sKey.lastIndexOf('.');
								
								// Example: the key a.b.Label gives the prefix a.b. A key with no
								// dot has no prefix and only the whole-key search applies.
								if (ppos != -1)
									{
										fullSourceName = sKey.substring(0, ppos);
									}

								// A key matched in an earlier file is skipped here if the entry
								// stored for it is non-empty.
								if (prop.getProperty(sKey).length() == 0)
									{
										if (sourceCon.indexOf("" + sKey + "") != -1)
											{
												prop.put(sKey, strings[2 ] );
											}

										// If both searches match in the same file, this put runs
										// second, so its entry is the one kept.
										if (fullSourceName != null
											&& (sourceCon
												.indexOf("" + fullSourceName + "") != -1 || sourceCon
												.indexOf("" + fullSourceName + strings[6 ] ) != -1))
											{
												prop.put(sKey, strings[7 ] );
												
												System.out.println(strings[1 ] + fullSourceName);
											}
									}
							}
					}

				Vector untranslatedLabels = new Vector();
				
				oKeys = prop.keys();
				
				while (oKeys.hasMoreElements())
					{
						String sKey = (String) oKeys.nextElement();
						
						String lab = prop.getProperty(sKey);
						
						if (lab.length() == 0)
							untranslatedLabels.add(sKey);
					}

				// Sorts the remaining keys in natural String order, so the output order does not
				// depend on hash order.
				Collections.sort(untranslatedLabels);

				if (removeMissingKeys)
					{
						System.out.println(strings[13 ] );
						System.out.println(strings[5 ] );
						System.out.println(strings[13 ] );

						// Reloaded because prop now holds blanks or markers instead of the real
						// values.
						Properties fixedProp = PropertiesFiles.loadFile(propsFile);

						for (int i = 0; i < untranslatedLabels.size(); i++)
							{
								String key = (String) untranslatedLabels.get(i);
								
								System.out.println(strings[9 ] + key);
								
								fixedProp.remove(key);
							}

						// Overwrites the input properties file with the reduced key set.
						PropertiesFiles.saveProperties(fixedProp, propsFile);
					}
				else
					{
						System.out.println(strings[13 ] );
						System.out.println(strings[10 ] );
						System.out.println(strings[13 ] );

						for (int i = 0; i < untranslatedLabels.size(); i++)
							{
								String key = (String) untranslatedLabels.get(i);
								
								System.out.println(key);
							}
					}
			}

		/**
		 * Adds the matching files of a directory before descending into its subdirectories, so
		 * each directory's own files come before those of its children. listFiles returns null for
		 * something that is not a directory or cannot be read, and that is treated as empty.
		 * Extensions are compared without regard to case, and files with no extension are skipped.
		 */
		private static void collectFiles(File file, LinkedList files)
			{
				File[] childs = file.listFiles();
				
				if (childs != null)
					{
						for (int i = 0; i < childs.length; i++)
							{
								File child = childs[i];
								
								if (child.isFile())
									{
										String extension = 
											FileUtils.getFileExtension(child);

										if (extension != null && extension.compareToIgnoreCase(strings[0 ] ) == 0)
											files.add(child);
									}
							}

						for (int i = 0; i < childs.length; i++)
							{
								File child = childs[i];
								
								if (child.isDirectory())
									collectFiles(child, files);
							}
					}
			}

		/**
		 * Reads the whole file with the platform's default charset, ends every line with "\n"
		 * (including the last, even if it had none), and closes the reader even when reading
		 * fails.
		 */
		private static String readFile(File file) throws Exception
			{
				StringBuffer buf = new StringBuffer();
				
				BufferedReader reader = null;
				
				try
					{
						reader = new BufferedReader(new FileReader(file));
						
						String line;
						
						while ((line = reader.readLine()) != null)
							{
								buf.append(line);
								buf.append("\n");
							}
					}
				finally
					{
						if (reader != null)
							reader.close();
					}

				return buf.toString();
			}

		// Decodes the message table.
		static
			{
				String[] result=new String[14 ];
				int i=0;
				String cstr=""; //$NON-NLS-1$
				int si=-1;
				decode:
				while(true)
				{
				// Each pass first XORs the current text by position modulo 5 (0x3b, 0x5b, 0x71,
				// 0x6c, 0x0e) and interns it. The state switch below then files it.
				char[] cc=cstr.toCharArray();
				for(int j=0;j<cc.length;++j)
				{
				switch(j%5)
				{
				case 0:
				cc[j]=(char)(cc[j]^0x3b);
				break;
				case 1:
				cc[j]=(char)(cc[j]^0x5b);
				break;
				case 2:
				cc[j]=(char)(cc[j]^0x71);
				break;
				case 3:
				cc[j]=(char)(cc[j]^0x6c);
				break;
				default:
				cc[j]=(char)(cc[j]^0x0e);
				}
				}
				cstr=new String(cc);
				cstr=cstr.intern();
				// State -1 falls past every case and stores slot 0. Each case k stores slot i and
				// moves to slot k+2, until state 12 stores slot 13 of the 14 and stops.
				switch(si)
				{
				case 12:
				result[i]=cstr;
				break decode;

				case 0:
				result[i]=cstr;
				i=2;
				cstr="";
				si=1;
				continue ;
				
				case 1:
				result[i]=cstr;
				i=3;
				cstr="";
				si=2;
				continue ;
				
				case 2:
				result[i]=cstr;
				i=4;
				cstr="";
				si=3;
				continue ;
				
				case 3:
				result[i]=cstr;
				i=5;
				cstr="";
				si=4;
				continue ;
				
				case 4:
				result[i]=cstr;
				i=6;
				cstr="";
				si=5;
				continue ;
				
				case 5:
				result[i]=cstr;
				i=7;
				cstr="";
				si=6;
				continue ;
				
				case 6:
				result[i]=cstr;
				i=8;
				cstr="";
				si=7;
				continue ;
				
				case 7:
				result[i]=cstr;
				i=9;
				cstr="";
				si=8;
				continue ;
				
				case 8:
				result[i]=cstr;
				i=10;
				cstr="";
				si=9;
				continue ;
				
				case 9:
				result[i]=cstr;
				i=11;
				cstr="";
				si=10;
				continue ;
				
				case 10:
				result[i]=cstr;
				i=12;
				cstr="";
				si=11;
				continue ;
				
				case 11:
				result[i]=cstr;
				i=13;
				cstr="";
				si=12;
				continue ;
				}
				result[i]=cstr;
				i=1;
				cstr="";
				si=0;
				}
				strings=result;
		}

	}
