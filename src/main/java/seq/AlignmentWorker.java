/*
 * Runs one sequence alignment on its own thread. It builds a ChartModel from the items, index
 * range and quiet flag that the owning SaveAllAction gives for the task, marks the task running,
 * calls align, and opens the result through the owner unless the application is quitting. A
 * StatusException ends the run silently, a ValidationException is shown as a warning and reported,
 * and any other Throwable is reported as an error. In every case the finally block stops the
 * progress indicator, disposes the progress display and sets the busy state back to 0.
 */
package seq;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.StatusMessageInterface;
import seq.utilities.ValidationException;

class AlignmentWorker extends Thread
{
	    
	/**
	 * The name goes to Thread; the owner supplies the selection and range and later receives the
	 * finished document.
	 */
	public AlignmentWorker(final SaveAllAction theOwner, final String theName, final Sequence2 theSequence)
	{
	    super(theName);
	    owner = theOwner;
	    task = theSequence;
	}

	/**
	 * Runs alignment in background with status indicators.
	 */
	@Override
	public void run()
	{
	    StatusMessageInterface status = AlignIRApp.getStatusMessageInterface();
	    
	    try {
	        // start display progress indicator
	        status.startProgressIndicator(strings[2], true);
	    
	        // change cursor, indicates busy state
	        Application.setBusyState(17);
	        
	        // setup alignment model
	        Sequence[] selections = owner.getItems(task);
	        // The model is attached before the display state changes and before align is called,
	        // so a failure in getItems or the index lookups ends the run before any alignment
	        // work.
	        task.setChartModel(new ChartModel(
	                task,
	                selections,
	                owner.getStartIndex(task),
	                owner.getEndIndex(task),
	                owner.quiet));	        	        	        

	        // change display state to running
	        task.setDisplayState(5);
	        
	        // do the work on the current thread
	        // align the pairwise comparisons
	        task.align();
	
	        // change cursor, indicates idle state
	        Application.setBusyState(0);
	        
	        // display completion
	        status.showMessage(strings[1]);

	        // if successfully finished
	        if (!Application.isQuitting())
	            owner.openDocument(task);
	
	    } catch (StatusException ex) {
	        
	        // aborted, nothing to report
	        
	    } catch (ValidationException ex) {
	        
	        // notify user and abort
	        String title = strings[3];
	        
	        // The same message and the strings[3] title go both to the owner's warning and to the
	        // application report.
	        owner.showWarning(title, ex.getMessage());
	        
	        AlignIRApp.reportWarning(ex,
	                title,
	                null);
	        
	    } catch (Throwable ex) {
	        
	        // display error alert
	        AlignIRApp.reportError(
	                ex,
	                ex.getMessage(),strings[0]);
	        
	    }
	    finally {
	        
	        // stop progress indicator
	        status.stopProgressIndicator();
	        
	        // dispose progress display state
	        AlignIRApp.disposeProgressDisplay();
	        
	        // change cursor, indicates idle state
	        Application.setBusyState(0);
	    }
	}

	private Sequence2 task;

	/**
	 * Package-visible, unlike task; it is asked for the selection, range and quiet flag, and it
	 * opens the result.
	 */
	final SaveAllAction owner;

	/**
	 * Four message slots: index 2 labels the progress indicator, 1 is the completion message, 3
	 * the warning title and 0 the error title.
	 */
	private static final String[] strings;
	static {
	    String as[] = new String[4];
	    int i = 0;
	    String s = "";
	    int j = s.length();
	    int k = -1;
	    char c1 = '\023';
	    if (j > 0) do
	    {
	        k++;
	        String s1 = s.substring(k, k + c1);
	        String s2 = decodeStringC(121, xorCharsC(s1));
	        as[i++] = s2;
	        k += c1;
	        if(k >= j)
	        {
	            break;
	        }
	        c1 = s.charAt(k);
	    } while(true);
	    // remaining strings use a second key
	    s = "";
	    j = s.length();
	    c1 = '\020';
	    k = -1;
	    if (j > 0) do
	    {
	        k++;
	        String s1 = s.substring(k, k + c1);
	        String s2 = decodeStringC(13, xorCharsC(s1));
	        as[i++] = s2;
	        k += c1;
	        if(k >= j)
	        {
	            break;
	        }
	        c1 = s.charAt(k);
	    } while(true);
	    strings = as;
	}	// strings
	
    private static char[] xorCharsC(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
        {
            ac[0] ^= 0x7b;
        }
        return ac;
    }
    
    /**
     * Works in place: each char is XOR-ed with the seed i combined with one of seven constants
     * chosen by its position modulo 7. For example, position 8 uses the case 1 constant. The
     * interned string is returned once every position is done.
     */
    private static String decodeStringC(int i, char ac[])
    {
        int j = ac.length;
        char ac1[] = ac;
        int k = i;
        int l = 0;
        do
        {
            int i1 = j;
            char ac2[] = ac1;
            int j1 = k;
            j = i1;
            if(i1 <= l)
            {
                return (new String(ac1)).intern();
            }
            switch(l % 7)
            {
            case 6: // '\006'
            default:
                ac1[l] = (char)(ac1[l] ^ (k ^ 0x7b));
                break;

            case 0: // '\0'
                ac1[l] = (char)(ac1[l] ^ (k ^ 0x62));
                break;

            case 1: // '\001'
                ac1[l] = (char)(ac1[l] ^ (k ^ 0x1b));
                break;

            case 2: // '\002'
                ac1[l] = (char)(ac1[l] ^ (k ^ 0x63));
                break;

            case 3: // '\003'
                ac1[l] = (char)(ac1[l] ^ (k ^ 0x7e));
                break;

            case 4: // '\004'
                ac1[l] = (char)(ac1[l] ^ (k ^ 0x6f));
                break;

            case 5: // '\005'
                ac1[l] = (char)(ac1[l] ^ (k ^ 0x42));
                break;
            }
            l++;
        } while(true);
    }
}
