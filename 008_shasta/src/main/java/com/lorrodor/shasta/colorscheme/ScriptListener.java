package com.lorrodor.shasta.colorscheme;

import java.util.EventListener;

/** Listener informed by the ScriptManager of changes in the script directory. */
public interface ScriptListener extends EventListener
{
  void scriptsChanged(DirectoryEntry event);
}
