/*
 * Parses an update-notes XML stream into a map. Each key is a country element's id attribute, and
 * each value joins the text of that element's item children, each followed by a newline. The map
 * is created at START_DOCUMENT, and an entry is stored when a country closes.
 */
package cw.cex.data.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UpDateTool {
    /**
     * 解析出版本更新内容
     * @param in 读取流
     * @return HashMap<String,String>
     */
    public static HashMap<String, String> parse(InputStream in) {
        HashMap<String, String> hashMap = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(false);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(in, "utf-8");
            int eventType = parser.getEventType();
            String id = "";
            StringBuffer sb = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        hashMap = new HashMap<>();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("country".equals(parser.getName())) {
                            id = parser.getAttributeValue(null, "id");
                            sb = new StringBuffer();
                        } else if ("item".equals(parser.getName())) {
                            // nextText moves the parser to the item's END_TAG. Items must sit
                            // inside a country, where sb is created. For example, <country
                            // id="a"><item>X</item><item>Y</item></country> maps "a" to "X\nY\n".
                            String item = parser.nextText();
                            sb.append(item).append("\n");
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        if ("country".equals(parser.getName())) {
                            hashMap.put(id, sb.toString());
                        }
                        break;
                }
                eventType = parser.next();
            }
            return hashMap;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On an error, this returns the map built so far, or null if the failure came before
        // START_DOCUMENT.
        return hashMap;
    }
}
