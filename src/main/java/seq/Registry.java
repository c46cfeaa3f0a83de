/*
 * Holds Events in a MemberList keyed by the raw text of the tag that created each one. create
 * rejects a key that is already present, and remove rejects one that is absent, both through
 * ErrorFactory2.check. visitAll sends each ready event to a SequenceRunner and then clears it.
 */
package seq;

/**
 * A class that supports association of a name with an event.
 */
public class Registry
{

  MemberList items = new MemberList();


  Registry()
  {
  };


  void remove( final String id ) throws AppException2
  {
    ErrorFactory2.check( items.contains( id ), 191, id );
    items.remove( id );
  }


  public Event get( final String id )
  {
    return (Event)items.get( id );
  }


  Event create( final SequenceTag tag, final long startLoc,
      final long endLoc, final int origin ) throws AppException2
  {
    ErrorFactory2.check( !items.contains( tag.rawText ), 192 );

    final Event r = new Event( tag, startLoc, endLoc, origin );
    items.put( tag.rawText, r );
    return r;
  }


  String visitAll( final CallContext context, final SequenceRunner p )
      throws AppException2
  {
    // In debug mode the loop stops after the first item, whether or not it was ready. visitAll
    // returns null in every case.
    final boolean singlePass = AppException2.isDebugMode();
    for( int i = 0; i < items.size(); ++i )
    {
      final Event r = (Event)items.at( i );
      if( r.isReady() )
      {
        p.sendEvent( context, r );
        r.clear();
      }
      if( singlePass )
      {
        break;
      }
    }
    return null;
  }

}
