/*
 * Declares an empty public class with no fields or methods.
 */
package com.ralrazo.UI.weather;

public class TipMessageBusiness {
}
