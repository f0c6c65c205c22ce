/*
 * Base for a card, a view-backed unit bound to one model of type T. A card is attached with a
 * context, given its model, themed through applyTheme, and finally released, which drops the
 * context and flags it so managers stop reusing it. matchesData lets a manager find a card already
 * showing equal data, and a static helper turns a drawable name into a resource id.
 */
package com.jalveDex.card;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.jalveDex.theme.BaseThemeConfig;

public abstract class BaseCard<T>{
    protected Context context;
    protected View rootView;
    protected T model;
    protected boolean attached = false;
    protected boolean released = false;

    public  void onAttach(Context context,  ViewGroup container){
        this.context = context;
        this.attached = true;
    }

    public void setModel(T model){
        this.model = model;
    }

    public void onVisible(){

    }

    public boolean matchesData(Object data) {
        return model != null && data != null && model.equals(data);
    }

    public View getView(){
        return rootView;
    }

    public abstract void applyTheme(BaseThemeConfig baseThemeConfig);

    public boolean isReleased() {
        return released;
    }

    public void release(){
        context = null;
        released = true;
    }

    public static int getDrawableId(Context context, String name){
        return lookupDrawableId(context, name);
    }

    private static int lookupDrawableId(Context context, String name){
        int id = 0;
        try {
            // Returns 0 when no drawable has that name or the lookup throws.
            id = context.getResources().getIdentifier(name,
                    "drawable", context.getPackageName());
        }catch (Exception e){
            Log.e("xxx", "", e);
        }
        return id;
    }


}
