package seq;

import seq.app.Application;

public class SeqAligner extends AbstractAligner
{
    public SeqAligner(byte data[], String name, int maxResults)
    {
        setData(data, name);
        this.maxResults = maxResults;
    }

    public SeqAligner(byte data[], String name)
    {
        this(data, name, readDefaultMaxResults());
    }

    public SeqAligner(Sequence s)
    {
        this(s.getData(), s.getName());
    }

    public SeqAligner(byte data[])
    {
        this(data, strings[1]);
    }

    public SeqAligner()
    {
    }

    private static int readDefaultMaxResults()
    {
        try{int rc = Application.getSequenceDoc().getInt(strings[2], 100); return rc;}
        catch(RuntimeException e){return 100;}
    }

    @Override
    protected void reset()
    {
        wordFinder = new NucleotideScanner(wordSize);
        wordFinder.indexData(data);
    }

    public AlignItemList align(Sequence seq)
    {
        AlignItemList hits = new AlignItemList();
        name5 = seq.getName();
        hits = searchBytes(seq.getResidues().getBytes(), false);
        seq.setReversed(true);
        AlignItemList revHits = null;
        revHits = searchBytes(seq.getResidues().getBytes(), true);
        try
        {
            if(hits != null)
                hits.addAll(revHits);
            else
                hits = revHits;
        }
        catch(RuntimeException runtimeexception) { throw (RuntimeException)wrapException(runtimeexception); }
        seq.setReversed(true);
        return hits;
    }

    public AlignItemList searchBytes(byte bases[], boolean revComp)
    {
        NucleotideScanner scanner = wordFinder;
        scanner.chooseStep(bases);
        int wordHits[] = findHitIndices(scanner);

        if(wordHits == null)
            return null;

        AlignItemList hits = null;

        try { hits = scoreHits(bases, wordHits, revComp); }
        catch(StatusException statusexception) { }

        return hits;
    }

    @Override
    public Alignment4 alignInternal(byte s[], boolean revComp)
    {
        AlignItemList items = null;
        int h = wordFinder.chooseStep(s);


        if(h != 0x7fffffff)
        {
            int hits[] = new int[1];
            hits[0] = h;

            try { items = scoreHits(s, hits, revComp); }
            catch(StatusException statusexception) { }
        }

        if(items == null || items.size() < 1)
            return null;

        return items.getItem(0);
    }

    public Alignment4 search(byte s[])
    {
        return alignInternal(s, false);
    }

    private AlignItemList scoreHits(byte bases[], int hits[], boolean revComp)
        throws StatusException
    {
        AlignItemList gapped = new AlignItemList();
        int numHits = Math.min(maxResults, hits.length);
        for(int i = 0; i < numHits; i++)
        {
            int h = hits[i];
            if (scorer == null)
            {
                scorer = new BandOptions(matchScore, mismatchScore, gapOpenPenalty, gapExtendPenalty);
            }
            Alignment4 hsp = scorer.alignAt(data, bases, h, threshold);
            hsp.setSubjectName(name);
            if(hsp == null){continue;}
            if(hsp.getScore() < minScore){continue;}
            hsp.setReverse(revComp);
            hsp.setQueryName(name5);
            gapped.addItem(hsp);
        }
        return gapped;
    }

    private int[] findHitIndices(NucleotideScanner scanner)
    {
      HitFinder hf = new HitFinder(scanner);
      hf.init();
      hf.setGapCosts(gapCost, gapExtend);
      hf.setThreshold(threshold);
      return hf.findHits();
    }

    public void setWordSize(int len)
    {
      wordSize = len;
      minScore=len;
      reset();
    }

    public void setThreshold(int t)
    {
        threshold = t;
    }

    public void setScorer(BandOptions ap)
    {
        scorer = ap;
    }

    public void setMaxResults(int v)
    {
        maxResults = v;
    }

    private int maxResults=100;
    private int wordSize = 6;
    private int threshold = 25;
    private float gapCost = 0;
    private int gapExtend=3;
    private int minScore=wordSize;
    private NucleotideScanner wordFinder;

    private int matchScore = 1;
    private int mismatchScore = -2;
    private int gapOpenPenalty = -1;
    private int gapExtendPenalty = -3;

    private BandOptions scorer;
    private String name5 = strings[0];

    private static Exception wrapException(Exception e)
    {
        return e;
    }

    private static final String[] strings;

    static
    {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0005';
        int pos = -1;
        if (packedLength > 0) while(true)
        {
            pos++;
            String part = decode(21, toChars(packed.substring(pos, pos + partLength)));
            decoded[count++] = part;
            if((pos += partLength) >= packedLength)
            {
                break;
            }
            partLength = packed.charAt(pos);
        }
        strings = decoded;
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 0x5f;
        }
        return chars;
    }

    private static String decode(int key, char[] chars)
    {
        for(int pos = 0; pos < chars.length; pos++)
        {
            int mask;
            switch(pos % 7)
            {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 21;
                    break;
                case 2:
                    mask = 24;
                    break;
                case 3:
                    mask = 57;
                    break;
                case 4:
                    mask = 33;
                    break;
                case 5:
                    mask = 57;
                    break;
                default:
                    mask = 95;
                    break;
            }
            chars[pos] = (char)(chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
