/*
 * Turns the JSON reply of an ad request into a RequestResult. Top-level fields are read by Gson,
 * and each raw entry in items is parsed again into a typed subclass of AdItem chosen by its
 * adNetType, then stored in itemsList. Code 0 means success. Code 1 is a failure, whether sent by
 * the server or set here when parsing throws. The nested classes mirror the JSON layout field by
 * field.
 */
package com.dalneno.adSdk.request;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class RequestResult {

    public int code;
    public String msg;
    public int rt;
    public String rid;
    public int dt;
    public int lt;
    /**
     * Untyped list used only for its size; the typed entries live in itemsList.
     */
    public List items;
    /**
     * Starts empty. Gson builds the object through the no-arg constructor, so this stays set
     * unless the JSON has an itemsList key.
     */
    public ArrayList<AdItem> itemsList = new ArrayList<>();



    public static RequestResult loadData(String response) {
        Gson gson = new Gson();
        RequestResult result = null;
        try {

            // An empty reply makes Gson return null; reading result.code then throws, and the
            // catch turns it into a code 1 result, so the method never returns null.
            result = gson.fromJson(response, RequestResult.class);
            // Code 1 or no items returns at once with itemsList empty. Any other code, not just 0,
            // goes on to parse items.
            if (result.code == 1 || result.items == null) {
                return result;
            }
            // Reparses the reply as a tree to get each item as raw JSON. The plain parse into
            // items loses the subclass fields.
            JsonArray rawItems = gson.fromJson(response, JsonObject.class).getAsJsonArray("items");
            // Counts with items but reads rawItems. Both come from the same array, so their sizes
            // match.
            for (int i = 0; i < result.items.size(); i++) {
                String itemJson = gson.toJson(rawItems.get(i));
                // First parsed as the base type only to read adNetType. The same text is parsed
                // again below as the chosen subclass.
                AdItem base = gson.fromJson(itemJson, AdItem.class);
                // adNetType 1, 3 and 4 become DalnenoAdItem, and 2 becomes SdkAdItem. Any other
                // value, including a missing one (0), is dropped without notice, so itemsList can
                // be shorter than items.
                switch (base.adNetType) {
                    case 1:
                    case 3:
                    case 4:
                        DalnenoAdItem dalnenoAdItem = gson.fromJson(itemJson, DalnenoAdItem.class);
                        result.itemsList.add(dalnenoAdItem);
                        break;

                    case 2:
                        SdkAdItem sdkAdItem = gson.fromJson(itemJson, SdkAdItem.class);
                        result.itemsList.add(sdkAdItem);
                        break;
                    default:
                        break;
                }

            }

        } catch (Exception e) {
            // Any exception drops the partial result, including items already added, and replaces
            // it with code 1 and a fixed message.
            result = new RequestResult();
            result.code = 1;
            result.msg = "load ad data fail";
        }
        return result;

    }


    /**
     * Only code 0 is success. Any other code fails, even one that went through item parsing.
     */
    public boolean hasSuccess() {
        return code == 0;
    }

    public static class AdItem {
        public int adNetType;
    }

    public static class DalnenoAdItem extends AdItem {
        public ArrayList<DalnenoAdSubItem> ads;

        public static class DalnenoAdSubItem {
            /**
             * Not set from the server reply unless the JSON has this key, so it stays false after
             * loadData.
             */
            public boolean isCopyFormSdkItem = false;
            public long adId;
            public ArrayList<String> istrackUrls;
            public int actionName;
            public int actionType;
            public ArrayList<String> ctrackUrls;
            public Object extFields;

            public ArrayList<String> imptrackUrls;
            public String packageName;
            public String clickUrl;
            public String title;
            public String packageTitle;
            public String desc;
            public String adSourceMark;
            public int rating;
            public String ctaText;
            public String adPlatformIcon;
            public int creativeType;
            public int adPlatformId;

            public String deepLink;
            public ArrayList<String> dstrackUrls;
            public ArrayList<String> dsuccesstrackUrls;
            public ArrayList<String> dfailtrackUrls;
            public int lt;
            public int drawType;
            public int contentType;
            public int integrationType; // 接入样式


            public Video video;
            public Icon icon;

            public ArrayList<Screenshot> screenshots;

            public static class Icon {
                public String src;
                public int width;
                public int height;
            }

            public static class Screenshot {
                public String src;
                public int width;
                public int height;
            }


            public static class Video {
                public String vurl;
                public int width;  //video width
                public int height; //video height.
                public int duration;
                public int keep;
                public ArrayList<String> videoStart;
                public ArrayList<String> videoComplete;
                public ArrayList<String> videoInterrupt;
                public ArrayList<String> videoAdShow;
                public ArrayList<VideoTracking> videoTracking;


                public ArrayList<String> endcardClose;
                public String endcardHtml;
                /**
                 * Stays 0 unless the JSON gives a value, because Gson keeps field initializers
                 * when it uses the no-arg constructor.
                 */
                public int prefetch = 0;

            }

            public static class VideoTracking {
                public ArrayList<String> urls;
                public int playSec;
            }

        }

    }

    /**
     * Selected when adNetType is 2. It has its own tracking URL lists and creative fields, and a
     * Banner size separate from the request's Imp.Banner.
     */
    public static class SdkAdItem extends AdItem {


        public int drawType;
        public int videoPlayType;
        public int lt;
        public int adPlatformId;
        public String appId;
        public String appKey;
        public int sdkCreativeType;
        public int creativeType;
        public String adPid;


        public ArrayList<String> imptrackUrls; // 展示上报链接
        public ArrayList<String> ctrackUrls; // 点击上报链接
        public ArrayList<String> filtrackUrls;
        public ArrayList<String> reqtrackUrls; // 请求上报链接
        public ArrayList<String> dsuccesstrackUrls; // 下载成功上报链接
        public ArrayList<String> dfailtrackUrls; // 下载失败上报链接


        public ArrayList<String> videoStartTrackUrls; // 视频开始播放上报链接
        public ArrayList<String> videoEndTrackUrls; // 视频播放结束上报链接
        public ArrayList<String> videoClosedTrackUrls; // 视频关闭上报链接

        public Banner banner;

        public static class Banner {
            public int width;
            public int height;
        }


    }
}
