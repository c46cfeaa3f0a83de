package seq;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class DocumentParser {
	
	Vector<SAXParseException> errors = new Vector<SAXParseException>();
	Vector<SAXParseException> warnings = new Vector<SAXParseException>();
	Vector<SAXParseException> fatalErrors = new Vector<SAXParseException>();
	
	File sourceFile;
	private static final String[] stringTable;
	
	static {
		String[] strings = new String[28];
		int fillIdx = 0;
		String _string = "";
		
		int _length = "".length();
		int _splitAt = '4';
		int _stringIndex = -1;
		
		if (_length > 0) outer: while(true) {
		
			int _encodeKey = 32;
			String _part = _string.substring(++_stringIndex, _stringIndex + _splitAt);
			int _action = -1;
			
			while(true) {
				
				String decoded = decodeString(_encodeKey, toKeyChars(_part));
				
				switch(_action){
			
					case 0:
						
						strings[fillIdx++] = decoded;
						
						if((_stringIndex += _splitAt) < _length){
							
							_splitAt = _string.charAt(_stringIndex);
							break;
						}
						
						break outer;
						
					default:
						
						strings[fillIdx++] = decoded;
						
						if((_stringIndex += _splitAt) < _length){
						
							_splitAt = _string.charAt(_stringIndex);
							continue outer;
						}
						
						// second table section, decoded with another key
						_string = "";
						_length = "".length();
						_splitAt = '\u000b';
						_stringIndex = -1;
						break;
				}
				
				_encodeKey = 101;
				_part = _string.substring(++_stringIndex, _stringIndex + _splitAt);
				_action = 0;
			}
		}
		
		stringTable = strings;
	}

	public TaskContext parse(File file, File docTypeFile) throws ParserConfigurationException, IOException, SAXException {

		sourceFile = file;

		
		String  pFactory = stringTable[10];
		String  pValue = stringTable[9];
		String  pDoctypeDecl = stringTable[0];
		
		TaskContext store = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				
		factory.setValidating(true);
		factory.setIgnoringElementContentWhitespace(true);
		factory.setAttribute( pFactory , pValue );
		factory.setNamespaceAware(true);
				
		if(!docTypeFile.exists()){
		
			throw new IOException(stringTable[4] + docTypeFile + stringTable[14]);
		}
		
		factory.setAttribute(pDoctypeDecl,docTypeFile);
		
		DocumentBuilder builder;
		Document document;

		builder = factory.newDocumentBuilder();
		builder.setErrorHandler(new XmlErrorHandler(this));

		document = builder.parse(file);

		if(countProblems() > 0)
		{
			throwFirstProblem();
		}

		Element outermost = document.getDocumentElement();
		store = readSettings(outermost);
		
		return store;
	}
	
	private void throwFirstProblem() 
	throws SAXParseException {
	
		if(fatalErrors.size() > 0)
		{
			throw fatalErrors.elementAt(0);
		} 
		
		if(warnings.size() > 0)
		{
			throw warnings.elementAt(0);
		} 		
	}
	
	private TaskContext readSettings(Element outermost) throws SAXException {
		
		TaskContext store = new TaskContext();
		
		String type = outermost.getTagName();
		
		readHeader(outermost,store);
		readTable(outermost,store);
		readProperties(outermost,store);
		readTextEntries(outermost,store);
		readOptions(outermost,store);
	
	return store;
	}
	
	private void readHeader(Element outermost,TaskContext store){
		
		Node node = outermost.getElementsByTagName(stringTable[16]).item(0);
		NodeList children = node.getChildNodes();
		Node headerNode = children.item(0);
		Node drinkerNode = children.item(1);
		
		String header = headerNode.getTextContent();
		String drinker = drinkerNode.getTextContent();
		
		store.setHeader(header);
		store.setHeaderDetail(drinker);
		
	}
	
	private void readTable(Element outermost,TaskContext store){
	
		Node node = outermost.getElementsByTagName(stringTable[5]).item(0);
		NodeList children = node.getChildNodes();
		
		for(int i = 0;i<children.getLength();i++){
			
			Node shopNode = children.item(i);
			
			if(shopNode.getNodeType()==Node.COMMENT_NODE)
				continue;
			
			String key;
			String value;
			
			Hashtable table = new Hashtable(10);
			
			NodeList shopChildren = shopNode.getChildNodes();
			
			for(int j = 0;j<shopChildren.getLength();j++){
				
				Node kidNode = shopChildren.item(j);
				key = kidNode.getNodeName();
				value = kidNode.getTextContent();
				table.put(key,value);
			}
			
			store.addTableEntry(shopNode.getNodeName(),table);
		}
	}
	
	private void readProperties(Element outermost,TaskContext store){
		
		Node node;
		String value;
		
		NodeList nodes = outermost.getElementsByTagName(stringTable[15]);
	
		if(nodes==null || nodes.getLength()==0)
			return;
		
			Element drinksConfigNode = (Element)nodes.item(0);
			nodes = drinksConfigNode.getElementsByTagName(stringTable[13]);
	
			if(nodes!=null && nodes.getLength()!=0){
				
				node = nodes.item(0);
				value = node.getTextContent();
				store.setFirstProperty(value);
			}
			
			nodes = drinksConfigNode.getElementsByTagName(stringTable[3]);
			
			if(nodes!=null && nodes.getLength()>0){
				
				node = nodes.item(0);
				
				if(node!=null){
				
					value = node.getTextContent();
					store.setSecondProperty(value);
				}
			}
			
			nodes = drinksConfigNode.getElementsByTagName(stringTable[26]);
			
			if(nodes!=null && nodes.getLength()>0){
				
				node = nodes.item(0);
				value = node.getTextContent();
				store.setThirdProperty(value);
			}
			
			nodes = drinksConfigNode.getElementsByTagName(stringTable[2]);
			
			if(nodes!=null && nodes.getLength()>0){
				
				Element drawNode = (Element)nodes.item(0);
				nodes = drawNode.getElementsByTagName(stringTable[18]);
				
				if(nodes!=null && nodes.getLength()>0){
					
					node = nodes.item(0);
					
					if(node!=null){
					
						value = node.getTextContent();
						store.setNestedProperty(value);
					}
				}
			}
				
	}
	
	private void readTextEntries(Element outermost,TaskContext store){
		
		NodeList nodes = outermost.getElementsByTagName(stringTable[27]);
	
		if(nodes==null || nodes.getLength()==0)
			return;
		
		nodes = nodes.item(0).getChildNodes();
		
		for(int i = 0;i<nodes.getLength();i++){
			
			Node shopNode = nodes.item(i);
			
			if(shopNode.getNodeType()==Node.COMMENT_NODE)
				continue;
			
			String k;
			String v;
			
			Hashtable table = new Hashtable(10);
			
			NodeList shopChildren = shopNode.getChildNodes();
			
			for(int j = 0;j<shopChildren.getLength();j++){
				
				Node kidNode = shopChildren.item(j);
				k = kidNode.getNodeName();
				v = kidNode.getTextContent();
				table.put(k,v);
			}
			
			store.addTextEntry(shopNode.getNodeName(),shopNode.getTextContent(),table);
		}
	}
	
	private void readOptions(Element outermost,TaskContext store){
		
		Node main = outermost.getElementsByTagName(stringTable[25]).item(0);
		NodeList children = main.getChildNodes();
		
		for(int i = 0;i<children.getLength();i++){
			
			Node shopNode = children.item(i);
			
			if(shopNode.getNodeType()==Node.COMMENT_NODE)
				continue;
			
			String key;
			String value;
			
			Hashtable table = new Hashtable(10);
			
			NodeList shopChildren = shopNode.getChildNodes();
			
			for(int j = 0;j<shopChildren.getLength();j++){
				
				Node kidNode = shopChildren.item(j);
				key = kidNode.getNodeName();
				value = kidNode.getTextContent();
				
				table.put(key,value);
			}
			
			
			store.addOption(
					(String)table.get(stringTable[24]),
					(String)table.get(stringTable[23]),
					(String)table.get(stringTable[17]),
					(String)table.get(stringTable[19]),
					(String)table.get(stringTable[20]),
					(String)table.get(stringTable[1]),
					(String)table.get(stringTable[21]),
					(String)table.get(stringTable[8])
			);
		}
	}
	
	public int countProblems() {

		return errors.size() + warnings.size() + fatalErrors.size();
	}
	
	public int countErrors() {
		
		return errors.size();
	}
	
	public String describeProblems() {
	
		String msg = "";
		int i = countProblems();
		
		if(i > 0)
		{
			if(i == 1)
			{
				msg = stringTable[12];
			} else {
				msg = i + stringTable[7];
			} 
			
			msg = msg + stringTable[22];
		}
		
		return msg;
	}

	public static String getConfigPath() {
		
		return new File(ConfigSettings.getDataRoot(),stringTable[6]).getPath(); 		
	}

	public static String getDefaultPath() {

		return new File(getConfigPath(),stringTable[11]).getPath();		
	}
	private static char[] toKeyChars( String k ) {
		
		char[] data = k.toCharArray();
		
		if( data.length < 2 ){
			data[0] = (char)(data[0] ^ (char)116);
		}
		
		return data;
		
	}
	
	private static String decodeString( int xKey, char[] data ) {
		
		for( int x = 0, len = data.length; x < len; x++ ){
		
			int mask;
			
			switch( x % 7 ){
				case 0: mask = 68; break;
				case 1: mask = 123; break;
				case 2: mask = 109; break;
				case 3: mask = 68; break;
				case 4: mask = 108; break;
				case 5: mask = 9; break;
				default: mask = 116; break;
			}
			
			data[x] = (char)(data[x] ^ (xKey ^ mask));
		}
		
		return new String( data ).intern();
		
	}
}
