/*
 * Declares an empty class with no members or behaviour.
 */
package com.belnevio.mobomarket.download.task;

public class TaskCode {
}
