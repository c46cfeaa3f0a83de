/*
 * Pairs a leading string with a comma-separated list string. splitList sizes its result by the
 * token count. It fills the slots with trimmed tokens only while EditorSettings.getSharedValues()
 * returns null; otherwise every slot stays null.
 */
package seq;

import java.util.StringTokenizer;

public class CommaList {

    private String first;
    private String list;


    public CommaList(String first, String list){
	this.first = first;
	this.list = list;
    }

    public CommaList(){
    }

    public String getFirst(){
	return first;
    }

    public void setFirst(String first){
	this.first = first;
    }

    public void setList(String list){
	this.list = list;
    }

    public String[] splitList(){
	StringTokenizer st = new StringTokenizer(list, ",");
	int size = st.countTokens();
	int[] editorSettingsV = EditorSettings.getSharedValues();
	String[] labels = new String[size];
	int n=0;
	// Each token is trimmed, so "a, b" yields "a" and "b". The tokenizer treats adjacent commas as
	// one break, so "a,,b" gives two entries.
	while (st.hasMoreTokens() && editorSettingsV==null){
	    String s = st.nextToken().trim();
	    labels[n]=s;
	    n++;
	}
	return labels;
    }
}
