/*
 * Sets up a chooser limited to the audio extensions from AudioFormatRegistry, starting in the
 * resource cache's map directory. Construction reads the static DirectoryChooser.count and inverts
 * Node.flag when that count is nonzero. ProjectFileChooser tests Node.flag, so the order in which
 * these choosers are built changes this shared state.
 */
package com.lorrodor.shasta.chooser;

import com.lorrodor.shasta.filechooser.RegisteredFileView;

import com.lorrodor.shasta.filechooser.ExtensionFileFilter;

import com.lorrodor.shasta.audio.AudioFormatRegistry;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.filechooser.FileChooser;

import java.io.File;

public class ExportFileChooser extends FileChooser
{
  private static final String title=decode("");

  public ExportFileChooser(String title)
  {
    super(title);
    int count =DirectoryChooser.count;
    RegisteredFileView fw=new RegisteredFileView();
    setAcceptAllFileFilterUsed(false);
    // The filter gets the same RegisteredFileView instance that is installed as the file view
    // below.
    ExtensionFileFilter ff=new ExtensionFileFilter(fw, AudioFormatRegistry.INSTANCE.getExtensions(), AudioFormatRegistry.INSTANCE.getKey());
    addChoosableFileFilter(ff);
    setFileView(fw);
    setAcceptAllFileFilterUsed(false);
    // Uses the static title field as the directory key, so all instances share it whatever title
    // the constructor gets.
    setDirectoryKey(this.title);
    if (count != 0)
      Node.flag=!Node.flag;
  }

  @Override
  public File getBaseDirectory()
  {
    return ResourceCache.getInstance().getMapDir();
  }

  private static String decode(String str)
  {
    char[] chars=str.toCharArray();
    for (int ii=0;ii < chars.length;ii++)
    {
      char ch=chars[ii];
      switch (ii % 5)
      {
        case 0:
          chars[ii]=(char)(ch^26);
          break;
        case 1:
          chars[ii]=(char)(ch^94);
          break;
        case 2:
          chars[ii]=(char)(ch^80);
          break;
        case 3:
          chars[ii]=(char)(ch^40);
          break;
        default:
          chars[ii]=(char)(ch^42);
          break;
      }
    }
    return new String(chars).intern();
  }
}
