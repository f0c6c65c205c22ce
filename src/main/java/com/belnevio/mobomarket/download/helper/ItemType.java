/*
 * Kinds of item; SOFT is the only constant.
 */
package com.belnevio.mobomarket.download.helper;

public enum ItemType{
    SOFT ,
}
