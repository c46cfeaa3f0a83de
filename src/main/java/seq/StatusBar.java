package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JScrollBar;

import seq.app.AlignIRApp;
import seq.utilities.FontManager;

//****************************************************************************
//			A LABEL PRINTED ALONG THE BOTTOM OF THE PANEL
//****************************************************************************
public class StatusBar extends BasePanel
{
	// data members
	private static int fontSize;
	private String label;
	private Sequence2 model;
	private ItemTree highlight;
	private ConfigSettings settings;
	private Dimension size;
	private JScrollBar scrollBar;
	private static final String[] strings;
	
	static
	{
		String[] temp = new String[7];
		int i = 0;
		{String s="";int len=s.length();char d='\u0005';if(len>0)for(int j=-1;;){j++;String value=decrypt(61,toXorChars(s.substring(j,j+d)));temp[i++]=value;if((j+=d)>=len)break;d=s.charAt(j);}}
		{String s="";int len=s.length();char d='\u0005';if(len>0)for(int j=-1;;){j++;String value=decrypt(8,toXorChars(s.substring(j,j+d)));temp[i++]=value;if((j+=d)>=len)break;d=s.charAt(j);}}
		strings = temp;
		fontSize = 9; 
	}
	
	// ------------------------------------------------------------------------
	public StatusBar(
			ConfigSettings configurationSettings,
			JScrollBar scroll)
	{
		scrollBar = scroll;
		settings = configurationSettings;
		size = new Dimension();
		setBackground(Color.lightGray);
		label = AlignIRApp.getSettings().getStringWithDefault(strings[2],strings[6]);
	}
	
	// ------------------------------------------------------------------------
	@Override
	public Dimension getMinimumSize()
	{
		size.width = 1;
		size.height = scrollBar.getPreferredSize().height;
		return size;
	}
	
	// ------------------------------------------------------------------------
	@Override
	public Dimension getPreferredSize()
	{
		size.width = getParent().getWidth();
		size.height = scrollBar.getPreferredSize().height;
		return size;
	}
	
	// ------------------------------------------------------------------------
	@Override
	protected Font createFont()
	{
		Font toReturn = FontManager.fontForKind(1);
		if( toReturn.getSize() < fontSize )
		{
			toReturn = FontManager.scaleFont(toReturn,fontSize);
		}
		return toReturn;
	}
	
	// ------------------------------------------------------------------------
	@Override
	public void paintComponent(
			Graphics graphics)
	{
		graphics.setFont(FontManager.fontOrOriginal(createFont()));
		super.paintComponent(graphics);
		String toLoad = strings[5];
		if( highlight != null )
		{
			toLoad += model.getPositionText(model.getCursor());
		}
		if( model != null && model.isNumbered() )
		{
			toLoad += "" + model.getNumber();
		}
		try
		{
			SelectionLink link = AlignIRApp.getViewManager()
				.findFrame(1,model)
				.getSelectionLink();
			Sequence target = link.isActive() ?
					link.getSequence() :
					model;
			int[] selected = target.getSelection();
			if(selected == null) {}
			else
			if( 1 == selected.length )
			{
				int position = selected[0];
				byte gapSymbol = target.getResidue(position);
				toLoad += strings[4] + label + " " + gapSymbol;
				if( target != model )
				{
					toLoad += strings[0] + model.getResidue(model.getCursor()) + "";
				}
			}
			else
			if( 1 < selected.length )
			{
				int left = target.getSelectionStart()+1;
				int right = target.getSelectionEnd()+1;
				int length = right-left+1;
				toLoad += strings[1] + length + strings[3];
			}
		}
		catch(RuntimeException x) {}
		graphics.setColor(Color.black);
		FontManager.setTextAntialias((Graphics2D)graphics);
		graphics.drawString(toLoad, 2, getSize().height-2);
		PanelBorder.border(graphics,getSize(),settings.getDefaultBackground());
	}		

	// ------------------------------------------------------------------------
	public void setData(
			Sequence2 seq,
			ItemTree markup)
	{
		highlight = markup;
		model = seq;
	}

	// ====================================================================
	private static char[] toXorChars(String chars)
	{
		char[] toReturn = chars.toCharArray();
		if( toReturn.length < 2 )
		{
			toReturn[0] ^= 0x7e;
		}
		return toReturn;
	}

	// ====================================================================
	private static String decrypt(int first, char[] chars)
	{
		for(int i = 0;i < chars.length;i++)
		{
				 chars[i] = (char)(chars[i] ^ (first ^ switch(i%7){case 0: yield 60;case 1: yield 72;case 2: yield 115;case 3: yield 114;case 4: yield 101;case 5: yield 69;default: yield 126;}));
		}
		return new String(chars).intern();
	}

}
