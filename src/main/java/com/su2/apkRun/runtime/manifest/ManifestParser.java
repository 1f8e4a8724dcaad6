/*
 * Reads the binary AndroidManifest.xml of an apk archive and answers intent-style lookups against
 * what it found. The constructor parses once: parseManifest walks the document and parseComponent
 * handles each activity, service and receiver element. parseIntentFilter turns each filter into
 * either a ComponentRecord (activities and services) or an action entry for a receiver.
 * resolveClass, resolveInfo and matchAll then scan the records in document order through matches,
 * so the first declared match wins for single results. All state is filled during construction,
 * and the public methods only read it.
 */
package com.su2.apkRun.runtime.manifest;

import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.net.Uri;

import com.su2.apkRun.utils.ComponentInfo;
import com.su2.apkRun.utils.ComponentType;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParserException;

/**
 * AndroidManifest解析
 * 主要功能是从AndroidManifest.xml查找Class-Name, type, intent-filter.
 * 从XML文件解析得到一个结构数组
 * 通过 resolveInfo 获取 ComponentInfo对象，该对象只包含 MAINFEST类映射后的类名和类型
 * 通过 resolveClass 获取 Class-Name对象，该对象只包含 MAINFEST 类映射后的类名
 */
public final class ManifestParser {

    // 解析XML文件得到的结构数组
    private List activities = new Vector();
    // AndroidManifest.xml 中声明的 activity、service、receiver 类名
    private List exportedComponents = new Vector();

    /**
     * Supplies the package name that parseComponent prefixes to short class names; it must be set
     * before parsing, which the constructor does first.
     */
    private PackageInfo packageInfo;

    /**
     * Maps a receiver's full class name to a Vector of the actions its intent filters declare;
     * only parseIntentFilter fills it.
     */
    private Map receiverActions = new HashMap();

    public ManifestParser(String packageArchive, PackageInfo info) {
        this.packageInfo = info;

        // Any parse error is printed and swallowed, so the object keeps whatever was collected
        // before the failure, possibly nothing.
        try {
            parseManifest(packageArchive);
        } catch (Exception e) {
            e.printStackTrace();
            (new Object[1])[0] = e.toString();
        }
    }

    private void parseComponent(XmlResourceParser xml, String type) throws IOException, XmlPullParserException {
        String label = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "name");

        final String pkgPrefix = this.packageInfo.packageName;
        // Normalizes the class name. For example, with package com.example, .Main becomes
        // com.example.Main, Main also becomes com.example.Main, and a.b.Main is kept as is.
        if (label.startsWith(".")) {
            label = pkgPrefix + label;
        } else {// 不含包名的类名补上包名前缀
            final int firstPoint = label.indexOf('.');
            if (firstPoint < 0) {
                label = pkgPrefix + "." + label;
            }
        }

        if (type.equals(ComponentType.ACTIVITY.tag)
                || type.equals(ComponentType.SERVICE.tag)
                || type.equals(ComponentType.RECEIVER.tag))
        {
            exportedComponents.add(label);
        }

        // At the start tag the depth is d. The matching end tag also reports d while nested tags
        // report more, so this loop consumes exactly this element.
        int innerDepth = xml.getDepth();
        while (true) {
            int eventType = xml.next();
            if (eventType == XmlResourceParser.END_DOCUMENT) {
                break;
            }
            if (eventType == XmlResourceParser.END_TAG
                    && xml.getDepth() <= innerDepth) {
                break;
            }

            if (eventType != XmlResourceParser.END_TAG
                    && eventType != XmlResourceParser.TEXT) {
                String name = xml.getName();
                // Other child elements are skipped; parseIntentFilter consumes its filter through
                // the closing tag, so this loop resumes after it.
                if (name.equals("intent-filter")) {
                    parseIntentFilter(xml, type, label);
                }
            }
        }
    }

    private void parseIntentFilter(XmlResourceParser xml, String foralab, String fatherlabel) throws IOException,
            XmlPullParserException {
        int innerDepth = xml.getDepth();

        String componentAction = null;
        List categories = new Vector();
        ComponentLists intent = new ComponentLists();
        while (true) {
            int eventType = xml.next();
            if (eventType == XmlResourceParser.END_DOCUMENT) {
                break;
            }
            if (eventType == XmlResourceParser.END_TAG
                    && xml.getDepth() <= innerDepth) {
                break;
            }

            if (eventType != XmlResourceParser.END_TAG
                    && eventType != XmlResourceParser.TEXT) {
                String name = xml.getName();
                if (name.equals("action")) {
                    // Each action overwrites the previous one, so a filter with several actions
                    // keeps only the last.
                    componentAction = xml
                            .getAttributeValue(
                                    "http://schemas.android.com/apk/res/android",
                                    "name");
                } else if (name.equals("category")) {
                    String category = xml
                            .getAttributeValue(
                                    "http://schemas.android.com/apk/res/android",
                                    "name");
                    categories.add(category);
                } else if (name.equals("data")) {
                    // The scheme goes into lists.activities and the host into lists.services,
                    // which matches reads back the same way; a missing attribute is stored as
                    // null.
                    intent.activities.add(xml
                            .getAttributeValue(
                                    "http://schemas.android.com/apk/res/android",
                                    "scheme"));
                    intent.services.add(xml.getAttributeValue(
                            "http://schemas.android.com/apk/res/android",
                            "host"));
                }
            }
        }

        // A filter without an action is dropped. Activity and service filters share the activities
        // list, in document order; a receiver filter only adds its action under the receiver's
        // class name.
        if (componentAction != null) {
            if (foralab.equals(ComponentType.ACTIVITY.tag)) {
                ComponentRecord record = new ComponentRecord();
                record.name = componentAction;
                record.entries = categories;
                record.lists = intent;
                record.label = fatherlabel;
                record.type = ComponentType.ACTIVITY;
                activities.add(record);
            } else if (foralab.equals(ComponentType.SERVICE.tag)) {
                ComponentRecord record = new ComponentRecord();
                record.name = componentAction;
                record.entries = categories;
                record.lists = intent;
                record.label = fatherlabel;
                record.type = ComponentType.SERVICE;
                activities.add(record);
            } else if (foralab.equals(ComponentType.RECEIVER.tag)) {
                Vector list = (Vector) receiverActions.get(fatherlabel);
                if (list == null) {
                    list = new Vector();
                    receiverActions.put(fatherlabel, list);
                }
                list.add(componentAction);
            }
        }
    }

    private boolean matches(ComponentRecord comp, String action, String category, Uri data) {
        if (comp.name.equals(action) && (category == null || comp.entries.contains(category))) {
            // Null data, or a record without lists, skips the scheme and host checks.
            if (null == data || null == comp.lists)
                return true;

            final ComponentLists lists = comp.lists;

            final String scheme = data.getScheme();
            final boolean sc = (scheme == null ? true : lists.activities.contains(scheme));

            final String host = data.getHost();
            final boolean st = (host == null ? true : lists.services.contains(host));

            return sc && st;
        } else {
            return false;
        }
    }

    private ComponentRecord findMatch(String action, String category, Uri data) {
        // Returns the first matching record in declaration order, or null.
        final Iterator it = activities.iterator();
        while (it.hasNext()) {
            ComponentRecord comp = (ComponentRecord) it.next();
            if (matches(comp, action, category, data)) {
                return comp;
            }
        }

        return null;
    }

    @SuppressWarnings("deprecation")
    private void parseManifest(String packageArchive) throws IOException, XmlPullParserException {
        AssetManager assets = new AssetManager();
        // A cookie of 0 means the archive could not be added, so nothing is parsed and every
        // lookup finds nothing.
        int cookie = assets.addAssetPath(packageArchive);
        if (cookie == 0) {
            assets.close();
            return;
        }
        XmlResourceParser parser = assets.openXmlResourceParser(cookie,
                "AndroidManifest.xml");

        // The starting depth is 0 and the root end tag reports 1, so in practice only END_DOCUMENT
        // ends this loop.
        int innerDepth = parser.getDepth();
        while (true) {
            int eventType = parser.next();
            if (eventType == XmlResourceParser.END_DOCUMENT) {
                break;
            }
            if (eventType == XmlResourceParser.END_TAG
                    && parser.getDepth() <= innerDepth) {
                break;
            }

            if (eventType != XmlResourceParser.END_TAG
                    && eventType != XmlResourceParser.TEXT) {
                String name = parser.getName();
                // Only activity, service and receiver elements are dispatched; the other
                // ComponentType tags are not looked for here.
                if (ComponentType.ACTIVITY.tag.equals(name)) {
                    parseComponent(parser, name);
                } else if (ComponentType.SERVICE.tag.equals(name)) {
                    parseComponent(parser, name);
                } else if (ComponentType.RECEIVER.tag.equals(name)) {
                    parseComponent(parser, name);
                }
            }
        }
        parser.close();
        assets.close();
    }

    public final String resolveClass(String action, String category, Uri data) {
        final ComponentRecord comp = findMatch(action, category, data);
        return (comp != null) ? comp.label : null;
    }

    public final Collection getReceiverNames() {
        // A view of the map's keys, holding the full class names of receivers that declared at
        // least one filter action.
        return receiverActions.keySet();
    }

    /**
     * Appends the class name of every matching record to ret and returns ret itself; a component
     * with several matching filters is appended once per filter.
     */
    public final List matchAll(String action, String category, Uri data, List ret) {
        final Iterator it = activities.iterator();
        while (it.hasNext()) {
            ComponentRecord comp = (ComponentRecord) it.next();
            if (matches(comp, action, category, data)) {
                ret.add(comp.label);
            }
        }
        return ret;
    }

    public final boolean isExported(String className) {
        // Checks the normalized names recorded by parseComponent; no exported attribute is read,
        // so every declared activity, service and receiver counts.
        return exportedComponents.contains(className);
        
    }

    public final ComponentInfo resolveInfo(String action, String category, Uri data) {
        // Returns null when no record matches action and category; otherwise returns the class
        // name and type of the first such record.
        ComponentInfo ret = null;

        final ComponentRecord comp = findMatch(action, category, null);
        if (comp != null) {
            ret = new ComponentInfo();
            ret.className = comp.label;
            ret.type = comp.type;
        }

        return ret;
    }

    public final Collection getReceivers(String pakageName) {
        // Keys are receiver class names, so the argument must be a full receiver class name; the
        // result is that receiver's action Vector, or null if the name is unknown.
        return (Collection) receiverActions.get(pakageName);
    }
}
