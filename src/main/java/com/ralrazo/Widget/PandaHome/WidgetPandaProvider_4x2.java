package com.ralrazo.Widget.PandaHome;

/**
 * The launcher-theme ("panda") calendar widget, 4x2. The manifest declares it and
 * SystemAppConverter switches it off; its refreshes come through WidgetPandaBaseProvider.
 */
public class WidgetPandaProvider_4x2 extends WidgetPandaBaseProvider {
}
