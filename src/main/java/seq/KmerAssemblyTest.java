package seq;

import java.util.ArrayList;

import seq.app.AppDriver;
import seq.utilities.NucleotideUtils;
import seq.utilities.PrimitiveList;

public class KmerAssemblyTest extends BaseTestCase
{ private AppDriver app;
  private static final String[] strings;

  static
  { String[] decoded = new String[22];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char segmentLength = '\u000b';
    int index = -1;
    // each segment is preceded by a char holding its length
    if (packedLength > 0) while (true)
    { index++;
      decoded[count++] = decrypt(92, toXorChars(packed.substring(index, index + segmentLength)));
      if ((index += segmentLength) >= packedLength) break;
      segmentLength = packed.charAt(index);
    }
    packed = "";
    packedLength = "".length();
    segmentLength = '\u0002';
    index = -1;
    if (packedLength > 0) while (true)
    { index++;
      decoded[count++] = decrypt(21, toXorChars(packed.substring(index, index + segmentLength)));
      if ((index += segmentLength) >= packedLength) break;
      segmentLength = packed.charAt(index);
    }
    strings = decoded;
  }

  protected void setUp()
  { logOncePerClass(strings[13]);
    app = (AppDriver) AppDriver.getInstance();
  }

  public void testKmerPositions() throws AssemblyException, StatusException
  { reportError(strings[13]);
    int kmer = 19;
    int jump = 5;
    ArrayList<Record2> sequences = createSequences(1,100);
    int nTrim = 4;
    addTruncatedCopies(sequences, nTrim, 1);

    SequenceIndex index = new SequenceIndex(kmer, jump, sequences, null);
    for (int i = 0; i < sequences.size(); i++) 
    { Record2 sequence = sequences.get(i);
      PrimitiveList pos = index.scan(sequence.getValue());
      checkPositions(sequence, pos, i);
    }
  }

  public void testAddEndKmers() throws AssemblyException, StatusException
  { reportError(strings[14]);
    int kmer = 19;
    int jump = 5;
    int sequenceLength = 100;
    ArrayList<Record2> sequences = createSequences(2,100);
    sequences.add(copyWithSuffix(sequences.get(0)));
    sequences.add(copyWithSuffix(sequences.get(1)));

    byte[] query = (new String(sequences.get(0).getValue()).substring(sequenceLength / 2) +
                   new String(NucleotideUtils.randomSequence(4 * jump, 1000)) +
                   new String(sequences.get(1).getValue()).substring(0, sequenceLength / 2)).getBytes();

    sequences.add(new ByteRecord(strings[18], query));
    sequences.add(new ByteRecord(strings[ 6] , query));

    String random = new String(NucleotideUtils.randomSequence(4 * jump, 1111));
    byte[] startQuery = (random + new String(sequences.get(0).getValue()).substring(0,sequenceLength - 4 * jump)).getBytes();
    sequences.add(new ByteRecord(strings[20], startQuery));
    sequences.add(new ByteRecord(strings[ 3] , startQuery));

    random = new String(NucleotideUtils.randomSequence(4 * jump, 222));
    byte[] endQuery = (new String(sequences.get(1).getValue()).substring(4 * jump) + random).getBytes();
    sequences.add(new ByteRecord(strings[ 8], endQuery));
    sequences.add(new ByteRecord(strings[ 1] , endQuery));

    Statistics stats = new Statistics(kmer, sequences);
    AssemblyUtils au = AssemblyUtils.createFilter(kmer, sequences, stats);
    SequenceIndex index = new SequenceIndex(kmer, jump, sequences, au);

    checkGapLengths(index.scan(query),kmer,jump, query.length);
    checkGapLengths(index.scan(startQuery),kmer,jump, startQuery.length);
    checkGapLengths(index.scan(endQuery),kmer,jump, endQuery.length);
  }

public void testFillInternal() throws AssemblyException, StatusException
  { reportError(strings[4]);
    int kmer = 19;
    int jump = 5;
    int sequenceLength = 100;
    ArrayList<Record2> sequences = createSequences(2,100);
    sequences.add(copyWithSuffix(sequences.get(0)));
    sequences.add(copyWithSuffix(sequences.get(1)));

    byte[] query = (new String(sequences.get(0).getValue()).substring(
        sequenceLength / 2) +
                new String(NucleotideUtils.randomSequence(4 * jump, 1000)) +
                new String(sequences.get(1).getValue()).substring(0, sequenceLength / 2)).getBytes();

    sequences.add(new ByteRecord(strings[18], query));
    sequences.add(new ByteRecord(strings[ 6] , query));

    Statistics stats = new Statistics(kmer, sequences);
    AssemblyUtils au = AssemblyUtils.createFilter(kmer, sequences, stats);

    checkGapLengths(new SequenceIndex(kmer, jump, sequences, au).scan(query),kmer,jump, query.length);

  }

  private void checkGapLengths(PrimitiveList list, int kmer, int jump, int size)
  { int prev = list.get(0);
    int gap1 = prev;
    if (gap1 >= jump) 
    { app.log(strings[17] + gap1 + strings[ 7] + jump + "");
    }
    int pos;
    for (int j = 1; j < list.size(); j++) 
    { pos = list.get(j);
      gap1 = pos - prev;
      if (gap1 > jump)
      { String msg = strings[ 9] + gap1 + strings[ 7] + jump  + 
                     strings[ 0] + j + strings[12] + prev + strings[11] + pos;
        app.log(msg);
      }
      prev = pos;
    }

    gap1 = size - kmer - prev;
    if (gap1 > jump) 
    { app.log(strings[ 9] + gap1 + strings[ 7] + jump + 
              strings[10] + kmer + strings[5] + 
              prev + strings[21] + size);
    }
  }

  private Record2 copyWithSuffix(Record2 sequence)
  { return new ByteRecord(
        sequence.getName() + strings[ 2] ,
        sequence.getValue());
  }

  public void testSimpleAssembly() throws AssemblyException, StatusException
  { reportError(strings[13]);
    int kmer = 19;
    int jump = 5;
    ArrayList<Record2> sequences = createSequences(2,100);
    byte[] overlap = new byte[100];
    System.arraycopy(sequences.get(0).getValue(), 56,
                     overlap, 0, 44);
    System.arraycopy(sequences.get(1).getValue(), 0,
                     overlap, 44, 56);

    sequences.add(new ByteRecord(strings[15], overlap));
    appendNumberedCopies(sequences, 4);

    Analyzer analyser = new Analyzer(kmer, jump, sequences);
    analyser.analyze();

    for (Record2 r2 : analyser.getRecords())
    { }
  }

  private void appendNumberedCopies(ArrayList<Record2> sequences, int factor)
  { int sqLength = sequences.size();
    for (int i = 0; i < factor; i++)
    { for (int j = 0; j < sqLength; j++) 
      { Record2 template = sequences.get(j);
        String newName = template.getName() + "" + i;
        sequences.add(new ByteRecord(newName, template.getValue()));
      }
    }
  }

  private ArrayList<Record2> createSequences(int nr, int qs)
  { ArrayList<Record2> sequences = new ArrayList<Record2>(nr);

    for (int i = 0; i < nr; i++) 
    { ByteRecord s = new ByteRecord(strings[16] + i,
                                    NucleotideUtils.randomSequence(qs,i));
      sequences.add(s);
    }
    return sequences;
  }

  private void addTruncatedCopies(ArrayList<Record2> sequences, 
                                  int nTrim, int startPos)
  { byte[] reference = sequences.get(sequences.size() - 1).getValue();
    for (int i = 0; i < nTrim; i++)
    { int startPoint = (i + 1) * startPos;
      byte[] nr = new byte[reference.length - startPoint];
      System.arraycopy(reference, startPoint, nr, 0, nr.length);
      ByteRecord s = new ByteRecord(
          strings[16] + startPoint, nr);
      sequences.add(s);
    }
  }

  private void checkPositions(Record2 ba, 
                              PrimitiveList pos, int trimStart)
  { String result = "";
    for (int k = 0; k < pos.size(); k++)
    { int p = pos.get(k);
      int hypo = 0;
      if (trimStart == 0) hypo = k * 5;
      else hypo = (k + 1) * 5 - trimStart;
      if (p != hypo) 
        result = result + p + "" + hypo + " ";
    }
    if (result.length() > 0) 
      app.log(strings[19] + ba.getName() + "" + result);

  }

  private static char[] toXorChars(String s)
  { char[] arr = s.toCharArray();
    if (arr.length < 2)
    { arr[0] = (char) (123 ^ arr[0]); }
    return arr;
  }

  private static String decrypt(int seed, char[] arr)
  { int i = 0;

    while (arr.length > i) {
      arr[i] = (char) (arr[i] ^ (seed ^ ((i % 7 == 0) ? 31 :
                                         (i % 7 == 1) ? 105 :
                                         (i % 7 == 2) ? 61 :
                                         (i % 7 == 3) ? 53 :
                                         (i % 7 == 4) ? 95 :
                                         (i % 7 == 5) ? 27 : 123)));
      i++;
    }

    return (new String(arr)).intern();
  }

}
