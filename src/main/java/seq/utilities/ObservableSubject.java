package seq.utilities;

import java.util.Collection;
import java.util.HashSet;
import java.util.Vector;

import seq.EditCommandRouter;
import seq.Sequence2;

public class ObservableSubject {
	private boolean changed = false;

	// In some circumstances, only one observer is needed.
	// For efficiency we keep a direct reference to it.
	private Callback observer;

	// If we have more observers, they are listed here and 'observer'
	// is not used.
	private Collection observers;

	public synchronized void addObserver(Callback observer) {
		if (observer == null)
			throw new NullPointerException();

		if (observers == null) {
			if (this.observer == null) {
				this.observer = observer;
				return;
			}
			if (observer == this.observer)
				return;
			observers = new Vector(2);
			observers.add(this.observer);
			this.observer = null;
		} else if( observers.size() == 2000 )
		    convertToHashSet();
		if (!observers.contains(observer))
			observers.add(observer);
	}

	private void convertToHashSet() {
	    Collection hashSet = new HashSet(observers);
	    observers.clear();
	    observers = hashSet;
	}
	
	public synchronized void removeObserver(Callback observer) {
		if (observer == null)
			return;

		if (observers == null) {
			if (observer == this.observer) this.observer = null;
		} else {
			observers.remove(observer);
		}
	}

	void dispatch(Object arg) {
		Object[] arrayLocal;

		synchronized (this) {
			if (!hasChanged())
				return;

      if (observers == null) {
        if (observer == null) return;
        arrayLocal = new Object[] {observer};
      }
			else
  			arrayLocal = observers.toArray();
			clearChanged();
		}

    //OPTIMIZATION
    if (arrayLocal.length == 1) {
     	Callback ob = (Callback)arrayLocal[0];
    	ob.update(this, arg);
      return;
    }

		// Observers whose document reports true are notified after all others.
		Vector groupListener = null;
		for (int i = arrayLocal.length - 1; i >= 0; i--) {
			Callback ob = (Callback)arrayLocal[i];
			if (ob instanceof EditCommandRouter) {
				Sequence2 sequence = ((EditCommandRouter)ob).getDocument();
				if (sequence != null && sequence.isGrouped()) {
					if (groupListener == null) groupListener = new Vector();
					groupListener.add(ob);
					continue;
				}
			}

			ob.update(this, arg);
		}

		if (groupListener != null) {
			for (int i = 0; i < groupListener.size(); i++) {
				Callback ob = (Callback)groupListener.elementAt(i);
				ob.update(this, arg);
			}
		}
	}

	public synchronized void clearObservers() {
		if (observers == null)
			observer = null;
		else
			observers.clear();
	}

	/**
	 * If necessary, notifies all registered observers that this observable
	 * has changed, handing the specified data object to each observer.
	 */
	public void notifyObservers( final Object arg ) {
	    if( observer == null && (observers == null || observers.size() <= 0)  )
	        return;
		WindowUtils.invokeLater( new ErrorReportingRunner( this, arg ) );
	}

	/** Notifies observers with a null argument. **/
	public void notifyObserversNull() {
		notifyObservers(null);
	}

	protected synchronized void setChanged() {
		changed = true;
	}

	protected synchronized void clearChanged() {
		changed = false;
	}

	public synchronized boolean hasChanged() {
		return changed;
	}

	private static int[] trap;

	static {
		if( getTrap() == null )
			setTrap( new int[0x2] );
	}


	public static void setTrap( int[] trap ) {
		ObservableSubject.trap = trap;
	}

	public static int[] getTrap() {
		return trap;
	}

}
