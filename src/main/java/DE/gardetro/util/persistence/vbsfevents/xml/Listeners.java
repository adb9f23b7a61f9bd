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
 *         &lt;element ref="{}listener" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder =
	{ "listener" })
@XmlRootElement(name = "listeners")
public class Listeners
{

	@XmlElement(required = true)
	protected List<Listener> listener;

	/**
	 * Gets the value of the listener property.
	 * 
	 * @return die Listener-Elemente in Dokumentreihenfolge, nie null
	 */
	public List<Listener> getListener()
	{
		if (this.listener == null)
		{
			this.listener = new ArrayList<Listener>();
		}
		return this.listener;
	}

}
