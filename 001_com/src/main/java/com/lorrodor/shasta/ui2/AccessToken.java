package com.lorrodor.shasta.ui2;

//=================================================================
//  Parameter type that lets ComboBoxUi reach the private
//  ComboBoxLayout constructor.
//=================================================================
class AccessToken {
}
