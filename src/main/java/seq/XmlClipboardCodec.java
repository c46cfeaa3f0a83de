/*
 * Stores a feature's start and end positions as a small XML document embedded in its note text
 * between a start marker and an end marker, and reads them back later. toXml builds a DOM with a
 * root holding one position element with start and end children, serializes it and strips the XML
 * declaration. decodeInto finds the marked block in a note and applies the positions back to the
 * feature, mirroring them for a reversed reader. It then removes the block from the note. Both
 * directions read marker and element names from the same table indices, so writer and reader must
 * stay in step.
 */
package seq;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import seq.app.Application;

public class XmlClipboardCodec {
	
	private static final String[] strings;

	// decodes the markers and tag names, first with key 68, then the second table with key 11
	static {
		String[] s=new String[11];
		int z=0;
		String decode="";
		int decodeLength=decode.length();
		char num=11;
		int x=-1;
		if (decodeLength > 0) outer: while (true) {
			int o=68;
			String chunk=decode.substring(++x, x + num);
			int pass=-1;
			while (true) {
				String test=xorDecode(o, toXorChars(chunk));
				switch (pass) {
				case 0:
					s[z++]=test;
					x+=num;
					if (x<decodeLength) {
						num=decode.charAt(x);
						break;
					}
					break outer;
				default:
					s[z++]=test;
					x+=num;
					if (x<decodeLength) {
						num=decode.charAt(x);
						continue outer;
					}
					decode="";
					decodeLength=decode.length();
					num=27;
					x=-1;
					break;
				}
				o=11;
				chunk=decode.substring(++x, x + num);
				pass=0;
			}
		}
		strings=s;
	}

	/**
	 * True when the sequence marks either the raw start or the raw end; positions between them are
	 * not checked.
	 */
	public boolean hasMarkedPositions(SequenceFeature f) {
		Sequence seq=f.getSequenceData();
		int rawStart=f.getRawStart();
		int rawEnd=f.getRawEnd();
		return (seq.isMarked(rawStart))||(seq.isMarked(rawEnd));
	}

	public String toXml(SequenceFeature f) {
		// The result is the start marker, then the serialized document, then the end marker. On
		// failure an empty string is returned instead.
		StringBuffer sb=new StringBuffer();
		String[] strings=XmlClipboardCodec.strings;
		sb.append(strings[8]);
		DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder builder=factory.newDocumentBuilder();
			Document doc=builder.newDocument();
			String ns=strings[10];
			Element root=doc.createElement(ns);
			doc.appendChild(root);
			appendPositions(doc,f,root);
			String xml=serialize(doc);
			sb.append(xml);
		} catch (Throwable e) {
			String msg=strings[9]+f.getType()+strings[2]+f.getSequenceData()+strings[1]+f.getStart()
			+strings[4]+f.getEnd();
			Application.logError(e,msg,"");
			Application.getStatusMessageInterface().showMessage(msg);
			return "";
		}
		sb.append(strings[6]);
		return new String(sb);
	}

	private String serialize(Document doc) throws TransformerException {
		Transformer transformer=TransformerFactory.newInstance().newTransformer();
		Source source=new DOMSource(doc);
		ByteArrayOutputStream bout=new ByteArrayOutputStream();
		Result result=new StreamResult(bout);
		transformer.transform(source,result);
		// ByteArrayOutputStream.toString decodes with the platform default charset.
		return stripDeclaration(bout.toString());
	}

	private void appendPositions(Document doc,SequenceFeature f,Element root) {
		String[] strings=XmlClipboardCodec.strings;
		String posName=strings[0];
		Element posElement=doc.createElement(posName);
		String startName=strings[5];
		Element startElement=doc.createElement(startName);
		String endName=strings[3];
		Element endElement=doc.createElement(endName);
		// Writes getStart/getEnd values, not the raw positions that hasMarkedPositions checks.
		startElement.appendChild(doc.createTextNode(Integer.toString(f.getStart())));
		endElement.appendChild(doc.createTextNode(Integer.toString(f.getEnd())));
		posElement.appendChild(startElement);
		posElement.appendChild(endElement);
		root.appendChild(posElement);
	}

	public void decodeInto(SequenceFeature f,SequenceReader r) throws IOException,
    ParserConfigurationException,SAXException {
		String note=f.getNote();
		String[] strings=XmlClipboardCodec.strings;
		String startMarker=strings[8];
		// Each marker is found by its first occurrence. If the end marker is missing or does not
		// come after the start marker, the note and feature are left unchanged.
		int xmlStart=note.indexOf(startMarker);
		String endMarker=strings[6];
		int xmlEnd=note.indexOf(endMarker);
		if ((xmlStart<0)||(xmlEnd<=xmlStart)) return;
		String xml=note.substring(xmlStart,xmlEnd);
		String[] strings1=XmlClipboardCodec.strings;
		String markerString=strings1[8];
		int markerLength=markerString.length();
		int startLength=xml.length();
		// Removes the start marker from the front. The end marker is already excluded because the
		// earlier substring stopped at xmlEnd.
		String xmlData=xml.substring(markerLength,startLength);
		// Positions are applied before the note is rewritten, so a parse exception leaves the
		// block in the note.
		applyXmlFragment(f,r,xmlData);
		String before=note.substring(0,xmlStart);
		String string=strings1[6];
		String after=note.substring(xmlEnd+string.length());
		String newLine="\n";
		// Drops one newline directly after the block unless that newline is all that remains. For
		// example, "\nabc" becomes "abc", but "\n" stays.
		if (after.startsWith(newLine)&&(after.length()>1)) after=after.substring(1);
		String newNote=before+after;
		f.setNote(newNote);
	}

	private void applyXmlFragment(SequenceFeature f,SequenceReader r,String xmlData) throws IOException,
    SAXException,ParserConfigurationException {
		String xmlString=stripDeclaration(xmlData);
		StringInput sin=new StringInput(xmlString);
		DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
		// the fragment comes from note text, so DOCTYPE declarations are refused
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl",true);
		DocumentBuilder builder=factory.newDocumentBuilder();
		org.w3c.dom.Document doc=builder.parse(sin);
		Element root=doc.getDocumentElement();
		NodeList nodes=root.getElementsByTagName(XmlClipboardCodec.strings[0]);
		// Exactly one position element is required; with none or several, the feature keeps its
		// current positions.
		if (nodes.getLength()==1) {
			Node n=nodes.item(0);
			applyNode(f,r,n);
		}
	}

	private String stripDeclaration(String xmlString) {
		String result=xmlString;
		String[] strings=XmlClipboardCodec.strings;
		String declaration=strings[7];
		// Removes only the first occurrence of the declaration text and joins the text on either
		// side.
		int l=xmlString.indexOf(declaration);
		if (l>=0) {
			String pre=xmlString.substring(0,l);
			String[] strings1 = XmlClipboardCodec.strings;
			String post=strings1[7];
			int o=l+post.length();
			String post1=xmlString.substring(o);
			result=pre+post1;
		}
		return result;
	}

	private void applyNode(SequenceFeature f,SequenceReader r,Node n) {
		NodeList nodes=n.getChildNodes();
		for (int i=0;i<nodes.getLength();i++) {
			Node node=nodes.item(i);
			String[] strings2=XmlClipboardCodec.strings;
			String str=strings2[5];
			String nodeName = node.getNodeName();
			if (nodeName.equals(str)) {
				Node n2=node.getFirstChild();
				String val=n2.getNodeValue();
				// The text is parsed as a decimal int, so non-numeric content throws
				// NumberFormatException out of decodeInto.
				int t=Integer.parseInt(val);
				// With a reversed reader the stored start is mirrored into the end, and the stored
				// end below is mirrored into the start, so the two coordinates swap roles.
				if (r.isReversed()) {
					int endPos=r.mirrorPosition(t);
					f.setEnd(endPos);
				} else {
					f.setStart(t);
				}
			}
			else if (node.getNodeName().equals(strings2[3])) {
				Node n2=node.getFirstChild();
				String val=n2.getNodeValue();
				int t=Integer.parseInt(val);
				if (r.isReversed()) {
					int endPos=r.mirrorPosition(t);
					f.setStart(endPos);
				} else {
					f.setEnd(t);
				}
			}
		}
	}

	/**
	 * Position-dependent XOR using this class's seven-mask cycle. The array is changed in place
	 * and the interned string is returned.
	 */
	private static String xorDecode(int initialKey,char[] data) {
		int key=initialKey;
		char[] str=data;
		int offset=0;
		int length=str.length;
		while (length>offset) {
			char ch=str[offset];
			char mask;
			switch (offset%7) {
			case 0: mask='\001'; break;
			case 1: mask='q'; break;
			case 2: mask='b'; break;
			case 3: mask='d'; break;
			case 4: mask='p'; break;
			case 5: mask='j'; break;
			default: mask=' '; break;
			}
			str[offset]=(char)(ch^(key^mask));
			offset++;
		}
		return new String(str).intern();
	}

	private static char[] toXorChars(String literal) {
		char[] data=literal.toCharArray();
		// Only a one-char chunk gets this extra XOR before decoding.
		if (data.length<2) data[0]^=(char)0x20;
		return data;
	}

}
