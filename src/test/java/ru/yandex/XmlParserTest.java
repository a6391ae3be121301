package ru.yandex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class XmlParserTest {

    private static List<String> parse(String xml) {
        List<String> events = new ArrayList<>();
        XmlParser.parse(new XmlHandler() {
            public void startElement(String name, XmlAttributes attributes) {
                events.add("<" + name + (attributes.size() > 0 ? " id=" + attributes.getValue("id") : "") + ">");
            }

            public void endElement(String name) {
                events.add("</" + name + ">");
            }

            public void characters(char[] buffer, int length) {
                String text = new String(buffer, 0, length).trim();
                if (!text.isEmpty()) events.add(text);
            }
        }, new StringReader(xml));
        return events;
    }

    @Test
    public void reportsElementsAttributesTextAndEntities() {
        assertEquals("[<layers>, <layer id=7>, a &lt; b, </layer>, <empty>, </empty>, </layers>]",
                parse("<?xml version=\"1.0\"?><!-- c --><layers><layer id=\"7\">a &amp;lt; b</layer><empty/></layers>").toString());
    }

    @Test
    public void unknownEntitiesStayAsWrittenAndCdataIsText() {
        assertEquals("[<r>, x &foo; y, <![z]>, </r>]",
                parse("<r>x &foo; y<![CDATA[<![z]>]]></r>").toString());
    }
}
