package seq;

import java.util.Vector;

/**
 * Vector of Strings owned by a GelResult
 */
 class NameVector extends Vector<String>
{ 
	NameVector(GelResult owner_tmp)
	{
		super();
		this.owner=owner_tmp;
	}
    final GelResult owner; 
}
