/*
 * Wraps one resource id int that is fixed by the constructor and read through getResId.
 */
package com.jalveDex.theme.element;

/**
 * @ClassName: ResElement
 * @Description: 存储资源文件id
 */
public class ResElement
{
    private int resId;
    public int getResId()
    {
        return resId;
    }
    public ResElement(int resId)
    {
        this.resId = resId;
    }
}
