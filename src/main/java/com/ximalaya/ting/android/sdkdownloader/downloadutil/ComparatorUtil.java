/*
 * Builds Track comparators from download creation time, user order position and album order
 * number. comparatorByTypeMap chains several keys: it walks the given LinkedHashMap in insertion
 * order, and the first key that gives a non-zero result decides the order. Each of the three
 * single-key factories compares on one field only. In every comparator a true flag puts the
 * smaller value first, and false swaps the operands. Time differences are computed as long and
 * clamped into int range before being returned.
 */
package com.ximalaya.ting.android.sdkdownloader.downloadutil;

import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 比较器工具类
 */

public class ComparatorUtil {

    /**
     * 根据下载完成时间 --1
     */
    public static final int DownloadOverTime = 1;

    /**
     * 根据用户排序 --2
     */
    public static final int UserSort = 2;

    /**
     * 根据专辑排序 -- 3
     */
    public static final int AlbumSort = 3;

    /**
     * 根据类型地图获取比较器
     *
     * @param sortType 类型地图，key值必须为上面的常量之一
     * @return 比较器
     */
    public static Comparator<Track> comparatorByTypeMap(final LinkedHashMap<Integer, Boolean> sortType) {
        // A null or empty map is rejected when the comparator is built, not when it is first used.
        if (sortType == null || sortType.isEmpty()) {
            throw new IllegalArgumentException("sortType 不能为空");
        }
        return new Comparator<Track>() {
            @Override
            public int compare(Track o1, Track o2) {
                int result = 0;

                // The map is read on every compare, so entries added or changed after this call
                // alter the ordering. Keys other than 1, 2 and 3 match no branch and are skipped.
                for (Map.Entry<Integer, Boolean> entry : sortType.entrySet()) {
                    if (result != 0) {
                        return result;
                    }
                    //下载完成时间
                    if (entry.getKey() == DownloadOverTime) {
                        long seconds = entry.getValue() ? (o1.getDownloadCreated() - o2.getDownloadCreated()) :
                                (o2.getDownloadCreated() - o1.getDownloadCreated());
                        // A gap of 3,000,000,000 would overflow an int, so any difference at or
                        // beyond the int limits becomes 1 or -1. A smaller gap such as 5000 - 3000
                        // = 2000 is returned as is.
                        if (seconds >= Integer.MAX_VALUE) {
                            result = 1;
                        } else if (seconds <= Integer.MIN_VALUE) {
                            result = -1;
                        } else {
                            result = (int) seconds;
                        }
                    }

                    if (result != 0) {
                        return result;
                    }

                    //用户排序
                    if (entry.getKey() == UserSort) {
                        // For example, with true and positions 4 and 7 the result is -3, so the
                        // first track sorts ahead.
                        result = entry.getValue() ? o1.getOrderPositon() - o2.getOrderPositon() :
                                o2.getOrderPositon() - o1.getOrderPositon();
                    }

                    if (result != 0) {
                        return result;
                    }

                    //专辑排序
                    if (entry.getKey() == AlbumSort) {
                        result = entry.getValue() ? o1.getOrderNum() - o2.getOrderNum() :
                                o2.getOrderNum() - o1.getOrderNum();
                    }

                    if (result != 0) {
                        return result;
                    }
                }


                return result;
            }
        };
    }

    /**
     * 根据下载完成时间获取比较器
     *
     * @param ascending true 升序
     * @return 比较器
     */
    public static Comparator<Track> comparatorByDownloadOverTime(final boolean ascending) {
        return new Comparator<Track>() {
            @Override
            public int compare(Track o1, Track o2) {
                // Uses the same clamping as comparatorByTypeMap: once the long difference leaves
                // int range, only its sign is kept.
                long seconds = ascending ? (o1.getDownloadCreated() - o2.getDownloadCreated()) :
                        (o2.getDownloadCreated() - o1.getDownloadCreated());
                if (seconds >= Integer.MAX_VALUE) {
                    return 1;
                } else if (seconds <= Integer.MIN_VALUE) {
                    return -1;
                } else {
                    return (int) seconds;
                }
            }
        };
    }

    /**
     * 根据用户排序获取比较器
     *
     * @param ascending true 升序
     * @return 比较器
     */
    public static Comparator<Track> comparatorByUserSort(final boolean ascending) {
        return new Comparator<Track>() {
            @Override
            public int compare(Track o1, Track o2) {
                return ascending ? o1.getOrderPositon() - o2.getOrderPositon() :
                        o2.getOrderPositon() - o1.getOrderPositon();
            }
        };
    }

    /**
     * 根据专辑排序获取比较器
     *
     * @param ascending true 升序
     * @return 比较器
     */
    public static Comparator<Track> comparatorByAlbumSort(final boolean ascending) {
        return new Comparator<Track>() {
            @Override
            public int compare(Track o1, Track o2) {
                return ascending ? o1.getOrderNum() - o2.getOrderNum() :
                        o2.getOrderNum() - o1.getOrderNum();
            }
        };
    }
}
