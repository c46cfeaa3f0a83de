/*
 * Listens to one alignment document and to the object returned by Application.getSequenceDoc(),
 * and passes each enabled ChangeEvent2 on to the open views that show that document. update()
 * first gathers the matching views through collectTargets. It then lets routeEvent change the
 * model: it rebuilds selections, re-applies member edits, closes transactions and unsubscribes on
 * tag 8. Only after that does it push the event to the track view, overview tables, element
 * handlers, feature view, sequence panels and settings tool, in that fixed order. Events are told
 * apart only by their integer tag and by whether the source is the routed document, a Sequence2 or
 * a plain Sequence. The static needsRefresh flag is shared by all instances and gates status
 * updates.
 */
package seq;

import java.util.Vector;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.Callback;
import seq.utilities.ObservableSubject;

/**
 * Handles edit commands
 */
public class EditCommandRouter implements Callback {
  private final boolean traceEnabled = false;
  private final boolean traceCommands = false;
  private final boolean traceRanges = false;

  /**
   * The alignment this router serves. Event sources and view documents are compared against it by
   * identity or equals, and detach sets it to null.
   */
  private Sequence2 document;
  /**
   * Static, so a single flag governs every router: while it is false, update() skips updateStatus.
   * adjustSelections lowers it around the events it fires itself.
   */
  private static boolean needsRefresh = false;

  /**
   * Registers on both subjects. To remove both registrations, a tag 8 event from the document is
   * needed: routeEvent unsubscribes from the source, then detach unsubscribes from the shared
   * sequence document.
   */
  public EditCommandRouter(Sequence2 doc) {
    document = doc;
    document.addObserver(this);
    Application.getSequenceDoc().addObserver(this);
  }

  @Override
  public void update(ObservableSubject s, Object evt) {
    // Only ChangeEvent2 notifications are handled, and events flagged disabled are dropped on the
    // next check.
    if ((evt == null) || (!(evt instanceof ChangeEvent2))) return;

    ChangeEvent2 ce = (ChangeEvent2) evt;
    if (!ce.isEnabled()) return;

    // Targets are recomputed for each event, so views opened or closed since the previous event
    // are picked up.
    EventTargets targets = collectTargets();

    // Model-side routing runs before any view is told, so the views draw from the already adjusted
    // selections and re-applied edits.
    routeEvent(s, ce, targets);

    if (targets.tracks != null)
      applyToTrackView(s, ce, targets.tracks);

    if (targets.overview != null)
      applyToOverview(s, ce, targets.overview);

    if (targets.elements.size() > 0)
      applyToElements(s, ce, targets.elements);

    if (targets.featureView != null)
      applyToFeatureView(s, ce, targets.featureView, targets.tracks != null);

    if (targets.panels.size() > 0)
      repaintContent(ce, targets.panels);
    if (targets.tool != null)
      forwardToTool(s, ce, targets.tool);

    if (needsRefresh)
      updateStatus(ce);
    // With no focused view, a batch event (count other than 1) reloads the active view. The events
    // fired by adjustSelections carry count 1, so they never cause this reload.
    if (!AlignIRApp.getViewManager().hasFocusedView()) {
      if (ce.count != 1) {
        AbstractDataPanel master = AlignIRApp.getViewManager().getActiveView();
        if (master != null) master.reload();
      }
    }
  }

  // === update() dispatch helpers ===

  private EventTargets collectTargets() {
    // EventTargets holds one slot each for the tracks, overview, featureView and tool, plus lists
    // of element handlers and sequence panels. A later matching panel overwrites an earlier one in
    // a single slot.
    EventTargets targets = new EventTargets();

    AbstractDataPanel[] panels = AlignIRApp.getViewManager().getViews();

    for (int i = 0; i < panels.length; i++) {
      AbstractDataPanel p = panels[i];
      // Views are classified by isIndex kind. Kinds 1, 5, 2 and 6 count only when they show this
      // document, kind 4 also matches sequences the document is an ancestor of, and kind 0 is
      // taken with no document check.
      if (p.isIndex(1)) {
        if (((AlignmentView2) panels[i]).getAlignment().equals(document))
          targets.tracks = (AlignmentView2) p;
      } else if (p.isIndex(5)) {
        if (((SequenceTable2) panels[i]).accepts(document))
          targets.overview = (SequenceTable2) p;
      } else if (p.isIndex(2)) {
        if (((AlignmentSequenceTarget) panels[i]).getSource().equals(document))
          targets.featureView = (AlignmentSequenceTarget) p;
      } else if (p.isIndex(0))
        targets.tool = (AppSettings) p;
      else if (p.isIndex(6)) {
        SequenceTypeHandler geneView = (SequenceTypeHandler) p;
        if (geneView.accepts(document)) targets.elements.add(geneView);
      } else if (p.isIndex(4)) {
        Object o = p.getDocument();
        if (o != null) {
          if (o instanceof Sequence) {
            Sequence seq = (Sequence) o;
            if (seq.equals(document) || document.isAncestorOf(seq))
              targets.panels.add((SequenceViewPanel2) p);
          }
        }
      }
    }

    return targets;
  }

  private void forwardToTool(ObservableSubject s, ChangeEvent2 ce, AppSettings settings) {
    // The settings tool hears only events whose source is a Sequence; events from ConfigSettings
    // or other subjects are not passed on.
    if (s instanceof Sequence) {
      settings.handleEvent(s, ce);
    }
  }

  private void applyToOverview(ObservableSubject s, ChangeEvent2 ce, SequenceTable2 overview) {
    // Configuration changes and the listed structural tags drop the cached rows and rebuild them.
    // Tag 8 closes the view only when the routed document is the source, while tag 51 closes it
    // whatever the source.
    if (s instanceof ConfigSettings
            || ce.tag == 31
            || ce.tag == 3
            || ce.tag == 2
            || ce.tag == 11
            || ce.tag == 6
            || ce.tag == 16
            || ce.tag == 30
            || ce.tag == 32) {
      overview.clearCache();

      overview.refresh();
    } else if (ce.tag == 8) {
      if (s == document) {
        AlignIRApp.getViewManager().closeView(overview);
      }
    } else if (ce.tag == 51) {
      AlignIRApp.getViewManager().closeView(overview);
    }
  }

  private void applyToElements(ObservableSubject s, ChangeEvent2 ce, Vector elements) {
    // Each handler goes through applyToOverview, so element views follow exactly the overview
    // rules. This compiles only because a SequenceTypeHandler is assignable to SequenceTable2.
    for (int i = 0; i < elements.size(); i++) {
      SequenceTypeHandler geneView = (SequenceTypeHandler) elements.elementAt(i);
      applyToOverview(s, ce, geneView);
    }
  }

  private void repaintContent(ChangeEvent2 ce, Vector<SequenceViewPanel2> panels) {
    boolean needRepaint = false;
    if (ce != null) {
      // Only tag 34 repaints the collected sequence panels; every other tag leaves them as they
      // are.
      if (ce.tag == 34) {
        needRepaint = true;
      }
    }
    if (needRepaint) {
      for (SequenceViewPanel2 p : panels) {
        p.repaint();
      }
    }
  }

  private void applyToFeatureView(ObservableSubject s, ChangeEvent2 ce,
                                   AlignmentSequenceTarget fv, boolean hasTrackView) {
    // A local flag; while it is false, none of the trace prints in this method run.
    boolean traceMsgs = false;
    if (traceMsgs)
      System.err.println(messages[20] + s + messages[15] + ce.describe());

    // The selection model is fetched once and shared by all branches. A source that is a Sequence2
    // never reaches the plain Sequence branch further down, so document events and member events
    // use separate tag tables.
    SelectionModel target = fv.getSelectionModel();
    if (s instanceof ConfigSettings) {
      target.clearSelection();
      fv.repaint();
    } else if (s instanceof Sequence2) {
      if (ce == null) return;

      if (traceMsgs)
        System.err.println(messages[22] + ce.describe());

      Sequence seq = (Sequence) s;
      // Structural edits and moves discard the feature view's current target before repainting.
      if (ce.tag == 3
              || ce.tag == 2
              || ce.tag == 10
              || ce.tag == 1) {
        if (traceMsgs)
          System.err.println(messages[4] + ce.describe());

        fv.clearTarget();
        fv.repaint();
      } else if (ce.tag == 30
              || ce.tag == 34
              || ce.tag == 32) {
        if (traceMsgs)
          System.err.println(messages[7] + ce.describe());

        // Closes any open selection batch, then reselects from the event's payload.
        target.endSelection();
        target.selectFromEvent(seq, ce);

        fv.repaint();
      } else if (ce.tag == 9 || ce.tag == 100) {
        AlignIRApp.getViewManager().openView(fv);
      } else if (ce.tag == 15 || ce.tag == 17) {
        if (traceMsgs)
          System.err.println(messages[5] + ce.describe());

        // Tags 15 and 17 start a new selection batch covering ce.value. When a track view exists,
        // the feature view then re-applies all its selections.
        fv.clearTarget();
        target.beginSelection();
        target.selectSpan(seq, ce.value, true);

        if (hasTrackView) fv.reselectAll();
      } else if (ce.tag == 8) {
        AlignIRApp.getViewManager().closeView(fv);
      } else if (ce.tag == 31) {
        // Replaces the feature view's sequence list with the document's current sequences.
        fv.setSequences(((Sequence2) s).getSequences());
      }
    } else if (s instanceof Sequence) {
      if (ce == null) return;

      Sequence seq = (Sequence) s;
      if (traceMsgs)
        System.err.println(messages[11] + seq.getName() + " " + ce.describe());

      if (ce.tag == 3 || ce.tag == 16) {
        if (traceMsgs)
          System.err.println(messages[6] + ce.describe());

        // For a member sequence, tags 3 and 16 add to the selection without clearing the target,
        // so earlier selections persist.
        target.addToSelection(seq);
        target.selectSpan(seq, ce.value, true);
      } else if (ce.tag == 2
              || ce.tag == 10
              || ce.tag == 1
              || ce.tag == 17) {
        fv.clearTarget();
        target.beginSelection();
        target.selectFromEvent(seq, ce);
      } else if (ce.tag == 30 || ce.tag == 6) {
        if (traceMsgs)
          System.err.println(messages[8] + ce.describe());

        target.endSelection();
        fv.repaint();
      } else if (ce.tag == 9 || ce.tag == 100) {
        target.beginSelection();
        // Tags 9 and 100 select ce.value with false as the third argument, unlike the other
        // selectSpan calls here.
        target.selectSpan(seq, ce.value, false);
      } else if (ce.tag == 15) {
        if (traceMsgs)
          System.err.println(messages[1] + seq.getName() + " " + ce.describe());

        fv.clearTarget();
        target.beginSelection();
        target.selectSpan(seq, ce.value, true);
        if (hasTrackView) fv.reselectAll();
      } else if (ce.tag == 31) {
        // For tag 31, the event value carries the sequence to focus; a null value is skipped.
        Sequence tmp = (Sequence) ce.value;
        if (tmp != null) fv.focusSequence(tmp);
      } else if (ce.tag == 7) {
        if (traceMsgs)
          System.err.println(messages[4] + seq.getName() + " " + ce.describe());

        fv.scrollTo(seq);
      }
    }
  }

  private void routeEvent(ObservableSubject s, ChangeEvent2 ce, EventTargets targets) {
    // These tags are handled only by the views; routeEvent does no model work for them.
    if (ce.tag == 15
            || ce.tag == 30
            || ce.tag == 31
            || ce.tag == 32) {
      return;
    }
    if (ce.tag == 1
            || ce.tag == 17) {
      // Tag 1 or 17 from the document rebuilds every member's selection. From a member sequence it
      // syncs only for batch events, which excludes the count-1 events that adjustSelections
      // fires.
      if (s == document) {
        adjustSelections(targets.tracks, (Sequence2) s, ce);
      } else {
        if (ce.count != 1)
          syncSelection((Sequence) s, ce, targets);
      }
    } else if (ce.tag == 3
            || ce.tag == 2
            || ce.tag == 11
            || ce.tag == 6) {
      // A member's edit is re-applied to the document by applyEdit, which ignores the document's
      // own events.
      applyEdit(s, ce);
    } else if (ce.tag == 6) {
      reselectFrom(s);
    } else if (ce.tag == 111) {
      // Tag 111 closes an open transaction, but only while the document is active.
      if (document.isActive()) {
        document.finishTransaction();
      }
    } else if (ce.tag == 8) {
      // Tag 8 unsubscribes from whichever subject sent it. If that subject is the document itself,
      // the router also detaches from the shared sequence document.
      s.removeObserver(this);

      if (s == document) {
        detach();
      }
    }
  }

  public void detach() {
    Application.getSequenceDoc().removeObserver(this);
    document = null; //may be garbage collected if not in use
  }

  // === Selection management ===

  private void adjustSelections(AlignmentView2 tracks, Sequence2 source, ChangeEvent2 ce) {
    // The first and last selected document rows serve as the lower and higher bounds. They are
    // shifted into each sequence's own coordinates by its offset: rows 5 and 12 with offset 3 give
    // adjustRange(2, 9).
    if (tracks != null) tracks.setSource(source);
    Sequence[] seqs = source.getSequences();
    int[] oldOffsets = new int[0];
    int[] indices = source.getSelectedRows();
    boolean hasSelectedRegion = indices.length != 0;
    int lower = 0;
    int higher = 0;
    if (indices.length > 0) {
      lower = indices[0];
      higher = indices[indices.length - 1];
    }
    // Lowered so the change events fired below do not refresh ActionState. The finally block
    // restores it even if an edit throws.
    setNeedsRefresh(false);
    try {
      int seqOffset;
      for (int i = 0; i < seqs.length; i++) {
        seqOffset = seqs[i].getOffset();
        // beginEdit and endEdit bracket each sequence's changes, and that sequence's event is
        // fired only after endEdit.
        seqs[i].beginEdit();

        if (seqs[i].isSelected()) {
          indices = seqs[i].getSelectedRows();
          // Keeps the rows that were selected before clearing, so the fired event can report both
          // old and new rows.
          oldOffsets = indices;
          if (indices.length > 0) {
            seqs[i].clearSelection();
            if (!hasSelectedRegion && tracks != null) tracks.getSequences().add(seqs[i]);
          }
        } else oldOffsets = new int[0];

        if (hasSelectedRegion) {
          seqs[i].adjustRange(lower - seqOffset, higher - seqOffset);

          if (tracks != null) {
            // Track bookkeeping: a sequence that lost its selection is added to the tracks list,
            // and one that became selected is attached.
            if (oldOffsets.length > 0) { // before selected
              if (!seqs[i].isSelected()) {
                tracks.getSequences().add(seqs[i]);
              }
            } else { // not before selected
              if (seqs[i].isSelected()) {
                tracks.attachSequence(seqs[i]);
              }
            }
          }
        }
        seqs[i].endEdit();

        indices = seqs[i].getSelectedRows();
        // An event is fired only if something was or is selected. Its payload merges old and new
        // rows, so old {2,3} and new {3,7} give {2,3,3,7}. Count 1 marks it as a single change
        // rather than a batch.
        if ((oldOffsets.length + indices.length) > 0) {
          int[] tmpInd = mergeSorted(oldOffsets, indices);
          ChangeEvent2 tmpChange = new ChangeEvent2(1, tmpInd);
          tmpChange.count = 1;
          seqs[i].fireChange(tmpChange);
        }
      }
    } finally {
      setNeedsRefresh(true);
    }
  }

  private void syncSelection(Sequence seq, ChangeEvent2 ce, EventTargets targets) {
    // Looks up a sibling document for this one. isSourceInDoc tells whether a kind-1 view shows
    // that sibling.
    Sequence2 selDoc = AlignIRApp.getSequenceManager().findDocument((Sequence) document);
    boolean isInDoc = selDoc != null;
    boolean isSourceInDoc = AlignIRApp.getViewManager().findView(1, selDoc) != null;
    boolean isSourceOfDoc = false;

    // isSourceOfDoc is true when the event's sequence has its own kind-1 view, or, for the
    // document itself, when a track view was found.
    if (seq == document) {
      isSourceOfDoc = targets.tracks != null;
    } else if (seq instanceof Sequence2) {
      isSourceOfDoc = AlignIRApp.getViewManager().findView(1, seq) != null;
    }
    // There are three cases. With a sibling track view but none here, a selected sequence's range
    // is mirrored into the document. With a local track view, the sequence is attached and then
    // detached unless the track view raised the event itself (ce.info). Otherwise a selected
    // sequence that has no view of its own clears the document's selection.
    if (isSourceInDoc && targets.tracks == null) {
      if (seq.isSelected()) {
        selectFeatureRange(seq);
      }
    } else if (targets.tracks != null) {
      if (ce.info != targets.tracks) {
        targets.tracks.attachSequence(seq);
        targets.tracks.detachSequence(seq);
      }
    } else if (!isSourceOfDoc && seq.isSelected() && document.isSelected()) {
      document.clearSelection();
    }
  }

  private void selectFeatureRange(Sequence seq) {
    // Converts the start and end to document coordinates by adding the offset: start 4, end 10 and
    // offset 20 select 24 to 30.
    int tmpOffset = seq.getOffset();
    int tmpSt = seq.getStart() + tmpOffset;
    int tmpEnd = seq.getEnd() + tmpOffset;

    document.selectRange(tmpSt, tmpEnd, true);
  }

  private int[] mergeSorted(int[] a, int[] b) {
    // Merges two ascending arrays and keeps duplicates. If a is null or empty, b is returned
    // unchanged and may be null; a non-empty a is returned as is when b is null or empty.
    if ((a != null) && (a.length != 0)) {
      if ((b == null) || (b.length == 0)) return a;
    } else {
      return b;
    }

    int i = 0;
    int ia = 0;
    int ib = 0;

    int sizeA = a.length;
    int sizeB = b.length;
    int[] map = new int[sizeA + sizeB];

    while ((ia < sizeA) || (ib < sizeB)) {
      if (ia >= sizeA) {
        map[i++] = b[ib++];
      } else if (ib >= sizeB) {
        map[i++] = a[ia++];
      } else if (a[ia] < b[ib]) {
        map[i++] = a[ia++];
      } else {
        map[i++] = b[ib++];
      }
    }

    return map;
  }

  private void applyToTrackView(ObservableSubject s, ChangeEvent2 ce, AlignmentView2 alView) {
    boolean traceMsgs = false;

    if (traceMsgs) System.err.println(messages[14]);

    // Each tag selects one view operation, and a tag not listed here leaves the track view
    // unchanged.
    if (ce.tag == 3
            || ce.tag == 11
            || ce.tag == 16) {
      if (traceMsgs)
        System.err.println(messages[17]);

      // For content edits the view redraws, refreshes everything, then lays out its tracks again,
      // in that order.
      alView.redraw();
      refreshHost(alView);
      alView.layoutTracks();
    } else if (ce.tag == 2 || ce.tag == 10) {
      if (traceMsgs) System.err.println(messages[9]);

      applyToSelection(s, ce, alView);
    } else if (ce.tag == 1) {
      if (traceMsgs) System.err.println(messages[23]);
      applyMove(s, ce, alView);
    } else if (ce.tag == 17) {
      if (traceMsgs) System.err.println(messages[16]);
      insertAtPosition(s, ce, alView);
    } else if (ce.tag == 100) {
      if (traceMsgs) System.err.println(messages[3]);
      registerHost(s, alView);
    } else if (ce.tag == 6) {
      if (traceMsgs) System.err.println(messages[24]);
      refreshIfNotDocument(s, alView);
    } else if (ce.tag == 15) {
      if (traceMsgs) System.err.println(messages[2]);
      applyInsertion(s, alView);
    } else if (ce.tag == 7) {
      if (traceMsgs) System.err.println(messages[18]);

      alView.resetView();
    } else if (ce.tag == 30) {
      if (traceMsgs) System.err.println(messages[21]);
      alView.refreshAll();
    } else if (ce.tag == 8 && s instanceof Sequence2) {
      if (traceMsgs) System.err.println(messages[12]);
      alView.onDocumentChanged();
    } else if (ce.tag == 31) {
      if (traceMsgs) System.err.println(messages[10]);

      alView.clearData(); // Remove previous data
      alView.redraw();
      alView.refreshAll();
    } else if (ce.tag == 111) {
      alView.redraw();
      alView.refreshAll();
    } else if (ce.tag == 32) {
      alView.refreshAll();
    } else if (ce.tag == 115) {
      alView.resetView();
    }
  }

  private void updateStatus(ChangeEvent2 ce) {
    // Content edits refresh ActionState, while tags 7, 1, 17 and 11 call update(true) instead.
    if (ce.tag == 15 || ce.tag == 3 || ce.tag == 16) {
      ActionState.refresh();
    } else if (ce.tag == 7 || ce.tag == 1 || ce.tag == 17 || ce.tag == 11) {
      ActionState.update(true);
    }
  }

  /**
   * Static, so it affects every router instance; adjustSelections toggles it around the events it
   * fires.
   */
  public static void setNeedsRefresh(boolean doRefresh) {
    needsRefresh = doRefresh;
  }

  // === Edit application ===

  private void applyEdit(ObservableSubject s, ChangeEvent2 ce) {
    // Runs only for an active document and only for events from other subjects; the document's own
    // events are not re-applied.
    if (document.isActive()) {
      if (s != document) { //check if re-execution on parent needed
        document.beginEdit();
        document.prepareEdit();

        Sequence evtSrc = (Sequence) s;
        // For tag 2, ce.sizes are applied to the document at the source's offset. For an active
        // sibling they are first shifted to absolute rows: sizes {1,4} from a source at offset 10
        // become {11,14}.
        if (ce.tag == 2) {
          int rowOffset = evtSrc.getOffset();
          SectionUtils.apply(document, document.getSequences(), rowOffset, ce.sizes);

          Sequence2 sibling = AlignIRApp.getSequenceManager().findDocument((Sequence) document);
          if ((sibling != null) && sibling.isActive()) {
            int offset = document.getOffset();
            int[] indices = shiftIndices(ce.sizes, evtSrc.getOffset()); //ce.sizes are relative to source (evtSrc)
            SectionUtils.apply(sibling, sibling.getSequences(), offset, indices);
          }
        } else if (ce.tag == 3) {
          // The range widens by one plus the number of sizes. Two sizes give size 3, so a source
          // at offset 10 with prefix length 5 and suffix length 2 updates rows 12 to 15, clamped
          // to 0 and the last sequence index.
          int size = 1;
          if (ce.sizes != null) size += ce.sizes.length;

          int start = evtSrc.getOffset() + evtSrc.getPrefixLength() - size;
          int end = evtSrc.getSuffixLength() + evtSrc.getOffset() + size;

          if (start < 0) start = 0;
          if (end > (document.getSequenceCount() - 1)) end = document.getSequenceCount() - 1;

          SectionUtils.updateRange(document, document.getSequences(), start, end);
        } else {
          // Tags 11 and 6 end up here and pass all of the document's sequences to updateSequences.
          document.updateSequences(document.getSequences(), false);
        }
        document.endEdit();

        // Pending changes are committed only after endEdit closes the edit.
        if (document.hasPendingChanges()) document.commitChanges();
      }
    }
  }

  private int[] shiftIndices(int[] orig, int delta) {
    // Adds delta to each index in a new array, leaving orig untouched; null stays null.
    if (orig == null) return null;

    int[] result = new int[orig.length];
    for (int i = 0; i < orig.length; i++) {
      result[i] = orig[i] + delta;
    }

    return result;
  }

  private void reselectFrom(ObservableSubject s) {
    if (s != document) {
      // Updates document rows from the source's offset, floored at 0, through the last position.
      int lower = Math.max(0, ((Sequence) s).getOffset());

      SectionUtils.updateRange(document, document.getSequences(), lower, document.getLength() - 1);
    }
  }

  // === Selection dispatch ===

  private void applyToSelection(ObservableSubject s, ChangeEvent2 ce, AlignmentView2 alView) {
    if (document.isActive()) {
      // For tag 2, only the document's own event passes its sizes to the view as the selection; a
      // member's event clears it. A redraw follows for the document or for a sequence the manager
      // places in a document.
      if (ce.tag == 2) {
        if (s == document) {
          alView.setSelection(ce.sizes);
        } else {
          alView.setSelection((int[]) null);
        }
        if (s == document || (s instanceof Sequence && AlignIRApp.getSequenceManager().isInDocument((Sequence) s))) {
          alView.redraw();
        }

        if (alView.hasPending()) alView.commitPending();
      }
    }

    // For a member source, the range start..end is marked on every document sequence. Without
    // sizes the whole source is used, capped at the document end: offset 5 and length 10 give
    // 5..14. With sizes {2,6} the range is 7..12, the end being one past the last size.
    if (s != document) {
      Sequence evtSrc = (Sequence) s;
      int offset = evtSrc.getOffset();
      int start = 0;
      int end = 0;

      if (ce.sizes == null) {
        start = 0 + offset;
        end = Math.min(evtSrc.getLength() - 1 + offset, document.getLength() - 1);
      } else {
        start = ce.sizes[0] + offset;
        end = ce.sizes[ce.sizes.length - 1] + offset;
        end += 1;
      }

      Sequence[] seqs = document.getSequences();
      for (int i = 0; i < seqs.length; i++) {
        alView.markRange(seqs[i], start, end);
      }
    }

    alView.updateLayout();
  }

  // === VIEW UPDATING ===

  private synchronized void insertAtPosition(ObservableSubject s, ChangeEvent2 ce, AlignmentView2 alView) {
    // Synchronized on this router, as is applyMove. The insert position is converted to document
    // coordinates: insert position 3, source offset 10 and document offset 2 give 15.
    if (s != document) {
      Sequence evtSrc = (Sequence) s;
      int insertPos = evtSrc.getInsertPos() + evtSrc.getOffset();

      if (evtSrc != document) {
        insertPos += document.getOffset();
      }

      document.insertSequence(insertPos, s); //force document to insert sequence

      alView.updateSequence(evtSrc, ce);
      alView.updateRange(evtSrc, ce.sizes);

      // These view updates run after the document insert, so they see the new sequence.
      alView.updateLayout();
      alView.clearCache();
      alView.layoutTracks();
    } else {
      // For the document's own event, only the cache and the selection are replaced.
      alView.clearCache();

      alView.setSelection(ce.sizes);
      if (alView.hasPending()) alView.commitPending();
    }
  }

  private synchronized void applyMove(ObservableSubject s, ChangeEvent2 ce, AlignmentView2 alView) {
    alView.updateSequence((Sequence) s, ce);
    if (s != document) {
      // For a member source, the layout is redone only when updateRange reports a change.
      if (alView.updateRange((Sequence) s, ce.sizes)) {
        alView.updateLayout();
      }
    } else {
      alView.setSelection(ce.sizes);

      if (alView.hasPending()) alView.commitPending();
    }
  }

  private void applyInsertion(ObservableSubject s, AlignmentView2 alView) {
    boolean debug = false;
    if (debug) System.err.println(messages[13] + s);

    // Uses the same coordinate conversion as insertAtPosition, without an event payload; for a
    // document source the view only lays out again.
    int insertPos = 0;
    if (s != document) {
      Sequence evtSrc = (Sequence) s;
      insertPos = evtSrc.getInsertPos() + evtSrc.getOffset();
      if (debug)
        System.err.println(messages[19] + evtSrc.getName() + messages[0] + insertPos);

      insertPos += document.getOffset();
      document.insertSequence(insertPos, s);
    }

    alView.updateLayout();
    alView.clearCache();
    alView.layoutTracks();
  }

  private void refreshIfNotDocument(ObservableSubject s, AlignmentView2 alView) {
    // Sources that are a Sequence2 are skipped; tag 6 from a member refreshes the whole view.
    if (!(s instanceof Sequence2))
      alView.refreshAll();
  }

  private void refreshHost(AlignmentView2 alView) {
    alView.refreshAll();
  }

  private void registerHost(ObservableSubject s, AlignmentView2 alView) {
    // Tag 100 opens the track view only for the document's own event.
    if (s == document) {
      AlignIRApp.getViewManager().openView(alView);
    }
  }

  public Sequence2 getDocument() {
    // Returns null after detach.
    return document;
  }

  /**
   * Prefixes for the trace output above, indexed by position and filled once by the static
   * initializer.
   */
  private static final String[] messages;

  static {
    String[] decoded = new String[25];
    int count = 0;
    String encoded = "";
    int encodedLen = "".length();
    int chunkLen = 4;
    int pos = -1;
    int key = 4;
    boolean lastPart = false;

    if (encodedLen > 0) while (true) {
      pos++;
      decoded[count++] = decode(key, toChars(encoded.substring(pos, pos + chunkLen)));
      pos += chunkLen;
      if (pos < encodedLen) {
        chunkLen = encoded.charAt(pos);
      } else if (!lastPart) {
        // second block, decoded with its own key
        encoded = "";
        encodedLen = "".length();
        chunkLen = 30;
        pos = -1;
        key = 14;
        lastPart = true;
      } else {
        break;
      }
    }
    messages = decoded;
    // Starts true, so status updates run until adjustSelections lowers the flag.
    needsRefresh = true;
  }

  private static char[] toChars(String s) {
    // Only a one-character input has its character altered; longer input is returned unchanged as
    // a char array.
    char[] buffer = s.toCharArray();
    if (buffer.length < 2) {
      buffer[0] ^= 0x16;
    }
    return buffer;
  }

  private static String decode(int key, char[] buffer) {
    // Each character is XORed with key combined with a value that repeats every seven positions,
    // and the resulting string is interned.
    for (int i = 0; i < buffer.length; i++) {
      int scaler;
      switch (i % 7) {
        case 0:
          scaler = 60;
          break;
        case 1:
          scaler = 76;
          break;
        case 2:
          scaler = 64;
          break;
        case 3:
          scaler = 7;
          break;
        case 4:
          scaler = 37;
          break;
        case 5:
          scaler = 121;
          break;
        default:
          scaler = 22;
          break;
      }
      buffer[i] = (char) (buffer[i] ^ (key ^ scaler));
    }
    return new String(buffer).intern();
  }
}
