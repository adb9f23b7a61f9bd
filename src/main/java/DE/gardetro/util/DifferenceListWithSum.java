package DE.gardetro.util;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Dekorierer um ungewöhnliche Listen, die neben der "normalen" DifferenceList auch noch gewisse Summen (z.B. Gesamt) beinhalten.
 *
 * Die Summenzeile wird dabei stets an das Ende der divergenzliste geklebt und dient nur Anzeigezwecken.
 *
 * @see DifferenceList
 */
public class DifferenceListWithSum<E> extends AbstractCollection<E> implements IDifferenceList<E> {
  /**
   * Originallist, welche die eigentlichen Daten enthält
   */
  protected DifferenceList<E> originalList;

  /**
   * Summe, welche an die originalList gehaengt wird.
   */
  protected Addable<E> sum;

  public static final String RCS_REVISION = "$Revision: 291087 $";

  /**
   * @param emptySum leere Summenzeile
   */
  public DifferenceListWithSum(DifferenceList<E> originalList,
      Addable<E> emptySum) {
    if (originalList == null) {
      throw new IllegalArgumentException("Die Liste darf nicht null sein!");
    }
    if (emptySum == null) {
      throw new IllegalArgumentException("Addable darf nicht null sein!");
    }
    this.originalList = originalList;
    this.sum = emptySum;
    // The sum row is built here and recalculated after every change made through this class.
    // Changes made directly to originalList leave it stale.
    this.sumUp();
  }

  /**
   * Setzt das übergebene Objekt als verändert in der internen DifferenceList
   * und passt anschliessend die Summenzeile an.
   */
  @Override
  public boolean setUpdated(E object) throws IllegalArgumentException {
    // DifferenceList.setUpdated returns true or throws, so the sum is always recalculated here.
    if (this.originalList.setUpdated(object)) {
      sumUp();
      return true;
    }
    return false;
  }

  @Override
  public boolean add(E object) {
    if (this.originalList.add(object)) {
      sumUp();
      return true;
    }
    return false;
  }

  @Override
  public void add(int index, E element) {
    ensureIndexBasedAccessValidity(index, false);
    this.originalList.add(index, element);
    sumUp();
  }

  @Override
  public boolean addAll(Collection<? extends E> c) {
    boolean result = this.originalList.addAll(c);
    sumUp();
    return result;
  }

  @Override
  public boolean addAll(int index, Collection<? extends E> c) {
    ensureIndexBasedAccessValidity(index, false);
    boolean result = this.originalList.addAll(index, c);
    sumUp();
    return result;
  }

  @Override
  public void clear() {
    this.originalList.clear();
    sumUp();
  }

  @SuppressWarnings("unchecked")
  @Override
  public E get(int index) {
    // The sum row sits at index originalList.size() and exists only when the list is not empty.
    if (isIndexOfSummenzeile(index)) {
      return (E) this.sum;
    }
    return this.originalList.get(index);
  }

  @SuppressWarnings("unchecked")
  @Override
  public int indexOf(Object o) {
    // An object equal to the sum row is reported at the sum row's index before the original list
    // is searched.
    if ((o != null) && !this.originalList.isEmpty() && o.equals(this.sum)) {
      return this.originalList.size();
    }
    return this.originalList.indexOf(o);
  }

  /**
   * Liefert einen Iterator, der nach den Elementen der originalList die Summenzeile liefert.
   */
  @Override
  public Iterator<E> iterator() {
    return new DifferenceListWithSumIterator();
  }

  @Override
  public int lastIndexOf(Object o) {
    // Unlike indexOf, this method and the list iterators never see the sum row.
    return this.originalList.lastIndexOf(o);
  }

  @Override
  public ListIterator<E> listIterator() {
    return this.originalList.listIterator();
  }

  @Override
  public ListIterator<E> listIterator(int index) {
    if (isIndexOfSummenzeile(index)) {
      throw new IllegalArgumentException(
          "Für die Summenzeile steht keine ListIterator zur Verfügung!");
    }

    return this.originalList.listIterator(index);
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean remove(Object object) {
    if (this.originalList.remove(object)) {
      sumUp();
      return true;
    }
    return false;
  }

  @Override
  public E remove(int index) {
    ensureIndexBasedAccessValidity(index);
    E removedValue = this.originalList.remove(index);
    sumUp();
    return removedValue;
  }

  @Override
  public boolean removeAll(Collection<?> c) {
    boolean result = this.originalList.removeAll(c);
    sumUp();
    return result;
  }

  @Override
  public boolean retainAll(Collection<?> c) {
    if (this.originalList.retainAll(c)) {
      sumUp();
      return true;
    }
    return false;
  }

  @Override
  public E set(int index, E element) {
    ensureIndexBasedAccessValidity(index);
    E previousValue = this.originalList.set(index, element);
    sumUp();
    return previousValue;
  }

  @Override
  public int size() {
    // Counts the sum row: three elements give 4, and an empty list gives 0.
    if (this.originalList.isEmpty()) {
      return 0;
    } else {
      return this.originalList.size() + 1;
    }
  }

  /**
   * Liefert eine Teilliste der originalList; die Summenzeile ist darin nicht enthalten.
   */
  @Override
  public List<E> subList(int fromIndex, int toIndex) {
    // toIndex may be at most originalList.size(), so the view never contains the sum row.
    ensureIndexBasedAccessValidity(toIndex, false);
    return this.originalList.subList(fromIndex, toIndex);
  }

  public E getSum() {
    return (E) this.sum;
  }

  /**
   * Fuellt die Summenzeile mit den Belegungen der originalList.
   */
  protected void sumUp() {
    // The sum is rebuilt from scratch; with an empty list it stays in its reset state.
    this.sum.reset();

    for (E obj : this.originalList) {
      this.sum.add(obj);
    }
  }

  /**
   * @return ob es sich um den Index der Summenzeile handelt.
   */
  private boolean isIndexOfSummenzeile(int index) {
    // Example: with three elements, index 3 is the sum row; an empty list has no sum row.
    return !this.originalList.isEmpty() &&
    (index == this.originalList.size());
  }

  /**
   * @throws <code>IllegalArgumentException</code> für Zugriff auf Summenzeile.
   * @throws <code>IndexOutOfBoundException</code> für Zugriff, andernfalls
   * Exceptions von Rückgabe der originalList
   * @see ensureIndexBasedAccessValidity(int, bool)
   */
  private void ensureIndexBasedAccessValidity(int index) {
    ensureIndexBasedAccessValidity(index, true);
  }

  /**
   * Die Summenzeile darf über indexbasierte Zugriffe nicht verändert werden.
   */
  private void ensureIndexBasedAccessValidity(int index, boolean checkIndexOfSummenzeile) {
    // With three elements, size() is 4. Remove and set reject index 3 because it is the sum row,
    // while insertion at 3 places the element before the sum row. Index 4 is rejected with
    // IndexOutOfBoundsException.
    if (checkIndexOfSummenzeile && isIndexOfSummenzeile(index)) {
      throw new IllegalArgumentException(
          "Indexbasierte, verändernde Zugriffe auf die Summenzeile sind nicht erlaubt!");
    } else if (index == this.originalList.size() + 1) {
      throw new IndexOutOfBoundsException(
          "Ungültiger Index aufgrund der vorhandenen Summenzeile!");
    }
  }


  /**
   * Iterator, der nach den Elementen der originalList die Summenzeile liefert.
   * Die Summenzeile selbst kann nicht entfernt werden.
   */
  private class DifferenceListWithSumIterator implements Iterator<E> {
    private final Iterator<E> originalIterator;

    /**
     * Merkt sich, ob die Summenzeile übergeben worden ist.
     */
    private boolean wasSumDelivered;

    public DifferenceListWithSumIterator() {
      this.originalIterator = DifferenceListWithSum.this.originalList.iterator();
      this.wasSumDelivered = false;
    }

    @Override
    public boolean hasNext() {
      // Eine leere Liste hat keine Summenzeile
      return !this.wasSumDelivered && !DifferenceListWithSum.this.originalList.isEmpty();
    }

    @SuppressWarnings("unchecked")
    @Override
    public E next() {
      // Elements of the original list come first, then the sum row exactly once.
      if (this.originalIterator.hasNext()) {
        return this.originalIterator.next();
      } else {
        if (!this.wasSumDelivered) {
          this.wasSumDelivered = true;
          return (E) DifferenceListWithSum.this.sum;
        } else {
          throw new NoSuchElementException("EOL reached!");
        }
      }
    }

    @Override
    public void remove() {
      // Ignoriere unerlaubte remove-Anfragen stumm bei der Summenzeile.
      if (!this.wasSumDelivered) {
        // Removal goes through the DifferenceList iterator, so it is recorded as removed; the sum
        // is recalculated afterwards.
        this.originalIterator.remove();
        sumUp();  // Summenzeile aktualisieren
      }
    }
  }
}
