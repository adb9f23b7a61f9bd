package DE.gardetro.util;

import de.jwam.lang.contract.Contract;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Liste fuer beliebig grosse Datenlisten, die nach Bedarf nachgeladen
 * werden, um so den Transfer-Aufwand in Grenzen zu halten.
 * Die LongList laedt standardmaessig in Teillisten von maximal 50 Eintraegen
 * (<code>blockSize</code>) und haelt jeweils eine (<code>cacheSize</code>) Teilliste im Cache, damit Folgeanfragen
 * schnell beantwortet warden koennen.
 */
public abstract class LongList extends AbstractList
		implements Serializable {

    public static final String RCS_REVISION = "$Revision: 260272 $";

	private CacheMap cacheMap;
	private int blockSize;


	/**
	 * Erzeugt eine Instanz der Klasse gemaess obiger Beschreibung mit einer blockSize von 50 und einer
	 * cacheSize von 1.<br>
	 */
		public LongList() {
		this(50, 1);
	}

	/**
	 * Erzeugt eine Instanz der Klasse gemaess obiger Beschreibung.<br> 
	 * @param blockSize die maximale Anzahl von Eintraegen in einer Teilliste
	 * @param cacheSize die Anzahl von Teillisten, die gleichzeitig im Cache gehalten werden sollen
	 */
	public LongList(int blockSize, int cacheSize) {
		// blockSize must be positive, otherwise get divides by zero.
		this.blockSize = blockSize;
		cacheMap = new CacheMap(cacheSize);
	}

	@Override
	public Object get(int index) {
		if (index < 0 || index >= size()) {
			throw new IndexOutOfBoundsException();
		}
		// Rounds down to the block start: with blockSize 50, index 123 gives position 100 and
		// element 23 of that block.
		int position = (index / getBlockSize()) * getBlockSize();

		Integer positionKey = new Integer(position);
		// A block is loaded only on a cache miss. Whatever put returns is handed to cleanList so
		// subclasses can release it.
		if (!cacheMap.containsKey(positionKey)) {
			List removedList =
					(List) cacheMap.put(positionKey, loadList(position, getBlockSize()));
			cleanList(removedList);
		}

		List teilListe = (List) cacheMap.get(positionKey);

		Contract.check(teilListe != null, "teilListe is not null");
		Contract.check((index >= position) && (index < position + blockSize),
				"index liegt zwischen gegebenen Grenzen");

		return teilListe.get(index - position);
	}

	/**
	 * Liefert direkt eine Teilliste für einen beliebigen Index.
	 * @param index
	 * @return Liste mit Elementen ( <code>blocksize</code> )
	 */
	public List getSubList(int index){
		
		if (index < 0 || index >= size()) {
			throw new IndexOutOfBoundsException();
		}
		// Returns the whole cached block that contains index, not a list starting at index.
		int position = (index / getBlockSize()) * getBlockSize();

		Integer positionKey = new Integer(position);
		if (!cacheMap.containsKey(positionKey)) {
			List removedList =
					(List) cacheMap.put(positionKey, loadList(position, getBlockSize()));
			cleanList(removedList);
		}

		List teilListe = (List) cacheMap.get(positionKey);
		
		Contract.ensureNotNull(teilListe,"teilListe");
		return teilListe;
	}
	
	
	@Override
	public Iterator iterator() {
		// Iteration is unsupported, so callers must use get or getSubList. AbstractList methods
		// built on iterators, such as equals, hashCode and contains, throw as well.
		throw new UnsupportedOperationException();
	}

	@Override
	public ListIterator listIterator() {
		throw new UnsupportedOperationException();
	}

	@Override
	public List subList(int fromIndex, int toIndex) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Liefert einen Zaehlwert auf Basis des Rests der Listengroesse
	 * geteilt durch die Teillisten-Groesse.<br>
	 * @return Rest plus 1, wenn ein Rest bleibt, sonst 0.
	 */
	public int getCount() {
		// For example, size 123 with blockSize 50 leaves 23 and returns 24. Size 100 returns 0.
		int restSize = size() % blockSize;
		return restSize > 0 ? restSize + 1 : restSize;
	}

	/**
	 * Setzt den Datenbestand neu, indem die alten Teillisten verworfen werden.
	 * @param filter mit Suchkriterien, auf derer Basis die Liste geladen werden soll
	 */
	public void select(Map filter) {
		// Blocks are released before the cache is cleared, otherwise they would be dropped without
		// cleanList. The filter is not used here.
		cleanAllLists();
		cacheMap.clear();
	}

	/**
	 * Gibt alle Teillisten im Cache ueber cleanList frei.
	 */
	public void cleanAllLists() {
		Iterator it = cacheMap.values().iterator();
		while (it.hasNext()) {
			cleanList((List) it.next());
		}
	}

	/**
	 * Gibt den Klassennamen und den Zaehlwert der LongList aus.
	 * @return Klassenname und Zaehlwert der LongList.
	 */

	@Override
	public String toString() {
		return getClass().getName() + ", count: " + getCount();
	}

	/**
	 * Must return the elements starting at position, at most blockSize of them. get reads index -
	 * position from it.
	 */
	protected abstract List loadList(int position, int blockSize);

	/**
	 * Kann in der Unterklasse ueberschrieben werden, um irgendwelche gebundenen
	 * Ressourcen freizugeben.<br> 
	 * @param list Liste, deren Ressourcen freigegeben werden sollen.
	 */

	protected void cleanList(List list) {}

	public int getBlockSize(){
		return blockSize;
	}
	
}
