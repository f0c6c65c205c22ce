package com.ralrazo.UI.information;

/**
 * The information tab when the Sohu channel is chosen. The Sohu channel plugin is not available
 * here (its loader never inits), so the tab falls back to the information list.
 */
public class SohuInformationActivity extends InformationListTabActivity {
}
