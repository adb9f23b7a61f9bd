/*
 * Checks that PropertyParser turns properties text into one node per logical line, in file order:
 * comments, blank lines, key-value pairs and error lines. Each node's toString writes its line
 * back, so joining the nodes rebuilds the file with only changed lines altered.
 */
package DE.gardetro.util.propertyeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

class PropertyParserTest {

    /**
     * Parses the text through a BufferedReader and copies the untyped iterator of
     * parse().getContent() into a typed list.
     */
    private static List<PropertyParser.PropFileNode> parse(String text) {
        List<PropertyParser.PropFileNode> nodes = new ArrayList<>();
        Iterator it = new PropertyParser(new BufferedReader(new StringReader(text))).parse().getContent();
        while (it.hasNext()) {
            nodes.add((PropertyParser.PropFileNode) it.next());
        }
        return nodes;
    }

    /**
     * Joins the nodes' string forms; each node carries its own line break.
     */
    private static String write(List<PropertyParser.PropFileNode> nodes) {
        StringBuilder out = new StringBuilder();
        for (PropertyParser.PropFileNode node : nodes) {
            out.append(node);
        }
        return out.toString();
    }

    @Test
    void keepsCommentsBlankLinesAndOrderAndWritesChangedValueBack() {
        List<PropertyParser.PropFileNode> nodes = parse(
            "# Server\n\nservername = alt\nliste=a,\\\n  b\nport=1099\n");

        // Five nodes, because "liste=a,\" and "  b" form one node whose value is "a,b", with the
        // continued line's leading blanks dropped.
        assertEquals(5, nodes.size());
        assertTrue(nodes.get(0).isComment());
        assertTrue(nodes.get(1).isEmpty());
        assertEquals("servername", nodes.get(2).getKey());
        assertEquals("a,b", nodes.get(3).getValue());

        nodes.get(2).setValue("neu");
        // On writing, pairs lose the blanks around "=" and the joined value goes on one line;
        // comment and blank line come back unchanged.
        assertEquals("# Server\n\nservername=neu\nliste=a,b\nport=1099\n", write(nodes));
        // continued on the last line of the file
        assertEquals("liste=a,\\\n", write(parse("liste=a,\\")));
    }

    @Test
    void continuedLineWithoutEqualsIsAnErrorLineAndParsingGoesOn() {
        List<PropertyParser.PropFileNode> nodes = parse("kaputt \\\nport=1099\n");

        assertEquals(2, nodes.size());
        assertTrue(nodes.get(0).isError());
        // A continued line without "=" becomes a single error node holding the raw text with its
        // backslash, and parsing goes on with the next line as a normal pair.
        assertEquals("kaputt \\", nodes.get(0).getValue());
        assertEquals("port", nodes.get(1).getKey());
        assertEquals("1099", nodes.get(1).getValue());
    }

    @Test
    void valueEndingInEscapedBackslashIsNotContinued() {
        // In the parsed text, logdir ends in an escaped backslash, so it is not continued; liste
        // ends in an escaped backslash plus one more, so it continues with "  b" and is written
        // back on one line.
        String text = "logdir=C:\\\\temp\\\\\ntimeout=30\nliste=a\\\\\\\n  b\n";
        assertEquals("logdir=C:\\\\temp\\\\\ntimeout=30\nliste=a\\\\b\n", write(parse(text)));
    }
}
