/*
 * Empty ITaskCallback implementation with no members of its own.
 */
package com.belnevio.mobomarket.download.engine;

public class CountDownCallback implements ITaskCallback {


}
