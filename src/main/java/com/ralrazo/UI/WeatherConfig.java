package com.ralrazo.UI;

/**
 * Weather options that the remote config (RemoteConfigUpdater) sets for this run.
 */
public class WeatherConfig {

    /** Whether the app may suggest a city to add; true until the config says otherwise. */
    public static boolean suggestCity = true;
}
