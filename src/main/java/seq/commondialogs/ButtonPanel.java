package seq.commondialogs;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRootPane;

import seq.HelpAction4;
import seq.app.Application;
import seq.utilities.Platform;

public class ButtonPanel extends JPanel
{
	private JButton primaryButton;
	private JButton secondaryButton;
	private JButton tertiaryButton;
	private JButton helpButton;
	private HelpAction4 helpAction;
	private final String okLabel;
	private final String cancelLabel;
	private final String applyLabel;
	private final String helpLabel;
	String secondaryLabel;
	private ActionListener primaryListener;
    ActionListener secondaryListener;
	private boolean useCompactLayout;


	// When set, the primary button gets extra right padding in the compact layout
	private static boolean extraPaddingEnabled = true;

	private static final String[] labelTexts = new String[8];


	static {
		int ix = 0;
		String temp = "";
		int tempL = temp.length();
		char code = 4;
		int start_S = -1;
		int key = 120;
		boolean secondBlock = false;
		if (tempL > 0) while (true) {
			start_S++;
			labelTexts[ix++] = decode(key, prepareChars(temp.substring(start_S, start_S + code)));

			// guard within loop
			if ((start_S += code) < tempL) {
				// get next guard value
				code = temp.charAt(start_S);
				continue;
			}
			if (secondBlock) {
				// last element!
				break;
			}
			// the second encoded block uses another seed
			secondBlock = true;
			key = 38;
			temp = "";
			tempL = temp.length();
			code = 4;
			start_S = -1;
		}

		ButtonPanel.extraPaddingEnabled = true;
	}

	public ButtonPanel(JRootPane rootPane, ActionListener al, ActionListener sl)
	{
		this(rootPane, al, sl, 1);
	}

	public ButtonPanel(JRootPane rootPane, ActionListener al, ActionListener sl, String helpTopic)
	{
		this(rootPane, al, sl, 1, helpTopic);
	}

	/**
	 * Constructor that builds a panel with a primary and a secondary button,
	 * labelled with one of two predefined label pairs.
	 * 
	 * @param primaryButtonLabel
	 *            0 selects the alternative label pair, any other value the
	 *            default pair
	 * @param al
	 *            The ActionListener for the primary button
	 * @param sl
	 *            The ActionListener for the secondary button
	 */
	public ButtonPanel(JRootPane rootPane, ActionListener al, ActionListener sl, int primaryButtonLabel)
	{
		this(rootPane, al, sl, primaryButtonLabel, null);
	}

	/**
	 * Constructor that builds a panel with a primary and a secondary button,
	 * labelled with one of two predefined label pairs, and a Help button if a
	 * help topic is given.
	 * 
	 * @param primaryButtonLabel
	 *            0 selects the alternative label pair, any other value the
	 *            default pair
	 * @param al
	 *            The ActionListener for the primary button
	 * @param sl
	 *            The ActionListener for the secondary button
	 */
	public ButtonPanel(JRootPane rootPane, ActionListener al, ActionListener sl, int primaryButtonLabel, String helpTopic)
	{
		super();
		okLabel = labelTexts[7];
		cancelLabel = labelTexts[3];
		applyLabel = labelTexts[5];
		helpLabel = labelTexts[1];
		useCompactLayout = Platform.isWindows();
		if (primaryButtonLabel == 0)
		{
			layoutButtons(rootPane, al, sl, null, labelTexts[5], labelTexts[1], null, helpTopic);
		} else
			layoutButtons(rootPane, al, sl, null, labelTexts[7], labelTexts[3], null, helpTopic);
	}

	/**
	 * Constructor that builds a panel with two buttons
	 */
	public ButtonPanel(JRootPane rootPane, ActionListener al, ActionListener sl, String primaryLabel,
			String secondaryLabel)
	{
		this(rootPane, al, sl, primaryLabel, secondaryLabel, null);
	}

	public ButtonPanel(JRootPane rootPane, ActionListener al, ActionListener sl, String primaryLabel,
            String secondaryLabel, String helpTopic)
    {
        super();
        okLabel = labelTexts[7];
        cancelLabel = labelTexts[3];
        applyLabel = labelTexts[5];
        helpLabel = labelTexts[1];
        useCompactLayout = Platform.isWindows();
        layoutButtons(rootPane, al, sl, null, primaryLabel, secondaryLabel, null, helpTopic);
    }

    public static void resetExtraPadding()
    {
        ButtonPanel.extraPaddingEnabled = false;
    }
        
    public void applyDefaultButton(JRootPane rootPane)
    {
        rootPane.setDefaultButton(secondaryButton);
        secondaryButton.setFocusPainted(true);
        
        // also acquire the keyboard focus
        focusSecondary();
    }

    
	/**
	 * Constructor that builds a panel with three buttons
	 */
	public ButtonPanel(JRootPane rootPane, ActionListener al, ActionListener sl, ActionListener tl, String primaryLabel,
			String secondaryLabel, String tertiaryLabel)
	{
		super();
		okLabel = labelTexts[7];
		cancelLabel = labelTexts[3];
		applyLabel = labelTexts[5];
		helpLabel = labelTexts[1];
		useCompactLayout = Platform.isWindows();
		layoutButtons(rootPane, al, sl, tl, primaryLabel, secondaryLabel, tertiaryLabel, null);
	}

	public ButtonPanel(JRootPane rootPane, ActionListener al, ActionListener sl, ActionListener tl,
			String primaryLabel, String secondaryLabel, String tertiaryLabel, String helpTopic)
	{
		super();
		okLabel = labelTexts[7];
		cancelLabel = labelTexts[3];
		applyLabel = labelTexts[5];
		helpLabel = labelTexts[1];
		useCompactLayout = Platform.isWindows();
		layoutButtons(rootPane, al, sl, tl, primaryLabel, secondaryLabel, tertiaryLabel, helpTopic);
	}

	private void layoutButtons(JRootPane rootPane, ActionListener al, ActionListener sl, ActionListener tl,
			String primaryLabel, String secondaryLabel, String tertiaryLabel, String helpTopic)
	{
		this.secondaryLabel = secondaryLabel;
		setLayout(new java.awt.GridBagLayout());

		primaryListener = al;
		secondaryListener = sl;
		
		java.awt.Dimension MIN_BUTTON_SIZE = new java.awt.Dimension(75, 25);

		// Primary button
		primaryButton = new JButton(primaryLabel);
		rootPane.setDefaultButton(primaryButton);
		primaryButton.addActionListener(primaryListener);

		// Secondary button
		secondaryButton = new JButton(secondaryLabel);
		secondaryButton.addActionListener(secondaryListener);

		// Third Button
		if (tertiaryLabel != null)
		{
			tertiaryButton = new JButton(tertiaryLabel);
			tertiaryButton.addActionListener(tl);
		}

		// The Help button, if any, takes the first grid column
		int helpButtonPosition = (helpTopic != null) ? 0 : -1;
		int button1Pos = 0;
		int button2Pos = 0;
		int button3Pos = 0;

		Insets secondaryInsets = new Insets(2, 2, 2, 2);
		Insets primaryInsets = new Insets(2, 2, 2, 2);

		if (useCompactLayout == true)
		{
			// secondary, then tertiary, then primary
			button1Pos = helpButtonPosition + 1;
			if (tertiaryLabel != null)
			{
				button3Pos = button1Pos + 1;
				button2Pos = button1Pos + 2;
			} else
			{
				button2Pos = button1Pos + 1;
			}

			if (extraPaddingEnabled)
			{
				primaryInsets = new Insets(2, 2, 2, 20);
			}
		} else
		{
			// primary, then tertiary, then secondary
			button2Pos = helpButtonPosition + 1;
			if (tertiaryLabel != null)
			{
				button3Pos = button2Pos + 1;
				button1Pos = button2Pos + 2;
			} else
			{
				button1Pos = button2Pos + 1;
			}
		}

		// Build the GridBagConstraints
		GridBagConstraints GBC = new GridBagConstraints();

		GBC.gridy = 0;
		GBC.fill = GridBagConstraints.NONE;
		GBC.anchor = getButtonSpacing();
		GBC.insets = primaryInsets;

		// Add the primary button
		GBC.gridx = button2Pos;
		add(primaryButton, GBC);
		enforceMinimumSize(primaryButton, MIN_BUTTON_SIZE);

		// Add the secondary button
		GBC.gridx = button1Pos;
		GBC.insets = secondaryInsets;
		add(secondaryButton, GBC);
		enforceMinimumSize(secondaryButton, MIN_BUTTON_SIZE);
		applyButtonStyle(secondaryButton);

		// Add the Third Button
		if (tertiaryLabel != null)
		{
			GBC.gridx = button3Pos;
			add(tertiaryButton, GBC);
			enforceMinimumSize(tertiaryButton, MIN_BUTTON_SIZE);
			applyButtonStyle(tertiaryButton);
		}

		// Add the Help Button
		if (helpTopic != null)
		{
			createHelpButton(rootPane, helpTopic);
			GBC.gridx = helpButtonPosition;
			GBC.anchor = GridBagConstraints.WEST;
			GBC.weightx = 1;
			add(helpButton, GBC);
			enforceMinimumSize(helpButton, MIN_BUTTON_SIZE);
			applyButtonStyle(helpButton);
		}

		new LayoutHelper(this, rootPane);
	}

	/**
	 * Create the Help button and its action
	 */
	private void createHelpButton(JRootPane rootPane, String helpTopic)
	{
		helpButton = new JButton(labelTexts[0]);
		Container rootComponent = rootPane.getTopLevelAncestor();
		if (rootComponent == null || !(rootComponent instanceof Window))
		{
			helpAction = new HelpAction4(helpTopic);
			helpButton.addActionListener(helpAction);
			return;
		}
		Window rootWindow = (Window) rootComponent;
		helpAction = new HelpAction4(rootWindow, helpTopic);
		helpButton.addActionListener(helpAction);
	}

	public void setHelpTopic(String helpTopic)
	{
		if (helpAction != null)
			helpAction.setCommand(helpTopic);
	}

	/**
	 * Sets the button repaint mode to not show the focus icons.
	 * <p>
	 * This is only done on Windows.
	 * 
	 * @param b
	 *            The button to modify
	 */
	public static void applyButtonStyle(JButton b)
	{
		if (Platform.isWindows() == true) b.setFocusPainted(false);
	}

	public static void applyButtonStyleRecursively(Container container)
	{
		try
		{
			Component[] components = container.getComponents();
			if (components == null) return;
			for (int i = 0; i < components.length; i++)
			{
				Component c = components[i];
				if (c instanceof javax.swing.JButton)
				{
					applyButtonStyle((JButton) c);
				} else if (c instanceof Container)
				{
					applyButtonStyleRecursively((Container) c);
				}
			}

		} catch (Throwable t)
		{
			Application.logError(t, labelTexts[4], null);
		}

	}

	/**
	 * Anchor for the buttons: EAST on Windows, WEST otherwise.
	 * 
	 * @return the anchor (a class int from GridBagConstraints)
	 */
	public static int getButtonSpacing()
	{
		if (Platform.isWindows() == true) { return GridBagConstraints.EAST; }
		return GridBagConstraints.WEST;
	}

	/**
	 * The label text for the current platform
	 */
	public static String getHelpLabel()
	{
		if (Platform.isWindows() == true) return labelTexts[6];
		return labelTexts[2];
	}

	private void enforceMinimumSize(JButton theButton, java.awt.Dimension minSize)
	{
		java.awt.Dimension layoutSize = theButton.getPreferredSize();
		layoutSize.width = Math.max(layoutSize.width, minSize.width);
		layoutSize.height = Math.max(layoutSize.height, minSize.height);
		theButton.setPreferredSize(layoutSize);
	}

	/**
	 * Convenience method: add this panel to some other container
	 */
	public void addTo(Container c)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = -1;
		gbc.gridwidth = 0;
		gbc.gridheight = 0;
		if (helpButton != null)
		{
			gbc.fill = GridBagConstraints.HORIZONTAL;
		} else
			gbc.fill = GridBagConstraints.NONE;

		if (useCompactLayout == true)
		{
			gbc.anchor = GridBagConstraints.EAST;
		} else
			gbc.anchor = GridBagConstraints.CENTER;
		c.add(this, gbc);
	}

	public void setPrimaryEnabled(boolean enabled)
	{
		primaryButton.setEnabled(enabled);
	}

	public void setSecondaryEnabled(boolean enabled)
	{
		secondaryButton.setEnabled(enabled);
	}

	public void setTertiaryEnabled(boolean enabled)
	{
		tertiaryButton.setEnabled(enabled);
	}

	public void setPrimaryText(String text)
	{
		primaryButton.setText(text);
	}

	public void setSecondaryText(String text)
	{
		secondaryButton.setText(text);
	}

	public void setPrimaryToolTip(String tip)
	{
		primaryButton.setToolTipText(tip);
	}

	public void setSecondaryToolTip(String tip)
	{
		secondaryButton.setToolTipText(tip);
	}

	public void setTertiaryToolTip(String tip)
	{
		tertiaryButton.setToolTipText(tip);
	}

	public void focusPrimary()
	{
		primaryButton.requestFocus();
	}

	public void focusSecondary()
	{
		if (secondaryButton == null || secondaryButton.isVisible() == false) return;
		secondaryButton.requestFocusInWindow();
	}

	public void setSecondaryVisible(boolean visible)
	{
		secondaryButton.setVisible(visible);
	}

	public void setTertiaryVisible(boolean visible)
	{
		tertiaryButton.setVisible(visible);
	}

	private static char[] prepareChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 8;
		}
		return chars;
	}

	private static String decode(int seed, char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 7)
			{
				case 0:
					key = 6;
					break;
				case 1:
					key = 104;
					break;
				case 2:
					key = 27;
					break;
				case 3:
					key = 49;
					break;
				case 4:
					key = 22;
					break;
				case 5:
					key = 29;
					break;
				default:
					key = 8;
					break;
			}
			chars[i] = (char) (chars[i] ^ (seed ^ key));
		}
		return new String(chars).intern();
	}
}
