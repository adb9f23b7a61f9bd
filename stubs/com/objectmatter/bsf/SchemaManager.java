/*
 * Stand-in for VBSF's SchemaManager (com.objectmatter.bsf), part of a proprietary
 * object-relational mapper that no registry serves: reads AppSchema XML resources (the form is
 * described in AppSchema) and keeps the schemas it read by their url.
 */
package com.objectmatter.bsf;

import com.objectmatter.bsf.mapping.schema.AppSchema;
import com.objectmatter.bsf.mapping.schema.ClassSchema;
import com.objectmatter.bsf.mapping.schema.Pckg;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SchemaManager {

    private static final String RESOURCE_PREFIX = "resource:/";

    /** The schemas read so far, by url. */
    private static Map<String, SchemaManager> schmMgrs_ = new HashMap<String, SchemaManager>();

    private final AppSchema appSchema;

    private SchemaManager(AppSchema appSchema) {
        this.appSchema = appSchema;
    }

    public static synchronized AppSchema loadAppSchema(String url) {
        if (url == null || !url.startsWith(RESOURCE_PREFIX)) {
            throw new BODBException("unknown schema url: " + url);
        }
        String resource = url.substring(RESOURCE_PREFIX.length());
        while (resource.startsWith("/")) {
            resource = resource.substring(1);
        }
        URL location = Thread.currentThread().getContextClassLoader().getResource(resource);
        if (location == null) {
            location = SchemaManager.class.getClassLoader().getResource(resource);
        }
        if (location == null) {
            throw new BODBException("schema " + url + " not found");
        }
        AppSchema schema;
        try {
            InputStream in = location.openStream();
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setExpandEntityReferences(false);
                DocumentBuilder builder = factory.newDocumentBuilder();
                schema = read(builder.parse(in));
            } finally {
                in.close();
            }
        } catch (BODBException e) {
            throw e;
        } catch (Exception e) {
            throw new BODBException("schema " + url + " not readable", e);
        }
        schmMgrs_.put(url, new SchemaManager(schema));
        return schema;
    }

    private static AppSchema read(Document doc) {
        Element root = doc.getDocumentElement();
        if (!"appschema".equals(root.getTagName())) {
            throw new BODBException("no appschema: " + root.getTagName());
        }
        AppSchema schema = AppSchema.newSchema(root.getAttribute("name"));
        for (Element e : children(root)) {
            if ("sqlcommand".equals(e.getTagName())) {
                schema.addSQLCommand(e.getAttribute("name"), e.getTextContent().trim());
            } else if ("package".equals(e.getTagName())) {
                Pckg p = schema.addPackage(e.getAttribute("name"));
                for (Element c : children(e)) {
                    ClassSchema cs = AppSchema.addClass(p, c.getAttribute("name"), attribute(c, "super"),
                        c.getAttribute("oid"), attribute(c, "table"));
                    for (Element a : children(c)) {
                        if ("attribute".equals(a.getTagName())) {
                            AppSchema.addAttribute(cs, a.getAttribute("name"),
                                Integer.parseInt(a.getAttribute("type").trim()), attribute(a, "ref"));
                        } else if ("jointable".equals(a.getTagName())) {
                            AppSchema.addJoinTable(cs, a.getAttribute("table"));
                        }
                    }
                }
            }
        }
        return schema;
    }

    private static String attribute(Element e, String name) {
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    private static java.util.List<Element> children(Element parent) {
        java.util.List<Element> result = new java.util.ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                result.add((Element) nodes.item(i));
            }
        }
        return result;
    }

    AppSchema getAppSchema() {
        return appSchema;
    }
}
