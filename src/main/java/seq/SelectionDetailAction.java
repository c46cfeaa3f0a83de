package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/**
* Action Class - launch feature align or settings dialog on a selected feature.
*
*/


public class SelectionDetailAction extends SelectionAction2 {

    private static final String[] strings;

    private static SelectionDetailAction instance;
    protected String prefix = strings[7];
    protected String suffix = strings[6];
    protected int row = -1;
    protected int column = -1;

    // we create the instance of this action at load time
    static {
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char chunk = '\u0004';
        int pos = -1;
        if (length > 0) outer: while (true) {
            int key = 97;
            pos++;
            String part = packed.substring(pos, pos + chunk);
            int pass = -1;
            while (true) {
                String value = xorDecode(key, charsOf(part));
                switch (pass) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = packed.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        length = "".length();
                        chunk = '\b';
                        pos = -1;
                        break;
                }
                key = 88;
                pos++;
                part = packed.substring(pos, pos + chunk);
                pass = 0;
            }
        }
        strings = decoded;
        instance = new SelectionDetailAction();
    }

    private SelectionDetailAction() {
        super(ActionIds.SELECTION_DETAIL);
        
        setEnabled(false);
    }

    protected SelectionDetailAction(String commandKey) {
        super(commandKey);
    }
    
    @Override
    protected boolean acceptOwner(Project2 owner) {
        return owner.isSequenceKind() || owner.isFeatureKind() || owner.isGroupKind();
    }

    @Override
    protected boolean acceptItem(Sequence2 item) {
        return acceptTarget((Sequence) item);
    }

    // if a feature is selected in the active view, set it in 'currentHelper',
    // otherwise use the target's row and column to find the features
    // to set in 'currentHelper'.
    @Override
    protected boolean acceptTarget(Sequence target) {
        String text = ActionIds.getLabel(ActionIds.SELECTION_DETAIL);
        boolean mode = false;
        boolean reset = true;
        if (AlignIRApp.hasActiveView()
                && AlignIRApp.getActiveView().supports(4)) {
            SequenceFeature f = ((SequenceViewPanel2) AlignIRApp.getActiveView()).getPanel().getSelectedFeature();
            if (f != null) {
                mode = true;
                reset = false;
                row = target.getRow();
                column = target.getColumn();
                FeatureList features = new FeatureList();
                features.add(f);
                currentHelper = features;
                text = buildLabel();
            }
        }
        if (reset && target.hasRegularData()) {
            row = target.getRow();
            column = target.getColumn();
            FeatureList features = target.getFeatures();
            
            mode = features.hasAnyInRange(row, column);
            currentHelper = features.overlapping(row, column);
            text = buildLabel();
        }
        putValue(strings[8], text );
        return mode;
    }

    public void setTarget( SequenceFeature feature ) {
        String commandKey = ActionIds.getLabel(ActionIds.SELECTION_DETAIL);
        int[] temp = Controller.getFlags();
        
        currentTarget = feature.getSequenceData();
        row = feature.getRawStart();
        column = feature.getRawEnd();

        FeatureList flist = new FeatureList();
        flist.addFeature(feature);
        currentHelper = flist;
        commandKey = buildLabel();

        putValue(strings[8], commandKey);
        if (MenuAction.getActions() == null) {
            Controller.setFlags(new int[4]);
        }
        return;
    }
    
    
    
    protected String buildLabel() {
        int[] temp = Controller.getFlags();
        String label;
        ActionIds.getLabel(ActionIds.SELECTION_DETAIL);
        
        int fCount = currentHelper.count();
        if(fCount > 0) {
            SequenceFeature feature = currentHelper.first();
            String fDesc = feature.getDescription();
            if(fCount == 1) {
                label = prefix + strings[3] + fDesc + "";
                if(temp != null) return label + suffix;
            }
            
            label = prefix + strings[4] + fDesc;
            if(fCount == 2) {
                label += strings[1] + currentHelper.featureAt(1).getDescription() + "";
                if (temp != null) return label + suffix;
            }
            
            label += strings[0] + (fCount - 1) + strings[5];
            label += suffix;
            if(temp != null) return label;
        }
        return strings[2];
    }


    @Override
    protected void performAction(ActionEvent actionEvent) {
        int[] temp = Controller.getFlags();
        try {
            if (currentHelper == null)  return;
            
            if(currentHelper.size() == 1) {
                SettingsDialog2 dialog =
                    new SettingsDialog2(AlignIRApp.getMainWindow(), 
                                       currentTarget,
                                       currentHelper.featureAt(0), 
                                       currentHelper.featureAt(0).getNote());
                dialog.setVisible(true);
                if (temp != null) return;
            }
            AlignDialog2 aligner =
                new AlignDialog2(AlignIRApp.getMainFrame(), 
                                currentTarget,
                                row, column, currentHelper);
            aligner.setVisible(true);
        }
        catch(Throwable t) {
            AlignIRApp.handleError(t);
        }
        return;
    }
    
    public static SelectionDetailAction getInstance(){
        return instance;
    }

    private static char[] charsOf(String value) {
        char[] result = value.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x52;
        }
        return result;
    }

    private static String xorDecode(int key, char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 48;
                    break;
                case 1:
                    mask = 54;
                    break;
                case 2:
                    mask = 121;
                    break;
                case 3:
                    mask = 27;
                    break;
                case 4:
                    mask = 55;
                    break;
                case 5:
                    mask = 17;
                    break;
                default:
                    mask = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
