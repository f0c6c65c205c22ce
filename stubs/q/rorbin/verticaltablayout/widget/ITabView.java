// Stand-in for VerticalTabLayout's ITabView (obfuscated builder names as the app calls them): what one tab shows.
package q.rorbin.verticaltablayout.widget;

public interface ITabView {

    /** A badge on a tab; the app gives none. */
    class TabBadge {
    }

    /** An icon on a tab; the app gives none. */
    class TabIcon {
    }

    /** The title of a tab: text, colours when selected and not, and size in sp. */
    class TabTitle {
        final String content;
        final int colorSelected;
        final int colorNormal;
        final int textSize;

        TabTitle(Builder builder) {
            content = builder.content;
            colorSelected = builder.colorSelected;
            colorNormal = builder.colorNormal;
            textSize = builder.textSize;
        }

        public static class Builder {
            private String content = "";
            private int colorSelected = 0xffff4081;
            private int colorNormal = 0xff757575;
            private int textSize = 16;

            /** The text. */
            public Builder a(String text) {
                content = text;
                return this;
            }

            /** The colours when selected and when not. */
            public Builder a(int selected, int normal) {
                colorSelected = selected;
                colorNormal = normal;
                return this;
            }

            /** The text size in sp. */
            public Builder a(int sizeSp) {
                textSize = sizeSp;
                return this;
            }

            /** The title. */
            public TabTitle a() {
                return new TabTitle(this);
            }
        }
    }
}
