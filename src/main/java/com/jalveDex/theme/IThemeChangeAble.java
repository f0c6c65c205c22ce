/*
 * Declares a marker interface that has no methods for implementers to provide.
 */
package com.jalveDex.theme;

public interface IThemeChangeAble {
}
