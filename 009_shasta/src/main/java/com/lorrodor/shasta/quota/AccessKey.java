package com.lorrodor.shasta.quota;

/*

 AccessKey class: the parameter type of the package constructor of
 DefaultScheduleOptionsPanel, which StorageModePanel creates

*/

class AccessKey {
}
