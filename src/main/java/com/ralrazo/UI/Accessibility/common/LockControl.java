/*
 * Declares LockControl, a class with no members.
 */
package com.ralrazo.UI.Accessibility.common;

public class LockControl {
}
