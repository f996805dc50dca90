/*
 * Configures a chooser that accepts directories only and shows files through a RegisteredFileView.
 * It also holds the static count that ExportFileChooser reads and ProjectFileChooser raises.
 */
package com.lorrodor.shasta.chooser;

import com.lorrodor.shasta.filechooser.RegisteredFileView;

import com.lorrodor.shasta.filechooser.FileChooser;

/**
 * File chooser that only selects directories.
 */
public class DirectoryChooser extends FileChooser
{
  private static final String title=decode("");
  public static int count=0;

  public DirectoryChooser(String title)
  {
    super(title);
    setFileSelectionMode(DIRECTORIES_ONLY);
    RegisteredFileView fw=new RegisteredFileView();
    setFileView(fw);
    // this.title is the static field, not the constructor parameter, which only reaches super.
    setDirectoryKey(this.title);
  }

  private static String decode(String str)
  {
    char[] chars=str.toCharArray();
    for (int ii=0;ii < chars.length;ii++)
    {
      char ch=chars[ii];
      // The XOR value cycles with the index modulo 5, so applying decode twice returns the input.
      switch (ii % 5)
      {
        case 0:
          chars[ii]=(char)(ch^64);
          break;
        case 1:
          chars[ii]=(char)(ch^29);
          break;
        case 2:
          chars[ii]=(char)(ch^98);
          break;
        case 3:
          chars[ii]=(char)(ch^23);
          break;
        default:
          chars[ii]=(char)(ch^12);
          break;
      }
    }
    return new String(chars).intern();
  }
}
