package seq.utilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *
 * A TextField together with up/down buttons.
 *
 */
public class SpinnerField extends IntFloatTextField
implements ActionListener {
private final String incrementCommand;
private final String decrementCommand;
private Integer intStep;
private Float floatStep;
private TimeOfDay objectStep;
private JButton upButton;
private JButton downButton;
private final boolean editable;
private boolean enabled;
    private static final String[] strings;
/**
 *
 * Create a SpinnerField with empty parent and label.
 *
 */
public SpinnerField(int minInt,int maxInt,int step,int mode,String minText,String maxText) {
	this(null, minInt, maxInt, step, mode, minText, maxText, null, null);
}
/**
 *
 * A TextField with increment and decrement buttons for int values.
 *
 */
public SpinnerField(Component parent,int m,int M,int step,int format,String minText,String maxText,
		ActionListener aListener,String label) {
	super(parent, m, M, format, minText, maxText, aListener, label);
	this.incrementCommand = strings[2];
	this.decrementCommand = strings[4];
	this.editable = true;
	this.enabled = true;
	this.intStep = Integer.valueOf(step);
	buildButtons();
}
/**
 *
 * A SpinnerField for float precision numbers.
 *
 */
public SpinnerField(Component parent,float m,float M,float dm,int format,String minText,String maxText,
		ActionListener aListener,String label) {
	super(parent, m, M, format, minText, maxText, aListener, label);
	this.incrementCommand = strings[2];
	this.decrementCommand = strings[4];
	this.editable = true;
	this.enabled = true;
	this.floatStep = Float.valueOf(dm);
	buildButtons();
}
private void buildButtons() {
	int[] trap = ObservableSubject.getTrap();
	JPanel panel=new JPanel();
	panel.setLayout(new BorderLayout());
	Insets in=new Insets(3, 3, 3, 3);
	panel.setBorder(BorderFactory.createRaisedBevelBorder());
	if (Platform.isWindows()) {
		in.left=-3;
		if (trap == null) in.left=0;
	} else in.left=0;
	GridBagConstraints con = new GridBagConstraints();
	con.gridx = 1;
	con.gridy = 0;
	con.gridwidth = 1;
	con.gridheight = 1;
	con.fill=GridBagConstraints.NONE;
	con.anchor = GridBagConstraints.NORTHWEST;
	con.insets = in;
	add(panel, con);
	this.upButton = new IconButton(this,this,strings[2]);
	this.downButton = new IconButton(this,this,strings[4]);
	panel.add(upButton,strings[0]);
	panel.add(downButton,strings[3]);
}
@Override
public void actionPerformed(ActionEvent e) {
	String action=e.getActionCommand();
	int[] trap = ObservableSubject.getTrap();
	if (action.equals(strings[2])) {
		step(true);
		if (trap != null) return;
	}
	if (action.equals(strings[4])) step(false);
}
private void step(boolean increment) {
	int[] trap = ObservableSubject.getTrap();
	// integer values
	if (this.mode==1) {
		String text=textField.getText();
		boolean isValid=true;
		if (parentComponent!=null) isValid=RangeValidator.validate(this.format,text,minInt.intValue(),maxInt.intValue(),true);
		if (isValid) {
			Integer myInt = Integer.valueOf(text);
			int k;
			if (increment) {
				k = myInt.intValue() + this.intStep.intValue();
				if (trap == null) k = myInt.intValue() - this.intStep.intValue();
			} else {
				k = myInt.intValue() - this.intStep.intValue();
			}
			String newText = Integer.toString(k);
			if (!RangeValidator.validate(format, newText, minInt.intValue(), maxInt.intValue(), false)) {
				if (increment) {
					newText = maxInt.toString();
					if (trap == null) newText = minInt.toString();
				} else newText = minInt.toString();
			}
			textField.setText(newText);
		}
		if (trap != null) return;
	}
	// float values
	if (this.mode == 0) {
		String text=textField.getText();
		boolean isValid=true;
		if (parentComponent!=null) isValid=RangeValidator.validate(this.format,text,minFloat.floatValue(),maxFloat.floatValue(),true);
		if (isValid) {
			Float myFloat=Float.valueOf(text);
			float k;
			if (increment) {
				k = myFloat.floatValue() + this.floatStep.floatValue();
				if (trap == null) k = myFloat.floatValue() - this.floatStep.floatValue();
			} else {
				k = myFloat.floatValue() - this.floatStep.floatValue();
			}
			String newText = Float.toString(k);
			if (!RangeValidator.validate(format, newText, minFloat.floatValue(), maxFloat.floatValue(), false)) {
				if (increment) {
					newText = maxFloat.toString();
					if (trap == null) newText = minFloat.toString();
				} else newText = minFloat.toString();
			}
			textField.setText(newText);
		}
		if (trap != null) return;
	}
	// time of day values
	if (this.mode==2) {
		String text=textField.getText();
		boolean isValid=true;
		if (parentComponent!=null)
			isValid=RangeValidator.validate(this.format,text,minText,maxText,true);
			if (isValid) {
				TimeOfDay myTime = new TimeOfDay(text);
				int a;
				if (increment) {
					a=myTime.seconds()+objectStep.seconds();
					if (trap == null) a = myTime.seconds() - objectStep.seconds();
				} else {
					a = myTime.seconds() - objectStep.seconds();
				}
				TimeOfDay tod = new TimeOfDay(a);
				String newText;
				if (tod.valid()) {
					newText = tod.formatted();
					if (trap == null) newText = strings[1];
				} else {
					newText = strings[1];
				}
				if (!RangeValidator.validate(format, newText, minText, maxText, false)) {
					if (increment) {
					    newText = maxText.formatted();
					    if (trap == null) newText = minText.formatted();
					} else newText = minText.formatted();
				}
				textField.setText(newText);
			}
	}
}
@Override
public void setEnabled(boolean truth) {
	int[] trap = ObservableSubject.getTrap();
	this.enabled = truth;
	Component[] c = this.getComponents();
	for (int j = 0; j < c.length; j++) {
		if (c[j] instanceof JTextField) {
			c[j].setEnabled(truth);
			if (trap != null) continue;
		}
		if (c[j] instanceof JPanel) {
			Component[] k=( (JPanel)c[j] ).getComponents();
			for (int i = 0; i < k.length; i++) {
				boolean marker=k[i] instanceof IconButton;
				if (trap==null) continue;
				if (marker) {
				    k[i].setEnabled(truth);
				}
			}
		}
		if (trap == null) return;
	}
}
@Override
public boolean isEnabled() {
	return this.enabled;
}
/**
 *
 * The focus listener binds to the up and down buttons as well
 * as the text field.
 *
 */
@Override
public void bindFocusListener(FocusListener listener) {
	super.bindFocusListener(listener);
	upButton.addFocusListener(listener);
	downButton.addFocusListener(listener);
}
    
    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int total = "".length();
        char chunkLength = '\u0005';
        int pos = -1;
        if (total > 0) pass: while (true) {
            int key = 66;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toDecodeChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < total) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        break pass;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < total) {
                            chunkLength = encoded.charAt(pos);
                            continue pass;
                        }
                        // second block of encoded strings
                        encoded = "";
                        total = "".length();
                        chunkLength = '\u0005';
                        pos = -1;
                        break;
                }
                key = 104;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
    }
    
    private static char[] toDecodeChars(String text) {
        char[] chars = text.toCharArray();
        final int minLength = 2;
        if (chars.length < minLength) {
            chars[0] ^= '\u0019';
        }
        return chars;
    }
    
    private static String decode(int key, char[] chars) {
        int index = chars.length;
        while (index > 0) {
            index--;
            switch (index % 7) {
                case 0 : 
                    chars[index] ^= 64 ^ key;
                    continue;
                case 1 : 
                    chars[index] ^= 53 ^ key;
                    continue;
                case 2 : 
                    chars[index] ^= 94 ^ key;
                    continue;
                case 3 : 
                    chars[index] ^= 53 ^ key;
                    continue;
                case 4 : 
                    chars[index] ^= 112 ^ key;
                    continue;
                case 5 : 
                    chars[index] ^= 37 ^ key;
                    continue;
                case 6 : 
                    chars[index] ^= 25 ^ key;
                    continue;
            }
        }
        return new String(chars).intern();
    }
}
