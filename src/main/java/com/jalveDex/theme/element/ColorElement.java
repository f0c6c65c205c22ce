/*
 * Wraps one int that is fixed by the constructor and read through getValue.
 */
package com.jalveDex.theme.element;

/**
 * @ClassName: ColorElement
 * @Description: 颜色资源
 */
public class ColorElement
{
    private int value;
    public int getValue()
    {
        return value;
    }
    public ColorElement(int value)
    {
        this.value = value;
    }

}
