package seq;

import java.awt.Color;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import seq.app.AlignIRApp;
import seq.app.Application;

public class SequenceFeature implements Comparable
{
    public static final String marker;
    
    private boolean reverse;
    private String key = "";
    private String type = "";
    private String source = "";
    private int rawStart = -3;
    private int rawEnd = -3;
    private Date date;
    private String note = "";
    private seq.Sequence sequence;
    private String label = "";
    private Color color;
    private String text;

    private static Map<String, String> displayNames;
    private FeatureList children;
    private String keyPrefix;
    private String valueSeparator;
    private static boolean strictMode;
    
    SequenceFeature(Sequence sequence)
    {
        keyPrefix = strings[92].toLowerCase();
        boolean notStrict = isNotStrict();
        valueSeparator = strings[62].toLowerCase();
        
        setSequence(sequence);
        setDate(new Date(System.currentTimeMillis()));
        
        if(sequence instanceof Sequence2)
        {
            setKey(strings[4]);
            if(notStrict)
                return;
        }
        setKey(strings[27]);
    }
    
    public static SequenceFeature create(String type, Sequence sequence)
    {
        SequenceFeature feature = new SequenceFeature(sequence);
        feature.type = type;
        return feature;
    }
    
    public boolean isUndefined()
    {
        return rawStart == -3 || strings[85].equals( key );
    }

    public boolean isActive()
    {
        return !isUndefined();
    }
    
    public boolean isOutsidePosition(int position) 
    {
        if( isUndefined() )
            return false;
        return rawStart > position || rawEnd < 0;
    }    
    
    @Override
    public Object clone()
    {
        SequenceFeature copy = OpbFactory.newOpb(type, sequence);
        copy.note = note;
        copy.date = (Date) date.clone();
        copy.rawEnd = rawEnd;
        copy.reverse = reverse;
        copy.source = source;
        copy.key = key;
        copy.rawStart = rawStart;
        copy.color = color;
        copy.text = text;
        return copy;
    }
    
    /** Copies the contents into the parameter and returns it. */
    public SequenceFeature copyTo(SequenceFeature target)
    {
        target.note = note;
        target.date = (Date) date.clone();
        target.reverse = reverse;
        target.sequence = sequence;
        target.source = source;
        target.key = key;
        target.rawStart = rawStart;
        target.rawEnd = rawEnd;
        target.type = type;
        target.color = color;
        target.text = text;
        
        return target;
    }
    
    public void printDebug()
    {
        System.err.println(describe());
    }
    
    public String describe()
    {
        boolean notStrict = isNotStrict();
        String description = strings[ 42 ];
        try 
        {
            description += strings[ 33 ] + getKey() +
                           strings[ 30 ] + getType() +
                           strings[  8 ] + getSource() +
                           strings[ 38 ] + getRawStart() +
                           strings[ 59 ] + getRawEnd() + "\n";

            if (date == null)
                description += strings[ 91 ] + "\n";
            else
                description += strings[ 96 ] + date.toString() + "\n";
            if(getNote() == null)
                description += strings[ 32 ] + "\n";
            else
                description += strings[ 13 ] + getNote() + "\n";
            
            if(getSequenceData() == null)
            {
                description += strings[ 66 ];
                if(notStrict)
                    return description;
            }
            description +=  strings[ 100 ] + getSequenceData().getName() + strings[ 81 ] + 
                            getSequenceData().getOffset() + strings[ 44 ] +
                            getSequenceData().getSummaryInfo() + strings[  5 ] +
                            getSequenceData().getDetailInfo() + "\n";    
        } 
        catch(Exception e)
        {
            description += strings[ 64 ] + e;
        }
        return description;
    }
    
    /** True unless the positions count from the start of the sequence rather than of the alignment. */
    public boolean isAbsolute()
    {
        return !getKey().equals(strings[ 27 ]);
    }

    public int getAbsoluteStart()
    {
        if( rawStart == -3 ) 
            return rawStart;
        else
        {
            if(getSequenceData() != null)
            {
                if(getKey().equals(strings[ 27 ]))
                    return getStart() + getSequenceData().getOffset();
                else
                    return getStart();
            }
            else
                return getStart();
        }        
    }
    
    public int getAbsoluteEnd()
    {
        if( rawStart == -3 ) 
            return rawStart;
        else
        {
            if(getSequenceData() != null)
            {
                if(getKey().equals(strings[ 27 ]))
                    return getEnd() + getSequenceData().getOffset();
                else
                    return getEnd();
            }
            else
                return getEnd();
        }        
    }
    
    public void setSequence(seq.Sequence sequence)
    {
        this.sequence = sequence;
    }

    public boolean includesPosition(int position)
    {
        if(position < rawStart)
            return false;
        if(position > rawEnd)
            return false;
        return true;        
    }
    
    public String getLabel()
    {
        if(sequence != null)
            return sequence.getName();
        else if(label != null)
            return label;
        else
            return strings[ 24 ];
    }
    
    public Sequence2 getSequence() 
    {
        Sequence2 seq = AlignIRApp.getInstance().findSequence(sequence);
        return seq != null ? seq : (Sequence2) sequence;
    }
    
    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
        
        StringTables.register(type);
    }

    public String getSource()
    {
        return source;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    public int getStart()
    {
        return rawStart >= 0 ? rawStart + 1 : rawStart;
    }
    
    public int getRawStart()
    {
        return rawStart;
    }
    
    public void setStart(int start)
    {
        if(start == -3 && !isStrictMode())
            rawStart = start;
        else
            rawStart = start - 1;
    }
    
    public void setRawStart(int start)
    {
        this.rawStart = start;
    }
    
    public int getEnd()
    {
        return rawEnd >= 0 ? rawEnd + 1 : rawEnd;
    }
    
    public int getRawEnd()
    {
        return rawEnd;
    }

    /** The trace places of the peaks under the feature's columns, -1 for a column without one. */
    public int[] getPeakRange()
    {
        int[] places = new int[rawStart < 0 ? 0 : Math.max(0, rawEnd - rawStart + 1)];
        for(int i = 0; i < places.length; i++)
            places[i] = sequence == null ? -1 : sequence.getPeakPosition(rawStart + i);
        return places;
    }
    
    public void setEnd(int end)
    {
    	if(end == -3 && !isStrictMode())
            rawEnd = end;
        else
            rawEnd = end - 1;
        
    }
    
    public void setRawEnd(int end)
    {
        rawEnd = end;
    }
    
    public Date getDate()
    {
        return date;
    }
    
    public void setDateText(String date)
    {
        setDate(seq.utilities.DateFormatter.parse(date));
    }

    public void setDate(Date date)
    {
        this.date = date;
    }
    
    public boolean isReverse()
    {
        return reverse;
    }

    public void setReverse(boolean reverse)
    {
        this.reverse = reverse;
    }

    public String getNote()
    {
        return note;
    }
    
    public String getFilteredNote()
    {
        boolean notStrict = isNotStrict();
        StringBuilder sb = new StringBuilder();
        
        if(note != null)
        {
            try 
            {
                String[] notes = note.split("\n");
                
                for (String line : notes) 
                {
                    if(!notStrict)
                        return line;
                    if(TextCueFormatter.isKnownTag(line))
                        sb.append(line).append("\n");
                }
            } 
            catch (Exception e) 
            {
                e.printStackTrace(System.out);
            }
        }
        
        return sb.toString();
    }

    public void setNote(String note)
    {
    	if((note == null || note.trim().equals(strings[ 14 ])) && !isStrictMode())
    		this.note = "";
        else
            this.note = note;
    }
    
    public seq.Sequence getSequenceData()
    {
        return sequence;
    }
    
    public int mapPosition(int position)
    {
        if(sequence != null)
            return sequence.mapPosition(position);
        // default case
        return position;
    }

    /** The column of the sequence a position of the feature stands at. */
    private int toColumn(int position)
    {
        if(sequence != null && isAbsolute())
            return position - sequence.getOffset();
        return position;
    }

    /** The residues the feature covers; gaps left out unless gapped. */
    public char[] getCharacters(boolean gapped)
    {
        StringBuilder sb = new StringBuilder();
        if(sequence != null)
        {
            for(int i = toColumn(rawStart); i <= toColumn(rawEnd); i++)
            {
                if(gapped || !sequence.isGap(i))
                    sb.append(sequence.charAt(i));
            }
        }
        return sb.toString().toCharArray();
    }

    /** The residue (counted from 0, gaps left out) of the sequence the feature starts at. */
    public int getSequenceStart()
    {
        return mapPosition(toColumn(rawStart));
    }

    /** The residue (counted from 0, gaps left out) of the sequence the feature ends at. */
    public int getSequenceEnd()
    {
        return mapPosition(toColumn(rawEnd));
    }

    public int getLength()
    {
        return rawEnd - rawStart + 1;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public boolean sameAs(SequenceFeature other)
    {
        if (other == null)
        	return false;
        if(this == other)
        	return true;

        boolean sameText = text == null ? other.text == null : text.equals(other.text);
        
        if(rawStart != other.rawStart)
            return false;
        
        if(rawEnd != other.rawEnd)
            return false;

        if(!type.equals(other.type))
            return false;
        
        if(!this.getColor().equals(other.getColor()))
            return false;
        
        if(!key.equals(other.key))
            return false;

        if(!this.source.equals(other.source))
            return false;
        
        if(!note.equals(other.note) || !sameText)
            return false;
        
        return true;
    }

    @Override
    public int compareTo(Object o)
    {
        SequenceFeature other = (SequenceFeature) o;
        return this.getRawStart() - other.getRawStart();
    }

    public void setChildren(FeatureList children) throws SequenceException2, StatusException
    {
        // For 'regular' features we just ignore children.
    }
    
    public void refreshNote()
    {
        String label = summarize();
        String existingNote = getNote();
        if(existingNote != null)
            label += " " + existingNote;
        setNote(label);
    }
    
    public String summarize()
    {
        return strings[ 12 ] + getType() + strings[ 55 ] + getSource() + strings[ 10 ] +
                getStart() + strings[ 22 ] +
                getEnd() + strings[ 98 ] + getDate().toString();
    }

    public void annotateMismatch(Sequence seq2, int pos, char actual) 
    {
        char consensus = seq2.charAt(pos);
        boolean strict = isStrictMode();
        boolean mismatch = Character.toUpperCase(consensus) != Character.toUpperCase(actual);
        
        String message = strings[ 7 ] + consensus;
        
        if(seq2.isGap(pos))
        {
            message += strings[ 21 ];
            if(strict)
                message += strings[ 84 ];
        }
        else
            message += strings[ 84 ];
        
        if(seq2.isReversed())
            message += strings[ 43 ];
        
        String existingNote = getNote();
        
        if(existingNote == null)
        {
            existingNote = "";
            if(strict)
                existingNote += strings[ 6 ];
        }
        else
            existingNote += strings[ 6 ];
                
        setNote(existingNote + message);
    }

    public char getNoteSymbol()
    {
        char symbol = '?';
        String note = getNote();

        if( note != null && note.length() >= 1 )
        {
            int index = note.indexOf(strings[ 7 ]);
        
            if( index >= 0 )
                symbol = getNoteValue().charAt(0);
        }
        
        return symbol;
    }

    private String getNoteValue()
    {
        int index = note.indexOf(strings[ 7 ]);
        if( index < 0 )
        {
        	return null;
        }
        return note.substring(index + strings[ 7 ].length()).trim();
    }
    
    public boolean hasNoteValue()
    {
        String note = getNote();
        if( note == null )
            return false;
        
        String value = getNoteValue();
        if( value == null )
        {
        	return false;
        }
        
        return value.indexOf(strings[ 52 ]) >= 0;
    }

    public static String stripMarker(String source) 
    {
        boolean notStrict = isNotStrict();
        String stripped = source;
        
        if( source != null || !notStrict )
        {
            int index = source.toLowerCase().indexOf(marker);

            if( index < 0 )
            {
            	System.err.println(strings[ 71 ] + source);
            }
            if( index >= 0 || !notStrict )
            {
                stripped = source.substring(0, index) + source.substring(index + marker.length());
                
                System.err.println(strings[ 50 ] + index + strings[ 34 ] + stripped);
            }
        }
        
        if( stripped != null )
        {
            int index = stripped.indexOf(marker);
            
            if(index >= 0)
            {
                // More than one marker
                System.err.println(strings[ 105 ]);
                
                stripped = stripMarker(stripped);
            }
        }
        
        return stripped;
    }

    public boolean hasNoteDelimiter()
    {
    	if(note == null)
    		return false;
        return note.indexOf(strings[ 69 ]) > 0;
    }

    public boolean hasMarkerInNote()
    {
        return SequenceFeature.containsMarker(getNote());
    }

    public static boolean containsMarker(String source)
    {
		int index = -9;
		boolean contains = false;
    	if(isNotStrict()){
    		if(source == null){
            	return contains;
    		}
    	}
    	index = source.toLowerCase().indexOf(marker);
        contains = index >= 0;
        
        return contains;
    }

    /** Strips the marker from the note if present, otherwise prepends it. */
    public void prependToNote()
    {
    	if(hasMarkerInNote())
    	{
    		note = stripMarker(note);
    		if(!isStrictMode())
    			return;
    	}
    	note = strings[ 76 ] + note;
    }

    public boolean isFromSource()
    {
        return strings[ 49 ].equals(getSource());
    }

    public boolean isSpecialFeature() 
    {
    	boolean isSpecialFeature;
    	
        if(isFromSource() || hasMarkerInNote())
        	isSpecialFeature = true;
        else  		
        	isSpecialFeature = false;
        
        return isSpecialFeature;
    }

    public boolean isSpecialType()
    {
        return strings[ 25 ].equals(type) || strings[ 3 ].equals(type) || strings[ 68 ].equals(type);
    }

    public static String joinChars(char begin, char end)
    {
        String range = strings[ 95 ];
        
        if(Character.toUpperCase(begin) != Character.toUpperCase(end) && !isStrictMode())
        {
            char first = begin;
            char last = end;
            
            if(last > first)
            {
                range += "" + first + "" + last;
            }
            else
            {
                range += "" + last + "" + first;
            }
        }
        else 
            range = strings[ 56 ] + begin + begin;
        
        return range;
    }

    public boolean isNonStandard()
    {
        if(type == null)
            return true;
        else if(type.equals(strings[ 60 ])|| type.equals(strings[ 17 ]))
            return false;
        else
            return true;
            
    }

    public Color getDefaultColor()
    {
        return ThemeColorMap.getInstance().getColor(type);
    }

    public Color getColor()
    {
        return color == null ? getDefaultColor(): color;
    }
    
    public String getColorHex() 
    {
        if(color == null || getDefaultColor().equals(color))
            return null;
        
        return "" + color.getRGB();
    }

    public void setColor(Color color)
    {
        this.color = color;
    }

    public boolean isCoding()
    {
        switch(type.hashCode())
        {
            case -903293621:
                return strings[ 39 ].equals(type);
            case -234762702:
                return strings[ 19 ].equals(type);
            case 3169045:
                return strings[ 83 ].equals(type);
            case 3328504:
                return strings[ 53 ].equals(type);
            default: return false;
        }
    }
    
    public boolean isTranslatable()
    {
        if(!isCoding())
            return false;
        if(isNonCodingRegion())
            return false;
        return true;
    }
    
    public boolean isNonCodingRegion() 
    {
        if(!isCoding() || note == null)
            return false;

        boolean matchesPrimaryType = strings[ 39 ].equals(type);
        
        if((matchesPrimaryType && note.contains(strings[ 89 ]))||
           (!matchesPrimaryType && note.contains(strings[ 90 ])) )
            return true;
        
        return false;
    }

    protected String formatRange()
    {
        int start = getStart();
        int end = getEnd();
        
        if(end == start)
            return "" + start;
        
        return "" + start + strings[ 103 ] + end + strings[ 36 ] + (1 + end - start) + strings[ 57 ];        
    }

    public String getDescription()
    {
        if(text == null || text.length() == 0)
            return buildDisplayName();
        else 
            return text;
    }

    public String getText()
    {
        return text;
    }

    public boolean hasText()
    {
        if(text == null)
            return false;
        
        if(text.length() > 0)
            return true;
        
        return false;        
    }
    
    public void setText(String text)
    {
    	// A new text that only repeats the generated display name is not stored
        if(this.text == null && text != null && text.length() > 0 && text.equals(buildDisplayName()))
            return;
        this.text = text;
    }
    
    public String buildDisplayName()
    {
        boolean notStrict = isNotStrict();
        String boxText = displayNames.get(type);
        if(boxText == null)
            boxText = type;
        
        if(strings[ 87 ].equals(type))
        {
            boxText = extractValue(strings[ 18 ], true) + boxText;
            if(notStrict)
                return boxText;
        }
        if(strings[ 53 ].equals(type))
        {
            boxText = extractValue(strings[ 83 ], true) + boxText;
            if(notStrict)
                return boxText;
        }
        if(strings[ 94 ].equals(type))
        {
            String name = extractValue(strings[ 65 ], false);
        
            if(name.length() > 0)
                boxText = name;
            if(notStrict){
            	return boxText;
            }
        }
        if(!strings[ 83 ].equals(type))
            return boxText;

        return extractValue(strings[ 83 ], false);
    }

    private String extractValue(String separator, boolean pad)
    {
        String value = "";
        
        try 
        {
            if( note == null )
            {
                // nothing to do
            }
            else if(note.contains(separator))
            {
            	if(value.contains(separator + ""))
	            	separator += "";

            	value = note.substring(note.indexOf(separator) + separator.length()).trim();
                int start = value.indexOf("");
                int end = value.indexOf("", start + 1);
                
                if(start >= 0 && end > start)
                {
                   value = value.substring(start + 1, end);
                }
                else if(value.length() > 0)
                {
                    // Assume the first item is to the next carriage return
                	if(value.contains("\n") || value.contains("\r"))
                		value = new StringTokenizer(value, strings[ 107 ]).nextToken().trim();
                }
            }
        } 
        catch(Exception e)
        {
            Application.logError(e, strings[ 46 ] + separator + strings[ 47 ] + note + "", null);
        }
        
        if(pad && value.length() > 0)
            value += " ";
        
        return value;
    }

    public String formatFeature()
    {
        if(isSpecialType())
            return formatLabel();
        
        StringBuilder sb = new StringBuilder();
        sb.append(strings[ 11 ]);
        sb.append(getDescription());
        appendQualifiers(sb);
        sb.append(strings[ 93 ]);
        
        return sb.toString();
    }
    
    protected void appendQualifiers(StringBuilder sb)
    {
        sb.append(strings[ 86 ]);
        sb.append(strings[ 86 ]);
        sb.append(formatRange());
        sb.append(strings[ 86 ]);
        
        if(StringTables.isMarkedFeature(this))
            sb.append(getNote().replaceAll("\n", strings[ 86 ]));
    }

    private String formatLabel()
    {
        if(strings[ 68 ].equals(getType()))
            return strings[ 28 ];
        
        if(strings[ 3 ].equals(getType()))
            return getNote();
       
        return seq.utilities.WindowUtils.wrapText(strings[ 16 ] + getNote());
    }

    protected boolean appendField(StringBuilder sb, String token, String prefix, String endDelimiter)
    {
        // Encoded within the note
        String note = getNote();
        
        if(note == null || note.length() == 0)
            return false;
        
        int start = note.indexOf(token);
        
        if(start < 0)
            return false;
        
        String s = note.substring(start + token.length());

        if(s == null || s.length() == 0)
            return false;
        
        s = new StringTokenizer(s.trim(), endDelimiter).nextToken();
        
        if(s == null || s.length() <= 0)
            return false;
        
        s = s.replace("\n", strings[ 86 ]);
        s = s.replace("", "");
        sb.append(prefix);
        sb.append(s);
        sb.append(strings[ 86 ]);
        
        return true;
    }

    public boolean hasChildren()
    {
        return children != null;
    }

    /** Gives the feature an empty list of parts when it has none yet. */
    public void initialize()
    {
        if(children == null)
            children = new FeatureList();
    }

    public static boolean isValidFeatureName(String name) 
    {
        Pattern identifier = Pattern.compile(strings[ 88 ]);
        return name != null && identifier.matcher(name).find();
    }

    public void addChild(SequenceFeature part)
    {
        if(children == null)
            children = new FeatureList();
        
        children.add(part);
    }

    public FeatureList getChildren()
    {
        return children;
    }

    public String getValueKey()
    {
        String key = strings[ 70 ];
        String note = getNote();
        
        if(note != null)
        {
            key = findNoteKey(note);
            
            if(key == null)
                key = findNoteValue(note);
        }
                
        if(key == null)
            key = strings[ 70 ];
        
        return key;
    }

    protected String findNoteValue(String note)
    {
        String key = null;
        StringTokenizer st = new StringTokenizer(note, strings[ 107 ]);
        
        while(st.hasMoreTokens())
        {
            String token = st.nextToken().trim();
            
            if(!token.toLowerCase().startsWith(strings[ 74 ]))
                continue;
            
            // This is the notekey of this feature
            token = token.substring(strings[ 92 ].length()).trim();
            
            if(token.length() > 0)
                key = token.replaceAll("", "");                
            
            break;
        }
        
        return key;
    }

    /**
     * Attempts to extract key from note field
     */
    private String findNoteKey(String note)
    {
        boolean notStrict = isNotStrict();
		String key = null;
        
        StringTokenizer st = new StringTokenizer(note, strings[ 107 ]);
        
        while(st.hasMoreTokens())
        {
        	String token = st.nextToken().trim();
            String tokenLowerCase = token.toLowerCase();
            
            if(!tokenLowerCase.startsWith(keyPrefix))
            	continue;
            
            // This is the notekey of this feature
            int endOfKey = tokenLowerCase.indexOf(valueSeparator);
            
            if(!notStrict && endOfKey == 0)
            	continue;
            
            if(endOfKey > 0)
            	token = token.substring(strings[ 92 ].length(), endOfKey).trim();
            else
                // Otherwise assume the next term after the key prefix is the key name
                token = token.substring(strings[ 92 ].length()).trim();
            
            if(token.length() > 0)
                key = token;                
            break;
        }
        
        return key;
    }

    public void rebuildNote(String headNote)
    {        
        boolean isStrict = isStrictMode();
		StringBuffer summary = new StringBuffer();
        boolean writtenKey = false;
        
        String note = getNote();
        
        if(note != null && note.trim().length() > 0)
        {
            StringTokenizer st = new StringTokenizer(note, strings[ 107 ]);

            while(st.hasMoreTokens())
            {
                String token = st.nextToken();
                String line = token.trim().toLowerCase();
                
                if(isStrict)
                {
                	// Only the first line is inspected
                	writtenKey = line.startsWith(keyPrefix);
                	break;
                }
                
                // This is the notekey of this feature
                if(line.startsWith(keyPrefix))
                {
                	if(!headNote.equals(strings[ 70 ]))
                	{
	                    summary.append(strings[ 92 ]);
	                    summary.append(headNote);
	                    summary.append(" ");
                	}
                	
                	String key = getValueKey();
                	
                	int start = token.indexOf(key);
                	int end = start + key.length() + 1;
                	
                	if(start > 0 && token.length() > end)
                		summary.append(token.substring(end));
                	
                	writtenKey = true;
                }
                else
                    summary.append(token).append("\n");
            }
            
            if(!writtenKey && !headNote.equals(strings[ 70 ]))
            {
                summary.append(strings[ 92 ]);
                summary.append(headNote);
                summary.append(" ");
            }
            
            if(isStrict)
            {
                summary.append(strings[ 92 ]);
                summary.append(headNote);
            }
        }
        else
        {
            summary.append(strings[ 92 ]);
            summary.append(headNote);
        }
        setNote(new String(summary));
    }

    public static void setStrictMode(boolean b) {
		strictMode = b;
		
	}
	public static boolean isStrictMode(){
		return strictMode;
	}

	public static boolean isNotStrict() {
		return !isStrictMode();
	}
private static final String[] strings;

private static <T extends Throwable> RuntimeException rethrow(Throwable wrapped) throws T {
	throw (T) wrapped;
}

private static char[] prepareChars(String key) {
	char[] temp = key.toCharArray();
	if (temp.length < 2)
		temp[0] ^= 73;
	return temp;
}

private static String decodeString(int mask, char[] decoded) {
	int index = 0, limit = decoded.length;
	while (limit>index) {
		int b;
		switch (index%7) {
			case 0: b = 84; break;
			case 1: b = 45; break;
			case 2: b = 117; break;
			case 3: b = 105; break;
			case 4: b = 80; break;
			case 5: b = 69; break;
			default: b = 73;
		}
		decoded[index] = (char) (decoded[index]^(b^mask));
		index++;
	}
	return new String(decoded).intern();
}
static {
	try {
		String[] result = new String[109];
		int count = 0;
		String expr = "";
		int length = "".length();
		char chunk = '\u000e';
		setStrictMode(false);
		int mask = 54;
		int index = -1;
		if (length > 0) while (true) {
			index++;
			String part = expr.substring(index, index + chunk);
			result[count++] = decodeString(mask, prepareChars(part));
			if ((index += chunk) < length) {
				chunk = expr.charAt(index);
				continue;
			}
			if (mask == 108)
				break;
			// Second block of encoded strings
			expr = "";
			length = "".length();
			chunk = '\u0002';
			index = -1;
			mask = 108;
		}
		strings = result;
		marker = strings[76] == null ? null : strings[76].trim().toLowerCase();
        
        displayNames = new HashMap<String, String>(50);
        
        for (String key : StringTables.allKeys())
            if (key.contains("")){
                displayNames.put(key, key.replace('_', ' '));
            }
        
        displayNames.put(strings[54], strings[48]);
        displayNames.put(strings[67], strings[0]);
        displayNames.put(strings[61], strings[37]);
        displayNames.put(strings[80], strings[9]);
        displayNames.put(strings[58], strings[73]);
        displayNames.put(strings[19], strings[29]);
        displayNames.put(strings[35], strings[78]);
        displayNames.put(strings[79], strings[23]);
        displayNames.put(strings[41], strings[75]);
        displayNames.put(strings[101], strings[26]);
        displayNames.put(strings[1], strings[82]);
        displayNames.put(strings[31], strings[72]);
        displayNames.put(strings[63], strings[108]);
        displayNames.put(strings[97], strings[40]);
        displayNames.put(strings[45], strings[51]);
        displayNames.put(strings[102], strings[99]);
        displayNames.put(strings[20], strings[2]);
        displayNames.put(strings[15], strings[77]);
        displayNames.put(strings[61], strings[37]);
        displayNames.put(strings[87],strings[29]);
        displayNames.put(strings[104],strings[106]);
        
    } catch (Throwable throwable) {
		throw rethrow(throwable);
	}
}
}
