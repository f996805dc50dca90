/*
 * ScheduleOptionsPanel with no additions, usable wherever an OptionsPanel is expected.
 */
package com.lorrodor.shasta.quota;

class DefaultPanel extends ScheduleOptionsPanel implements OptionsPanel {

	public DefaultPanel() {}

}
