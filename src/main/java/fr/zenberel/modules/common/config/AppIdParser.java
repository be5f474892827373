/*
 * Decides which app id is current and keeps it in Hawk storage, along with any id forced by hand
 * and the time it was forced. forceAppId records an id and its timestamp. setBootAppId copies the
 * forced id, or the configured default, into CURRENT_VERSION_ID. setUserAppId does the same only
 * when the forcing happened today, and otherwise reads the id from a versions XML feed. getAppId
 * reads back whichever value was stored last.
 */
package fr.zenberel.modules.common.config;

import com.orhanobut.hawk.Hawk;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

import org.joda.time.DateTime;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AppIdParser {


    private static final String CURRENT_VERSION_ID = "CURRENT_VERSION_ID";

    private static final String FORCED_VERSION_TIMESTAMP = "FORCED_VERSION_TIMESTAMP";

    private static final String FORCED_VERSION_ID = "FORCED_VERSION_ID";

    public static void setBootAppId() {
        // The default argument calls ClientConfig.getInstance() eagerly, so ClientConfig must be
        // set even when a forced id exists.
        Hawk.put(CURRENT_VERSION_ID, Hawk.get(FORCED_VERSION_ID, ClientConfig.getInstance().appId));
    }

    public static void forceAppId(int forcedAppId) {
        Hawk.put(CURRENT_VERSION_ID, forcedAppId);
        Hawk.put(FORCED_VERSION_TIMESTAMP, System.currentTimeMillis());
        Hawk.put(FORCED_VERSION_ID, forcedAppId);
    }

    public static void setUserAppId(InputStreamReader currentVersionFrom) throws Exception {
        // With nothing forced the timestamp defaults to 0, whose day is never today, so the XML
        // branch is taken.
        Long forcedVersionTimestamp = Hawk.get(FORCED_VERSION_TIMESTAMP, (long) 0);
        // Both sides are cut to midnight in the default time zone, so a forcing at any hour counts
        // for the whole calendar day.
        DateTime start = new DateTime(forcedVersionTimestamp.longValue()).withMillisOfDay(0);
        DateTime now = new DateTime().withMillisOfDay(0);

        // A version forced today stays active until the end of the day
        if(start.isEqual(now)) {
            Hawk.put(CURRENT_VERSION_ID, Hawk.get(FORCED_VERSION_ID, ClientConfig.getInstance().appId));
            return;
        } else {
            // If the XML has no multipleVersions element or holds a bad attribute, the exception
            // propagates and the stored id stays unchanged.
            Hawk.put(CURRENT_VERSION_ID, getDefaultAppId(currentVersionFrom));
        }
    }

    public static int getAppId() {
        // Returns 0 if none of the setters has run yet.
        return Hawk.get(CURRENT_VERSION_ID, 0);
    }

    private static int getDefaultAppId(InputStreamReader currentVersionFrom) throws Exception {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(currentVersionFrom);
        int eventType = parser.getEventType();
        // 1 and 2 are XmlPullParser.END_DOCUMENT and START_TAG; the scan stops at the first
        // multipleVersions start tag.
        while (eventType != 1) {
            if (eventType == 2 && "multipleVersions".equals(parser.getName())) {
                return parseEntities(parser);
            }
            eventType = parser.next();
        }
        throw new Exception("APP_ID not founded");


    }

    private static int parseEntities(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        int appId = ClientConfig.getInstance().appId;
        ArrayList<Config.Version> versions = new ArrayList();
        int eventType = parser.getEventType();
        // Continues from there to the end of the document, so every entry start tag after
        // multipleVersions is collected, whether nested or not.
        while (eventType != 1) {
            switch (eventType) {
                case 2:
                    String name = parser.getName();
                    if ("entry".equals(name)) {
                        versions.add(getVersion(parser));
                    }
                    break;
            }
            eventType = parser.next();
        }
        Collections.sort(versions);
        long currentDate = System.currentTimeMillis();
        // Takes the first version, in Config.Version's sort order, whose startDate is before now;
        // e.g. entries at 1000 and 5000 with now at 3000 give the 1000 entry's id. If none
        // qualifies, the configured appId is kept.
        for (Config.Version version : versions) {
            if (version.startDate < currentDate) {
                appId = version.id;
                break;
            }
        }
        return appId;
    }

    private static Config.Version getVersion(XmlPullParser parser) {
        // Missing attributes leave id 0, startDate 0 and an empty name; a non-numeric id or
        // startDate throws NumberFormatException.
        String name = "";
        long startDate = 0;
        int id = 0;
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String attributeName = parser.getAttributeName(i);
            switch (attributeName) {
                case "id":
                    id = Integer.parseInt(parser.getAttributeValue(i));
                    break;
                case "name":
                    name = parser.getAttributeValue(i);
                    break;
                case "startDate":
                    startDate = Long.parseLong(parser.getAttributeValue(i));
                    break;
            }
        }
        return new Config.Version(id, startDate, name);
    }
}
