package seq;

import java.sql.SQLException;

/**
 * The pages of a tree kept in memory, by their position: read, added,
 * replaced, removed and written back.
 */
interface PageStorage {

   void clear();

   // the page at the position, null when it is not held
   TreeNode getPage(int pos);

   // the page at the position, read when it is not held
   TreeNode fetchPage(int pos);

   ValueList<TreeNode> pageIterator();

   int getCount();

   // the memory the pages take
   int getSize();

   String getDescription();

   void addPage(TreeNode page) throws SQLException;

   void removePage(int id);

   void flushPage(int id) throws SQLException;

   // puts the page in place of the page at the position; the page that was there
   TreeNode replacePage(int pageId, TreeNode newPage) throws SQLException;
}
