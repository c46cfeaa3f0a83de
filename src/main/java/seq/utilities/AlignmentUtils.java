package seq.utilities;

import seq.OpenUrlAction;
import seq.app.AlignIRApp;
import seq.app.Application;
import seq.CommandAction;
import seq.ShiftAlignAction;
import seq.commondialogs.WarningDlg;
import seq.LaunchToolAction;
import seq.FormatException;
import seq.ShowHelpAction;
import seq.AbstractDataPanel;
import seq.ItemList;
import seq.AlignmentView2;
import seq.AlignmentSequenceTarget;
import seq.WorkspaceDesktop;
import seq.Sequence;
import seq.SequenceTable2;
import seq.Sequence2;
import seq.Project2;
import seq.HelpAction5;
import seq.HelpAction6;
import seq.ForwardAlignAction;
import seq.HelpAction7;
import seq.OpenHelpAction;
import seq.NamedEdit;
import seq.ScrollAction;
import seq.HelpAction8;

public class AlignmentUtils {
    private static final String[] messages;

    public static boolean isEnabled;

    // Decodes the message table from its packed chunks.
    static {
        String[] decoded = new String[30];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '$';
        int pos = -1;
        if (packedLength > 0) outer:
        while (true) {
            int key = 122;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int pass = -1;
            while (true) {
                String value = decodeString(key, prepareChars(chunk));
                switch (pass) {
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
                        packedLength = ""
                                .length();
                        chunkLength = '\u000b';
                        pos = -1;
                        break;
                }
                key = 109;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                pass = 0;
            }
        }
        messages = decoded;
        isEnabled = true;
    }

    public static void alignBlock
        (
        Sequence2 b1,
        Sequence b2,
        int b2Offset,
        int b2Len
        ) {
        alignBlockRange(b1, b2, b2Offset, b2Offset, b2Len, b2Len, isEnabled);
    }

    public static void alignBlockRange
        (
        Sequence2 b1,
        Sequence b2,
        int b2StartOffset,
        int b2EndOffset,
        int start,
        int end,
        boolean isBackward
        ) {
        if (b1 != null && b1.isComposite()) {
            resetBlock(b1);
        }
        else {
            b2.clearHighlight();
        }
        updateOwnerLinks(b1, b2);
        if (b1 == b2) {
            setBlockRange(b1, b2StartOffset, b2EndOffset);
        }
        else {
            boolean b = !isBackward;
            b2.clearSelection();
            b2.select(start, end, b);
            int i = isBackward ? start : end;
            b2.scrollTo(b2.getOffset() + i);
        }
        if (b1 != null && b1.isComposite()) {
            int i = b1.getOffset();
            int i2 = isBackward ? b2StartOffset : b2EndOffset;
            b1.scrollTo(i + i2);
        }
    }

    public static void setBlockRange
        (
        Sequence2 b2,
        int start,
        int end
        ) {
        b2.selectBlock(start, end, true);
    }

    private static AlignmentView2 findAlignment
        (
        Sequence2 b1
        ) {
        AlignmentView2 foundAv = null;
        WorkspaceDesktop doc = AlignIRApp.getDesktop();
        AbstractDataPanel[] panels = doc.framesWithFlag(1);
        if (panels == null) {
            return null;
        }
        for (AbstractDataPanel dp : panels) {
            AlignmentView2 av = (AlignmentView2) dp;
            if (av.getBlock() == b1) {
                foundAv = (AlignmentView2) dp;
            }
        }
        return foundAv;
    }

    public static void resetBlock
        (
        Sequence2 block
        ) {
        if (block.isComposite()) {
            Sequence[] list = block.getMembers();
            if (list == null) {
                return;
            }
            for (Sequence element : list) {
                element.clearHighlight();
            }
            block.clearHighlight();
        }
    }

    private static ItemList collectLinks
        (
        AlignmentView2 av,
        Sequence2 block
        ) {
        SearchOptions sd = Application.getSequenceDoc().getPreset();
        ItemList linkedSeqList = new ItemList();
        boolean parentFlag = sd.isExtendedMode();
        boolean siblingFlag = sd.isSimpleMode();
        boolean treeFlag = sd.isFullMode();
        Project2 proj = av.getProject();
        if (treeFlag) {
            if (proj.containsBlock(block)) {
                parentFlag = true;
                siblingFlag = true;
            }
            else {
                linkedSeqList.add(proj.getSource());
                return linkedSeqList;
            }
        }
        if (siblingFlag) {
            linkedSeqList.addAll(av.getSiblingSequences());
            linkedSeqList.insert(block, null);
        }
        if (parentFlag) {
            linkedSeqList.add(block);
        }
        return linkedSeqList;
    }

    private static int computeLinkIndex
        (
        AlignmentView2 av,
        ItemList list
        ) {
        Project2 proj = av.getProject();
        Sequence2 block = av.getBlock();
        int alignTargetIndex = 0;
        boolean treeFlag = proj.containsBlock(block);
        if (treeFlag) {
            alignTargetIndex = list.size() - 1;
        }
        else if (proj.getSourceCount() == 1) {
            alignTargetIndex = list.indexOf(proj.getSource());
        }
        else {
            throw new FormatException(messages[0]);
        }
        return alignTargetIndex;
    }

    private static int computeStartIndex
        (
        AlignmentSequenceTarget ast,
        ItemList linkedSeqList
        ) {
        int alignTargetIndex;
        ItemList itemList = ast.getTarget().getSequences();
        if (itemList.size() == 1) {
            Sequence seq = itemList.get(0);
            alignTargetIndex = linkedSeqList.indexOf(seq);
        }
        else {
            throw new FormatException(messages[0]);
        }
        return alignTargetIndex;
    }

    private static ItemList collectStartLinks
        (
        AlignmentSequenceTarget ast
        ) {
        SearchOptions sd = Application.getSequenceDoc().getPreset();
        ItemList linkedSeqList = new ItemList();
        boolean treeFlag = sd.isFullMode();
        if (treeFlag) {
            linkedSeqList.addAll(ast.getTarget().getSequences());
        }
        else
            linkedSeqList = ast.getLinkedSequences();
        return linkedSeqList;
    }

    private static Sequence2 currentBlock() {
        AbstractDataPanel adp = AlignIRApp.getDesktop().getActiveFrame();
        if (adp.isSelectionEmpty()) {
            Application.printLine(messages[22]);
            return null;
        }
        Object obj = adp.getProject().getSelection().get(0);
        Sequence2 curBlockSeq = null;
        if (obj instanceof Sequence2) {
            curBlockSeq = (Sequence2) obj;
        }
        else if (obj instanceof Sequence) {
            curBlockSeq = AlignIRApp.getBlockRegistry().findBlock((Sequence) obj);
        }
        return curBlockSeq;
    }

    public static void shiftAlign
        (
        String s
        ) {
        AbstractDataPanel adp = AlignIRApp.getDesktop().getActiveFrame();
        Sequence2 curBlockSeq = currentBlock();
        if (curBlockSeq == null) {
            return;
        }
        ServerException info = buildAlignState(adp, curBlockSeq);
        boolean status = false;
        if (ServerException.isAlignView(info)
        || ServerException.isTargetView(info)
        || ServerException.isSequenceView(info)) {
            status = tryAlignForward(ServerException.getLinkedList(info),
                s,
                ServerException.getStartIndex(info),
                ServerException.getMaxIndex(info));
        }
        else {
            Application.printLine(messages[9]);
            return;
        }
        if (!status) {
            showAlignWarning(true, s, info);
        }
    }

    private static void showAlignWarning
        (
        boolean forwardFlag,
        String s,
        ServerException info
        ) {
        String query = messages[5];
        String msg;
        int targetIndex = computeTargetIndex(forwardFlag, info);
        if (ServerException.getStartIndex(info) == targetIndex) {
            msg = messages[3] + describeDirection(s) + messages[2];
            confirmDialog(forwardFlag, query, msg, false);
            return;
        }
        query = messages[19];
        msg = messages[24]
            + describeDirection(s)
            + messages[7]
            + (forwardFlag ? messages[20] : messages[6])
            + "";
        boolean status = confirmDialog(forwardFlag, query, msg, true);
        if (!status) {
            return;
        }
        if (forwardFlag) {
            status = tryAlignForward(ServerException.getLinkedList(info), s, targetIndex - 1, -1);
        }
        else {
            status = tryAlignBackward(ServerException.getLinkedList(info),
                s,
                targetIndex + 1, (ServerException.getBlock(info).getLastIndex()));
        }
        // Warn user
        if (!status) {
            String q = messages[5];
            String m = messages[3] + describeDirection(s) + messages[2];
            confirmDialog(forwardFlag, q, m, false);
        }
    }

    private static int computeTargetIndex
        (
        boolean forwardFlag,
        ServerException info
        ) {
        int targetIndex = -1;
        Sequence2 block = ServerException.getBlock(info);
        if (forwardFlag) {
            targetIndex = 0;
        }
        else if (block.isComposite()) {
            targetIndex = block.getLength() - 1;
        }
        else {
            targetIndex = ServerException.getLinkedList(info).firstElement().getLength() - 1;
        }
        return targetIndex;
    }

    private static boolean confirmDialog
        (
        boolean forwardFlag,
        String msg1,
        String msg2,
        boolean isRepeating
        ) {
        if (forwardFlag) {
            setFirstGroupEnabled(false);
        }
        else {
            setSecondGroupEnabled(false);
        }
        WarningDlg dlg =
            new WarningDlg
                (AlignIRApp.getMainFrame(),
                msg1,
                msg2,
                0,
                isRepeating);
        if (forwardFlag) {
            setFirstGroupEnabled(true);
        }
        else {
            setSecondGroupEnabled(true);
        }
        boolean status = dlg.isOk();
        return status;
    }

    private static void setFirstGroupEnabled
        (
        boolean newValue
        ) {
        HelpAction5.getInstance()
            .setEnabled(newValue);
        HelpAction6.getInstance()
            .setEnabled(newValue);
        ForwardAlignAction.getInstance()
            .setEnabled(newValue);
        HelpAction7.getInstance()
            .setEnabled(newValue);
        OpenHelpAction.getInstance()
            .setEnabled(newValue);
        ScrollAction.getInstance()
            .setEnabled(newValue);
    }

    private static void setSecondGroupEnabled
        (
        boolean newValue
        ) {
        HelpAction8.getInstance()
            .setEnabled(newValue);
        OpenUrlAction.getInstance()
            .setEnabled(newValue);
        CommandAction.getInstance().setEnabled(newValue);
        ShiftAlignAction.getInstance().setEnabled(newValue);
        LaunchToolAction.getInstance()
            .setEnabled(newValue);
        ShowHelpAction.getInstance().setEnabled(newValue);
    }

    private static boolean tryAlignForward
        (
        ItemList linkedNodeList, // Sequence or Sequence2
        String query,
        int targetIndex,
        int maxIndex
        ) {
        boolean status;
        SequenceSearcher ssio = new SequenceSearcher();
        NamedEdit bestEdit = null;
        NamedEdit se = null;
        SearchOptions sd = Application.getSequenceDoc().getPreset();
        Sequence2 curBlockSeq = currentBlock();
        for (int i = 0; i < linkedNodeList.size(); ++i) {
            Sequence seq = linkedNodeList.get(i);
            int startIndex = (sd.isSorted()
            && i > maxIndex)
                ? targetIndex
                : targetIndex + 1;
            se = ssio.findNext(seq,
                curBlockSeq,
                startIndex,
                query);
            if (bestEdit == null) {
                bestEdit = se;
            }
            if (se != null) {
                int endIndex1 = startPosition
                    (se,
                    se.getSequence(),
                    curBlockSeq);
                int endIndex2 = startPosition(bestEdit,
                    bestEdit.getSequence(),
                    curBlockSeq);
                if (endIndex1 < endIndex2) {
                    bestEdit = se;
                }
            }
        }
        if (bestEdit != null) {
            Sequence s = bestEdit.getSequence();
            if (s != null) {
                boolean isReverse = isEnabled;
                applyAlignResult(bestEdit, isReverse);
            }
            AlignIRApp.getStatusMessageInterface().showMessage(messages[23] + bestEdit.getDescription(),
                1);
            status = true;
        }
        else {
            status = false;
        }
        return status;
    }

    public static void shiftAlignBackward
        (
        String s
        ) {
        AbstractDataPanel adp = AlignIRApp.getDesktop().getActiveFrame();
        Sequence2 curBlockSeq = currentBlock();
        if (curBlockSeq == null) {
            return;
        }
        ServerException info = buildAlignState(adp, curBlockSeq);
        boolean status = false;
        if (ServerException.isAlignView(info)
        || ServerException.isTargetView(info)
        || ServerException.isSequenceView(info)) {
            status = tryAlignBackward
                (ServerException.getLinkedList(info),
                s,
                ServerException.getStartIndex(info),
                ServerException.getMaxIndex(info));
        }
        else {
            Application.printLine(messages[29]);
            return;
        }
        if (!status) {
            showAlignWarning(false, s, info);
        }
    }

    private static ServerException buildAlignState
        (
        AbstractDataPanel adp,
        Sequence2 curBlockSeq
        ) {
        ServerException info = new ServerException(new AlignmentUtils());
        ItemList linkedSeqList = null;
        Sequence linkedAlignSource = null;
        int startIndex = 0;
        int maxIndex = 0;
        if (adp.isIndex(1)) {
            AlignmentView2 av = (AlignmentView2) adp;
            linkedSeqList = collectLinks(av, curBlockSeq);
            startIndex = computeLinkIndex(av, linkedSeqList);
            maxIndex = curBlockSeq.getListIndex();
            ServerException.setAlignView(info, true);
        }
        else if (adp.isIndex(2)) {
            AlignmentSequenceTarget ast = (AlignmentSequenceTarget) adp;
            linkedSeqList = collectStartLinks(ast);
            startIndex = computeStartIndex(ast, linkedSeqList);
            ServerException.setTargetView(info, true);
            linkedAlignSource = linkedSeqList.get(startIndex);
            maxIndex = (curBlockSeq != null
                    && curBlockSeq.isComposite())
                ? curBlockSeq.getListIndex()
                : linkedAlignSource.getListIndex();
        }
        else if (adp.isIndex(4)) {
            linkedSeqList = new ItemList();
            linkedAlignSource = adp.getSequence();
            linkedSeqList.add(linkedAlignSource);
            startIndex = 0;
            maxIndex = (curBlockSeq != null
                    && curBlockSeq.isComposite())
                ? curBlockSeq.getListIndex()
                : linkedAlignSource.getListIndex();
            ServerException.setSequenceView(info, true);
        }
        else {
            return info;
        }
        ServerException.setLinkedList(info, linkedSeqList);
        ServerException.setStartIndex(info, startIndex);
        ServerException.setMaxIndex(info, maxIndex);
        ServerException.setBlock(info, curBlockSeq);
        return info;
    }

    private static boolean tryAlignBackward
        (
        ItemList linkedNodeList,
        String query,
        int targetIndex,
        int maxIndex
        ) {
        boolean status;
        SequenceSearcher searcher = new SequenceSearcher();
        NamedEdit bestEdit = null;
        NamedEdit se = null;
        SearchOptions sd = Application.getSequenceDoc().getPreset();
        Sequence2 curBlockSeq = currentBlock();

        for (int i = linkedNodeList.size() - 1; i >= 0; --i) {
            Sequence seq = linkedNodeList.get(i);
            int startIndex = (sd.isSorted())
                ? i >= maxIndex
                ? targetIndex - 1
                : targetIndex
                : targetIndex - 1;
            se = searcher.findPrevious(seq,
                curBlockSeq,
                startIndex,
                query);
            if (bestEdit == null) {
                bestEdit = se;
            }
            if (se != null) {
                int startIndex1 = endPosition(se,
                    se.getSequence(),
                    curBlockSeq);
                int startIndex2 = endPosition(bestEdit,
                    bestEdit.getSequence(),
                    curBlockSeq);
                if (startIndex1 > startIndex2) {
                    bestEdit = se;
                }
            }
        }
        if (bestEdit != null) {
            boolean isReverse = !isEnabled;
            applyAlignResult(bestEdit, isReverse);
            AlignIRApp.getStatusMessageInterface().showMessage(messages[23] + bestEdit.getDescription(),
                1);
            status = true;
        }
        else {
            status = false;
        }
        return status;
    }

    private static int startPosition
        (
        NamedEdit se,
        Sequence seq,
        Sequence2 curBlockSeq
        ) {
        int startIndex1 = se.getRawStart();
        int endIndex1 = se.getStart() - 1;
        endIndex1 = isSameBlockEnd(seq,
            curBlockSeq,
            startIndex1,
            endIndex1) ?
            endIndex1 + seq.getOffset()
            : endIndex1;
        return endIndex1;
    }

    private static int endPosition
        (
        NamedEdit se,
        Sequence seq,
        Sequence2 curBlockSeq
        ) {
        int startIndex1 = se.getRawEnd();
        int endIndex1 = se.getEnd() - 1;
        endIndex1 = isSameBlockEnd(seq,
            curBlockSeq,
            startIndex1,
            endIndex1)
            ? endIndex1 + seq.getOffset()
            : endIndex1;
        return endIndex1;
    }

    // True when seq is a block other than the merged current block and both
    // positions coincide; such a position is shifted by the offset of seq.
    private static boolean isSameBlockEnd
        (
        Sequence seq,
        Sequence2 curBlockSeq,
        int startIndex1,
        int endIndex1
        ) {
        boolean isEqual = seq instanceof Sequence2
        && curBlockSeq.isMerged()
        && curBlockSeq != seq
        && startIndex1 == endIndex1;
        return isEqual;
    }

    private static void applyAlignResult
        (
        NamedEdit se,
        boolean isReverse
        ) {

        Sequence seq = se.getSequence();
        if (seq != null) {
            Sequence2 curBlockSeq = null;
            if (seq instanceof Sequence2) {
                curBlockSeq = currentBlock();
            }
            else {
                curBlockSeq = AlignIRApp.getBlockRegistry().findBlock(seq);
            }
            int i = se.getRawStart();
            int j = se.getRawEnd();
            int startIndex = startPosition(se, seq, curBlockSeq);
            int endIndex = endPosition(se, seq, curBlockSeq);

            alignBlockRange(curBlockSeq,
                seq,
                startIndex,
                endIndex,
                i,
                j,
                isReverse);
            notifyAlignListeners(se, curBlockSeq);
        }
    }

    private static void notifyAlignListeners
        (
        NamedEdit se,
        Sequence2 curBlockSeq
        ) {
        WorkspaceDesktop doc = AlignIRApp.getDesktop();
        AbstractDataPanel[] comps = doc.frameArray();
        for (AbstractDataPanel comp : comps) {
            if (comp instanceof SequenceTable2) {
                SequenceTable2 st = (SequenceTable2) comp;
                if (st.accepts(curBlockSeq)) {
                    st.highlight(se);
                }
            }
        }
    }

    private static void updateOwnerLinks
        (
        Sequence2 b1,
        Sequence b2
        ) {
        AlignmentView2 ownerAv = findAlignment(b1);
        if (ownerAv != null) {
            ownerAv.setSequence(b2);
        }
    }

    private static String describeDirection
        (
        String key
        ) {
        String msg = messages[27];

        if (key == null) {
            return msg;
        }
        if (key.equals(messages[12])) {
            msg = messages[17];
        }
        else if (key.equals(messages[28])) {
            msg = messages[8];
        }
        else if (key.equals(messages[25])) {
            msg = messages[26];
        }
        else if (key.equals(messages[1])) {
            msg = messages[13];
        }
        else if (key.equals(messages[16])) {
            msg = messages[18];
        }
        else if (key.equals(messages[10])) {
            msg = messages[21];
        }
        else if (key.equals(messages[14])) {
            msg = messages[15];
        }
        else if (key.equals(messages[11])) {
            msg = messages[4];
        }
        return msg;
    }

    private static char[] prepareChars(String str) {
        char[] asciiValues = str.toCharArray();
        if (asciiValues.length < 2) {
            asciiValues[0] = (char) ((int) asciiValues[0] ^ 24);
        }
        return asciiValues;
    }

    private static String decodeString(int key, char[] asciiValues) {
        for (int valueIndex = 0; valueIndex < asciiValues
                .length; valueIndex++) {
            int bitIndex;
            switch (valueIndex % 7) {
                case 0:
                    bitIndex = 15;
                    break;
                case 1:
                    bitIndex = 31;
                    break;
                case 2:
                    bitIndex = 44;
                    break;
                case 3:
                    bitIndex = 21;
                    break;
                case 4:
                    bitIndex = 25;
                    break;
                case 5:
                    bitIndex = 89;
                    break;
                default:
                    bitIndex = 24;
                    break;
            }
            asciiValues[valueIndex] = (char) ((int) asciiValues[valueIndex] ^ (key ^ bitIndex));
        }
        return new String(asciiValues).intern();
    }
}
