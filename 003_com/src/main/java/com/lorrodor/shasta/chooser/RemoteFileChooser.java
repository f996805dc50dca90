/*
 * Sets up a chooser limited to FolderDocumentType's extensions, with the accept-all filter turned
 * off after that filter is added. It starts in the resource cache's sound directory. Unlike the
 * export and project choosers, it leaves Node.flag and DirectoryChooser.count untouched.
 */
package com.lorrodor.shasta.chooser;

import com.lorrodor.shasta.filechooser.RegisteredFileView;

import com.lorrodor.shasta.filechooser.ExtensionFileFilter;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.document.FolderDocumentType;
import com.lorrodor.shasta.filechooser.FileChooser;

import java.io.File;

public class RemoteFileChooser extends FileChooser
{
  private static final String title=decode("");

  public RemoteFileChooser(String title)
  {
    super(title);
    RegisteredFileView fw=new RegisteredFileView();
    ExtensionFileFilter ff=new ExtensionFileFilter(fw,  FolderDocumentType.INSTANCE.getExtensions(), FolderDocumentType.INSTANCE.getKey());
    addChoosableFileFilter(ff);
    setFileView(fw);
    setAcceptAllFileFilterUsed(false);
    // this.title reads the static field, so every RemoteFileChooser shares one directory key
    // regardless of the title passed in.
    setDirectoryKey(this.title);
  }

  @Override
  public File getBaseDirectory()
  {
    return ResourceCache.getInstance().getSoundDir();
  }

  private static String decode(String str)
  {
    char[] chars=str.toCharArray();
    for (int ii=0;ii < chars.length;ii++)
    {
      char ch=chars[ii];
      switch (ii % 5)
      {
        // Uses the same cyclic XOR scheme as the other choosers, with its own five values.
        case 0:
          chars[ii]=(char)(ch^49);
          break;
        case 1:
          chars[ii]=(char)(ch^50);
          break;
        case 2:
          chars[ii]=(char)(ch^50);
          break;
        case 3:
          chars[ii]=(char)(ch^40);
          break;
        default:
          chars[ii]=(char)(ch^15);
          break;
      }
    }
    return new String(chars).intern();
  }
}
