package seq;

import java.util.Date;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.WarningDlg;

public abstract class AppAction extends MenuAction
{
	protected boolean	active = false;
	private String	name;
	protected static ClockChecker stamp;

	private static boolean debugMode;
	private static String	pendingKey;

    private static final String[] strings;

    // decodes the string table
    static
    {
        String[] decoded = new String[13];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char partLength = '\r';
        int pos = -1;
        setKey((String) null);
        if (packedLength > 0) outer: while (true) {
            int key = 74;
            pos++;
            String part = packed.substring(pos, pos + partLength);
            int stage = -1;
            while (true) {
                String plain = mixChars(key, toKeyChars(part));
                switch (stage) {
                    case 0:
                        decoded[count++] = plain;
                        if ((pos += partLength) < packedLength) {
                            partLength = packed.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = plain;
                        if ((pos += partLength) < packedLength) {
                            partLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        partLength = '\u0006';
                        pos = -1;
                        break;
                }
                key = 56;
                pos++;
                part = packed.substring(pos, pos + partLength);
                stage = 0;
            }
        }
        strings = decoded;
        stamp = new ClockChecker();
        debugMode = false;
        try {
            debugMode = Application.getSequenceDoc().getBoolean(strings[0], false);
        } catch (Throwable t) {}
    }

	static private String mixChars (int xorPos, char[] chars)
	{
		int[] xor_seq = {91, 49, 16, 35, 64, 15};
		int length = chars.length;

		for (int ii=0; ii < length; ii++)
		{
			int xor_index = 1;
			if ((ii % 7) < xor_seq.length)
				xor_index = xor_seq [ii%7];

			chars [ii] = (char)(chars[ii]^(xor_index^xorPos));
		}
		return new String(chars).intern();
	}

	static private char[] toKeyChars (String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] = (char)(chars[0] ^ 0x01);
		return chars;
	}

	protected void shutdown()
	{
        try {
         Application.markStartTime();
         Platform.update();
         if (debugMode)
             Application.printLine (getClass().getName());
        } catch (Throwable t) {
        }
	}

	public AppAction (String name)
	{
		super (ActionIds.titleOf (name));
		this.name = name;

		if (name == null)
			return;

		ActionInfo ai = ActionIds.lookup (name);
		if (ai == null)
		{
			System.err.println (strings[9] + name);
			return;
		}

		configure (
			ai.getText(), ai.getToolTip(),
			new Integer (ai.getMnemonic()),
			loadIcon (ai.getIconName()),
			KeyStroke.getKeyStroke (ai.getKeyStroke()),
			true);

		String description = ai.getDescription();
		if (description != null)
			putValue (strings[8], description);
	}

	protected int getStyle()
		{  return 0;  }

	protected void setActive (boolean active)
		{  this.active = active;  }

	protected void confirmAction()
		throws StatusException
	{
		ItemTree tree = AlignIRApp.getTree();

		if (!isAvailable())
			return;

		boolean mod = tree.isLocked();
		if (mod)
			return;

		showWarning();
		tree.lock();
	}

	private void showWarning()
		throws StatusException
	{
		String
			heading = strings [10],
			message = strings [4],
			optout	= strings [6],
			msg_id = strings [11];

		WarningDlg dlg = new WarningDlg (AlignIRApp.getFrame(), heading, message, 0,
			true, optout, msg_id);

		if (!dlg.isOk())
        {
			throw new StatusException (strings [12]);
        }
	}

	public void perform()
		throws CodedException
	{
		int style, final_status;

		ItemTree tree = AlignIRApp.getTree();
		if (tree == null)
			return;

		style = getStyle();

		if (isAvailable() && active && tree.isLocked())
			throw new CodedException (strings [5], 2);

		if (style == -397)
			throw new CodedException (strings [7], 2);

		boolean can_report = Platform.isTrial() || Platform.isExpired();
		if (can_report)
			final_status = 1;
		else if (Platform.isRestricted())
			final_status = 1;
		else
			final_status = 0;

		if (isAvailable() || final_status == 0)
		{}
		else if (active || style > 0)
		{
			recordTimestamp();
		}

		if (Platform.classify (style) == Platform.LIMITED)
		{
			int status = computeState (style);
			throw new CodedException (getLabel(), status);
		}
	}


	private void recordTimestamp()
	{
		Date now = AlignIRApp.getSettings().getDate();
		stamp.check (now);
	}

	protected int computeState (int style)
	{
        int status;

		String key = getKey();

		if (style > 1)
		{
			status = 0;
			if (key == null)
				return status;
		}
		if (isAvailable())
		{
			status = 1;
			if (key == null)
				return status;
		}
		status = 0;

		return status;
	}


	protected String getLabel()
	{
		String key = getKey(),
			text;

		if (isAvailable() && key == null)
			text = strings [1];
		else
			text = strings [2];

		return text;
	}


	protected boolean isAvailable()
		{  return Platform.isEnabled();  }


    /** Returns the menu item of this action.
     */
    public JMenuItem getMenuItem()
    {
        return menuItem;
    }


    /** Set the accelerator.
     */
    public void setAccelerator (KeyStroke stroke)
	{
		putValue (strings [3], stroke);
	}


    /** Record a value.
     */
    public void logValue (Object value)
		{  ActionState.set (value);  }


	public void clearMenuItem()
	{
		if (menuItem != null)
		{
			menuItem = null;
		}
	}


	public String getName2()
		{ return name; }

	public boolean isActive()
		{ return active; }


	public static void setKey (String key)
		{ pendingKey = key; }

	public static String getKey()
		{ return pendingKey; }
}
