package seq;

import java.util.Enumeration;

import seq.app.AlignIRApp;
import seq.app.Application;

////uses factory method to return certain types of object of a requested class

public class ObjectFactory {

	public static AbstractDataLoader createBackend(int type, String s) throws FormatException{
	  
		
		if (type==0)
			useMemDb=AlignIRApp.getSettings().isUsingDatabase();
		else useMemDb=FileNames.isPrimaryFormat(s);
	  
		if (useMemDb==true) return new MemoryDataLoader(type);
		else
			return new FileDataLoader(type);
	}
		
		
					public static AbstractDataLoader createDefaultBackend(){
						useMemDb=false;
						return new FileDataLoader(0);
					}
				
					public static AbstractDataLoader createAlternateBackend(){
						useMemDb=true;
						return new MemoryDataLoader(0);
					}
		

			public static SequenceWriter createHandler(int type, String s, boolean c)throws FormatException{
				if (useMemDb==false)
					return createHandlerFor(type, s);
				else
					switch(type){
					case 50:
						try {
							return new UpdateStatementWriter(c);
						} catch (FormatException p) {throw makeError(p);}
						
					case 60:
						return new JournaledPageStore(c);

					default:throw new FormatException(messages[4]);
					}
						
			}
			
			
			
			

					public static SequenceWriter createHandlerFor(int type, String f)throws FormatException
					{
						

							switch(type){
						
								case 20:
									return new ChunkWriter(f);
						
								case 21:
									return new FastaWriter(f);
						
								case 22:
									return new SequenceFeatureWriter(f);
						
								case 25:
									return new BinaryDumpWriter(f);
						
								case 50:
									return new TableWriter (f);
						
								case 60:
									return new ListWriter(f);
							
								case 150:
									return new RawWriter(f);

								case 160:
									return new FlatFileFormat(f);
								
								case 170:
									return new EmblFormat (f);

								default:throw new FormatException(messages[4]);
								
							}
						
						
					}
					
					public static BaseWriter2 createCommand (int type, String s)throws FormatException{

					
						switch(type){
						
							case 30:
								if (useMemDb==true){
									return new BatchWriter(s, type);
								}
								else
									return new SequenceWriter2(s, type);

							case 40:
								if (useMemDb==true){
									return new LoggingWriter(s, type);
								}
								else
									return new SequenceWriter2(s, type);
								
				 			case 120:
				 				return new AlignmentWriter3(s);
				 				
				 			case 121:
				 				return new ChunkedTextExporter(s);
				 				
				 			case 130:
				 				return new WrappedTextRenderer(s);
				 				
				 			case 131:
				 				return new CommandWriter(s);
				 			
				 			default:
				 				throw new FormatException(messages[7]);
						
						}
					}

		

				public static Formatter createParser(String type)throws FormatException{
					if (type.equals(messages[8]))
						return new RecordFormat();
					else if ((type.equals(messages[6]))|| (type.equals(messages[0]))||(type.equals(messages[3])))
						return new DefaultFormatter();
					else throw new FormatException(messages[1] + type + "");
				}
		

		public static String[] toStringArray(FeatureList list)throws FormatException{
			String s[]=new String[list.size()];
			Enumeration e=list.elements();
			int index=0;		
			while (e.hasMoreElements()){
				SequenceFeature f=(SequenceFeature)e.nextElement();
				Formatter parser=createParser(f.getType());
				s[index++]=parser.format(f);
			}
			return s;
		}
		
		public static boolean matchesType(SequenceFeature f){
			if (f.getType().equals(messages[8])) return true;
			else return false;
			
		}
		
		public static ItemCollection createTask(int type, String s)throws FormatException{ 
			switch(type){
				case 30:
				case 40:
				case 50:
				case 60:
					
					return new ItemList(s);
					
				default: throw new FormatException(messages[5]);
				
			}
		}

		public static Exporter2 createSource (int type)throws FormatException{
				switch (type){
						case 110:
				 			return new AlignmentExporter2();

						case 120:
						case 121:
						case 130:
						case 131:
							return new ExporterOne(type);
						
						default: 
							throw new FormatException(messages[2]);
						
				}
		}

	private static boolean useMemDb;
	
	public static boolean isEnabled(){
		return useMemDb;
	}
	private static FormatException makeError(FormatException s){
		return s;
	}

	private static final String[] messages;

	// decodes the message table
	static{
		String[] decoded=new String[9];
		int index=0;
		String scrambled="";
		int n=scrambled.length();
		char x='\u0002';
		int y=-1;
		if (n > 0) outer: while(true){
			int code=35;
			y++;
			String part=scrambled.substring(y, y+x);
			int stage=-1;
			while(true){
				String text=unscramble(code, toChars(part));
				switch(stage){
				case 0:
					decoded[index++]=text;
					if ((y+=x)<n){
						x=scrambled.charAt(y);
						break;
					}
					break outer;
				default:
					decoded[index++]=text;
					if ((y+=x)<n){
						x=scrambled.charAt(y);
						continue outer;
					}
					scrambled="";
					n=scrambled.length();
					x='@';
					y=-1;
					break;
				}
				code=21;
				y++;
				part=scrambled.substring(y, y+x);
				stage=0;
			}
		}
		messages=decoded;
		useMemDb=false;
	}

	private static char[] toChars(String s){
		char[] chars=s.toCharArray();
		if (chars.length<2){
			chars[0]^=0x58;
		}
		return chars;
	}

	private static String unscramble(int code, char[] chars){
		for (int k=0; k<chars.length; k++){
			int key;
			switch(k%7){
			case 0: key=27; break;
			case 1: key=99; break;
			case 2: key=123; break;
			case 3: key=65; break;
			case 4: key=95; break;
			case 5: key=3; break;
			default: key=88; break;
			}
			chars[k]=(char)(chars[k]^(code^key));
		}
		return new String(chars).intern();
	}

	/** The list of named items of a data source (types 30 to 60): names and options, in the order they were added. */
	static class ItemList extends ItemCollection {
		ItemList(String name) {
			super(name);
		}

		public void addStrings(String[] names) {
			for (String n : names)
				items.add(n);
		}

		public void removeStrings(String[] names) {
			for (String n : names)
				items.remove(n);
		}

		public void addObjects(Option[] objects) {
			for (Option o : objects)
				items.add(o);
		}

		public void removeObjects(Option[] objects) {
			for (Option o : objects)
				items.remove(o);
		}
	}

}
