/*
 * Tests the tag parser used on templates. A Parser takes the text, the tag names and a parallel
 * flag array saying which tags have a body. parse splits the text into top-level elements, with
 * text between tags kept as elements of type text. A tag's body is split only when parseBody is
 * called on it.
 */
package org.zalvanor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ParserTest {

    /**
     * Parallel arrays: cms:itemattribute is the one tag without a body.
     */
    private static final String[] TAGS = { "cms:menuitems", "cms:selecteditem", "cms:itemattribute", "a" };
    private static final boolean[] BODIES = { true, true, false, true };

    private static Parser.Element[] parse(String text) {
        Parser parser = new Parser(text, TAGS, BODIES);
        parser.parse();
        return parser.getElements();
    }

    @Test
    public void tagBodiesHoldOtherTags() {
        Parser.Element[] elements = parse("x<cms:menuitems>a<cms:selecteditem>b<cms:itemattribute name=\"n\"/>c</cms:selecteditem></cms:menuitems>y");
        assertEquals(3, elements.length);
        assertEquals("x", elements[0].getBodyAsString());
        assertEquals("cms:menuitems", elements[1].getType());
        assertEquals("y", elements[2].getBodyAsString());

        // Children are split only now; the selecteditem body still holds its inner tag as raw
        // text.
        elements[1].parseBody(TAGS, BODIES);
        Parser.Element[] children = elements[1].getChildren();
        assertEquals(2, children.length);
        assertEquals("cms:selecteditem", children[1].getType());
        assertEquals("b<cms:itemattribute name=\"n\"/>c", children[1].getBodyAsString());
    }

    @Test
    public void selfClosingTagsHaveNoBody() {
        // Attribute names match regardless of case, unquoted values are accepted, and a bodiless
        // tag has no body even without the closing slash.
        Parser.Element[] elements = parse("<cms:itemattribute NAME='t' htmltype=\"text\"/><cms:menuitems/><cms:itemattribute name=u>");
        assertEquals(3, elements.length);
        assertEquals("t", elements[0].getAttribute("name"));
        assertEquals("text", elements[0].getAttribute("HTMLType"));
        assertNull(elements[0].getBody());
        assertEquals("cms:menuitems", elements[1].getType());
        assertNull(elements[1].getBody());
        elements[1].setAttribute("Class", "x");
        assertEquals("x", elements[1].getAttribute("class"));
        assertEquals("u", elements[2].getAttribute("name"));
        assertNull(elements[2].getBody());
    }

    @Test
    public void quotedValuesKeepSpacesAndEquals() {
        // Quoted values may hold spaces, ampersands and equals signs, in single or double quotes.
        Parser.Element element = parse("<cms:itemattribute name=\"t\" description=\"Page title\" link='a.html?x=1&y=2'/>")[0];
        assertEquals("Page title", element.getAttribute("description"));
        assertEquals("a.html?x=1&y=2", element.getAttribute("link"));
        assertEquals(3, element.getAttributes().size());
    }

    @Test
    public void unclosedTagStaysText() {
        // An opening tag with no closing tag is kept as text joined with the text after it.
        // getAsTag writes each element back, so together the elements reproduce the input.
        String text = "x<cms:menuitems>y<cms:itemattribute name=\"a\"/>z";
        Parser.Element[] elements = parse(text);
        assertEquals(4, elements.length);
        assertEquals("<cms:menuitems>y", elements[1].getBodyAsString());
        assertEquals("cms:itemattribute", elements[2].getType());
        String back = "";
        for (Parser.Element element : elements) back += element.getAsTag();
        assertEquals(text, back);
    }

    @Test
    public void unlistedTagsStayText() {
        // abbr is not taken for the listed tag a, and a lone < stays text, so the whole line is
        // one text element.
        String text = "<p>one <abbr>two</abbr> < three <b>x</b></p>";
        Parser.Element[] elements = parse(text);
        assertEquals(1, elements.length);
        assertEquals("text", elements[0].getType());
        assertEquals(text, elements[0].getBodyAsString());
    }
}
