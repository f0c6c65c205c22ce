// Stand-in for the old (2.x) Cordova API's IPlugin: a plugin that can start activities through its host.
package org.apache.cordova.api;

public interface IPlugin {
}
