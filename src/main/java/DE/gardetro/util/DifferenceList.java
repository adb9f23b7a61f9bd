package DE.gardetro.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Liste, die sich neben dem aktuellen Stand merkt, welche Objekte hinzugefügt,
 * verändert und entfernt worden sind.
 */
public class DifferenceList<E> implements List<E>, Serializable, Cloneable, IDifferenceList<E> {

  /**
   * Eigentliche Liste, die ggf. verändert worden ist.
   */
  private List<E> currentList;

  /**
   * Liste updatedList: diese Objekte sind als verändert markiert worden.
   */
   private List<E> updatedList;

  /**
   * Liste removedList: diese Objekte sind aus der currentList entfernt worden.
   */
   private List<E> removedList;

  /**
   * Liste addedList: diese Objekte sind in die currentList eingefügt worden.
   */
  private List<E> addedList;

  public static final String RCS_REVISION = "$Revision: 290795 $";

  private static final long serialVersionUID = -432556174262449442L;

  /**
   * The input is copied, and the new list starts with no recorded changes.
   */
  public DifferenceList(List<? extends E> currentList) {
    setCurrentList(new ArrayList<E>(currentList));
  }

  public DifferenceList() {
    setCurrentList(new ArrayList<E>());
  }

  /**
   * Gleicht die CurrentList der DifferenceList an die uebergebene Liste an.
   */
  public void equalize(List<E> list) {
    // Remove objects from currentList, because they are removed in list.
    for (int i = 0; i < size();) {
      // The index advances only when nothing was removed, because remove(i) shifts later elements
      // left. Both removals and appends go through the tracking methods.
      if (!list.contains(get(i))) {
          remove(i);
      }
      else {
          // if remove-method was not called, increment counter
          i = i + 1;
      }
    }

    // Add objects from list at the end of currentList, which are missing.
    for (E element : list) {
      if (!contains(element)) {
        add(element);
      }
    }
  }

  /**
   * Entfernt alle Objekte aus der CurrentList. Objekte, die erst hinzugefügt
   * worden sind, werden verworfen; alle anderen werden als entfernt vermerkt.
   */
  public void removeAll() {
    // Objects added since the last setUnchanged vanish without a trace; all others are recorded as
    // removed. Example: current [a, b, c] with added [c] ends with removed [a, b] and added empty.
    // Update marks of the removed objects are dropped.
    ensureRemoveList();
    if (updatedList!=null) {
      updatedList.removeAll(currentList);
    }
    if (addedList!=null) {
      Collection temp = CollectionHelper.intersection( addedList, currentList );
      addedList.removeAll(temp);
      currentList.removeAll(temp);
    }
    removedList.addAll(currentList);
    currentList.clear();
  }

  public int size() {
    return currentList.size();
  }

  public boolean isEmpty() {
    return currentList.isEmpty();
  }

  public boolean contains(Object o) {
    return currentList.contains(o);
  }

  @SuppressWarnings("unchecked")
  public Iterator<E> iterator() {
    return new IteratorDecorator(currentList.iterator());
  }

  public Object[] toArray() {
    return currentList.toArray();
  }

  public String toString() {
    return currentList.toString();
  }

  public <T> T[] toArray(T[] a) {
    return currentList.toArray(a);
  }

  public boolean containsAll(Collection<?> c) {
    return currentList.containsAll(c);
  }

  public boolean retainAll(Collection<?> c) {
    return currentList.retainAll(c);
  }

  /**
   * Like retainAll, set, subList and the list iterators, this changes the current list without
   * recording anything in the added or removed lists.
   */
  public void clear() {
    currentList.clear();
  }

  public boolean equals(Object o) {
    // Equality and hash code depend only on the current elements, so this list equals a plain list
    // with the same elements.
    return currentList.equals(o);
  }

  public int hashCode() {
    return currentList.hashCode();
  }

  public E get(int index) {
    return currentList.get(index);
  }

  public E set(int index, E element) {
     return currentList.set(index, element);
  }

  public int indexOf(Object o) {
    return currentList.indexOf(o);
  }

  public int lastIndexOf(Object o) {
    return currentList.lastIndexOf(o);
  }

  public ListIterator<E> listIterator() {
    return currentList.listIterator();
  }

  public ListIterator<E> listIterator(int index) {
    return currentList.listIterator(index);
  }

  public List<E> subList(int fromIndex, int toIndex) {
    return currentList.subList(fromIndex, toIndex);
  }

  /**
   * Rejects null, negative indexes and duplicates. Re-adding a removed object cancels its removal
   * instead of marking it as added.
   */
  public void add(int index, E object) {
    if (object == null) {
      throw new IllegalArgumentException("object darf nicht null sein");
    }
    if (index < 0) {
      throw new RuntimeException("add: index<0");
    }
    if (currentList.contains(object)) {
      throw new RuntimeException("add: object ist schon in currentList enthalten");
    }
    currentList.add(index, object);
    if (removedList !=null) {
      if (removedList.contains(object)) {
        removedList.remove(object);
      }
      else {
        addInsertedObj(object);
      }
    }
    else {
      addInsertedObj(object);
    }
  }

  public boolean add(E o) {
    boolean isAdded = false;
    if(!currentList.contains(o)){
      isAdded = currentList.add(o);
      if (isAdded) {

        if (removedList!=null) {
          if (removedList.contains(o)) {
            removedList.remove(o);
          }
          else {
            addInsertedObj(o);
          }
        }
        else {
          addInsertedObj(o);
        }
      }
    }
    return isAdded;
  }

  @SuppressWarnings("unchecked")
  public boolean addAll2Added(Collection<? extends E> c) {
    // Goes through add(E), so changes are tracked. The result is false if any element was already
    // present, but the other elements are still added.
    boolean isAddedAll = true;
    for (Iterator<? extends E> i = c.iterator(); i.hasNext(); ) {
      E o = i.next();
      isAddedAll &= add(o);
    }
    return isAddedAll;
  }

  /**
   * Appends directly, without tracking and without a duplicate check.
   */
  public boolean addAll(Collection<? extends E> c) {
    boolean isAddedAll = true;
    for (Iterator<? extends E> iter = c.iterator(); iter.hasNext(); ) {
      E object = iter.next();
      isAddedAll &= currentList.add(object);
    }
    return isAddedAll;
  }

  /**
   * Untracked. Elements already present are skipped and make the result false.
   */
  public boolean addAll(int index, Collection<? extends E> c) {
    boolean isAddedAll = true;
    for (Iterator<? extends E> iter = c.iterator(); iter.hasNext(); ) {
      E object = iter.next();
          if (currentList.contains(object)) {
          isAddedAll = false;
      }
      else {
        currentList.add(index++, object);
      }
    }
    return isAddedAll;
  }

  /**
   * Delegates to remove(Object), so the first element equal to the one at this index is removed
   * and the removal is tracked.
   */
  public E remove(int index) {
    E object = currentList.get(index);
    remove(object);
    return object;
  }

  public boolean remove(Object o) {
    boolean isRemoved = false;
    if (o != null) {
      // Finds the stored instance equal to o, so the tracking lists hold the list's own object
      // rather than the caller's equal one.
      for (int i = 0; i < currentList.size(); i++) {
        Object obj = currentList.get(i);
        if (o.equals(obj)) {
          o = obj;
          break;
        }
      }
    }
    isRemoved = currentList.remove(o);
    if (isRemoved) {
      doRemove(o);
    }
    return isRemoved;
  }

  public boolean removeAll(Collection<?> c) {
    boolean isRemovedAll = true;
    for (Iterator<?> iter = c.iterator(); iter.hasNext(); ) {
      Object object = iter.next();
      boolean isRemoved = remove(object);
      if (!isRemoved) {
        isRemovedAll = false;
      }
    }
    return isRemovedAll;
  }

  @SuppressWarnings("unchecked")
  public Object clone() {
    // The tracking lists are copied, so changes to the clone don't affect this list; the elements
    // themselves are shared.
    DifferenceList<E> clone = new DifferenceList<E>();
    clone.currentList = new ArrayList<E>(currentList);
    clone.addedList = addedList == null ? null : new ArrayList<E>(addedList);
    clone.removedList = removedList == null ? null : new ArrayList<E>(removedList);
    clone.updatedList = updatedList == null ? null : new ArrayList<E>(updatedList);
    return clone;
  }

  /**
   * After this method is called, all Lists (Added, Updated, Removed) are returned empty.
   * This can cause Junit-tests to fail! For example if you have prepared a DifferenceList with updated Objects
   * and call the save-method (which calls the setUnchanged-method) afterwards, a subsequent check for changed Objects
   * is expected to return a certain number of changed Objects. But in this case it returns 0 changedObjects.
   * (Because this Method has been called, which removed the updated Objects!)
   */
  public void setUnchanged() {
    // Added and updated are cleared in place, which also empties collections returned earlier by
    // getAdded and getUpdated. A collection returned earlier by getRemoved keeps its contents.
    getAdded().clear();
    addedList = null;
    getUpdated().clear();
    updatedList = null;
    removedList = null;
  }

  @SuppressWarnings("unchecked")
  protected boolean addAll2Current(Collection<? extends E> c) {
    return currentList.addAll(c);
  }

  private void doRemove(Object o) {
    if (addedList!=null) {
      // An object added since the last reset is simply dropped from added; otherwise it is
      // recorded as removed. Any update mark is dropped either way.
      if (addedList.contains(o)) {
        addedList.remove(o);
      }
      else {
        addRemovedObj((E)o);
      }
    }
    else {
      addRemovedObj((E)o);
    }

    if (updatedList!=null) {
      if (updatedList.contains(o)) {
        updatedList.remove(o);
      }
    }
  }

  private void addUpdatedObj(E object) {
    if (object == null) {
      throw new IllegalArgumentException("Objekt darf nicht null sein");
    }
    ensureUpdatedList();
    if (!(updatedList.contains(object))) {
      updatedList.add(object);
    }
  }

  private void addInsertedObj(E object) {
    if (object == null) {
      throw new IllegalArgumentException("Objekt darf nicht null sein");
    }
    ensureAddedList();
    addedList.add(object);
  }

  private void addRemovedObj(E object) {
    if (object == null) {
      throw new IllegalArgumentException("Objekt darf nicht null sein");
    }

    ensureRemoveList();
    removedList.add(object);
  }

  public boolean setUpdated(E object) throws IllegalArgumentException {
    if (object == null) {
      throw new IllegalArgumentException("Objekt darf nicht null sein");
    }
    if (!currentList.contains(object)) {
      throw new RuntimeException(
          "setUpdate: object nicht in currentList enthalten");
    }

    // Objects added since the last reset are reported only as added. Returns true whenever no
    // exception is thrown.
    if (addedList==null || !addedList.contains(object)) {
      addUpdatedObj(object);
    }
    return true;
  }

  /**
   * These getters create empty lists on demand and return the live internal lists, so changing a
   * returned collection changes the tracking.
   */
  public Collection<E> getUpdated() {
    ensureUpdatedList();
    return updatedList;
  }

  public Collection<E> getRemoved() {
    ensureRemoveList();
    return removedList;
  }

  public Collection<E> getAdded() {
    ensureAddedList();
    return addedList;
  }

  public void setCurrentList(List<E> currentList) {
    if (currentList==null) {
      throw new IllegalArgumentException("currentList darf nicht null sein");
    }
   // The given list is used directly, not copied, and all recorded changes are discarded.
   this.currentList = currentList;
   removedList = null;
   updatedList = null;
   addedList   = null;
 }

  private void ensureAddedList() {
    if (addedList == null) {
      addedList = new ArrayList<E>(0);
    }
  }

  private void ensureRemoveList() {
    if (removedList == null) {
      removedList = new ArrayList<E>(0);
    }
  }

  private void ensureUpdatedList() {
    if (updatedList==null) {
      updatedList = new ArrayList<E>(0);
    }
  }


  private class IteratorDecorator implements Iterator<E> {
    IteratorDecorator(Iterator<E> it) {
      this.it = it;
    }

    private final Iterator<E> it;
    private E lastElement = null;

    public boolean hasNext() {
      return it.hasNext();
    }

    public E next() {
      lastElement = it.next();
      return lastElement;
    }

    public void remove() {
      // Throws if next() was not called or remove() was already called for the current element. A
      // null element cannot be removed this way either. The removal is tracked like
      // remove(Object).
      if (lastElement == null) {
        throw new IllegalStateException();
      }
      it.remove();
      doRemove(lastElement);
      lastElement = null;
    }
  }

}
