package com.nd.calendar.util;

/**
 * The unzip of ZipHelp (inherited) under the name the download code uses.
 */
public class ZipUtils extends ZipHelp {
}
