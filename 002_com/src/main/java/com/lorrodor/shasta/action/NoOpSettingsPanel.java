/*
 * Settings panel for actions with nothing to edit: entering and leaving change nothing.
 */
package com.lorrodor.shasta.action;

class NoOpSettingsPanel extends BasePanel {

   @Override
   public void onEnter( Attribute2 action ) {}

   @Override
   public void onExit( Attribute2 action ) {}
}
