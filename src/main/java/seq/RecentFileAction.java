package seq;

import java.awt.event.ActionEvent;
import java.io.File;

import seq.app.AlignIRApp;
import seq.utilities.WindowUtils;

public class RecentFileAction extends ReflectiveAction
{
	private final int maxDisplayLength = 40;
	private String path;
	
	private static final String[] strings;

	static
	{
		String[] decoded = new String[5];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0010';
		int pos = -1;
		if (packedLength > 0) outer:
		while (true)
		{
			int key = 114;
			pos++;
			String part = packed.substring(pos, pos + partLength);
			int phase = -1;
			while (true)
			{
				String value = decodeString(key, toXorChars(part));
				if (phase == 0)
				{
					decoded[count++] = value;
					if ((pos += partLength) >= packedLength)
						break outer;
					partLength = packed.charAt(pos);
				}
				else
				{
					decoded[count++] = value;
					if ((pos += partLength) < packedLength)
					{
						partLength = packed.charAt(pos);
						continue outer;
					}
					// continue with the second block, which uses its own key
					packed = "";
					packedLength = "".length();
					partLength = '\u0003';
					pos = -1;
				}
				key = 126;
				pos++;
				part = packed.substring(pos, pos + partLength);
				phase = 0;
			}
		}
		strings = decoded;
	}
	
	
	public RecentFileAction(String path)
	{
		super(ActionIds.OPEN_RECENT);
		this.path = path;
		setEnabled(true);
		
		String shortName = abbreviateName(path);
		putValue(strings[1], shortName);
		putValue(strings[0], path);
    }


    private void openFile(ItemTree itemTree, ActionEvent actionEvent) throws StatusException
	{
		boolean runOnMainThread = actionEvent == null;

        int checkFlag = CheckFlags.getCheckFlag();
		
		AlignIRApp.setBusyState(10);
		String title = WindowUtils.getFolderPath(path);
		String preferredPath = WindowUtils.getDisplayPath(path);

		if (FileOutputChooser.checkFileWritable(new File(path)))
		{
			boolean writeable = !FileOutputChooser.isSucceeded();

			SequenceLoadThread thread = new SequenceLoadThread(itemTree, path, preferredPath, title, writeable);
			if (runOnMainThread)
			{
				thread.run();
				if (checkFlag == 0) thread.start();
			}
			else
				thread.start();

			if (checkFlag != 0) return;
		}
		
		AlignIRApp.setBusyState(0);
		throw new StatusException(strings[4] + path);
	}
	
	
	public boolean isOpenable()
	{
		if (path == null) return false;
		File file = new File(path);
		if ((file == null) || !file.exists()) return false;
		if (!file.isFile()) return false;

		ItemTree itemTree = AlignIRApp.getItemTree();
		String currentFile = itemTree.getFileName() + itemTree.getText();
		if (currentFile.equals(path)) return false;

        return true;
	}
	
	
	private String abbreviateName(String path)
	{
		if (path.toLowerCase().endsWith(strings[2]))
		{
			if (path.length() <= maxDisplayLength) return path;
			String sln = path.substring(0, 3) + strings[3] + path.substring(path.length() - maxDisplayLength + 6);
			return sln;
		}
        return abbreviatePath(path);
    }

    private String abbreviatePath(String fullDirectory) {
    	String sln = WindowUtils.getDisplayPath(fullDirectory);

        if (sln.endsWith(File.separator))
            sln = sln.substring(0, sln.length() - 1);

        if (sln.length() > maxDisplayLength)
            sln = sln.substring(0, 3) + strings[3] + sln.substring(sln.length() - maxDisplayLength + 6);
        return sln;
    }

    @Override
    public String toString() {
        return abbreviateName(path);
    }

    public String getPath() {
        return path;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabled && isOpenable())
            super.setEnabled(true);
        else
            super.setEnabled(false);
    }

    @Override
    public void perform(ActionEvent actionEvent)
	{
        try
		{
        	openFile(AlignIRApp.getItemTree(), actionEvent);
            recordAction(this);
        }
		 catch(StatusException e) {}
    }


	private static char[] toXorChars(String form)
	{
	    char[] ca = form.toCharArray();
	    if (ca.length < 2) ca[0] ^= 0x48;
	    return ca;
	}
	
	
	private static String decodeString(int pos, char[] ta)
	{
		int m = 0;
	    for (int i = 0, len = ta.length; i < len; i++)
	    {
			switch (i % 7)
			{
				case 0: m = 0x62; break;
				case 1: m = 0x61; break;
				case 2: m =  22;  break;
				case 3: m = 0x55; break;
				case 4: m =  2;   break;
				case 5: m = 0x36; break;
				default: m = 0x48; break;
			}
	        ta[i] = (char)(ta[i] ^ (pos ^ m));
	    }
	    return new String(ta).intern();
	}

}
