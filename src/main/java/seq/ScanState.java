/*
 * Mutable cursor owned by a ReadTrimmer that holds first and last positions, a done flag and a
 * count, all starting at zero or false.
 */
package seq;

class ScanState {

    int first;
    int last;
    boolean done;
    int count;
    final ReadTrimmer owner;

    private ScanState(
            ReadTrimmer owner ){
    
        this.owner = owner;
        first = 0;
        last = 0;
        done = false;
    }

    ScanState(
            ReadTrimmer owner,
            AccessTag3 tag ){

        this( owner );
    }
}
