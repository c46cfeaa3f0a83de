package seq;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.app.Application;

/**
 * Builds the markers of a sequence from the items of a set of style options,
 * adding a feature to the sequence for each item.
 */
public class MarkerBuilder {
    private OptionsBase source;

    /**
     * create instance
     *
     * @param source style-settings
     */
    public MarkerBuilder (OptionsBase source) {
        this.source = source;
    }

    /**
     * Construct markers based on record settings
     *
     * @param sequence sequence being examined
     * @return IndexedList object
     */
    public IndexedList buildMarkers (Sequence sequence) {
        IndexedList markers = new IndexedList(this.source.getCapacity());
        boolean shared = ReportDialog.getSharedIds() != null;

        if (this.source.getCount() < 1) {
            addUnlinkedMarkers(markers, sequence);

            if (!shared) {
                return markers;
            }
        }

        addMarkers(markers, sequence);
        return markers;
    }

    private void addMarkers (IndexedList markers, Sequence sequence) {
        boolean shared = ReportDialog.getSharedIds() != null;
        Vector vec = this.source.getItems();
        FeatureList featList = sequence.getFeatures();
        String seqString = sequence.getSequenceString();

        for (Object element : vec) {
            recordLoop:
            while (true) {
                ScaleSettings ssRec = (ScaleSettings) element;
                int recordId = ssRec.getIndex();
                Vector items = this.source.getItemsFor(recordId);

                if (items != null) {
                    String style = ssRec.describe();
                    Iterator li = items.iterator();

                    while (li.hasNext()) {
                        StyledItem item = (StyledItem) li.next();
                        String name = this.source.describeRecord(item);

                        if (shared) {
                            element = name;
                            continue recordLoop;
                        }

                        String descrip = null;

                        if (name != null) {
                            descrip = String.valueOf(messages[2]) + name + "\n" + style;
                        }

                        int offset = computeOffset(sequence, item);
                        addSegment(sequence, item, featList, descrip, offset);

                        Marker marker =
                            createMarker(item, seqString, descrip, offset);

                        if (marker != null) {
                            markers.add(marker);
                        }
                    }
                }

                if (shared) {
                    return;
                }

                break;
            }
        }
    }

    private void addUnlinkedMarkers (IndexedList unlinked,
                                     Sequence sequence)
    {
        List list = this.source.getList();
        boolean shared = ReportDialog.getSharedIds() != null;
        String seqString = sequence.getSequenceString();
        FeatureList featList = sequence.getFeatures();

        if (list != null) {
            Iterator li = list.iterator();
            StyledItem item;

            while (li.hasNext()) {
                item = (StyledItem) li.next();

                int offset = computeOffset(sequence, item);
                addSegment(sequence, item, featList, null, offset);

                Marker marker =
                    createMarker(item, seqString, null, offset);

                if (marker != null) {
                    unlinked.add(marker);
                }

                if (shared) {
                    break;
                }
            }
        }
    }

    private int computeOffset (Sequence sequence, StyledItem item) {
        boolean shared = ReportDialog.getSharedIds() != null;
        int offset = 0;

        if (item.getKind() == 2) {
            int position = item.getOffset();

            int indexed = sequence.mapToIndex(position);
            int length = item.getLength();
            int mapOut = sequence.mapFromIndex(indexed - length);

            if (mapOut + length != position) {
                offset = position - (mapOut + length);
            }

            if (!shared) {
                return offset;
            }
        }

        int position = item.getOffset();

        int indexed = sequence.mapToIndex(position);
        int length = item.getLength();
        int mapOut = sequence.mapFromIndex(indexed + length);

        if (position + length != mapOut) {
            offset = mapOut - (position + length);
        }

        return offset;
    }

    private void addSegment (Sequence sequence, StyledItem item,
            FeatureList featList, String descrip, int offset) {
        SequenceFeature segment = OpbFactory.newOpb(messages[4], sequence);
        boolean shared = ReportDialog.getSharedIds() != null;
        int span = item.getLength() - 1;
        int start;
        int end;

        if (item.getKind() == 2) {
            end = item.getOffset();
            start = end - span - offset;

            if (shared) {
                start = item.getOffset();
                end = start + span + offset;
            }
        } else {
            start = item.getOffset();
            end = start + span + offset;
        }

        segment.setSource(Application.getUserName());
        segment.setStart(start);
        segment.setEnd(end);

        String descrip2 = item.describeFrom(offset);

        if (descrip != null) {
            descrip2 =
                String.valueOf(descrip2) + messages[0] + descrip;
        }

        segment.setNote(descrip2);
        featList.addFeature(segment);
    }

    private Marker createMarker (StyledItem item, String string,
            String descrip, int offset) {
        boolean shared = ReportDialog.getSharedIds() != null;
        Marker marker = new Marker();

        try {
            marker.setStart(item.getStart());
            marker.setEnd(item.getEnd());
            marker.setLabel(item.getLabel());
            marker.setReversed(
                item.getKind() == 2 ? !shared : false);

            SequenceFeature feature = OpbFactory.newOpb(messages[3], null);

            String descrip2 = String.valueOf(messages[5]) + string;
            descrip2 = String.valueOf(descrip2) + "\n"
                + item.describeAt(offset);

            if (descrip != null) {
                descrip2 = String.valueOf(descrip2) + messages[0]
                    + descrip;
            }

            feature.setNote(descrip2);
            marker.addOp(feature);
        } catch (Exception e) {
            AlignIRApp.logError(e, String.valueOf(messages[1])
                + item.getId(), null);
            marker = null;
        }

        return marker;
    }

    private static final String[] messages;

    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0002';
        int pos = -1;

        if (packedLength > 0) outer: while (true) {
            int key = 22;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;

            while (true) {
                String value = decode(key, prepare(chunk));

                switch (stage) {
                case 0:
                    decoded[count++] = value;

                    if ((pos += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(pos);
                        break;
                    }

                    break outer;

                default:
                    decoded[count++] = value;

                    if ((pos += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(pos);
                        continue outer;
                    }

                    packed = "";
                    packedLength = "".length();
                    chunkLength = '\u0010';
                    pos = -1;
                    break;
                }

                key = 49;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        messages = decoded;
    }

    private static char[] prepare (String chunk) {
        char[] chars = chunk.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x1c;
        }

        return chars;
    }

    private static String decode (int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;

            switch (index % 7) {
            case 0:
                mask = 63;
                break;

            case 1:
                mask = 50;
                break;

            case 2:
                mask = 117;
                break;

            case 3:
                mask = 60;
                break;

            case 4:
                mask = 72;
                break;

            case 5:
                mask = 46;
                break;

            default:
                mask = 28;
                break;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }

        return new String(chars).intern();
    }
}
