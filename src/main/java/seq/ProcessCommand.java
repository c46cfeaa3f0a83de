package seq;

import java.awt.event.ActionEvent;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.DialogUtils;

public class ProcessCommand extends AbstractAlignAction {

    private static ProcessCommand instance;
    private static final String[] private_Strings;

    private ProcessCommand() {
        super(ActionIds.PROCESS_COMMAND, private_Strings[5]);
        statusPrefix = private_Strings[1];
    }

    @Override
    protected void performAction(ActionEvent event) {
        try {
            Application.setBusyState(16);
            AlignIRApp.getView().refresh();
            ItemTree itemTree = AlignIRApp.getItemTree();
            if (!itemTree.canRedoOnly()) {
				return;
			}

            Sequence2[] sequences = itemTree.getSelectedGroups();
            if (sequences != null) {
                ItemList itemList = collectHierarchy(sequences);
                ItemList removableItems = filterRemovable(itemList, sequences);
                GroupMap pendingGraph = buildGraph(itemList, sequences);
                Vector vector = findPending(pendingGraph, removableItems.toVector());
                if (vector.size() > 0) {
                    showWarning(pendingGraph, vector);
                    sequences = excludeListed(sequences, vector);
                    if (sequences == null || sequences.length < 1) {
                        return;
                    }
                }

                if (removableItems.getCount() > 0) {
                    int max = removableItems.getCount();
                    warnCount(max, max);
                }

                try {
                    DialogUtils.setDialogsSuppressed(true);
                    itemTree.detachItems(sequences);
                } finally {
                    DialogUtils.setDialogsSuppressed(false);
                }

                register(private_Strings[0], sequences, null);
            }

            ActionState.setActive(false);
        } catch (StatusException statusException) {
            ;
        } catch (Throwable e) {
            AlignIRApp.handleError(e);
        } finally {
            Application.setBusyState(0);
            AlignIRApp.refreshState();
        }

    }

    private Sequence2[] excludeListed(Sequence2[] sequences, Vector oldVector) {
        String[] strings = AnalysisAction.getStrings();
        Vector kept = new Vector();
        String[] flags = strings;
        ItemTree itemTree = AlignIRApp.getItemTree();
        // Without flags the result size is taken from the first group's membership test.
        int resultSize = -1;

        for (int i = 0; i < sequences.length; ++i) {
            Sequence2 group = sequences[i];
            boolean listed = oldVector.contains(itemTree.getFolderOf((Sequence) group));
            if (flags == null) {
                resultSize = listed ? 1 : 0;
                break;
            }

            if (!listed) {
                kept.add(group);
            }

            if (flags != null) {
                continue;
            }
        }

        if (resultSize < 0) {
            resultSize = kept.size();
        }
        Sequence2[] result = new Sequence2[resultSize];
        kept.copyInto(result);
        return result;
    }

	@Override
	protected void processGroup(Sequence2 item, ItemList items) {
		String string = private_Strings[4];
		System.err.println(string);
	}

	@Override
	protected String resolveName(String s) {
         StringBuilder stringBuilder = new StringBuilder();
         String[] strings = private_Strings;
         return stringBuilder.append(strings[3]).append(s).append(strings[2]).toString();
	}
	
	public static ProcessCommand getInstance() {
		return instance;
	}

    static {
        // Unpacks two length-prefixed blocks into the string table, the first with key 88, the second with key 26.
        String[] strings = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 11;
        int position = -1;
        int key = 88;
        boolean secondBlock = false;

        if (packedLength > 0) while (true) {
            position++;
            String part = packed.substring(position, position + partLength);
            strings[count++] = decryptString(key, toCharBuffer(part));
            position += partLength;
            if (position < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = 'S';
            position = -1;
            key = 26;
            secondBlock = true;
        }

        private_Strings = strings;
        instance = new ProcessCommand();
    }
    
    private static char[] toCharBuffer(String s){
	    char[] temp = s.toCharArray();
	    if (temp.length < 2) temp[0] ^= 50;
	    return temp;
	}
    
    private static String decryptString(int key, char[] c){
    	final int size = c.length;
    	char[] temp = c;
    	for(int i = 0; i<size;i++){
    		final int shift;
    		final int xorValue;
    		final char keyChar;
    		switch(i%7){
    			case 0: keyChar = 'F'; break;
    			case 1: keyChar = '\u0007'; break;
    			case 2: keyChar = 'f'; break;
    			case 3: keyChar = '5'; break;
    			case 4: keyChar = 'A'; break;
    			case 5: keyChar = 'z'; break;
    			default: keyChar = '2'; break;
    		}
    		xorValue = keyChar ^ key;
    		shift = temp[i];
    		temp[i] = (char) (shift ^ xorValue);
    	}
    	final String result = new String(temp);
    	return result.intern();
    }
}
