package DE.gardetro.util.persistence.id;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

/**
 * <p/>
 * Die Signature beschreibt die Signatur des IdGenerators.
 * <p/>
 * <p/>
 * Jede Signatur besteht aus der Schlüssel-ID, ein String
 * der den Besitzer der Signatur beschreibt und der Version
 * der Signatur.
 */
public class IdGeneratorSignature implements Serializable
{
    /**
     * Revisionsnummer dieser Klasse
     */
    public static final String RCS_REVISION = "$Revision: 428299 $";

    /**
     * Fixed value; changing it makes previously serialized signatures unreadable.
     */
    private static final long serialVersionUID = 42L;

    static final IdGeneratorSignature DEFAULT;

    /**
     * Initialisiert für alle Problemfälle eine Default Signature
     */
    static
    {
        try
        {
            byte[] byte_ind = InetAddress.getLocalHost().getAddress();
            int serverNo = byte_ind[byte_ind.length - 1] & 0xFF;

            DEFAULT = new IdGeneratorSignature();
            DEFAULT.setId(serverNo);
            DEFAULT.setOwner(IdGeneratorSignature.class.getSimpleName());
            // Long.MAX_VALUE makes isUnused false for every time passed in.
            DEFAULT.setValidUntil(Long.MAX_VALUE);
            DEFAULT.setVersion(1);

        } catch (UnknownHostException uhe)
        {
            // Thrown from a static initializer, this surfaces as ExceptionInInitializerError and
            // leaves this class, and IdGenerator with it, unusable.
            throw new IllegalArgumentException("IP-Adresse nicht bestimmbar!");
        }
    }

    private int id;

    private String owner;

    private long validUntil;

    private long version;

    /**
     * Generiere einen Hashcode für das Objekt.
     *
     * @return ein Hashcode für das Objekt
     */
    @Override
    public int hashCode()
    {
        // Uses only id, matching equals, which ignores owner, validity and version.
        return id;
    }

    /**
     * Prüfe, ob "obj" äquivalent zu dem Objekt ist.
     * <p/>
     * Es ist anzumerken, dass nur IDGeneratorSignaturen nur anhand der ID überprüft
     * werden. D.h., Version und der Besitzer werden ignoriert.
     *
     * @param obj Objekt, das mit dem Objekt verglichen wirdd
     * @return <tt>true</tt>, wenn Objekte äquivalent sind.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;
        else if (obj instanceof IdGeneratorSignature)
            return ((IdGeneratorSignature) obj).id == id;
        else
            return false;
    }

    /**
     * Prüft, ob die Signatur noch in Verwendung ist.
     *
     * @param currentTime Zeitpunkt, den die aufrufende Methode als die aktuelle Zeit
     *                    ansieht.
     * @return true, wenn die IdGeneratorSignature nicht mehr in verwendung ist
     */
    public boolean isUnused(long currentTime)
    {
        // Strictly less: when currentTime equals validUntil the signature still counts as in use.
        return validUntil < currentTime;
    }

    /**
     * Liefere String, der Informationen über das IdGeneratorSignature enthält. Der String
     * ist für Debugging-Zwecke gedacht.
     *
     * @return String, der Informationen über das Signature enthält
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        sb.append("Signature: ");
        sb.append(getId());
        sb.append("; OID: ");
        sb.append(owner);
        sb.append("; gültig bis: ");
        // validUntil is read as epoch milliseconds here.
        sb.append(new Date(validUntil));
        sb.append("; version: ");
        sb.append(version);

        return sb.toString();
    }

    /**
     * Liefere den Besitzer der Signatur.
     *
     * @return Besitzer der Signatur
     */
    public String getOwner()
    {
        return owner;
    }

    /**
     * Liefert den Zeitstempel, bis zu dem die Signatur reserviert ist.
     *
     * @return Zeitstempel, bis zu dem die Signatur gebunden ist
     */
    public long getValidUntil()
    {
        return validUntil;
    }

    public void setOwner(String owner)
    {
        this.owner = owner;
    }

    public void setValidUntil(long validUntil)
    {
        this.validUntil = validUntil;
    }

    /**
     * Liefere den Schlüssel der Signatur.
     *
     * @return Schlüssel der Signatur
     */
    public int getId()
    {
        return id;
    }

    /**
     * Liefere die Version der Signatur.
     *
     * @return Version der Signatur
     */
    public long getVersion()
    {
        return version;
    }

    /**
     * Package-private, so id and version can only be set within this package.
     */
    void setId(int id)
    {
        this.id = id;
    }

    void setVersion(long version)
    {
        this.version = version;
    }
}
