package DE.gardetro.util;

import java.util.List;

/**
 * Diese List erlaubt es gezielt Elemente zu finden, nachdem diese geaendert wurden.<br>
 * Es ist wichtig dass diese Elemente sich auch vergleichen lassen um zu erkennen welches dieses Element ist.
 */
public interface IDifferenceList<E> extends List<E>
{

	/**
	 * Sorgt dafuer dass das Objekt <code>element</code> als aktualisiert behandelt wird.
	 * Falls <code>element</code> sich nicht in der Liste befindet wird eine IllegalArgumentException geworfen.
	 *
	 * @param element Das Objekt in der Original-Liste auf das es sich bezieht
	 *
	 * @return true falls das Element als aktualisiert vermerkt wurde.
	 *
	 * @throws IllegalArgumentException Falls <code>element</code> sich nicht in der Liste befindet
	 */
	public boolean setUpdated(E element) throws IllegalArgumentException;

}
