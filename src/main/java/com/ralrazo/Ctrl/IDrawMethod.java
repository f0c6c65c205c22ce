package com.ralrazo.Ctrl;

/**
 * Marker interface with no methods, implemented by CatmullDrawMethod.
 */
public interface IDrawMethod {
}
