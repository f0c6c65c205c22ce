package com.ralrazo.Widget.PandaHome;

/**
 * The launcher-theme ("panda") calendar widget, 4x1. The manifest declares it and
 * SystemAppConverter switches it off; its refreshes come through WidgetPandaBaseProvider.
 */
public class WidgetPandaProvider_4x1 extends WidgetPandaBaseProvider {
}
