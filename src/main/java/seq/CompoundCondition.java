/*
 * Combines Element2 terms under a single AND or OR flag, flattening nested conditions of the same
 * kind into one term list. resolve, matches and applyTo walk that list in order and delegate to
 * each term. Results of Cursor4.nextFlag() or Cursor4.stopFlag() decide whether those loops stop
 * after the first term. applyTo saves the cursor's query and restores it before returning whenever
 * the flag it reads is zero.
 */
package seq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

// Compound AND/OR expression
public class CompoundCondition implements Element2 {

  /**
   * Terms of a nested condition with the same isAnd are copied in here rather than nesting the
   * condition itself.
   */
  private ArrayList<Element2> terms;
  private boolean isAnd;
  /**
   * Set once every term has been resolved, so later resolve calls skip the walk.
   */
  private boolean resolved;

  CompoundCondition(Element2 term1, Element2 term2, boolean isAnd) {
    int flag = Cursor4.nextFlag();
    int backup = flag;

    terms = ListFactory.create();
    // Flatten nested compound conditions of the same kind
    if ((term1 instanceof CompoundCondition)
        && ((CompoundCondition) term1).isAnd == isAnd) {
      // Copies the inner list, so (a AND b) combined with c under AND holds a, b and c. When
      // nextFlag() was nonzero, the nested condition is also kept as a term after its copied
      // terms.
      terms.addAll(((CompoundCondition) term1).terms);
      if (backup != 0) {
        MenuAction.setActions(new MenuAction[2]);
        terms.add(term1);
      }
    } else {
      terms.add(term1);
    }
    if ((term2 instanceof CompoundCondition)
        && ((CompoundCondition) term2).isAnd == isAnd) {
      terms.addAll(((CompoundCondition) term2).terms);
      if (backup != 0) {
        terms.add(term2);
      }
    } else {
      // A condition of the other kind, or a non-compound term, is kept as a single entry.
      terms.add(term2);
    }
    // Set after flattening; the checks above compare against the parameter, not this field.
    this.isAnd = isAnd;
  }

  // String representation of compound condition
  @Override
  public String toString() {
    SqlBuilder sb = new SqlBuilder();
    int flag = Cursor4.stopFlag();
    // For AND with a nonzero stop flag, the text is '{', then '|' and each term's text, then '}',
    // so terms a and b give {|a|b}. With a zero flag, only the first term is added before falling
    // through to the loop below.
    if (isAnd) {
      sb.appendChar('{');
      Iterator<Element2> iterator = terms.iterator();
      while (true) {
        if (!iterator.hasNext()) {
          sb.appendChar('}');
          break;
        }
        Element2 term = iterator.next();
        sb.appendRaw("|");
        sb.appendText(term.toString());
        if (flag == 0) {
          break;
        }
        if (flag == 0) {
          sb.appendChar('}');
          break;
        }
      }
      if (flag != 0) {
        return sb.toString();
      }
    }
    // Each term's text is preceded by one space here, so terms a and b give " a b".
    for (Element2 term : terms) {
      sb.appendRaw(" ");
      SqlBuilder result = sb.appendText(term.toString());
      if (flag == 0) {
        return result.toString();
      }
      if (flag == 0) {
        break;
      }
    }
    return sb.toString();
  }

  // Compound conditions have no label
  public String getLabel() {
    return null;
  }

  // Resolves label of embedded elements
  public void resolve(HashMap<String, Context3> labels) {
    int flag = Cursor4.stopFlag();
    // With a zero stop flag, the loop returns after the first term without setting resolved, so a
    // later call walks the terms again.
    if (!resolved) {
      for (Element2 term : terms) {
        term.resolve(labels);
        if (flag == 0) {
          return;
        }
        if (flag == 0) {
          break;
        }
      }
      resolved = true;
    }
  }

  // Checks whether cursor matches compound condition
  public boolean matches(Cursor4 cursor) {
    int flag = Cursor4.nextFlag();
    int backup = flag;
    // An empty query never matches, whatever the terms are.
    if (cursor.getQuery().length() == 0) {
      return false;
    } else if (isAnd) {
      // When nextFlag() is nonzero, the first term's result is returned directly. Otherwise this
      // branch returns true at the first matching term and false only if none match.
      for (Element2 term : terms) {
        boolean matched = term.matches(cursor);
        if (backup != 0) {
          return matched;
        }
        if (matched) {
          return true;
        }
        if (backup != 0) {
          break;
        }
      }
      return false;
    } else {
      // Returns false at the first failing term and true when every term matches.
      for (Element2 term : terms) {
        boolean matched = term.matches(cursor);
        if (backup != 0) {
          return matched;
        }
        if (!matched) {
          return false;
        }
        if (backup != 0) {
          break;
        }
      }
      return true;
    }
  }

  // Applies compound condition to cursor
  public void applyTo(Cursor4 cursor) {
    // Saves the initial state of the cursor
    String original = cursor.getQuery();
    int flag = Cursor4.nextFlag();
    if (isAnd) {
      // Each term starts from the saved query, so one term's change to the cursor is not seen by
      // the next.
      for (Element2 term : terms) {
        cursor.setQuery(original);
        term.applyTo(cursor);
        if (flag != 0) {
          return;
        }
        if (flag != 0) {
          break;
        }
      }
      // With a zero flag, the cursor leaves this branch with its original query.
      if (flag == 0) {
        cursor.setQuery(original);
        return;
      }
    }
    // Terms apply in sequence, each seeing the previous one's changes, until one no longer
    // matches; the saved query is then put back.
    for (Element2 term : terms) {
      term.applyTo(cursor);
      if (flag != 0) {
        return;
      }
      // Stops at the first term that no longer matches after being applied
      if (!term.matches(cursor) && flag == 0 || flag != 0) {
        break;
      }
    }
    cursor.setQuery(original);
  }
}
