/*
 * Supplies print preview for a ReportDialog by serving as its own PageableFactory. createPageable
 * lays out this component as a ComponentPageable named after the owner's document plus a fixed
 * suffix, scaled to page width. It wraps the result in a PageableAdapter and keeps that adapter in
 * a field. releaseAdapter later cleans up the stored adapter and clears it, so it pairs with the
 * most recent createPageable call.
 */
package seq;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;

import sos.preview.ComponentPageable;
import sos.preview.PageableAdapter;
import sos.preview.PrintPreviewSupport;

class PrintPreviewPageable extends Config implements PrintPreviewSupport.PageableFactory {

    /**
     * Computed once at class load with the key transform and decoder defined at the end of the
     * class.
     */
    private static final String componentSuffix = decodeString85(85, toKeyChars(""));
    /**
     * Null until createPageable runs and again after releaseAdapter.
     */
    private PageableAdapter adapter;
    final ReportDialog owner;

    PrintPreviewPageable(ReportDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public boolean supportsPreview() {
        return true;
    }

    @Override
    public PrintPreviewSupport.PageableFactory asPageableFactory() {
        return this;
    }

    @Override
    protected void releaseAdapter() {
        // Clearing the field means a repeat call, or a call before any pageable exists, does
        // nothing.
        if (adapter != null) {
            adapter.cleanup();
            adapter = null;
        }
    }
    
    @Override
    public Pageable createPageable(PageFormat pageFormat) {
        ComponentPageable pageable = new ComponentPageable(this, pageFormat,
                owner.documentName + componentSuffix);
        pageable.fitWidth(true);
        // Kept in the field so releaseAdapter can call cleanup on it later.
        adapter = new PageableAdapter(pageable, pageFormat,
                pageable.getNumberOfPages());
        return adapter;
    }

    private static char[] toKeyChars(String s){
        char[] chars = s.toCharArray();
        // Only a one-character string has its character altered.
        if(chars.length == 1){
            chars[0] ^= 57;
        }
        return chars;
    }

    private static String decodeString85(int key, char[] chars){
        int length = chars.length;
        for(int i = 0; i < length; i++){
            int k;
            // Same seven-step cycling mask as the class's other decoder, with its own constants
            // and key.
            switch(i % 7){
                case 0: k = 20; break;
                case 1: k = 94; break;
                case 2: k = 19; break;
                case 3: k = 7; break;
                case 4: k = 97; break;
                case 5: k = 28; break;
                default: k = 57; break;
            }
            chars[i] = (char)(chars[i] ^ (k ^ key));
        }
        return new String(chars).intern();
    }

}
