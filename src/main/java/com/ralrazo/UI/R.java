package com.ralrazo.UI;

public final class R {
    public static final class xml {
        public static final int config_accessibility_test = 2131099648;
        public static final int filepaths = 2131099649;
        public static final int permission_file_paths = 2131099650;

        public static final int weather_widget_4x1 = 2131099651;
        public static final int weather_widget_4x2 = 2131099652;

        public static final int widget_calendar_month_conifg_4x4 = 2131099653;
        public static final int widget_calendar_week_conifg_4x2 = 2131099654;
        public static final int widget_conifg_4x1 = 2131099655;
        public static final int widget_conifg_4x2 = 2131099656;
        public static final int widget_provider_4x2 = 2131099657;
        public static final int widget_provider_4x3 = 2131099658;
    }

    public static final class styleable {
        public static final int pandaCustomWidget_layout = 0;
        public static final int pandaCustomWidget_layoutRes = 1;
        public static final int pandaCustomWidget_packageName = 2;
        public static final int pandaCustomWidget_previewName = 3;
        public static final int pandaCustomWidget_spanX = 4;
        public static final int pandaCustomWidget_spanY = 5;
        public static final int pandaCustomWidget_title = 6;

        public static final int[] AbsListView = {
                2130772032, 2130772033, 2130772034, 2130772035, 2130772036, 2130772037,
                2130772038, 2130772039, 2130772040, 2130772041, 2130772042
        };
        public static final int[] AutosizeTexture = {
                2130772043
        };
        public static final int[] CircleImageView = {
                2130772044, 2130772045, 2130772046, 2130772047
        };
        public static final int[] CirclePageIndicator = {
                16842948, 16842964, 2130771970, 2130771994, 2130772048,
                2130772049, 2130772050, 2130772051
        };
        public static final int[] CommonTabLayout = {
                2130772003, 2130772004, 2130772005, 2130772006, 2130772007,
                2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015,
                2130772016, 2130772017, 2130772018, 2130772020, 2130772021, 2130772022, 2130772023, 2130772024,
                2130772025, 2130772026, 2130772027, 2130772028, 2130772029, 2130772030, 2130772052, 2130772053,
                2130772054, 2130772055, 2130772056
        };
        public static final int[] CoronaDecipherView = {
                2130771976, 2130772000
        };
        public static final int[] DatePicker = {
                2130772057, 2130772058, 2130772059, 2130772060
        };
        public static final int[] DetailAirBar = {
                2130771979, 2130771987, 2130771988, 2130771989, 2130771995,
                2130771998, 2130771999, 2130772000, 2130772001
        };
        public static final int[] EnhanceTabLayout = {
                2130772061, 2130772062, 2130772063, 2130772064, 2130772065,
                2130772066, 2130772067, 2130772068, 2130772069, 2130772070
        };
        public static final int[] ExpandableTextView = {
                2130771972, 2130771980
        };
        public static final int[] FontFamily = {
                2130772071, 2130772072, 2130772073, 2130772074, 2130772075, 2130772076
        };
        public static final int[] FontFamilyFont = {
                2130772077, 2130772078, 2130772079
        };
        public static final int[] GodDirectionView = {
                2130772080, 2130772081, 2130772082, 2130772083, 2130772084,
                2130772085
        };
        public static final int[] LinePageIndicator = {
                16842964, 2130771970, 2130771991, 2130771994, 2130772031,
                2130772086, 2130772087
        };
        public static final int[] ListView = {
                2130772088, 2130772089, 2130772090, 2130772091, 2130772092, 2130772093
        };
        public static final int[] MaskImage = {
                2130772094, 2130772095
        };
        public static final int[] MsgView = {
                2130772096, 2130772097, 2130772098, 2130772099, 2130772100, 2130772101
        };
        public static final int[] MultiColumnListView = {
                2130772102, 2130772103, 2130772104, 2130772105
        };
        public static final int[] MultipleTextViewGroup = {
                2130772106, 2130772107, 2130772108, 2130772109, 2130772110,
                2130772111, 2130772112, 2130772113, 2130772114, 2130772115, 2130772116
        };
        public static final int[] ProgressWheel = {
                2130772117, 2130772118, 2130772119, 2130772120, 2130772121,
                2130772122, 2130772123, 2130772124, 2130772125, 2130772126
        };
        public static final int[] PullToRefresh = {
                2130772127, 2130772128, 2130772129, 2130772130, 2130772131,
                2130772132, 2130772133, 2130772134, 2130772135, 2130772136, 2130772137, 2130772138, 2130772139,
                2130772140, 2130772141, 2130772142, 2130772143, 2130772144, 2130772145
        };
        public static final int[] PullToRefresh1 = {
                2130772146, 2130772147, 2130772148, 2130772149
        };
        public static final int[] PullToRefreshView = {
                2130772150, 2130772151, 2130772152, 2130772153, 2130772154
        };
        public static final int[] RainFallView = {
                2130772155, 2130772156, 2130772157, 2130772158, 2130772159,
                2130772160, 2130772161, 2130772162, 2130772163, 2130772164
        };
        public static final int[] ReadMoreTextView = {
                2130772165, 2130772166, 2130772167, 2130772168, 2130772169,
                2130772170, 2130772171
        };
        public static final int[] RecyclerView = {
                16842948, 16842993, 2130772039, 2130772172, 2130772173, 2130772174,
                2130772175, 2130772176, 2130772177, 2130772178, 2130772179
        };
        public static final int[] RoundProgressBar = {
                2130771979, 2130771987, 2130771988, 2130771989, 2130771998,
                2130771999, 2130772000, 2130772094, 2130772180, 2130772181, 2130772182, 2130772183, 2130772184
        };
        public static final int[] SegmentTabLayout = {
                2130772003, 2130772004, 2130772005, 2130772006, 2130772007,
                2130772008, 2130772009, 2130772010, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016,
                2130772020, 2130772021, 2130772022, 2130772023, 2130772024, 2130772025, 2130772026, 2130772027,
                2130772185, 2130772186, 2130772187
        };
        public static final int[] SlidingTabLayout = {
                2130772003, 2130772004, 2130772005, 2130772009, 2130772010,
                2130772011, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016, 2130772017, 2130772018,
                2130772019, 2130772020, 2130772021, 2130772022, 2130772023, 2130772024, 2130772025, 2130772026,
                2130772027, 2130772028, 2130772029, 2130772030
        };
        public static final int[] TitlePageIndicator = {
                16842901, 16842904, 16842964, 2130771991, 2130772188,
                2130772189, 2130772190, 2130772191, 2130772192, 2130772193, 2130772194, 2130772195, 2130772196,
                2130772197, 2130772198
        };
        public static final int[] TriangleViewStyle = {
                2130772199, 2130772200
        };
        public static final int[] UnderlinePageIndicator = {
                16842964, 2130771991, 2130772201, 2130772202, 2130772203
        };
        public static final int[] View = {
                2130772204, 2130772205, 2130772206, 2130772207, 2130772208, 2130772209,
                2130772210, 2130772211, 2130772212, 2130772213, 2130772214, 2130772215, 2130772216, 2130772217,
                2130772218, 2130772219, 2130772220, 2130772221, 2130772222, 2130772223, 2130772224, 2130772225,
                2130772226, 2130772227, 2130772228, 2130772229, 2130772230, 2130772231, 2130772232, 2130772233,
                2130772234, 2130772235, 2130772236, 2130772237, 2130772238, 2130772239, 2130772240, 2130772241,
                2130772242, 2130772243, 2130772244, 2130772245, 2130772246, 2130772247, 2130772248, 2130772249,
                2130772250, 2130772251, 2130772252, 2130772253, 2130772254, 2130772255, 2130772256, 2130772257,
                2130772258, 2130772259, 2130772260, 2130772261, 2130772262, 2130772263
        };
        public static final int[] ViewGroup = {
                2130772264, 2130772265, 2130772266, 2130772267, 2130772268, 2130772269,
                2130772270, 2130772271, 2130772272, 2130772273
        };
        public static final int[] ViewPagerIndicator = {
                2130772274, 2130772275, 2130772276, 2130772277, 2130772278,
                2130772279
        };
        public static final int[] ViewPagerIndicator1 = {
                2130771969, 2130771982, 2130771983, 2130771984, 2130771985,
                2130771997
        };

        public static final int[] WheelFullDatePickerStyle = {
                2130772280, 2130772281, 2130772282, 2130772283,
                2130772284, 2130772285
        };
        public static final int WheelFullDatePickerStyle_canSetUpFutureTime = 4;
        public static final int WheelFullDatePickerStyle_canSetUpPastTime = 3;
        public static final int WheelFullDatePickerStyle_setCurrentTimeVisible = 2;
        public static final int WheelFullDatePickerStyle_showDateLastString = 5;
        public static final int WheelFullDatePickerStyle_showTaiwanYear = 0;
        public static final int[] WheelSinglePickerStyle = {
                2130772286, 2130772287
        };
        public static final int WheelSinglePickerStyle_singleTextSize = 1;
        public static final int WheelSinglePickerStyle_visibleLine = 0;
        public static final int[] WheelTimerStyle = {
                2130772288
        };
        public static final int WheelTimerStyle_timeMode = 0;
        public static final int[] WheelTwoDimensionPickerStyle = {
                2130772289, 2130772290, 2130772291, 2130772292,
                2130772293
        };
        public static final int WheelTwoDimensionPickerStyle_alwaysShowTwoWheel = 0;
        public static final int WheelTwoDimensionPickerStyle_isCurrentSelectVisible = 4;
        public static final int WheelTwoDimensionPickerStyle_leftWheelVisibleLine = 1;
        public static final int WheelTwoDimensionPickerStyle_rightWheelVisibleLine = 2;
        public static final int WheelTwoDimensionPickerStyle_wheelTwoDimensionTextSize = 3;
        public static final int[] pandaCustomWidget = {
                2130771974, 2130771975, 2130771981, 2130771986, 2130771992,
                2130771993, 2130772002
        };
    }
}
