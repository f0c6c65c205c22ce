/*
 * Shows a guide overlay that lines up a highlighted direction button with a position passed in the
 * "top" and "height" intent extras. Tapping that button opens UIWealthyDirectionAty and closes the
 * guide, while the close button only closes it.
 */
package com.ralrazo.UI.huangli;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralrazo.UI.R;
import com.ralrazo.UI.tools.UIWealthyDirectionAty;
import com.ralrazo.UIBase.UIBaseAty;

public class UIWealthyDirectionGuideAty extends UIBaseAty implements View.OnClickListener{
    private View bottomView;
    private View directionButton;
    private View closeButton;
    private View contentView;
    // onCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wealthy_direction_guide_aty);
        initViews();
    }

    void initViews(){
        contentView = findViewById(R.id.wealth_direction_guide_content);
        directionButton = findViewById(R.id.direction_button);
        bottomView = findViewById(R.id.bottom);
        directionButton.setOnClickListener(this);

        closeButton = findViewById(R.id.title_close);
        closeButton.setOnClickListener(this);
    }

    //对齐到财富方向按钮.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Sizes are applied once the window has focus, since only then has the close button been
        // laid out and getHeight returns a real value; this runs again each time focus returns.
        if (hasFocus) {
            try{
                Intent i = getIntent();
                int top = i.getIntExtra("top", 0);
                int height = i.getIntExtra("height", 0);
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)directionButton
                        .getLayoutParams();
                param.height = height;
                directionButton.setLayoutParams(param);
                ViewGroup.LayoutParams bp = bottomView.getLayoutParams();
                // The bottom filler gets the close button's height minus the passed top and
                // height; with 1000, 300 and 80 it becomes 620 pixels.
                bp.height = closeButton.getHeight() - top - height;
                bottomView.setLayoutParams(bp);

                //内容比关闭按钮宽时,宽度改为充满父布局
                contentView.measure(0, 0);
                // measure(0, 0) above passes UNSPECIFIED specs, so the measured width is the
                // content's natural width.
                ViewGroup.LayoutParams p = contentView.getLayoutParams();
                if(closeButton.getWidth() < contentView.getMeasuredWidth()){
                    p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                contentView.setLayoutParams(p);
            }catch(Exception e){
                // Any failure here, such as the button's layout params not being RelativeLayout
                // params, closes the guide.
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch(id){
        case R.id.title_close:
            finish();
            break;
        case R.id.direction_button:
            startActivity(new Intent(this, UIWealthyDirectionAty.class));
            finish();
            break;
        default:
            break;
        }
    }
}
