/*
 * Checks the smaller tool classes under Robolectric: typed preference values stored and cleared
 * per file name, permission checks that fail on any missing permission, XML node and attribute
 * reads, and timestamped log lines appended to one daily file per name under the app root.
 */
package com.syvatec.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;

import com.syvatec.liaoningbdc.FinalConstDef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void preferencesStoreReadAndClear() {
        // Every value type goes through the same putValue and is read back with a default of that
        // type; 5000000000 exceeds int range, so it must come back as a long.
        SPUtils.putValue(context, "test", "int", 3);
        SPUtils.putValue(context, "test", "bool", true);
        SPUtils.putValue(context, "test", "text", "abc");
        SPUtils.putValue(context, "test", "long", 5000000000L);
        assertEquals(3, SPUtils.getValue(context, "test", "int", 0));
        assertTrue(SPUtils.getValue(context, "test", "bool", false));
        assertEquals("abc", SPUtils.getValue(context, "test", "text", ""));
        assertEquals(5000000000L, SPUtils.getValue(context, "test", "long", 0L));
        // An absent key returns the default that was passed in.
        assertEquals("def", SPUtils.getValue(context, "test", "absent", "def"));

        // Clearing the file drops every key in it, so later reads fall back to their defaults.
        SPUtils.clearFileValue(context, "test");
        assertEquals(0, SPUtils.getValue(context, "test", "int", 0));
        assertEquals("", SPUtils.getValue(context, "test", "text", ""));
    }

    @Test
    public void lacksPermissionsUntilAllGranted() {
        PermissionsChecker checker = new PermissionsChecker(context);
        assertTrue(checker.lacksPermissions(Manifest.permission.CAMERA));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertFalse(checker.lacksPermissions(Manifest.permission.CAMERA));
        // True as soon as any named permission is missing: camera is granted here, contacts is
        // not.
        assertTrue(checker.lacksPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS));
    }

    @Test
    public void xmlNodesAndAttributes() throws Exception {
        File file = File.createTempFile("conf", ".xml");
        // The comment node between the two items checks that non-element children are not counted.
        Files.write(file.toPath(), "<root><item name=\"a\">t</item><!--c--><item name=\"b\"/></root>"
                .getBytes(StandardCharsets.UTF_8));
        Document document = XMLUtil.getXmlDocumentFromFile(file.getPath());
        NodeList items = XMLUtil.getNodeListByXPath(document, "/root/item");
        assertEquals(2, items.getLength());

        // Only element children are kept: two items under the root, an empty list for an item
        // holding only text, and null for an item with no child nodes at all.
        List<Node> children = XMLUtil.getChildNodeList(document.getDocumentElement());
        assertEquals(2, children.size());
        assertTrue(XMLUtil.getChildNodeList(items.item(0)).isEmpty());
        assertNull(XMLUtil.getChildNodeList(items.item(1)));

        assertEquals("a", XMLUtil.getElementAttrbuteValue((Element) items.item(0), "name"));
        // A missing attribute gives "", an element passed as a plain Node is read as well, and a
        // text node gives "".
        assertEquals("", XMLUtil.getElementAttrbuteValue((Element) items.item(0), "absent"));
        assertEquals("b", XMLUtil.getElementAttrbuteValue(items.item(1), "name"));
        assertEquals("", XMLUtil.getElementAttrbuteValue(items.item(0).getFirstChild(), "name"));
    }

    @Test
    public void logLinesKeptAcrossWritersOfTheDay() throws Exception {
        // Writers for one name share a single file per day: the first line comes from a fresh
        // getInstance call, the second from a kept reference after another name was requested, and
        // both lines land in order.
        LogWriter.getInstance("测试").print("one");
        LogWriter first = LogWriter.getInstance("测试");
        LogWriter.getInstance("其他");
        // Passing a class puts its simple name before the message.
        first.print(String.class, "two");
        File file = new File(FinalConstDef.APP_ROOT_PATH + "/log/测试"
                + CommonFun.parseDateToString(new Date(), "yyyyMMdd") + ".txt");
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        assertEquals(2, lines.size());
        // Each line starts with a bracketed stamp of two-digit date and time parts, then a colon,
        // a space and the text.
        assertTrue(lines.get(0).matches("\\[\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\]: one"));
        assertTrue(lines.get(1).matches("\\[\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\]: String two"));
    }
}
