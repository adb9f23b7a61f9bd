package DE.gardetro.util.persistence.vbsfevents.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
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
 *       &lt;sequence>
 *         &lt;element ref="{}vbsfevent" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder =
	{ "vbsfevent" })
@XmlRootElement(name = "vbsfevents")
public class Vbsfevents
{

	// Holds the repeated vbsfevent children in document order, which is also the order in which
	// the parser builds configurations.
	@XmlElement(required = true)
	protected List<Vbsfevent> vbsfevent;

	/**
	 * Gets the value of the vbsfevent property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the
	 * vbsfevent property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getVbsfevent().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Vbsfevent }
	 * 
	 * 
	 */
	public List<Vbsfevent> getVbsfevent()
	{
		// Created lazily so getVbsfevent never returns null; a document without vbsfevent elements
		// yields an empty list.
		if (this.vbsfevent == null)
		{
			this.vbsfevent = new ArrayList<Vbsfevent>();
		}
		return this.vbsfevent;
	}

}
