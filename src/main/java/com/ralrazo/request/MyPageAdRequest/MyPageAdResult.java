/*
 * Data model for the my-page ad reply. Response keeps the items list exactly as parsed, plus
 * itemsList, which MyPageAdRequest.loadResponse fills with subclasses of Items chosen by each
 * element's type. Each subclass declares its own nested Items for its child entries, separate from
 * Response.Items.
 */
package com.ralrazo.request.MyPageAdRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;
import java.util.List;

public class MyPageAdResult extends RequestResult
{
    public Response response;

    public static class Response
    {
        public String appstate;

        /**
         * Raw and protected: it only carries the untyped elements for loadResponse to convert, and
         * callers read itemsList instead.
         */
        protected List items;

        /**
         * Starts empty and only receives elements whose type is 5000, 5300 or 5400. Cast each
         * entry to the subclass that matches its type value.
         */
        public ArrayList<Items> itemsList = new ArrayList<>(); //关键词：itemsList

        /**
         * 本类为公共父类，请根据type的值自行判断到底是哪种Items类型
         */
        public static class Items
        {
            /**
             * Read first during parsing to pick the subclass; its value decides which switch case
             * in loadResponse applies.
             */
            public int type;
        }

        public static class Items_Type_5000 extends Response.Items
        {

            /**
             * Inside this class, Items means the nested Items_Type_5000.Items, because the member
             * class shadows the outer Response.Items.
             */
            public List<Items> items; //关键词：items

            public Title title;

            public static class Title
            {

                public String name;
                public Stat stat;
                public More more;

                public static class Stat
                {

                    public String label;
                }

                public static class More
                {

                    public String name;
                    public String act;
                }

            }

            public static class Items
            {

                public String act;
                public Corner corner;
                public String title;
                public String id;
                public String logo;

                public static class Corner
                {

                    public int times;
                    public String icon;
                }

            }
        }

        public static class Items_Type_5300 extends Response.Items
        {

            public List<Items> items; //关键词：items

            public static class Items
            {

                public String act;
                public String logo;
                public String title;
            }

        }

        public static class Items_Type_5400 extends Response.Items
        {

            public String act;
            public List<Items> items; //关键词：items

            public String id;
            public Corner corner;

            public static class Items
            {

                public String act;
                public String icon;
                public String title;
            }

            public static class Corner
            {

                public int times;
                public String icon;
            }

        }
    }
}
