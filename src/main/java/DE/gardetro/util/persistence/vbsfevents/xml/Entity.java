package DE.gardetro.util.persistence.vbsfevents.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java-Klasse für anonymous complex type.
 * 
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="class" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "entity")
public class Entity
{

	/**
	 * The XML attribute class maps to clazz because class is a Java keyword. As anySimpleType it
	 * gets no whitespace collapsing, so surrounding spaces stay in the name.
	 */
	@XmlAttribute(name = "class", required = true)
	@XmlSchemaType(name = "anySimpleType")
	protected String clazz;

	/**
	 * Ruft den Wert der clazz-Eigenschaft ab.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getClazz()
	{
		return this.clazz;
	}

	/**
	 * Legt den Wert der clazz-Eigenschaft fest.
	 * 
	 * @param value
	 *        allowed object is {@link String }
	 * 
	 */
	public void setClazz(final String value)
	{
		this.clazz = value;
	}

}
