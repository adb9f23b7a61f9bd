/*
 * Builds a data stream with XMLBuilder and compares the exact text. Everything sits inside a Daten
 * root, and insertTag writes its value as a Wert attribute with &, quotes and angle brackets
 * escaped.
 */
package DE.gardetro.util.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class XMLBuilderTest {

    @Test
    void buildsDataStreamWithEscapedValues() {
        XMLBuilder builder = new XMLBuilder();
        builder.newDataStream();
        builder.insertOpenTag("Person");
        builder.insertTag("Ort", "A & \"B\" <C>");
        builder.insertCloseTag("Person");
        // No whitespace appears between the tags, and an empty tag ends in " />".
        assertEquals("<?xml version=\"1.0\"?><Daten><Person>"
                + "<Ort Wert=\"A &amp; &quot;B&quot; &lt;C&gt;\" /></Person></Daten>",
                builder.closeDataStream().toString());
    }
}
