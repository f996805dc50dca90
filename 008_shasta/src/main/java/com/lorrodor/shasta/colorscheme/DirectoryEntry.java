package com.lorrodor.shasta.colorscheme;

import java.util.EventObject;

/**
 * Event the ScriptManager sends its listeners when the script directory changes:
 * the type tells what happened (1 the active script changed, 2 a script was added,
 * 3 a script was changed, 4 a script was removed), the script name which script.
 */
public class DirectoryEntry extends EventObject
{
  private final String scriptName;

  private final int type;

  public DirectoryEntry(ScriptManager source, String scriptName, int type)
  {
    super(source);
    this.scriptName = scriptName;
    this.type = type;
  }

  public String getScriptName()
  {
    return scriptName;
  }

  public int getType()
  {
    return type;
  }
}
