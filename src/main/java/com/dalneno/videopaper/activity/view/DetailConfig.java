/*
 * The Builder writes straight into one DetailConfig and build returns that same object, so setters
 * called after build still change it, and two build calls give one shared instance. Arrays and the
 * advert list are kept by reference, not copied. Fields never set keep the Java defaults (0,
 * false, null), except dataType.
 */
package com.dalneno.videopaper.activity.view;

import com.dalneno.corelib.common.VideoConstants;
import com.dalneno.videopaper.activity.msg.DetailMessageDispatcher;
import com.solvelia.ad.AdvertSDKManager;

import java.util.List;

/** What the video detail screen shows, read from its intent. */
public class DetailConfig {

    /**
     * When set, AbsVideoDetailActivityContainer.onActivityBack closes the screen through it
     * instead of finishing the activity itself.
     */
    public DetailMessageDispatcher dispatcher;
    public long[] videoIds;
    public int startIndex;
    public String startResId;
    public int fromType;
    /**
     * Applied at construction, so a builder that never calls setDataType still yields this value.
     */
    public int dataType = VideoConstants.DATA_TYPE_DEFAULT;
    public int fromPageIndex;
    public String keywords;
    public boolean fromExternal;
    public boolean showComment;
    public List<AdvertSDKManager.AdvertInfo> adverts;
    public int[] videoIdsType;

    public static class Builder {

        /**
         * Created together with the builder, so each Builder produces exactly one config.
         */
        private final DetailConfig config = new DetailConfig();

        public Builder setDispatcher(DetailMessageDispatcher dispatcher) {
            config.dispatcher = dispatcher;
            return this;
        }

        public Builder setVideoIds(long[] videoIds) {
            config.videoIds = videoIds;
            return this;
        }

        public Builder setStartIndex(int startIndex) {
            config.startIndex = startIndex;
            return this;
        }

        public Builder setStartResId(String startResId) {
            config.startResId = startResId;
            return this;
        }

        public Builder setFromType(int fromType) {
            config.fromType = fromType;
            return this;
        }

        public Builder setDataType(int dataType) {
            config.dataType = dataType;
            return this;
        }

        public Builder setFromPageIndex(int fromPageIndex) {
            config.fromPageIndex = fromPageIndex;
            return this;
        }

        public Builder setKeywords(String keywords) {
            config.keywords = keywords;
            return this;
        }

        public Builder setFromExternal(boolean fromExternal) {
            config.fromExternal = fromExternal;
            return this;
        }

        public Builder setShowComment(boolean showComment) {
            config.showComment = showComment;
            return this;
        }

        public Builder setAdverts(List<AdvertSDKManager.AdvertInfo> adverts) {
            config.adverts = adverts;
            return this;
        }

        public Builder setVideoIdsType(int[] videoIdsType) {
            config.videoIdsType = videoIdsType;
            return this;
        }

        /**
         * No checks: missing ids or a start index outside videoIds pass through unchanged.
         */
        public DetailConfig build() {
            return config;
        }
    }
}
