package seq;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import seq.utilities.NucleotideUtils;

public  class SequencePair 
{
    private static final String[] messages;
    static
    {
        String[] decoded = new String[15];
        int count = 0;
        String packed = "";
        int length = "".length();
        char size = '\u0003';
        int pos = -1;
        // The strings are stored in two packed parts with different keys.
        if (length > 0) while(true)
        {
            pos++;
            decoded[count++] = decode(55, unmask(packed.substring(pos, pos + size)));
            if((pos += size) >= length)
                break;
            size = packed.charAt(pos);
        }
        packed = "";
        length = "".length();
        size = '\u000f';
        pos = -1;
        if (length > 0) while(true)
        {
            pos++;
            decoded[count++] = decode(7, unmask(packed.substring(pos, pos + size)));
            if((pos += size) >= length)
                break;
            size = packed.charAt(pos);
        }
        messages = decoded;
    }

	private final static Logger LOG = messages[11] == null ? Log.getLogger(SequencePair.class.getName()) : Log.getLogger(messages[11]);
	private static int logThreshold = 1000;
    // Number of pairs that were out of range.
    private static int loggedCount;

    Segment first;
    Segment second;

    int firstOffset;
    int secondOffset;

    int span;
    int slack;

    boolean valid;
    boolean flipped;
    boolean swapped = false;

    // Raw,actual, sequence data.
    private byte[] data;

    private SequencePair()
    {
        ;
    }



    public SequencePair(Segment f, Segment s, int align, Model model)
    {
        this.first = f;
        this.second = s;

        // the alignment calculation is order dependent.
        firstOffset = offsetFor(f, align, true);
        secondOffset = offsetFor(s, align, false);

        span = firstOffset + secondOffset;
        slack = model.getIndex() - span;
        valid = inRange(span, model);

        if(align == 2)
            flipped = ! first.isReversed() != !second.isReversed();
        else flipped = ! first.isReversed() == ! second.isReversed();
    }


    /** 
     * Returns a copy with the sides swapped and the data reverse complemented.
     */
    public SequencePair copy()
    {
        SequencePair answer = new SequencePair();
        answer.second = first;
        answer.first = second;

        answer.secondOffset = firstOffset;
        answer.firstOffset = secondOffset;

        answer.span = span;
        answer.valid = valid;
        answer.slack = slack;
        answer.flipped = flipped;
        answer.swapped = swapped;
        answer.data = NucleotideUtils.reverseComplement(data);
        return answer;
    }
    /**
     * Pairs every first segment with every second segment and keeps the pairs in range.
     */
    public static List<SequencePair> alignAll(Map<FileSegment,byte[]> firsts, Map<FileSegment,byte[]> seconds)
    {
        List<SequencePair> answers = null;
        if(firsts.size() <= 0 || seconds.size() <= 0)
            return answers;
        int maxSize  = Math.min(16, firsts.size()*seconds.size());
        answers = new ArrayList<SequencePair>(maxSize);
        for(FileSegment child : firsts.keySet())
        {
            int cEnd = child.getEnd();
            // Segments ending past the threshold are skipped.
            if(cEnd > logThreshold)
            {
                if(LOG.isLoggable(Level.INFO))
                    LOG.log(Level.INFO,messages[6] + cEnd +  messages[1] + logThreshold + messages[4]);
                continue;
            }
            int cutOff = cEnd - 30;


            Model model = Model.create(cEnd);
            for(FileSegment segment: seconds.keySet())
            {
                SequencePair pair = new seq.SequencePair(child, segment, 2, model );
                if(pair.valid)
                {
                    if(pair.getSpan() > 0 && pair.getSpan() <= cutOff)
                        copyData(child,firsts.get(child), pair);
                    answers.add(pair);
                    if(LOG.isLoggable(Level.INFO))
                        LOG.log(Level.INFO,messages[3] + pair.getFirstSide().getContent() + "" 
                            + pair.getSecondSide().getContent() + messages[10] + pair.getSpan() 
                            + " " + pair.getDataAsString());
                }else
                {
                    loggedCount++;
                    if(LOG.isLoggable(Level.INFO))
                        LOG.log(Level.INFO,messages[13] + pair.getFirstSide().getContent() + "" 
                            + pair.getSecondSide().getContent() + messages[10] + pair.getSpan());
                }
                
            }
        }
        return answers;
    }
    private static void copyData(FileSegment p, byte[] source, SequencePair pair)
    {
        int span = pair.getSpan();
        int o = pair.getFirstOffset();
        int s = o;
        // Turn into reverse complement.
        if(p.isReversed())
        {
            s = p.getEnd() - o - span;
        }
        byte[] dest = new byte[span];
        System.arraycopy(source, s, dest, 0, span);
        if(p.isReversed())
            dest = NucleotideUtils.reverseComplement(dest);
        pair.setData(dest);
    }

    private int offsetFor(Segment segment, int op, boolean f)
    {
        if(op == 0)
        {
            if(segment.isReversed())
                return segment.getStart() + segment.getEnd();
            return segment.getParentEnd() - segment.getStart();
        }else if(op == 1)
        {
            if(segment.isReversed())
                return segment.getParentEnd() - segment.getStart();
            return segment.getStart() + segment.getEnd();
        }else if(op == 2)
        {
            boolean answer;
            if(f)
            {
                answer = ! segment.isReversed();
            }else
                answer = segment.isReversed();
            int offset;
            if(answer)
                offset = segment.getParentEnd() - segment.getStart();
            else offset = segment.getEnd() + segment.getStart();
            if(LOG.isLoggable(Level.WARNING))
            LOG.log(Level.WARNING,messages[9] + segment.isReversed()+ " " + segment.getContent() + messages[0] 
            + segment.getParent().getContent() + messages[14] + answer + messages[8] + segment.getStart() + messages[2] 
            + segment.getEnd() +  messages[7] + offset);
            return offset;
        }
        throw new RuntimeException(messages[5] + op);
    }


    private boolean inRange(int span, Model model)
    {
        int slack = 100;
        return !( span > model.getUpperBound() + slack) ;
    }

    public int getSpan()
    {
        return span;
    }
    public int getFirstOffset()
    {
        return firstOffset;
    }

    public void setData(byte[] bytes)
    {
        data = bytes;
    }

    public byte[] getData()
    {
        return data;
    }
    protected String getDataAsString()
    {
        if(data == null)
            return "";
        return new String(data);
    }
    private void swapSides()
    {
        Segment temp = first;
        first = second;
        second = temp;
        if(data != null)
            data = NucleotideUtils.reverseComplement(data);
    }

    /**
     *  Makes the side whose parent is the given segment come first,
     *  swapping the sides if needed.
     */
    public void setFirstSide(Segment repository)
    {
        if(first.getParent() == repository)
            return;
        swapSides();
        if(first.getParent() == repository)
            return;
        throw new RuntimeException(messages[12]);
    }
    public Segment getFirstSide()
    {
        return first.getParent();
    }
    public Segment getSecondSide()
    {
        return second.getParent();
    }

    private static char[] unmask(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x5e;
        return chars;
    }

    private static String decode(int key, char[] chars)
    {
        for(int i = 0; i < chars.length; i++)
        {
            int mask;
            switch(i % 7)
            {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 118;
                    break;
                case 2:
                    mask = 37;
                    break;
                case 3:
                    mask = 82;
                    break;
                case 4:
                    mask = 8;
                    break;
                case 5:
                    mask = 85;
                    break;
                default:
                    mask = 94;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
