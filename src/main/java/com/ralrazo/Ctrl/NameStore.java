package com.ralrazo.Ctrl;

/**
 * The name tools' data store (the character tables a name is scored by). The project does not
 * hold those tables; the name screens keep a field of this type and call nothing on it.
 */
public class NameStore {
}
