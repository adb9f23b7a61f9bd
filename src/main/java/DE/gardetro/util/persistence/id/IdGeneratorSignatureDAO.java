package DE.gardetro.util.persistence.id;

import java.util.Collection;

/**
 * <p/>
 * Das "Data Access Object", für die {@link IdGeneratorSignature}.
 */
public interface IdGeneratorSignatureDAO
{
    /**
     * Revisionsnummer dieser Klasse
     */
    public static final String RCS_REVISION = "$Revision: 428299 $";


    /**
     * Erzeuge eine neue Signatur.
     *
     * @return neue Signatur
     */
    IdGeneratorSignature createNewSignature(int validTo);

    /**
     * Füge ein neues Signature-Objekt in die Datenbank ein.
     *
     * @param dbSignature IdGeneratorSignature, das in die Datenbank
     *                    aufgenommen werden soll
     * @return <tt>true</tt>, wenn IdGeneratorSignature erfolgreich
     *         in die Datenbank eingefügt wurde.
     */
    boolean insertSignature(IdGeneratorSignature dbSignature);

    /**
     * Lösche das IdGeneratorSignature-Objekt aus der Datenbank.
     *
     * @param dbSignature IdGeneratorSignature-Objekt, das aus der
     *                    Datenbank entfernt werden soll
     * @return <tt>true</tt>, wenn IdGeneratorSignature erfolgreich
     *         aus der Datenbank entfernt wurde.
     */
    boolean deleteSignature(IdGeneratorSignature dbSignature);

    /**
     * Aktualisiere das IdGeneratorSignature in der Datenbank.
     *
     * @param dbSignature IdGeneratorSignature-Objekt, das in der
     *                    Datenbank aktualisiert werden soll
     * @return <tt>true</tt>, wenn IdGeneratorSignature erfolgreich
     *         in der Datenbank aktualisiert wurde.
     */
    boolean updateSignature(IdGeneratorSignature dbSignature);

    /**
     * Lade das IdGeneratorSignature aus der Datenbank, um es auf den
     * aktuellen Stand zu bringen.
     *
     * @param dbSignature Signatur, die in der Datenbank aktualisiert
     *                    werden soll.
     */
    boolean refreshSignature(IdGeneratorSignature dbSignature);

    /**
     * Lade das IdGeneratorSignature aus der Datenbank anhand der ID.
     *
     * @param id ID des IdGeneratorSignature-Objektes, das aus der
     *           Datenbank geladen wird.
     * @return IdGeneratorSignature-Objekt, das mit der ID in der
     *         Datenbank gespeichert ist.
     */
    IdGeneratorSignature findSignatureById(int id);

    /**
     * Liefere alle zurzeit genutzen IDGeneratorSignaturen.
     *
     * @return Alle IDGeneratorSignaturen, deren Zeitstempel noch nicht
     *         abgelaufen ist.
     */
    Collection<IdGeneratorSignature> findUsedSignatures();

    /**
     * Liefere alle IDGeneratorSignaturen.
     *
     * @return Alle IDGeneratorSignaturen.
     */
    Collection<IdGeneratorSignature> findAllSignatures();

    /**
     * Löscht die ungültigen (bzw. zu löschende) IdGeneratorSignaturen aus der Datenbank.
     */
    void deleteInvalidSignatures();

    /**
     * Lade die aktuelle Systemzeit aus der Datenbank.
     *
     * @return aktuelle Systemzeit
     */
    long getCurrentTime();

    /**
     * Öffne Datenbank-Transaktion.
     */
    void open();

    /**
     * Schließe Datenbank-Transaktion.
     */
    void close();
}
