package DE.gardetro.util.persistence.vbsfevents.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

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
 *       &lt;sequence>
 *         &lt;element ref="{}listeners"/>
 *       &lt;/sequence>
 *       &lt;attribute name="type" use="required" type="{http://www.w3.org/2001/XMLSchema}NCName" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder =
	{ "listeners" })
@XmlRootElement(name = "vbsfevent")
public class Vbsfevent
{

	// Exactly one listeners wrapper per event. getListeners returns this field unchanged, with no
	// lazy creation.
	@XmlElement(required = true)
	protected Listeners listeners;
	// CollapsedStringAdapter trims and collapses whitespace, so type="  x  " becomes "x" before it
	// is used as a key into the event mapping Konfig.
	@XmlAttribute(name = "type", required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "NCName")
	protected String type;

	/**
	 * Ruft den Wert der listeners-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Listeners }
	 * 
	 */
	public Listeners getListeners()
	{
		return this.listeners;
	}

	/**
	 * Legt den Wert der listeners-Eigenschaft fest.
	 * 
	 * @param value
	 *        allowed object is {@link Listeners }
	 * 
	 */
	public void setListeners(final Listeners value)
	{
		this.listeners = value;
	}

	/**
	 * Ruft den Wert der type-Eigenschaft ab.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getType()
	{
		return this.type;
	}

	/**
	 * Legt den Wert der type-Eigenschaft fest.
	 * 
	 * @param value
	 *        allowed object is {@link String }
	 * 
	 */
	public void setType(final String value)
	{
		this.type = value;
	}

}
