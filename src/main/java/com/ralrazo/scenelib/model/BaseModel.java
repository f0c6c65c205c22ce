/*
 * Empty base class that the scene model types extend.
 */
package com.ralrazo.scenelib.model;

public class BaseModel {
}
