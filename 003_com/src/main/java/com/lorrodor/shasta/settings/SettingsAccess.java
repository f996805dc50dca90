package com.lorrodor.shasta.settings;

/**
 * Parameter type of the package-visible SummaryAction constructor.
 */
class SettingsAccess {
}
