/*
 * Declares CUIDataKey as a public class with no members of its own.
 */
package com.ralrazo.cui;

public class CUIDataKey {
}
