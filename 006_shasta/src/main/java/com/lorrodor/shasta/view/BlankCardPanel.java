/*
 * An empty settings card that loads nothing, saves nothing and always passes validation, so a
 * selection without its own options still has a card to show.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.export2.Exporter;

import javax.swing.JPanel;

class BlankCardPanel extends JPanel implements SettingsEditor {
		public BlankCardPanel() {
			super();
		}
		@Override
		public void load(Exporter exporter) {
		}
		@Override
		public void save(Exporter exporter) {
		}
		@Override
		public boolean validate(Exporter exporter) {
			return true;
		}
	}
