/*
 * Copies translations across by matching reference values, from files in the first argument's
 * directory into same-named files in the second's. Each directory holds a reference properties
 * file whose name comes from the table. For each reference key of the second directory that the
 * first directory's reference lacks, a key in the first reference with the identical value is
 * looked up. That key's translation is then taken from the first directory's file and written
 * under the original key into the second directory's file. A file is saved only if at least one
 * value was put into it.
 */
package com.lorrodor.shasta.translation;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

public class TranslationCopier
	{
		private final static String[] strings ;
		
		public static void mergeTranslations(String[] args) throws Exception
			{
				// Exactly two arguments are required; any other count prints the usage and does
				// nothing else.
				if (args.length != 2)
					{
						printUsage();
						return;
					}

				File destDir = new File(args[0]);
				
				if (!destDir.exists())
					{
						System.out.println(strings[2 ] );
						return;
					}

				File sourceDir = new File(args[1]);
				
				if (!sourceDir.exists())
					{
						System.out.println(strings[1 ] );
						return;
					}

				File sourcePropFile = new File(sourceDir, strings[5 ] );
				
				File destPropFile = new File(destDir, strings[5 ] );
				
				Properties sourceProps = 
					PropertiesFiles.loadFile(sourcePropFile);
				
				Properties destProps = 
					PropertiesFiles.loadFile(destPropFile);

				File[] sourceFiles = sourceDir.listFiles();
				
				for (int i = 0; i < sourceFiles.length; i++)
					{
						File sourceFile = sourceFiles[i];
						
						// The reference file itself and any subdirectories are skipped.
						if (sourceFile.isFile() && !sourceFile.equals(sourcePropFile))
							{
								File destFile = new File(destDir, sourceFile.getName());
								
								// Only files present in both directories are merged.
								if (destFile.exists())
									{
										System.out.println(strings[3 ] + sourceFile.getName());
										
										mergeFile(sourceFile, destFile, sourceProps, destProps);
									}
							}
					}

				System.out.println(strings[4 ] );
			}

		private static void printUsage()
			{
				System.out.println(strings[0 ] );
			}

		/**
		 * Writes into sourceFile, not destFile. put overwrites any translation already stored
		 * under sKey in the source file. Example: source reference new=V, destination reference
		 * old=V and destination file old=T give new=T in the source file.
		 */
		private static void mergeFile(File sourceFile, File destFile, Properties sourceProps, Properties destProps) throws Exception
			{
				Properties sourceFileProps = 
					PropertiesFiles.loadFile(sourceFile);
				
				Properties destFileProps = 
					PropertiesFiles.loadFile(destFile);

				boolean changed = false;
				
				Enumeration oKeys = sourceProps.keys();
				
				while (oKeys.hasMoreElements())
					{
						String sKey = (String) oKeys.nextElement();
						
						String value = sourceProps.getProperty(sKey);

						String destValue = destProps.getProperty(sKey);
						
						// Only keys missing from the destination reference are filled, because
						// keys present there need no mapping by value.
						if (destValue == null)
							{
								String destKey = findKeyByValue(destProps, value);
								
								if (destKey != null)
									{
										String translatedValue = 
											destFileProps.getProperty(destKey);
										
										if (translatedValue != null)
											{
												sourceFileProps.put(sKey, translatedValue);
												
												changed = true;
											}
									}
							}
					}

				if (changed)
					PropertiesFiles.saveProperties(sourceFileProps, sourceFile);
			}

		/**
		 * A linear scan returning the first key whose value equals the given one. With duplicate
		 * values, which key is returned depends on Hashtable enumeration order. It returns null if
		 * there is no match.
		 */
		private static String findKeyByValue(Properties props, String value)
			{
				Enumeration oValues = props.keys();
				
				while (oValues.hasMoreElements())
					{
						String key = (String) oValues.nextElement();
						
						if (value.equals(props.getProperty(key)))
							return key;
					}

				return null;
			}

		// Decodes the message table.
		static
			{
				String[] result=new String[6 ];
				int i=0;
				String cstr=""; //$NON-NLS-1$
				int si=-1;
				decode:
				while(true)
				{
				// Each pass XORs the current text by position modulo 5 (0x36, 0x4f, 0x1c, 0x07,
				// 0x4e) and interns it before storing.
				char[] cc=cstr.toCharArray();
				for(int j=0;j<cc.length;++j)
				{
				switch(j%5)
				{
				case 0:
				cc[j]=(char)(cc[j]^0x36);
				break;
				case 1:
				cc[j]=(char)(cc[j]^0x4f);
				break;
				case 2:
				cc[j]=(char)(cc[j]^0x1c);
				break;
				case 3:
				cc[j]=(char)(cc[j]^0x07);
				break;
				default:
				cc[j]=(char)(cc[j]^0x4e);
				}
				}
				cstr=new String(cc);
				cstr=cstr.intern();
				// State -1 stores slot 0. Each case k then stores slot i and moves to slot k+2,
				// until state 4 stores slot 5, the last of the six.
				switch(si)
				{
				case 4:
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
				}
				result[i]=cstr;
				i=1;
				cstr="";
				si=0;
				}
				strings=result;
		}
			
	}
