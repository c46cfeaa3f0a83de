/*
 * Wraps a PageStorage and forwards each call to the delegate, while recording added, replaced and
 * removed pages in a map passed in by the caller. getPage and fetchPage fall back on that map only
 * when the delegate returns null. Count, size and iteration come from the delegate alone.
 */
package seq;

import java.sql.SQLException;
import java.util.Map;

class OverlayStore implements PageStorage {

   private final PageStorage delegate;
   private final String prefix;
   /**
    * Kept as the reference the constructor received, so the caller sees every put and remove.
    */
   private final Map<Integer, TreeNode> overrides;

   OverlayStore(PageStorage delegate, String prefix,
         Map<Integer, TreeNode> overrides) {
      this.delegate = delegate;
      this.prefix = prefix;
      this.overrides = overrides;
   }

   /**
    * Clears both the map and the delegate.
    */
   public void clear() {
      this.overrides.clear();
      this.delegate.clear();
   }

   public TreeNode getPage(int pos) {
      TreeNode page = this.delegate.getPage(pos);
      // The delegate's page wins; the map is consulted only when the delegate returns null.
      if(page == null) {
         page = this.overrides.get(pos);
      }

      return page;
   }

   public TreeNode fetchPage(int offset) {
      TreeNode page = this.delegate.fetchPage(offset);
      if(page == null) {
         page = this.overrides.get(offset);
      }

      return page;
   }

   public ValueList<TreeNode> pageIterator() {
      return this.delegate.pageIterator();
   }

   public int getCount() {
      return this.delegate.getCount();
   }

   public int getSize() {
      return this.delegate.getSize();
   }

   public String getDescription() {
      return this.prefix + this.delegate.getDescription();
   }

   public void addPage(TreeNode page) throws SQLException {
      this.delegate.addPage(page);
      // Keyed by page.getDepth(), so removePage(id) drops this entry only when id equals that
      // depth. If the delegate throws, the map is left unchanged.
      this.overrides.put(page.getDepth(), page);
   }

   public void removePage(int id) {
      this.delegate.removePage(id);
      this.overrides.remove(Integer.valueOf(id));
   }

   public void flushPage(int id) throws SQLException {
      this.delegate.flushPage(id);
   }

   public TreeNode replacePage(int pageId, TreeNode newPage) throws SQLException {
      TreeNode previous = this.delegate.replacePage(pageId, newPage);
      // Recorded only after the delegate succeeds; a failing replacePage leaves the map as it was.
      this.overrides.put(pageId, newPage);
      
      return previous;
   }
}
