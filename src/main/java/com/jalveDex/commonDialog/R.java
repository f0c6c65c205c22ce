package com.jalveDex.commonDialog;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f09001f;
        public static final int activity_vertical_margin = 0x7f090021;
    }

    public static final class anim {
        public static final int actionsheet_dialog_in = 0x7f050000;
        public static final int actionsheet_dialog_out = 0x7f050002;
    }

    public static final class color {
        public static final int actionsheet_blue = 0x7f0c0001;
        public static final int actionsheet_gray = 0x7f0c0002;
        public static final int actionsheet_red = 0x7f0c0003;
        public static final int alertdialog_line = 0x7f0c0005;
        public static final int background_color_normal = 0x7f0c000a;
        public static final int background_color_pressed = 0x7f0c000b;
        public static final int black = 0x7f0c000d;
        public static final int dialog_background_color_selector = 0x7f0c015f;
        public static final int trans = 0x7f0c0125;
    }

    public static final class drawable {
        public static final int divier_transparent_vertical = 0x7f020154;
        public static final int shape_bg_edit = 0x7f0203fd;
        public static final int shape_corner_bg = 0x7f0203fe;
        public static final int shape_corner_bottom = 0x7f0203ff;
        public static final int shape_corner_center = 0x7f020400;
        public static final int shape_corner_gray_bottom = 0x7f020401;
        public static final int shape_corner_left_bottom = 0x7f020402;
        public static final int shape_corner_right_bottom = 0x7f020403;
        public static final int shape_corner_single_line = 0x7f020404;
        public static final int shape_corner_top = 0x7f020405;
        public static final int shape_corner_white_bg = 0x7f020406;
    }

    public static final class id {
        public static final int btn_neg = 0x7f0e08e6;
        public static final int btn_neu = 0x7f0e08e7;
        public static final int btn_pos = 0x7f0e08e8;
        public static final int edMsg = 0x7f0e08f2;
        public static final int lLayout_bg = 0x7f0e08e4;
        public static final int lLayout_content = 0x7f0e08e2;
        public static final int sLayout_content = 0x7f0e08e1;
        public static final int txt_cancel = 0x7f0e08e3;
        public static final int txt_msg = 0x7f0e08e5;
        public static final int txt_title = 0x7f0e08e0;
    }

    public static final class layout {
        public static final int view_actionsheet = 0x7f040180;
        public static final int view_alertdialog = 0x7f040181;
        public static final int view_input_dialog = 0x7f040189;
    }

    public static final class style {
        public static final int ActionSheetDialogAnimation = 0x7f0a002a;
        /**
         * 对话框
         */
        public static final int ActionSheetDialogStyle = 0x7f0a002c;
        public static final int AlertDialogStyle = 0x7f0a002f;
        public static final int AppBaseTheme = 0x7f0a003b;
        /**
         * Application theme.
         */
        public static final int AppTheme = 0x7f0a003d;
    }
}
