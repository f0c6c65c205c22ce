/*
 * Marks a theme item; extending Serializable lets implementers be Java-serialized.
 */
package com.jalveDex.theme;

import java.io.Serializable;

public interface ThemeItem extends Serializable
{
}
