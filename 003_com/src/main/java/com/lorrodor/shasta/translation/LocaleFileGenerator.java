/*
 * Brings a set of translated property bundles into line with the English bundle and writes them
 * all into one output directory. run fills the shared static locale list and then calls
 * generateLocaleFiles, which iterates that list, so run has to come first. The English bundle is
 * loaded, checked to be non-empty and saved. Then each other locale's bundle is loaded, given
 * every English key it lacks (with the English value), stripped of keys English does not have, and
 * saved beside it. The logger and the message table are both set by the static initializer.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.util.DebugLog;

import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

public class LocaleFileGenerator
	{
		private static Logger log;
		/**
		 * Shared between run and generateLocaleFiles; it stays null until run has executed.
		 */
		private static LinkedList locales;
		/**
		 * Message table filled once by the static initializer; every log text and locale code is
		 * read from it by index.
		 */
		private final static String[] strings ;

		public LocaleFileGenerator()
			{
				super();
			}

		public static void run(String[] args) throws Exception
			{				
				// A new list on each call, so calling run again does not add duplicates to the
				// previous list.
				locales = new LinkedList();
        
				locales.add(new Locale(strings[21 ] ));
				locales.add(new Locale(strings[15 ] ));
				locales.add(new Locale(strings[12 ] ));
				locales.add(new Locale(strings[9 ] ));
				locales.add(new Locale(strings[10 ] ));
				locales.add(new Locale(strings[26 ] ));
				locales.add(new Locale(strings[22 ] ));
				locales.add(new Locale(strings[14 ] ));
				locales.add(new Locale(strings[18 ] ));
				locales.add(new Locale(strings[7 ] ));
				locales.add(new Locale(strings[17 ] ));
				locales.add(new Locale(strings[19 ] ));
				locales.add(new Locale(strings[16 ] ));
				// The two-argument form builds a locale from a language and a country.
				locales.add(new Locale(strings[8 ] , strings[25 ] ));
				locales.add(new Locale(strings[8 ] ));
				locales.add(new Locale(strings[24 ] ));
				locales.add(new Locale(strings[23 ] , strings[13 ] ));
				locales.add(new Locale(strings[23 ] , strings[11 ] ));
        
				// args[0] names the destination directory; an empty args array throws
				// ArrayIndexOutOfBoundsException here.
				generateLocaleFiles(new File(args[0]), strings[20 ] );
			}

		protected static void generateLocaleFiles(File destDir, String baseName) throws Exception
			{
				File localeDir = new File(destDir, baseName);
        
				if (!localeDir.exists())
					{
						// Creates any missing parent directories as well.
						localeDir.mkdirs();
					}
        
				log.info(strings[1 ] );
				
				Properties enprops = PropertiesFiles.loadBundle(baseName, Locale.ENGLISH);
				// An empty reference is fatal. With no English keys, removeObsoleteKeys would
				// delete every key from every locale.
				if (enprops.isEmpty())
					throw new IllegalStateException(baseName);
				
				File enpropFile = new File(localeDir, PropertiesFiles.fileNameFor(Locale.ENGLISH));
        
				log.info(strings[3 ] + enpropFile);
				
				// The English file is written too, so the output directory holds the reference
				// next to the locale files.
				PropertiesFiles.saveProperties(enprops, enpropFile);
				
				for (Iterator iter = locales.iterator(); iter.hasNext();)
					{
						Locale locale = (Locale) iter.next();
						
						// Locale.equals compares language, country and variant, so only a locale
						// with no country or variant is skipped here.
						if (locale.equals(Locale.ENGLISH))
							continue;
        
						log.info(strings[6 ] + locale.getDisplayName());
						
						Properties locprops = PropertiesFiles.loadBundle(baseName, locale);
        
						log.info(strings[4 ] + locale.getDisplayName());
						
						// Adding and then removing give the same result in either order, because
						// each touches a disjoint set of keys. Example: English {a,b} and locale
						// {b,c} become {a,b,c} and then {a,b}, with a taking the English value.
						addMissingKeys(enprops, locprops);
        
						log.info(strings[2 ] + locale.getDisplayName());
						
						removeObsoleteKeys(enprops, locprops);
        
						File locpropFile = new File(localeDir, PropertiesFiles.fileNameFor(locale));
        
						log.info(strings[5 ] + locpropFile);
						
						PropertiesFiles.saveProperties(locprops, locpropFile);
					}
			}

		/**
		 * Copies each key of origProp that targetProp does not resolve, together with its origProp
		 * value, into targetProp, and logs how many were copied. getProperty also looks through
		 * any defaults of targetProp, so a key found only there counts as present and is not
		 * copied.
		 */
		protected static void addMissingKeys(Properties origProp, Properties targetProp)
			{
				int c = 0;
				
				Enumeration oKeys = origProp.keys();
				
				while (oKeys.hasMoreElements())
					{
						String sKey = (String) oKeys.nextElement();
						
						if (targetProp.getProperty(sKey, null) == null)
							{
								targetProp.put(sKey, origProp.getProperty(sKey));
								
								c++;
							}
					}

				log.info(c + strings[27 ] );
			}

		/**
		 * Deletes from targetProp every key that origProp does not resolve, and logs the count.
		 * The keys are gathered into a Vector first and removed afterwards, so the table is not
		 * changed while its key enumeration is still running. c always equals keysToRemove.size().
		 */
		protected static void removeObsoleteKeys(Properties origProp, Properties targetProp)
			{
				int c = 0;
				
				Vector keysToRemove = new Vector();

				Enumeration oTargetPropKeys = targetProp.keys();
				
				while (oTargetPropKeys.hasMoreElements())
					{
						String key = (String) oTargetPropKeys.nextElement();
						
						if (origProp.getProperty(key, null) == null)
							{
								keysToRemove.add(key);
								
								c++;
							}
					}

				for (int i = 0; i < keysToRemove.size(); i++)
					{
						String key = (String) keysToRemove.get(i);
						
						targetProp.remove(key);
					}

				log.info(c + strings[0 ] );
			}

		
		/**
		 * Returns the string's characters as a new array. A one-character string gets that
		 * character XORed with 0x21 beforehand, so after xorToString its total mask is 0x3f^0x21 =
		 * 0x1e.
		 */
		private static char[] toXorChars(String encryptedstr)
			{
				char[] cc = encryptedstr.toCharArray();
				if (cc.length == 1)
					cc[0] = (char) (cc[0] ^ 0x21);
				return cc;
			}

		/**
		 * XORs each character in place with a mask picked by its position modulo 5, in the order
		 * 0x3f, 0x22, 0x39, 0x60, 0x21. For example, position 7 gives 7%5=2 and the mask 0x39. The
		 * result is interned. The array passed in is overwritten.
		 */
		private static String xorToString(char[] cc)
			{
				for (int j = 0; j < cc.length; ++j)
					{
						switch (j % 5)
							{
							case 0:
								cc[j] = (char) (cc[j] ^ 0x3f);
								break;
							case 1:
								cc[j] = (char) (cc[j] ^ 0x22);
								break;
							case 2:
								cc[j] = (char) (cc[j] ^ 0x39);
								break;
							case 3:
								cc[j] = (char) (cc[j] ^ 0x60);
								break;
							default:
								cc[j] = (char) (cc[j] ^ 0x21);
							}
					}
				return new String(cc).intern();
			}

		// Decodes the message table, then creates the logger.
		static
		{
				// 28 slots, covering indexes 0 to 27 as used by the methods above.
				String[] result=new String[28 ];
				int i=0;
				String cstr=""; //$NON-NLS-1$
				// A start state of -1 matches no case, so the first pass runs the code after the
				// switch and stores slot 0.
				int si=-1;
				decode:
				while(true)
				{
				// Each case k stores slot i, then moves to slot k+2 and state k+1, so the slots
				// fill in order 1, 2 and so on up to 27.
				switch(si)
				{
				// State 26 is reached with i=27, the last slot, so storing it ends the loop.
				case 26:
				result[i]=xorToString(toXorChars(cstr));
				break decode;

				case 0:
				result[i]=xorToString(toXorChars(cstr));
				i=2;
				cstr="";
				si=1;
				continue ;
				
				case 1:
				result[i]=xorToString(toXorChars(cstr));
				i=3;
				cstr="";
				si=2;
				continue ;
				
				case 2:
				result[i]=xorToString(toXorChars(cstr));
				i=4;
				cstr="";
				si=3;
				continue ;
				
				case 3:
				result[i]=xorToString(toXorChars(cstr));
				i=5;
				cstr="";
				si=4;
				continue ;
				
				case 4:
				result[i]=xorToString(toXorChars(cstr));
				i=6;
				cstr="";
				si=5;
				continue ;
				
				case 5:
				result[i]=xorToString(toXorChars(cstr));
				i=7;
				cstr="";
				si=6;
				continue ;
				
				case 6:
				result[i]=xorToString(toXorChars(cstr));
				i=8;
				cstr="";
				si=7;
				continue ;
				
				case 7:
				result[i]=xorToString(toXorChars(cstr));
				i=9;
				cstr="";
				si=8;
				continue ;
				
				case 8:
				result[i]=xorToString(toXorChars(cstr));
				i=10;
				cstr="";
				si=9;
				continue ;
				
				case 9:
				result[i]=xorToString(toXorChars(cstr));
				i=11;
				cstr="";
				si=10;
				continue ;
				
				case 10:
				result[i]=xorToString(toXorChars(cstr));
				i=12;
				cstr="";
				si=11;
				continue ;
				
				case 11:
				result[i]=xorToString(toXorChars(cstr));
				i=13;
				cstr="";
				si=12;
				continue ;
				
				case 12:
				result[i]=xorToString(toXorChars(cstr));
				i=14;
				cstr="";
				si=13;
				continue ;
				
				case 13:
				result[i]=xorToString(toXorChars(cstr));
				i=15;
				cstr="";
				si=14;
				continue ;
				
				case 14:
				result[i]=xorToString(toXorChars(cstr));
				i=16;
				cstr="";
				si=15;
				continue ;
				
				case 15:
				result[i]=xorToString(toXorChars(cstr));
				i=17;
				cstr="";
				si=16;
				continue ;
				
				case 16:
				result[i]=xorToString(toXorChars(cstr));
				i=18;
				cstr="";
				si=17;
				continue ;
				
				case 17:
				result[i]=xorToString(toXorChars(cstr));
				i=19;
				cstr="";
				si=18;
				continue ;
				
				case 18:
				result[i]=xorToString(toXorChars(cstr));
				i=20;
				cstr="";
				si=19;
				continue ;
				
				case 19:
				result[i]=xorToString(toXorChars(cstr));
				i=21;
				cstr="";
				si=20;
				continue ;
				
				case 20:
				result[i]=xorToString(toXorChars(cstr));
				i=22;
				cstr="";
				si=21;
				continue ;
				
				case 21:
				result[i]=xorToString(toXorChars(cstr));
				i=23;
				cstr="";
				si=22;
				continue ;
				
				case 22:
				result[i]=xorToString(toXorChars(cstr));
				i=24;
				cstr="";
				si=23;
				continue ;
				
				case 23:
				result[i]=xorToString(toXorChars(cstr));
				i=25;
				cstr="";
				si=24;
				continue ;
				
				case 24:
				result[i]=xorToString(toXorChars(cstr));
				i=26;
				cstr="";
				si=25;
				continue ;
				
				case 25:
				result[i]=xorToString(toXorChars(cstr));
				i=27;
				cstr="";
				si=26;
				continue ;
				}
				// Reached only from the start state. It stores result[0] and hands off to state 0,
				// which fills slot 1.
				result[i]=xorToString(toXorChars(cstr));
				i=1;
				cstr="";
				si=0;
				}
				strings=result;
				// log is assigned after strings, so nothing in this initializer can log; every
				// method relies on class initialization having finished first.
				log = DebugLog.getLogger(xorToString(toXorChars("")));
		}
	}
