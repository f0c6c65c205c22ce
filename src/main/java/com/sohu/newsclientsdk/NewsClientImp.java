/*
 * Declares an empty interface, used as the type of INewsClient's static field.
 */
package com.sohu.newsclientsdk;

public interface NewsClientImp {
}
