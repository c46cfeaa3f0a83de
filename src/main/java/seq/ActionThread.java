/*
 * Runs a chain of batch steps on the project's current selection on a background thread, then
 * calls the confirmed action's performAction2. runTask sorts the selection into folders, files and
 * aligned lists and returns early when files is empty. It then runs each step enabled in the
 * settings in a fixed order; each step selects its items, starts an application action and polls
 * until that action settles. Steps may drop or replace entries of the shared files list before the
 * next step sees it, and a StatusException from any step stops the chain.
 */
package seq;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import seq.app.AlignIRApp;
import seq.app.Application;

/**
	This thread runs the batch steps enabled in the settings on the selected items
	in the background and then performs the confirmed action.
*/
class ActionThread extends Thread
{
	// ~ Constructors *********************

	ActionThread(AbstractConfirmAction action, ActionEvent event)
	{
		// The thread is named from messages[3]; the static initializer has filled messages before
		// any constructor can run.
		super(messages[3]);
		target  = action;
		this.event = event;
	}

	// ~ Model Methods ********************

	@Override
	public void run()
	{
		try
		{
			runTask();
			// The confirmed action runs only after every enabled step has returned without a
			// StatusException.
			target.performAction2(event);
		}
		catch(StatusException statusException)
		{
			// A StatusException marks a step that failed or was cancelled, so the user gets a
			// status message instead of an error report and the confirmed action is skipped.
			AlignIRApp.getStatusMessageInterface().showMessage(messages[2]);
		}
		catch (Throwable t)
		{
			AlignIRApp.handleError(t);
		}
	}

	private void runTask() throws StatusException
	{
		ConfigSettings settings;
		boolean addFooter, addBorder, alignPage, paginate;
		settings = AlignIRApp.getSettings();
		addFooter =  settings.isShowFooter();
		addBorder =  settings.isShowBorder();
		paginate  = settings.isShowGrid2();
		alignPage = settings.isFitToPage();




		ItemList folders	= new ItemList();
		ItemList files	 = new ItemList();
		ItemList aligned = new ItemList();
		ItemList list		 = AlignIRApp.getProject().getSelection();
		collectItems(list, folders, files, aligned);
		if (files.count()<=0)
			return;

		// Order matters because later steps see files as earlier ones left it: loadSelection swaps
		// in reloaded items, and applyAndWait drops items of finished folders.
		pause();
		if (addFooter)
		{
			try
			{
				loadSelection(files,  event);
			}
			catch (StatusException statusException)
			{
				throw (StatusException) passThrough(statusException);
			}
		}
		if (addBorder)
		{
			try
			{
				processRecursive(files);
			}
			catch (StatusException statusException)
			{
				throw (StatusException) passThrough(statusException);
			}
		}
		if (paginate)
		{
			applyAndWait(files);
		}
		if (alignPage)
		{
			try
			{
				if (files.count()>0)
					processPending(files);
			}
			catch (StatusException statusException)
			{
				throw (StatusException) passThrough(statusException);
			}
		}
		moveToStore(folders, files, aligned);
	}







	/**
	 * Runs AlignRunAction2 on the loadable subset of targets, then swaps each of those items in
	 * targets for the tree item with the same name, so the replaced items end up at the end of
	 * targets.
	 */
	private void loadSelection(ItemList targets, ActionEvent event)
		throws StatusException
	{
		String[] labels = AnalysisAction.getStrings();
		ItemList itemList = targets.snapshot();
		ItemList addFooter = itemList.loadableItems();
		int length = addFooter.count();
		if (length>0)
		{
			// remember the names, the items are reloaded by name afterwards.
			String[] keys = new String[length];
			for (int i=0; i<length; i++)
			{
				String key = addFooter.itemAt(i).getName();
				keys[i] = key;
				if (labels == null)
					return;
			}
			AlignIRApp.getProject().select(addFooter.toItemArray(), false);
			AlignRunAction2 alignment = AlignRunAction2.getInstance();
			alignment.runAction(event);
			// wait until the action reports a final status.
			waiting:
			while (true)
			{
				try
				{
					// Polls every 250 ms. An initial status of -1 keeps polling; any other value
					// is read again after a further pause, and a second reading of -20 or -10
					// aborts with messages[0].
					Thread.sleep(250L);
				}
				catch (InterruptedException e){}
				int k =  alignment.getStatus();
				int m =  -1;
				int status;
				do
				{
					if (k == m)
						continue waiting;
					pause();
					status = alignment.getStatus();
					k = status;
					m = -20;
				}
				while (labels == null);
				if (k == m || status == -10)
				{
					throw new StatusException(messages[0]);
				}
				ItemTree tree = AlignIRApp.getItemTree();
				for (int i = 0; i < length; i++)
				{
					// replace the old item by the reloaded one
					Sequence newItem = tree.findItem(keys[i]);
					targets.removeItem(addFooter.itemAt(i), (seq.utilities.ListListener) null);
					targets.append(newItem);

					if (labels == null)
						break;
				}
				return;
			}
		}
	}

	/**
	 * Runs AlignDialogAction non-interactively on all targets and waits for activity 9 to end. If
	 * the dialog's task still reports started, it throws messages[4]; otherwise it drops items of
	 * finished folders.
	 */
	private void processPending(ItemList targets) throws StatusException
	{
		int n = targets.count();
		if (n>0)
		{
			AlignIRApp.getProject().select(targets.toItemArray(), false);
			AlignDialogAction modifier =  AlignDialogAction.getInstance();
			modifier.showDialog(false);
			waitFor(9);
			pause();
			try
			{
				if (modifier.isTaskStarted())
					throw new StatusException(messages[4]);
			}
			catch (StatusException statusException)
			{
				throw (StatusException) passThrough(statusException);
			}
			removeCompleted(targets);
		}
	}

	/**
	 * Runs AlignCheckAction with a null event and waits for activity 11; this step never aborts
	 * the chain and only removes items whose folder is now finished.
	 */
	private void applyAndWait(ItemList targets)
	{
		AlignIRApp.getProject().select(targets.toItemArray(), false);
		AlignCheckAction realigner =  AlignCheckAction.getInstance();
		realigner.actionPerformed(null);
		waitFor(11);
		removeCompleted(targets);
		pause();
	}

	/**
		This is a simple monitor, which waits until the application is no longer
		busy with the requested activity.
	*/
	private void waitFor(int activity)
	{
		String[] labels = AnalysisAction.getStrings();
		while(true)
		{
			// Each round sleeps 500 ms before checking, so even an activity that is not busy costs
			// one pause.
			pause();
			while (!Application.isBusyWith(activity))
			{
				if (labels != null)
					return;
			}
		}
	}

	/**
	 * An interrupt only cuts the half-second sleep short; the caller carries on as if it had
	 * completed.
	 */
	private void pause()
	{
		try
		{
			Thread.sleep(500L);
		}
		catch (InterruptedException e)
		{
		}
	}
	/**
		This method removes the items whose folder is already finished from the list.
	*/
	private void removeCompleted(ItemList aligned)
	{
		ItemTree	 folderTree = AlignIRApp.getItemTree();
		String[] value = AnalysisAction.getStrings();
		Iterator iterator =  aligned.items();
		while (iterator.hasNext())
		{
			Sequence item	 = (Sequence) iterator.next();
			Sequence2 folder =  folderTree.getFolderOf(item);
			// Items outside any folder, or in a folder that is not yet finished, stay in the list.
			if (folder == null || !folder.isFinished())
				continue;
			iterator.remove();
			if (value == null)
				break;
		}
	}

	/**
	 * Sorts items into the three lists and descends into folder items; the containsItem checks
	 * keep each list free of repeats, including across recursive calls that share the same lists.
	 */
	private void collectItems(ItemList items, ItemList folders, ItemList files, ItemList aligned)
	{
		String[] value = AnalysisAction.getStrings();
		ItemTree tree = AlignIRApp.getItemTree();
		int length = items.count();
		boolean isProfileForm = shouldSkip();
		for (int i = 0; i < length; i++)
		{
			Sequence item = items.itemAt(i);
			handled:
			{
				if (item instanceof Sequence2)
				{
					Sequence2 folder =  (Sequence2) item;
					// A processable folder is kept as a whole, while a folder that is not
					// processable is descended into so its members get sorted.
					if (folder.isProcessable() )
					{
						// do not add folders twice.
						if (folders.containsItem(folder))
							break handled;
						folders.append(folder);
						if (value != null)
							break handled;
					}
					// add the elements recursively
					collectItems(folder.getItemList(), folders, files, aligned);
					if (value != null)
						break handled;
				}
				Sequence2 folder = tree.getFolderOf(item);
				if (folder != null && folder.isProcessable())
				{
					// do not add folders twice.
					if (folders.containsItem(item))
						break handled;
					folders.append(item);
					if (value != null)
						break handled;
				}
				// shouldSkip is false, so any remaining item that has a folder goes to aligned and
				// not to files.
				if (tree.getFolderOf(item) != null && !isProfileForm)
				{
					if (aligned.containsItem(item))
						break handled;
					aligned.append(item);
					if (value != null)
						break handled;
				}
				if (!files.containsItem(item))
					files.append(item);
			}
			if (value == null)
				break;
		}
	}
	/**
	 * Always false, so isProfileForm in collectItems is always false.
	 */
	private boolean shouldSkip()
	{
		return false ;
	}

	/**
	 * Runs an AlignmentTask synchronously on this thread, non-interactive and recursive, over the
	 * alignable items; a cancelled task aborts the chain with messages[1], and targets itself is
	 * left unchanged.
	 */
	private void processRecursive(ItemList targets)
		throws StatusException
	{
		ItemList itemList = targets.snapshot().alignableItems();
		if (itemList.count() > 0)
		{
			AlignmentTask aligner = new AlignmentTask(itemList.toItemArray());
			try
			{
				aligner.setInteractive(false);
				aligner.setRecursive(true);
				aligner.run();
				pause();
				if (aligner.wasCancelled())
					throw new StatusException(messages[1]);
			}
			catch (StatusException statusException)
			{
				throw (StatusException) passThrough(statusException);
			}
		}
	}
	// select all collected items again.
	private void moveToStore(ItemList folders, ItemList files, ItemList reps)
	{
		// folders is extended in place, so the selection lists folders first, then files, then the
		// aligned items.
		Project2 store = AlignIRApp.getProject();
		folders.appendAll(files);
		folders.appendAll(reps);
		store.select(folders.toItemArray(),  true);
	}

	// ~ Attributes ***********************

	final AbstractConfirmAction target;
	ActionEvent event;

	// ~ Class Methods ********************
	private static Exception passThrough(Exception exception)
	{
		// Returns the exception unchanged, so the catch blocks rethrow the very same instance.
		return exception;
	}

	private static char[] toChars(String s)
	{
		// Works on a copy of the chars; a one-character string has the lowest bit of its char
		// flipped.
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 1;
		return chars;
	}

	private static String decode(int key, char[] chars)
	{
		// XORs each char in place with key XOR a mask that cycles through seven constants by i %
		// 7, then interns the result.
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 7)
			{
				case 0:
					mask = 117;
					break;
				case 1:
					mask = 25;
					break;
				case 2:
					mask = 104;
					break;
				case 3:
					mask = 75;
					break;
				case 4:
					mask = 79;
					break;
				case 5:
					mask = 4;
					break;
				default:
					mask = 1;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	/**
	 * Index 3 names the thread and index 2 is shown when a step stops the chain; indices 0, 1 and
	 * 4 are the texts of the StatusExceptions thrown by loadSelection, processRecursive and
	 * processPending.
	 */
	private static final String[] messages;

	static
	{
		String[] decoded = new String[5];
		int count = 0;
		String packed = "";
		int length = "".length();
		char partLength = '2';
		int index = -1;
		if (length > 0) outer:
		while (true)
		{
			int key = 41;
			index++;
			String part = packed.substring(index, index + partLength);
			int stage = -1;
			while (true)
			{
				String text = decode(key, toChars(part));
				switch (stage)
				{
					case 0:
						decoded[count++] = text;
						if ((index += partLength) < length)
						{
							partLength = packed.charAt(index);
							break;
						}
						break outer;
					default:
						decoded[count++] = text;
						if ((index += partLength) < length)
						{
							partLength = packed.charAt(index);
							continue outer;
						}
						packed = "";
						length = "".length();
						partLength = '0';
						index = -1;
						break;
				}
				key = 98;
				index++;
				part = packed.substring(index, index + partLength);
				stage = 0;
			}
		}
		messages = decoded;
	}
}
