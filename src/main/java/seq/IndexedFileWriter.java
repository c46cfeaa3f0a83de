package seq;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class IndexedFileWriter {
    BufferedOutputStream stream;
    long bytesWritten;
    StopWatch tally;
    String baseName;
    int[][] indexTable;
    AppConfig context;
    BlockSource options;
    int blockSize;
    SortedPairList positions;

    IndexedFileWriter(AppConfig config, BlockSource cache, String path) {
        this.tally = new StopWatch();
        this.context = config;
        this.options = cache;
        this.blockSize = cache.blockSize;
        this.baseName = path;
    }

    void writeFile() throws AppException2, IOException {
        boolean success = false;
        String[] str = IndexedFileWriter.strings;
        ErrorFactory2.log(str[5]);
        this.positions = this.context.positionStore.collectRows();
        int[] flags = FlagState.get();
        ObjectList segments = this.context.segmentStore.getSegments();
        this.indexTable = new int[segments.size()][];
        RandomAccessStore raf = null;
        try {
            OutputStream out = this.context.files().openOutput(this.baseName + str[1]);
            this.stream = new BufferedOutputStream(out, 4096);
            int s = 0;
            // 32-byte header placeholder
            while (s < 32) {
                this.stream.write(0);
                s++;
                if (flags != null) {
                    break;
                }
            }
            if (flags == null) {
                this.bytesWritten = 32L;
                s = 0;
            }
            int segCount = segments.size();
            int typeCode = 0;
            boolean interrupted = false;
            while (s < segCount) {
                Command3 seg = (Command3) segments.get(s);
                typeCode = seg.getType();
                if (flags != null) {
                    interrupted = true;
                    break;
                }
                if (typeCode == 4) {
                    int[] tbl = this.encodeSegment(seg);
                    this.indexTable[s] = tbl;
                } else {
                    this.indexTable[s] = null;
                }
                ErrorFactory2.log(seg.getDescriptor().name + str[3]);
                s++;
            }
            if (interrupted) {
                success = typeCode >= 4;
            } else {
                this.flushBlocks();
                this.stream.close();
                this.stream = null;
                raf = FileFactory.open(this.baseName + str[1], false, 0, this.context.settings().getValue(str[9]), this.context.settings().getValue(str[7]));
                raf.seek(12L);
                raf.writeLong(this.bytesWritten);
                raf.close();
                raf = null;
                int tLen = this.indexTable.length;
                int ti = 0;
                while (ti < tLen) {
                    int[] idx = this.indexTable[ti];
                    if (flags != null) {
                        break;
                    }
                    if (idx != null) {
                        ErrorFactory2.log(TextUtil.joinInts(idx, "", ""));
                    }
                    ti++;
                }
                success = ti >= tLen;
            }
        } catch (IOException ex) {
            throw ErrorFactory2.fileError(29, this.baseName + str[1]);
        } catch (OutOfMemoryError oom) {
            throw ErrorFactory2.error(72);
        } finally {
            if (this.stream != null) {
                this.stream.close();
            }
            if (raf != null) {
                raf.close();
            }
            if (!success) {
                this.context.files().removeEntry(this.baseName + str[1]);
            }
        }
        if (MenuAction.getActions() == null) {
            FlagState.set(new int[3]);
        }
    }

    void applyIndices() throws AppException2 {
        int[] dbg = FlagState.get();
        ObjectList allSegs = this.context.segmentStore.getSegments();
        int n = 0;
        int total = allSegs.size();
        while (n < total) {
            Command3 entry3 = (Command3) allSegs.get(n);
            if (entry3.getType() == 4) {
                entry3.setIndices(this.indexTable[n]);
            }
            if (dbg != null) break;
            n++;
        }
    }

    void flushIndex() throws AppException2 {
        this.context.positionStore.applyRows(this.positions);
    }

    int[] encodeSegment(Command3 seg) throws IOException, AppException2 {
        int[] mapping;
        ParameterWriter metaOut = new ParameterWriter();
        SortedPairList localIndex = new SortedPairList(seg.getSource().size(), false);
        int[] dbg = FlagState.get();
        int[] indexList = seg.getIndices();
        long pos = this.bytesWritten;
        int count = 0;
        localIndex.useKeyOrder();
        ErrorFactory2.log(IndexedFileWriter.strings[8] + this.tally.getElapsed());
        RecordIterator2 labelIter = seg.records((RecordFilter) null);
        boolean interrupted = false;
        while (labelIter.hasNext()) {
            StateModel lbl = labelIter.next();
            localIndex.append(lbl.getCapacity(), (int)(pos / (long)this.blockSize));
            if (dbg != null) {
                interrupted = true;
                break;
            }
            if (count % 50000 == 0) {
                ErrorFactory2.log(IndexedFileWriter.strings[6] + count + " " + lbl.getCapacity() + " " + pos);
            }
            pos += (long)lbl.getSize();
            ++count;
        }
        if (!interrupted) {
            ErrorFactory2.logElapsed(seg.getDescriptor().name + IndexedFileWriter.strings[0], this.tally.getElapsed());
        }
        count = 0;
        labelIter = seg.records((RecordFilter) null);
        while (labelIter.hasNext()) {
            StateModel lbl = labelIter.next();
            metaOut.reset();
            lbl.attachFilter(metaOut, localIndex);
            this.stream.write(metaOut.getBuffer(), 0, metaOut.size());
            this.bytesWritten += (long)lbl.getSize();
            if (dbg != null) {
                break;
            }
            if (count % 50000 == 0) {
                ErrorFactory2.log(count + IndexedFileWriter.strings[2] + this.tally.getElapsed());
            }
            ++count;
        }
        for (int ri = 0; ri < indexList.length; ++ri) {
            if (dbg != null) {
                return indexList;
            }
            if (indexList[ri] != -1) {
                int found = localIndex.lowerIndex(indexList[ri]);
                if (found == -1) {
                    throw ErrorFactory2.error(129);
                }
                indexList[ri] = localIndex.getValue(found);
            }
        }
        mapping = indexList;
        this.remapPositions(localIndex);
        ErrorFactory2.log(seg.getDescriptor().name + IndexedFileWriter.strings[4]);
        return mapping;
    }

    void remapPositions(SortedPairList labelIdx) {
        int pi = 0;
        int[] dbg = FlagState.get();
        int plen = this.positions.size();
        while (pi < plen) {
            int label = this.positions.getKey(pi);
            int found = labelIdx.lowerIndex(label);
            if (found != -1) {
                this.positions.setValue(pi, labelIdx.getValue(found));
            }
            ++pi;
            if (dbg != null) break;
        }
    }

    void flushBlocks() {
        try {
            int[] dbg = FlagState.get();
            int off = 0;
            int len = this.positions.size();
            while (off < len) {
                if (this.positions.getValue(off) == 0 || dbg != null) {
                    int labelId = this.positions.getKey(off);
                    try {
                        this.positions.setValue(off, (int)(this.bytesWritten / (long)this.blockSize));
                        ArgumentSet block = this.options.getBlock(labelId);
                        this.stream.write(block.bytes(), 0, block.length());
                        this.bytesWritten += (long)block.length();
                    } catch (IOException ignored) {
                        // write failures of single blocks are ignored
                    }
                }
                ++off;
                if (dbg != null) break;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static char[] xorChars(String input) {
        char[] v = input.toCharArray();
        if (v.length < 2) {
            int n = 0;
            v[n] = (char)(v[n] ^ 16);
        }
        return v;
    }

    private static String xorString(int key, char[] v) {
        int n = v.length;
        for (int i = 0; i < n; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 56;
                    break;
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 108;
                    break;
                case 4:
                    mask = 9;
                    break;
                case 5:
                    mask = 29;
                    break;
                default:
                    mask = 16;
                    break;
            }
            v[i] = (char)(v[i] ^ (key ^ mask));
        }
        return new String(v).intern();
    }
    private static final String[] strings;

    static {
        String[] dst = new String[10];
        int dp = 0;
        String packed = "";
        int len = "".length();
        char chunk = '\u000b';
        int pos = -1;
        if (len > 0) while (true) {
            pos++;
            dst[dp++] = IndexedFileWriter.xorString(49, IndexedFileWriter.xorChars(packed.substring(pos, pos + chunk)));
            if ((pos += chunk) >= len) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        packed = "";
        len = "".length();
        chunk = '\u000f';
        pos = -1;
        if (len > 0) while (true) {
            pos++;
            dst[dp++] = IndexedFileWriter.xorString(45, IndexedFileWriter.xorChars(packed.substring(pos, pos + chunk)));
            if ((pos += chunk) >= len) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        strings = dst;
    }
}
