/*
 * ClassicsFooter subclass that adds nothing; both constructors pass the context and XML attributes
 * straight to the superclass.
 */
package com.lornenor.lib.footer;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

public class DefaultFooter extends ClassicsFooter {
    public DefaultFooter(Context context) {
        super(context);
    }

    public DefaultFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
