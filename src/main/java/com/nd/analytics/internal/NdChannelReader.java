/*
 * Works out the app's channel string. The first chl element of an XML asset wins when it is
 * non-blank; otherwise the value cached in a private file is used. loadChannel reads both sources,
 * picks one, and rewrites the cache whenever the asset gives a non-blank value that differs from
 * it, so a later build without the asset still reports the last channel seen. Every read and write
 * swallows its errors, so a missing asset or file yields null or an empty string.
 */
package com.nd.analytics.internal;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NdChannelReader
{
    private static final String NDCXML = "NdChannelId.xml";

    private static final String CHANNEL = "channel.ini";

    public static String getChannel(Context context) {
        return resolveChannel(context);
    }

    private static String resolveChannel(Context context) {
        return loadChannel(context);
    }

    /**
     * Example: if the asset gives "A" and the cache holds "B", then "A" is returned and written.
     * If the asset gives "" and the cache holds "B", then "B" is returned and nothing is written.
     * With neither source present, the result is null.
     */
    private static String loadChannel(Context context)
    {
        String dynamicChannel = readChannelFromAssets(context);
        String cachedChannel = readChannelFile(context);

        String result = isBlank(dynamicChannel) ? cachedChannel : dynamicChannel;

        // Both values are already trimmed by their readers, so an unchanged channel never triggers
        // a rewrite.
        if (!isBlank(dynamicChannel) && !dynamicChannel.equals(cachedChannel)) {
            writeChannelFile(context, dynamicChannel.trim());
        }

        return result;
    }

    /**
     * Whitespace-only strings count as blank, so they never replace the cached channel.
     */
    private static boolean isBlank(String str) {
        return str == null || "".equals(str.trim());
    }

    private static void writeChannelFile(Context ctx, String newChannel)
    {
        FileOutputStream cfos = null;
        try {
            // MODE_PRIVATE replaces any earlier content, so the file holds only the newest
            // channel. A failed write is silently ignored.
            cfos = ctx.openFileOutput(CHANNEL, Context.MODE_PRIVATE);
            cfos.write(newChannel.getBytes());
            cfos.flush();
        } catch (Exception e) {
        } finally {
            if (cfos != null) {
                try {
                    cfos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String readChannelFile(Context ctx)
    {
        String oldChannel = null;
        InputStream cis = null;
        try {
            // Returns null when the file does not exist yet, because the exception is swallowed
            // before oldChannel is set.
            cis = ctx.openFileInput(CHANNEL);
            oldChannel = readStreamText(cis);
        } catch (Exception e) {

        } finally {
            if (cis != null) {
                try {
                    cis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return oldChannel;
    }

    private static String readChannelFromAssets(Context context)
    {
        String chnlid = null;
        InputStream is = null;
        try {
            AssetManager asm = context.getAssets();
            is = asm.open(NDCXML);
            // Null when the asset cannot be opened, and an empty string when it parses but has no
            // chl element.
            chnlid = parseChannelXml(is);
        } catch (Exception e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return chnlid;
    }

    private static String readStreamText(InputStream is) {
        String chnlid = "";
        try {
            byte[] buffer = new byte[256];
            // A single read of at most 256 bytes, so only that much of the file is ever used as
            // the channel.
            int i = is.read(buffer);
            chnlid = new String(buffer, 0, i);
            chnlid = chnlid.trim();
        } catch (Exception e) {
        }
        return chnlid;
    }

    private static String parseChannelXml(final InputStream xml)
    {
        String chnlid = "";

        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {

            xmlPullParser.setInput(new BufferedReader(new InputStreamReader(xml)));

            for (int eventType = xmlPullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlPullParser.next())
            {
                switch(eventType)
                {
                    case XmlPullParser.START_TAG:
                        // The tag match ignores case, and the first match ends the scan; its text
                        // is trimmed before it is returned.
                        if ("chl".equalsIgnoreCase(xmlPullParser.getName()))
                        {
                            chnlid = xmlPullParser.nextText();
                            chnlid = chnlid.trim();
                            return chnlid;
                        }
                        break;
                }
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return chnlid;
    }
}
