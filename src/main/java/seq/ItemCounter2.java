package seq;

public class ItemCounter2 {

    /////////////////////////////////////////////////////////////////////////////
    //                             Instance Variables                          //
    /////////////////////////////////////////////////////////////////////////////
 
    final Project2 source;
    private int totalCount;
    private int activeCount;
    private int inactiveCount;
    private int flaggedCount;

    /////////////////////////////////////////////////////////////////////////////
    //                                  Constructors                           //
    /////////////////////////////////////////////////////////////////////////////
 
    private ItemCounter2(Project2 project) {
        source = project;
        MenuAction[] actions = Config.getActions();
        
        // Generate item counts for sequence project

        for (Sequence sequence : project.sequences) {      
        
            if (sequence instanceof Sequence2) {

                Sequence2 aligned = (Sequence2)sequence;
            
                // Increment count of aligned sequences
              
                if (aligned.isAligned()) {
                    ++activeCount;
                  
                    // If the sequence has been flagged...
            
                    if (aligned.isFlagged()) {
                        ++flaggedCount;
                        if (actions == null) ++inactiveCount;
                    } // endIf
                } // endIf
                else ++inactiveCount;    
              
                if (actions == null) ++totalCount;
            } // endIf
            else ++totalCount;

            if (actions == null) break;
        } // endFor
    }

    ItemCounter2(Project2 project, ConstructorTag3 tag) {
        this(project);
    }

    /////////////////////////////////////////////////////////////////////////////
    //                               Public Methods                            //
    /////////////////////////////////////////////////////////////////////////////
 
    /**
     * Retrieves number of active items
     */

    public int getActiveCount() { return activeCount; }

    /**
     * Retrieves total item count
     *
     * @return   Total number of counted items
     */

    public int getTotalCount() { return totalCount; }

    /**
     * Retrieves number of inactive items
     *
     * @return   Inactive count
     */

    public int getInactiveCount() { return inactiveCount; }

}
