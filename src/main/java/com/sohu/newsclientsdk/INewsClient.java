/*
 * Holds a private static NewsClientImp reference, null at start and never assigned here.
 */
package com.sohu.newsclientsdk;

public class INewsClient {

    private static NewsClientImp instance= null;
}
